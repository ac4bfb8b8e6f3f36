/*
 * Handles calls started by HttpUtil.retryAfterLogin. A reply is read as text or, for media types,
 * as Base64, turned into JSON with its status code and headers, and passed to the listener with
 * true. Then the priority is marked finished, and any next call is run through retryAfterLogin. A
 * transport failure schedules a RetryTask.
 */
package app.util;

import android.app.Activity;

import com.telteren.R;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.PriorityTaskManager;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

class QuickReplyCallback implements Callback {

    final String url;
    final Activity activity;
    final OnCallBackListener listener;
    final PriorityTaskManager.Priority priority;

    QuickReplyCallback(String url, Activity activity, OnCallBackListener listener, PriorityTaskManager.Priority priority) {
        this.url = url;
        this.activity = activity;
        this.listener = listener;
        this.priority = priority;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.logDebug("HttpUtil_requestHttps", url + "异常=>" + FileUtil.stackTraceToString(e));
        int delay = 0;
        // With no network the report waits 5000 in ThreadUtils' units; otherwise it is scheduled
        // at once. RetryTask reports the error; it does not resend this call.
        if (!NetworkUtilsKt.isNetworkAvailable(activity)) {
            delay = 5000;
        }
        ThreadUtils.scheduleTask(new RetryTask(this, e), delay);
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream inputStream = response.body().byteStream();
        String contentType = response.header("Content-Type");
        Logger.logDebug("HttpClient_requestHttps", url + "<=success=>" + response.code() + "||" + contentType);
        String data;
        // Same media-type rule as HttpUtil.requestHttpsData, with the branches in the opposite
        // order.
        if (StringUtil.isBlank(contentType) || !(contentType.startsWith("image/") || contentType.startsWith("audio/") || contentType.startsWith("video/") || contentType.equalsIgnoreCase("application/octet-stream"))) {
            data = StreamUtils.readStreamAsString(inputStream);
        } else {
            data = StreamUtils.readStreamAsBase64(inputStream);
        }
        // Null: the body broke off while it was read.
        if (data == null) {
            onFailure(call, new IOException("The response body could not be read."));
            return;
        }
        Logger.logDebug("HttpClient_requestHttps", "data=>" + data);
        Headers httpHeaders = response.headers();
        // The match is an exact, case-sensitive "<html>" prefix; such a body is replaced by the
        // text of string resource T00502, while "<HTML>" or "<!DOCTYPE html>" pass through
        // unchanged.
        if (!StringUtil.isBlank(data) && data.startsWith("<html>")) {
            data = activity.getResources().getString(R.string.T00502);
        }
        JSONObject json = StringUtil.responseToJson(data, response.code(), httpHeaders);
        listener.onCallBack(JsonResponse.wrapData(json), true);
        // Runs only after the listener has been called; the TaskStarter starts any call
        // PriorityTaskManager hands over, through retryAfterLogin with this activity.
        PriorityTaskManager.getInstance().onTaskFinished(priority, new PriorityTaskManager.TaskStarter() {
            @Override
            public void start(PriorityTaskManager.Priority taskPriority, Call taskCall, OnCallBackListener callback) {
                HttpUtil.retryAfterLogin(activity, taskPriority, taskCall, callback);
            }
        });
    }
}
