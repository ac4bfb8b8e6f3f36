/*
 * Scheduled by QuickReplyCallback.onFailure: it reports the IOException to the listener as an
 * error message with false, then marks the priority finished so ReloginCallback can start the next
 * call.
 */
package app.util;

import com.telteren.manager.ErrorMessages;
import com.telteren.manager.PriorityTaskManager;

import java.io.IOException;

class RetryTask implements Runnable {

    final QuickReplyCallback owner;
    final IOException exception;

    RetryTask(QuickReplyCallback owner, IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.listener.onCallBack(ErrorMessages.requestErrorForContext(exception, owner.activity), false);
        PriorityTaskManager.getInstance().onTaskFinished(owner.priority, new ReloginCallback(this));
    }
}
