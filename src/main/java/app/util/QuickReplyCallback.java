package app.util;

import android.app.Activity;

import com.telteren.R;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.PriorityTaskManager;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import xd.c0_2;
import xd.e_2;
import xd.f_2;
import xd.u_2;

/**
 * Result handler for calls started through PriorityTaskManager. Each outcome reports to listener
 * once and then calls onTaskFinished for the same priority. The starter passed in runs the next
 * call through HttpUtil.retryAfterLogin.
 */
class QuickReplyCallback implements f_2 {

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
    public void a(e_2 call, IOException e) {
        Logger.logDebug("HttpUtil_requestHttps", url + "异常=>" + FileUtil.stackTraceToString(e));
        // With no network, the error report waits 5000 ms; otherwise it is posted at once. The
        // failed call itself is not sent again.
        int delay = 0;
        if (!NetworkUtilsKt.isNetworkAvailable(activity)) {
            delay = 5000;
        }
        ThreadUtils.postDelayed(new RetryTask(this, e), delay);
    }

    @Override
    public void b(e_2 call, c0_2 response) {
        InputStream inputStream = response.e().e();
        String contentType = response.x("Content-Type");
        Logger.logDebug("HttpClient_requestHttps", url + "<=success=>" + response.t() + "||" + contentType);
        String data;
        if (StringUtil.isBlank(contentType) || !(contentType.startsWith("image/") || contentType.startsWith("audio/") || contentType.startsWith("video/") || contentType.equalsIgnoreCase("application/octetstream"))) {
            data = StreamUtils.readStreamAsString(inputStream);
        } else {
            data = StreamUtils.readStreamAsBase64(inputStream);
        }
        Logger.logDebug("HttpClient_requestHttps", "data=>" + data);
        u_2 httpHeaders = response.D();
        // A body starting with "<html>" is replaced by the T00502 string resource before wrapping.
        if (!StringUtil.isBlank(data) && data.startsWith("<html>")) {
            data = activity.getResources().getString(R.string.T00502);
        }
        JSONObject json = StringUtil.responseToJson(data, response.t(), httpHeaders);
        // true here; RetryTask passes false after an IOException.
        listener.onCallBack(JsonResponse.wrapData(json), true);
        PriorityTaskManager.getInstance().onTaskFinished(priority, new PriorityTaskManager.TaskStarter() {
            @Override
            public void start(PriorityTaskManager.Priority taskPriority, e_2 taskCall, OnCallBackListener callback) {
                HttpUtil.retryAfterLogin(activity, taskPriority, taskCall, callback);
            }
        });
    }
}
