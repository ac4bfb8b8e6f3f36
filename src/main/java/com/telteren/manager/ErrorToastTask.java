/*
 * Runs on the JSApi handler after a token refresh fails and, unless the home activity is
 * finishing, shows a message dialog with a fixed string resource.
 */
package com.telteren.manager;

import com.telteren.R;

class ErrorToastTask implements Runnable {
    final RefreshRetryListener requestCallback;

    ErrorToastTask(RefreshRetryListener requestCallback) {
        this.requestCallback = requestCallback;
    }

    public void run() {
        if (!requestCallback.requestCallback.jsApi.homeActivity.isFinishing()) {
            DialogManager.getInstance().showMessageDialog(
                    requestCallback.requestCallback.jsApi.homeActivity, R.string.T00082);
        }
    }
}
