/*
 * Animates water rising inside a shape: the mask bitmap is drawn into an offscreen layer and the
 * water bitmap, tinted with the configured main colour when one is set, is blended over it so it
 * shows only where the mask is opaque. Each draw can start a background thread that waits
 * frameDelay ms, moves the water 10 px right and 5 px up and posts an invalidate, so drawing and
 * offset updates form a loop. The view sizes itself to the mask.
 */
package com.telteren.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.telteren.R;
import com.telteren.manager.LoginInfo;
import com.telteren.model.ConfigInfo;
import app.util.BitmapUtil;
import app.util.DensityUtils;
import app.util.StringUtil;

public class WaterView extends View {
    private Paint paint;
    private Bitmap maskBitmap;
    private Bitmap waterBitmap;
    private int waveOffsetY;
    private int waveOffsetX;
    private int frameDelay;
    // Set while a tick thread is pending, so extra draws start no second chain.
    private volatile boolean tickPending;

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public WaterView(Context context) {
        super(context);
        initResources(context);
    }

    private void initResources(Context context) {
        // The context must be an Activity or this cast throws. Screens narrower than
        // DensityUtils.dpToPx(600) get an 80 ms frame delay; wider ones get 160 ms.
        int currentW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        if (currentW < DensityUtils.dpToPx(600)) {
            frameDelay = 80;
        } else{
            frameDelay = 160;
        }
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.m);
        waterBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.water);
        String tint = null;
        ConfigInfo info = LoginInfo.getInstance().getConfigInfo();
        if (null != info) {
            tint = info.getMainColor();
        }
        // The configured colour is prefixed with '#' before parsing, so it is expected as bare hex
        // digits; Color.parseColor throws on a malformed value.
        if (!StringUtil.isBlank(tint)) {
            waterBitmap = BitmapUtil.makeSilhouette(waterBitmap, Color.parseColor("#" + tint));
        }
        // The water starts 10 px below the mask and one mask width to the left.
        waveOffsetY = maskBitmap.getHeight() + 10;
        waveOffsetX = - maskBitmap.getWidth();
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // These offsets sit outside the wrap range: with a 200 px mask, the next tick makes x 210,
        // which is at least -10, so x resets to -200 while y drops to 195.
        waveOffsetX = maskBitmap.getWidth();
        waveOffsetY = maskBitmap.getHeight();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        paint.setFilterBitmap(false);
        // The layer covers the mask's bounds, so the blend mode below mixes only with the mask
        // pixels and not with what is already on the view's canvas.
        int sc = canvas.saveLayer(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        //mask not tinted
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(waterBitmap, waveOffsetX, waveOffsetY, paint);
        // Clearing the xfermode lets the next frame draw the mask with normal blending.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
        // A draw with no tick pending starts a thread that sleeps, moves the offsets and posts an
        // invalidate, which draws again and keeps the animation going.
        if (!tickPending) {
            tickPending = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(frameDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // These writes happen off the UI thread; onDraw reads the fields on its next
                    // pass after postInvalidate.
                    waveOffsetY = waveOffsetY - 5;
                    waveOffsetX = waveOffsetX + 10;
                    // Wrap x once it reaches -10: with a 200 px mask, x runs -200, -190, ..., -20,
                    // then -10 resets it to -200.
                    if(waveOffsetX >= -10) {
                        waveOffsetX = - maskBitmap.getWidth();
                    }
                    // y falls 5 px per tick and returns to height plus 10 once it reaches 0 or
                    // less.
                    if(waveOffsetY <= 0) {
                        waveOffsetY = maskBitmap.getHeight() + 10;
                    }
                    // The flag is cleared before posting so the draw that postInvalidate triggers
                    // can schedule the next tick.
                    tickPending = false;
                    postInvalidate();
                }
            }.start();
        }
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from the mask bitmap alone; the incoming measure specs are ignored.
        setMeasuredDimension(maskBitmap.getWidth(), maskBitmap.getHeight());
    }

}
