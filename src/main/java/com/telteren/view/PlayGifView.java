/*
 * Plays an animated GIF by decoding it into an android.graphics.Movie and redrawing it without
 * pause. Each onDraw takes the time elapsed since the first draw, wraps it to the GIF length,
 * draws that frame and invalidates to schedule the next one. Once a Movie is set, the view sizes
 * itself to the GIF's pixel size.
 */
package com.telteren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class PlayGifView extends View {
    //gif解码对象
    private Movie movie;

    //记录开始播放gif时间
    private long startTime = 0;

    //Gif帧时间
    private int frameTime = 0;

    @SuppressLint("NewApi")
    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //禁用硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // 播放GIF一帧
    private void drawFrame(Canvas canvas) {
        if (movie == null) {
            return;
        }
        movie.setTime(frameTime);
        canvas.save();
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    // 更新frameTime，作为Movie的setTime参数，如果一直没有调用，则无法绘制Gif一帧
    private void updateFrameTime() {

        long time = SystemClock.uptimeMillis();
        //首次绘制时记录开始时间
        if (startTime == 0) {
            startTime = time;
        }

        // Gif总时长，为0时按1000毫秒计算
        int gifDuration = movie.duration();

        // Apart from the fallback length, this keeps the modulo below from dividing by zero.
        if (gifDuration == 0) {
            gifDuration = 1000;
        }

        // Elapsed time wraps at the GIF length: with a duration of 800 ms and 2100 ms elapsed, the
        // frame time is 500.
        frameTime = (int) ((time - startTime) % gifDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            updateFrameTime();//更新Gif帧时间
            drawFrame(canvas);//播放Gif一帧
            invalidate();//使用View刷新自身以继续播放GIF
        } else {
            drawFrame(canvas);//播放Gif一帧
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The GIF's own size is used and the parent's specs are ignored. When a decode fails,
        // movie is null and the suggested minimum applies.
        if (movie != null) {
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(),
                    getSuggestedMinimumHeight());
        }
    }


    /**
     * 通过file文件路径设置gif解码对象
     *
     * @param filePath gif file文件路径
     */
    public void setImageFile(String filePath) {
        // startTime is not reset here, so a newly set GIF starts at whatever offset the running
        // clock has reached.
        movie = Movie.decodeFile(filePath);
        requestLayout();
    }

    /**
     * 通过资源文件id设置Gif解码对象
     *
     * @param resourceId 资源文件Id
     */
    public void setImageResource(int resourceId) {
        movie = Movie.decodeStream(getResources().openRawResource(resourceId));
        requestLayout();
    }


    /**
     * 通过inputStream流对象设置Gif解码对象
     *
     * @param is gif输入流
     */
    public void setImageStream(InputStream is) {
        // The stream is read here but not closed, so the caller keeps ownership of it.
        movie = Movie.decodeStream(is);
        requestLayout();
    }

}
