package com.telteren.qr;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telteren.fragment.BaseFragment;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Camera QR scanner as a fragment (so it can live in HomeActivity's stack). While resumed it opens
 * the camera on getSurfaceView(), decodes preview frames on a worker thread and hands the first
 * code read to dealDecode; scanning then pauses until reScan().
 */
public abstract class BaseCaptureFragment extends BaseFragment implements SurfaceHolder.Callback {
    private static final String BEEP_ASSET = "qrbeep.ogg";
    private static final long VIBRATE_DURATION_MS = 200L;

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    protected CameraManager cameraManager;

    private CaptureHandler captureHandler;
    private final Handler rescanHandler = new Handler(Looper.getMainLooper());
    private boolean hasSurface;
    private MediaPlayer beepPlayer;
    private boolean playBeep;

    public abstract SurfaceView getSurfaceView();

    public abstract boolean usesFrontCamera();

    /**
     * A code was read. barcode is a greyscale thumbnail of the frame, scaleFactor its size relative
     * to the frame.
     */
    public abstract void dealDecode(Result result, Bitmap barcode, float scaleFactor);

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        cameraManager = new CameraManager(activity.getApplication(), usesFrontCamera());
        SurfaceHolder holder = getSurfaceView().getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // No beep in silent or vibrate mode.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
    }

    @Override
    public void onPause() {
        rescanHandler.removeCallbacksAndMessages(null);
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (!hasSurface && getSurfaceView() != null) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Starts reading codes again after a result.
     */
    public void reScan() {
        if (captureHandler != null) {
            captureHandler.restartPreviewAndDecode();
        }
    }

    public void reScanDelay(long delayMillis) {
        rescanHandler.postDelayed(this::reScan, delayMillis);
    }

    public void playBeepSoundAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        Activity activity = getActivity();
        if (activity != null) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    private void initCamera(SurfaceHolder holder) {
        if (cameraManager == null || cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(cameraManager);
        }
    }

    private void initBeep() {
        if (!playBeep || beepPlayer != null) {
            return;
        }
        Activity activity = getActivity();
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Rewinds so the next start plays the beep from the beginning.
        player.setOnCompletionListener(mediaPlayer -> mediaPlayer.seekTo(0));
        try (AssetFileDescriptor file = activity.getAssets().openFd(BEEP_ASSET)) {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            player.setVolume(0.1F, 0.1F);
            player.prepare();
            beepPlayer = player;
        } catch (IOException | RuntimeException e) {
            // Without the sound the scan only vibrates.
            player.release();
        }
    }

    private void onDecoded(Result result, Bitmap barcode, float scaleFactor) {
        if (isAdded()) {
            dealDecode(result, barcode, scaleFactor);
        }
    }

    /**
     * Runs on the main thread; frames are decoded on its own worker thread. Only one frame is
     * requested at a time.
     */
    private final class CaptureHandler extends Handler {
        private final CameraManager manager;
        private final HandlerThread decodeThread;
        private final Handler decodeHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        private boolean scanning;

        CaptureHandler(CameraManager manager) {
            super(Looper.getMainLooper());
            this.manager = manager;
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            reader.setHints(hints);
            decodeThread = new HandlerThread("qr-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
            manager.startPreview();
            restartPreviewAndDecode();
        }

        void restartPreviewAndDecode() {
            if (!scanning) {
                scanning = true;
                manager.startPreview();
                manager.requestPreviewFrame(decodeHandler, MSG_DECODE);
            }
        }

        void quitSynchronously() {
            scanning = false;
            manager.stopPreview();
            decodeThread.quit();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            removeMessages(MSG_DECODE_SUCCEEDED);
            removeMessages(MSG_DECODE_FAILED);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_DECODE_SUCCEEDED) {
                if (!scanning) {
                    return;
                }
                scanning = false;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle.getParcelable("barcode_bitmap");
                float scaleFactor = bundle.getFloat("barcode_scaled_factor", 1.0F);
                onDecoded((Result) message.obj, barcode, scaleFactor);
            } else if (message.what == MSG_DECODE_FAILED) {
                if (scanning) {
                    manager.requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
            }
        }

        /** On the decode thread: obj = NV21 frame, arg1 = width, arg2 = height. */
        private boolean decode(Message message) {
            if (message.what != MSG_DECODE) {
                return false;
            }
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            Result result = null;
            PlanarYUVLuminanceSource source = manager.buildLuminanceSource(data, width, height);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                reader.reset();
            }
            if (result == null) {
                obtainMessage(MSG_DECODE_FAILED).sendToTarget();
                return true;
            }
            Message success = obtainMessage(MSG_DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            int[] pixels = source.renderThumbnail();
            int thumbnailWidth = source.getThumbnailWidth();
            int thumbnailHeight = source.getThumbnailHeight();
            Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
            bundle.putParcelable("barcode_bitmap", thumbnail);
            bundle.putFloat("barcode_scaled_factor", (float) thumbnailWidth / source.getWidth());
            success.setData(bundle);
            success.sendToTarget();
            return true;
        }
    }
}
