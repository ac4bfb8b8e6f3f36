/*
 * Handles the outcome of a token refresh started after a 401. A retry outcome resends the original
 * request with its stored arguments. Success posts a LoginRetryTask and failure posts an
 * ErrorToastTask, both onto the JSApi handler.
 */
package com.telteren.manager;

class RefreshRetryListener implements AppConfig.TokenRefreshListener {
    final HttpRequestCallback requestCallback;

    RefreshRetryListener(HttpRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onRefreshSuccess() {
        requestCallback.jsApi.handler.post(new LoginRetryTask(this));
    }

    @Override
    public void onRefreshRetry() {
        requestCallback.jsApi.requestHttp(requestCallback.url,
                requestCallback.param, requestCallback.callbackName,
                requestCallback.method, requestCallback.contentType,
                requestCallback.header, requestCallback.expire);
    }

    @Override
    public void onRefreshFailure() {
        requestCallback.jsApi.handler.post(new ErrorToastTask(this));
    }
}
