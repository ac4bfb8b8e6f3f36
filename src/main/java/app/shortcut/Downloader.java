package app.shortcut;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.telteren.http.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import app.callback.DownloadCallback;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file for the H5 share and document calls into a local file, on the HTTP client's
 * thread; the callbacks run on the main thread, after what the caller posted there before (the
 * loading view the document calls reset first). headerJson is a JSON object of request headers. Progress goes to onFinish as a percentage
 * (0..100) while the length is known. When the server sends no length, -1 is sent first (the
 * percentage is hidden) and -2 when the file is complete. A non-2xx reply goes to onFailure with
 * the url, a transport error to onError, and a download stopped because the activity is finishing
 * to onCancel; in all three the partial file is removed.
 */
public class Downloader {

    public void download(final Activity activity, final String url, String headerJson, final File toFile, DownloadCallback listener) {
        final DownloadCallback callback = onMainThread(listener);
        Request.Builder builder = new Request.Builder().url(url);
        if (!StringUtil.isBlank(headerJson)) {
            try {
                JSONObject headers = new JSONObject(headerJson);
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.addHeader(key, headers.optString(key));
                }
            } catch (JSONException e) {
                Logger.logDebug("Downloader_download", "header is not JSON=>" + headerJson);
            }
        }
        HttpManager.getInstance().client().newCall(builder.get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logDebug("Downloader_download", url + " error=>" + FileUtil.errorMessage(e));
                FileUtil.deleteRecursive(toFile);
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        Logger.logDebug("Downloader_download", url + " failure=>" + response.code());
                        callback.onFailure(url);
                        return;
                    }
                    if (save(activity, response.body(), toFile, callback)) {
                        Logger.logDebug("Downloader_download", url + " done=>" + toFile.getPath());
                    } else {
                        FileUtil.deleteRecursive(toFile);
                        callback.onCancel();
                    }
                } catch (IOException e) {
                    FileUtil.deleteRecursive(toFile);
                    callback.onError(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Returns false when the activity finished before the file was complete.
     */
    private boolean save(Activity activity, ResponseBody body, File toFile, DownloadCallback callback) throws IOException {
        long total = body.contentLength();
        if (total <= 0) {
            callback.onFinish(-1);
        }
        File parent = toFile.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        int lastProgress = -1;
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(toFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (activity != null && activity.isFinishing()) {
                    return false;
                }
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onFinish(progress);
                    }
                }
            }
        }
        if (total > 0) {
            if (lastProgress != 100) {
                callback.onFinish(100);
            }
        } else {
            callback.onFinish(-2);
        }
        return true;
    }

    private static DownloadCallback onMainThread(final DownloadCallback listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new DownloadCallback() {
            @Override
            public void onCancel() {
                main.post(listener::onCancel);
            }

            @Override
            public void onFinish(int result) {
                main.post(() -> listener.onFinish(result));
            }

            @Override
            public void onFailure(String result) {
                main.post(() -> listener.onFailure(result));
            }

            @Override
            public void onError(Exception e) {
                main.post(() -> listener.onError(e));
            }
        };
    }
}
