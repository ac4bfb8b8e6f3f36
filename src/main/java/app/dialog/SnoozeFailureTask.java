/*
 * Handles a snooze request the server rejected, on the UI thread. It closes the progress dialog,
 * pulls an error message out of the response body and shows it in a confirm dialog with no
 * listener.
 */
package app.dialog;

import com.telteren.R;

import app.localconfig.ResponseParser;
import app.util.Logger;
import app.util.StringUtil;

class SnoozeFailureTask implements Runnable {
    final SnoozeCallback callback;
    final String message;

    SnoozeFailureTask(SnoozeCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        DialogController.getInstance().dismissProgressDialog();
        String errorMessage = ResponseParser.parseMidErrorMessage(this.message);
        Logger.logError("SnoozeNotificationManager", "snoozeNotification failure=>" + this.message);
        // When the parser returns a blank message, a fixed resource string is shown instead so the
        // dialog still has text.
        if (StringUtil.isBlank(errorMessage)) {
            errorMessage = callback.activity.getResources().getString(R.string.T00438);
        }

        DialogController.getInstance().showConfirmDialog(callback.activity, errorMessage, callback.activity.getResources().getString(R.string.T00133), null);
    }
}
