/*
 * Stand-in for Google's CameraView (com.google.android.cameraview), which is not served; this host
 * has no camera. It is a plain FrameLayout that keeps the camera settings and callbacks. start() and
 * stop() report the camera opened and closed; takePicture() reads the "picture" from an image file
 * (JPEG or PNG) named by CameraView.setPictureSource(path) or, when that is unset, by the system
 * property "telteren.camera.picture", and hands its bytes to onPictureTaken on the main looper.
 * With no file named, or one that cannot be read, no picture comes.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final String PICTURE_PROPERTY = "telteren.camera.picture";

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;
    public static final int FLASH_RED_EYE = 4;

    /** Camera facing: FACING_BACK or FACING_FRONT. */
    public @interface Facing {
    }

    /** Camera events; each method does nothing unless overridden. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private static volatile String pictureSource;

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;
    private boolean autoFocus = true;
    private boolean opened;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Names the image file takePicture() returns; null falls back to the system property. */
    public static void setPictureSource(String path) {
        pictureSource = path;
    }

    public static String getPictureSource() {
        return pictureSource != null ? pictureSource : System.getProperty(PICTURE_PROPERTY);
    }

    public void start() {
        if (!opened) {
            opened = true;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraOpened(this);
            }
        }
    }

    public void stop() {
        if (opened) {
            opened = false;
            mainHandler.removeCallbacksAndMessages(null);
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraClosed(this);
            }
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void setFacing(@Facing int facing) {
        this.facing = facing;
    }

    @Facing
    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    /** The picture comes through Callback.onPictureTaken; nothing happens while the camera is closed. */
    public void takePicture() {
        if (!opened) {
            return;
        }
        String path = getPictureSource();
        if (path == null) {
            return;
        }
        final byte[] data;
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mainHandler.post(() -> {
            if (!opened) {
                return;
            }
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onPictureTaken(this, data);
            }
        });
    }
}
