/*
 * Static helpers that create and transform Android bitmaps: Base64 decoding and encoding,
 * RenderScript blurring, drawing a WebView or View into a canvas, and producing silhouettes and
 * rounded, scaled or resized copies. Each method works only on its arguments and shares no state
 * with the others. captureWebView passes its raw capture through scaleBitmap, and blurBitmap
 * recycles the bitmap it is given.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.callback.NotifyCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public abstract class BitmapUtil {

    /**
     * Percent-decodes the text before Base64-decoding it, and an inSampleSize of 2 yields about
     * half the width and height. Any failure returns null and calls callback.onStart, while
     * onSuccess runs only when a bitmap was produced.
     */
    public static Bitmap decodeBase64Bitmap(String encodedImage, int sampleSize, NotifyCallback callback) {
        Bitmap scaledBitmap = null;
        InputStream inputStream = null;

        try {
            byte[] imageBytes = Base64.decode(Uri.decode(encodedImage), Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;

            inputStream = new ByteArrayInputStream(imageBytes);
            SoftReference<Bitmap> softReference = new SoftReference<>(
                    BitmapFactory.decodeStream(inputStream, null, options)
            );

            scaledBitmap = softReference.get();
            inputStream.close();
        } catch (Exception e) {
            if (callback != null) {
                callback.onStart();
            }
        } finally {
            if (callback != null && scaledBitmap != null) {
                callback.onSuccess();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

        return scaledBitmap;
    }

    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = null;
        byte[] imageBytes = null;

        if (bitmap != null) {
            outputStream = new ByteArrayOutputStream();
            // JPEG output drops any transparency the bitmap had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

            imageBytes = outputStream.toByteArray();
        }

        // Flag 0 is Base64.DEFAULT, which wraps long output into lines.
        return Base64.encodeToString(imageBytes, 0);
    }

    public static Bitmap blurBitmap(Context context, Bitmap inputBitmap, float radius) {
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(context);
        Allocation inputAllocation = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, outputBitmap);

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // The blur intrinsic accepts radii above 0 and up to 25, and other values make setRadius
        // throw.
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.forEach(outputAllocation);

        outputAllocation.copyTo(outputBitmap);
        // The caller's bitmap is recycled here and must not be drawn or read afterwards.
        inputBitmap.recycle();
        rs.destroy();

        return outputBitmap;
    }

    /**
     * Draws the WebView into an RGB_565 bitmap of the requested size and returns it at half scale,
     * so a 1080 by 1920 capture comes back as 540 by 960.
     */
    public static Bitmap captureWebView(Activity activity, WebView webView, int captureWidth, int captureHeight, int offsetX, int offsetY) {
        Logger.logDebug("BitmapUtil_captureWebView", "js w&h&x&y=>" + captureWidth + "||" + captureHeight +
                "||" + offsetX + "||" + offsetY + Thread.currentThread().getName());

        Bitmap capturedBitmap = null;

        try {
            capturedBitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(capturedBitmap);
            webView.draw(canvas);
            capturedBitmap = scaleBitmap(capturedBitmap, 0.5F);
        } catch (OutOfMemoryError error) {
            Logger.logDebug("BitmapUtil_captureWebView", "oom");
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            // Retries once at the display size. If the request already matched that size, null is
            // returned, which also ends the recursion when the retry itself runs out of memory.
            capturedBitmap = (captureWidth != width || captureHeight != height)
                    ? captureWebView(activity, webView, width, height, offsetX, offsetY) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return capturedBitmap;
    }

    public static Bitmap makeSilhouette(Bitmap sourceBitmap, int color) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int[] pixels = new int[width * height];
        int index = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only pixels equal to 0 stay transparent, because the array starts zero-filled.
                // Every other pixel, even a faint one, takes the color.
                if (sourceBitmap.getPixel(x, y) != 0) {
                    pixels[index] = color;
                }
                index++;
            }
        }

        // The index runs row by row, the layout createBitmap expects, and ARGB_4444 keeps four
        // bits per channel of the color.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
    }

    public static Bitmap drawableToBitmap(Context context, int drawableResId) {
        Bitmap bitmap = null;

        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);

        if (drawable != null) {
            // The drawable must report a positive intrinsic width and height, since createBitmap
            // rejects sizes below 1.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Paints a rounded rectangle of backgroundColor over the full size, then stretches the source
     * into the area inset by padding, ignoring its aspect ratio. With width 100, height 60 and
     * padding 10, the image lands at 10..90 by 10..50. The source is not clipped to the corners,
     * and because the paint is shared, its alpha also fades the image.
     */
    public static Bitmap createRoundedBitmap(int width, int height, int cornerRadius, int padding, int backgroundColor, Bitmap sourceBitmap) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Bitmap output = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());

        Canvas canvas = new Canvas(output);
        RectF rectF = new RectF(0.0F, 0.0F, width, height);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        float left = padding;
        float top = padding;
        float right = width - padding;
        float bottom = height - padding;

        RectF destinationRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(sourceBitmap, null, destinationRect, paint);

        return output;
    }


    public static String toRetinaPath(String path) {
        if (StringUtil.isBlank(path)) return null;
        if (path.endsWith("@2x.png")) return path;
        if (path.endsWith("@1x.png")) return path;

        // Non-blank paths shorter than four characters make substring throw.
        int insertIndex = path.length() - 4;
        String prefix = path.substring(0, insertIndex);
        return prefix + "@2x.png";
    }

    /**
     * Applies the same filtered scale to both axes, so 0.5 on a 400 by 300 bitmap gives 200 by
     * 150.
     */
    public static Bitmap scaleBitmap(Bitmap source, float scale) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    public static Bitmap resizeBitmap(Bitmap source, int targetWidth, int targetHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Each axis gets its own factor, so aspect ratio is not kept: resizing 200 by 100 to 50 by
        // 50 uses 0.25 and 0.5.
        float scaleWidth = ((float) targetWidth) / sourceWidth;
        float scaleHeaight = ((float) targetHeight) / sourceHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeaight);
        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }

    public static Bitmap toRoundedCorners(Bitmap source, int cornerRadius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // SRC_IN keeps source pixels only where the rounded mask was painted and scales them by
        // the mask's alpha. The corners therefore stay transparent, and the mask's RGB never
        // reaches the output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }

    public static Bitmap captureView(View view) {
        // The view needs a non-zero width and height, as after layout, or createBitmap throws. The
        // fill drawn next shows through the view's transparent areas.
        Bitmap captured = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captured);
        canvas.drawColor(-1);
        view.draw(canvas);
        return captured;
    }
}
