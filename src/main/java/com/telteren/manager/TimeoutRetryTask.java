/*
 * Posted on the JSApi handler when an HTTP request fails with an I/O error. It reports a timeout
 * or no-network status when the native API is supported, and otherwise shows an action dialog.
 */
package com.telteren.manager;

import com.telteren.R;

class TimeoutRetryTask implements Runnable {
    final HttpRequestCallback requestCallback;

    TimeoutRetryTask(HttpRequestCallback requestCallback) {
        this.requestCallback = requestCallback;

    }

    public void run() {

        if (AppConfig.getInstance().isNativeApiSupported()) {
            requestCallback.jsApi.timeOut(requestCallback.callbackName);
        } else {
            DialogManager.getInstance().showActionDialog(
                    requestCallback.jsApi.homeActivity, R.string.T00290, null);
        }
    }
}
