/*
 * TaskStarter given by RetryTask to PriorityTaskManager: it runs the next call through
 * HttpUtil.retryAfterLogin, using the failed QuickReplyCallback's activity.
 */
package app.util;

import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.PriorityTaskManager;

import okhttp3.Call;

class ReloginCallback implements PriorityTaskManager.TaskStarter {

    final RetryTask retryTask;

    ReloginCallback(RetryTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public void start(PriorityTaskManager.Priority priority, Call call, OnCallBackListener callback) {
        HttpUtil.retryAfterLogin(retryTask.owner.activity, priority, call, callback);
    }
}
