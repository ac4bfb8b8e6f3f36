/*
 * Delivers a non-401 HTTP response body on the JSApi handler. When the native API is supported,
 * the body is wrapped by getDataResult and passed to the stored callback name. Otherwise a dialog
 * is shown and the page gets no answer.
 */
package com.telteren.manager;

import com.telteren.R;

import app.util.Logger;

class HttpFailTask implements Runnable {
    final String data;
    final HttpRequestCallback callbackData;

    HttpFailTask(HttpRequestCallback requestCallback, String data) {
        this.callbackData = requestCallback;
        this.data = data;
    }

    public void run() {
        if (AppConfig.getInstance().isNativeApiSupported()) {
            callbackData.jsApi.getDataSuccess(callbackData.callbackName,
                    callbackData.jsApi.getDataResult(data));
        } else {
            DialogManager.getInstance().showActionDialog(
                    callbackData.jsApi.homeActivity, R.string.T00083, null);
        }
        Logger.logDebug("getDataByHttp", "fail=>" + data);
    }
}
