/*
 * Handles a snooze request that ended in an exception, on the UI thread. It logs the error text
 * and converts the exception into a user-facing network message. It then closes the progress
 * dialog opened by snooze and shows that message in a confirm dialog with no listener.
 */
package app.dialog;

import com.telteren.R;
import com.telteren.manager.NetworkErrorMessages;

import app.util.FileUtil;
import app.util.Logger;

class SnoozeErrorTask implements Runnable {
    final SnoozeCallback callback;
    final Exception exception;

    SnoozeErrorTask(SnoozeCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        Logger.logError("SnoozeNotificationManager", "snoozeNotification error=>" + FileUtil.errorMessage(exception));
        String errorMessage = NetworkErrorMessages.getNetworkErrorMessage(exception, callback.activity);
        DialogController.getInstance().dismissProgressDialog();
        DialogController.getInstance().showConfirmDialog(callback.activity, errorMessage, callback.activity.getResources().getString(R.string.T00133), null);
    }
}
