package app.util;

import android.media.MediaRecorder;
import android.util.Base64;

import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The one media capture a web app runs at a time: the microphone recording of the JS audio
 * recorder (utilities.audioRecorder.start / stop). release() ends it.
 */
public final class CameraManager {
    private static CameraManager instance;

    private MediaRecorder recorder;
    private String outputPath;
    private OnCallBackListener listener;

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Records the microphone into filePath (AAC in MPEG-4); a recording still running is ended
     * first. listener is answered once: when release() ends the recording, with
     * JsonResponse.wrapData(the file as base64) and true; or at once, with the error and false, when
     * the recording cannot start.
     */
    public synchronized void startRecording(String filePath, OnCallBackListener listener) {
        release();
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            if (listener != null) {
                listener.onCallBack(ErrorMessages.internalErrorFromException(e), false);
            }
            return;
        }
        this.recorder = mediaRecorder;
        this.outputPath = filePath;
        this.listener = listener;
    }

    public synchronized boolean isRecording() {
        return recorder != null;
    }

    /**
     * Ends the running recording, if any, and answers its listener.
     */
    public synchronized void release() {
        if (recorder == null) {
            return;
        }
        MediaRecorder mediaRecorder = recorder;
        OnCallBackListener callBackListener = listener;
        String path = outputPath;
        recorder = null;
        listener = null;
        outputPath = null;
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet.
            stopped = false;
        }
        mediaRecorder.release();
        if (callBackListener == null) {
            return;
        }
        String data = stopped ? readBase64(path) : null;
        if (data != null) {
            callBackListener.onCallBack(JsonResponse.wrapData(data), true);
        } else {
            callBackListener.onCallBack(ErrorMessages.readFileError(), false);
        }
    }

    private static String readBase64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
