package com.TelterenCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.cameraview.CameraView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import camera.MaskView;

/**
 * Camera preview with a mask over it (a camera.MaskView unless another view is set). A picture
 * taken is cut down to the clear window of the mask by decodeBitmap.
 */
public class TelterenCameraView extends CameraView {
    /** Receives the decoded picture on the main thread; null when the data is no image. */
    public interface DecodeCallback {
        void onDecoded(Bitmap bitmap);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View maskView;

    public TelterenCameraView(Context context) {
        this(context, null);
    }

    public TelterenCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TelterenCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaskView(new MaskView(context));
    }

    /**
     * Camera settings for taking document photos: auto focus on, flash off.
     */
    public void initCamera() {
        setAutoFocus(true);
        setFlash(FLASH_OFF);
    }

    public View getMaskView() {
        return maskView;
    }

    /** Puts view over the preview in place of the current mask. */
    public void setMaskView(View view) {
        if (view == maskView) {
            return;
        }
        if (maskView != null) {
            removeView(maskView);
        }
        maskView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Decodes picture data (JPEG) off the main thread, turns it upright by its EXIF orientation and
     * crops it to the mask window; the whole picture is kept when there is no window.
     */
    public void decodeBitmap(final byte[] data, final DecodeCallback callback) {
        final Rect window = maskView instanceof MaskView ? new Rect(((MaskView) maskView).getMaskRect()) : new Rect();
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        new Thread(() -> {
            Bitmap bitmap = null;
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (bitmap != null) {
                bitmap = rotate(bitmap, readRotation(data));
                bitmap = crop(bitmap, window, viewWidth, viewHeight);
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> callback.onDecoded(result));
        }, "camera-decode").start();
    }

    private static int readRotation(byte[] data) {
        // Reading EXIF from memory needs API 24; older systems keep the picture as decoded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The preview fills the view cropped at its centre, so the window maps back to the picture with
     * the same scale and centring.
     */
    private static Bitmap crop(Bitmap bitmap, Rect window, int viewWidth, int viewHeight) {
        if (window.isEmpty() || viewWidth <= 0 || viewHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.max((float) viewWidth / width, (float) viewHeight / height);
        float offsetX = (viewWidth - width * scale) / 2f;
        float offsetY = (viewHeight - height * scale) / 2f;
        int left = Math.max(0, Math.round((window.left - offsetX) / scale));
        int top = Math.max(0, Math.round((window.top - offsetY) / scale));
        int right = Math.min(width, Math.round((window.right - offsetX) / scale));
        int bottom = Math.min(height, Math.round((window.bottom - offsetY) / scale));
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
