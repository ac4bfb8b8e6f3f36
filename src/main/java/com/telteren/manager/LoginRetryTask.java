/*
 * Posted after a successful token refresh. When the native API is supported, it answers the stored
 * callback with the status from timeOut; otherwise it shows an action dialog.
 */
package com.telteren.manager;

import com.telteren.R;

class LoginRetryTask implements Runnable {
    final RefreshRetryListener listener;

    LoginRetryTask(RefreshRetryListener listener) {
        this.listener = listener;

    }

    public void run() {

        if (AppConfig.getInstance().isNativeApiSupported()) {
            listener.requestCallback.jsApi.timeOut(listener.requestCallback.callbackName);
        } else {
            DialogManager.getInstance().showActionDialog(
                    listener.requestCallback.jsApi.homeActivity, R.string.T00290, null);
        }
    }
}
