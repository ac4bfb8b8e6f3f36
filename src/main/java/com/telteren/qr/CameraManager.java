package com.telteren.qr;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera for the QR scanner, runs its preview and hands preview frames to a decode
 * handler one at a time. The framing rectangle is the square drawn on screen as the scan window.
 */
public final class CameraManager {
    private final Context context;
    private final boolean frontCamera;
    private CameraDevice camera;
    private boolean previewing;
    private Rect framingRect;

    public CameraManager(Context context) {
        this(context, false);
    }

    public CameraManager(Context context, boolean frontCamera) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.frontCamera = frontCamera;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = CameraDevice.open(frontCamera);
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to handler as message (obj = NV21 bytes, arg1 = width, arg2 =
     * height).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, width, height) ->
                    handler.obtainMessage(message, width, height, data).sendToTarget());
        }
    }

    /**
     * A centred square, 5/8 of the shorter screen side.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int side = Math.min(width, height) * 5 / 8;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The whole frame is decoded, so a code anywhere in view is read.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
