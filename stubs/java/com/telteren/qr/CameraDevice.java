/*
 * Stand-in for the camera hardware (android.hardware.Camera) that com.telteren.qr.CameraManager
 * drives for the QR scanner; this host has no camera. Its preview frames come from an image file
 * (PNG or JPEG) named by CameraDevice.setFrameSource(path) or, when that is unset, by the system
 * property "telteren.camera.frame". The file is read again for every frame, so a test may change it
 * between scans. A frame is the image's luminance in NV21 layout (chroma bytes 128), delivered on
 * the main looper FRAME_INTERVAL_MS after it was requested. With no file named, or one that does not
 * decode, no frame comes, like a camera that sees nothing.
 */
package com.telteren.qr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraDevice {
    public static final String FRAME_PROPERTY = "telteren.camera.frame";
    public static final long FRAME_INTERVAL_MS = 100;

    private static volatile String frameSource;

    /** Receives one preview frame (NV21, width x height). */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private final boolean front;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SurfaceHolder display;
    private boolean previewing;
    private boolean released;

    private CameraDevice(boolean front) {
        this.front = front;
    }

    /** Names the image file the preview frames are read from; null falls back to the property. */
    public static void setFrameSource(String path) {
        frameSource = path;
    }

    public static String getFrameSource() {
        return frameSource != null ? frameSource : System.getProperty(FRAME_PROPERTY);
    }

    public static CameraDevice open(boolean front) {
        return new CameraDevice(front);
    }

    public boolean isFront() {
        return front;
    }

    public synchronized void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (released) {
            throw new IOException("camera released");
        }
        display = holder;
    }

    public synchronized void startPreview() {
        if (!released) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** The next frame goes to callback once; nothing comes while the preview is stopped. */
    public synchronized void setOneShotPreviewCallback(final PreviewCallback callback) {
        if (callback == null || !previewing) {
            return;
        }
        mainHandler.postDelayed(() -> deliverFrame(callback), FRAME_INTERVAL_MS);
    }

    public synchronized void release() {
        released = true;
        previewing = false;
        display = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void deliverFrame(PreviewCallback callback) {
        synchronized (this) {
            if (!previewing) {
                return;
            }
        }
        String path = getFrameSource();
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            nv21[i] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
        }
        for (int i = pixels.length; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        callback.onPreviewFrame(nv21, width, height);
    }
}
