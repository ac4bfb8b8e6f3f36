/*
 * Receives the result of one HTTP request started by JSApi.requestHttp and routes it back to the
 * page. It keeps every request argument so RefreshRetryListener can resend the same request after
 * a 401 starts a token refresh. Network failures and non-401 responses go to tasks posted on the
 * JSApi handler. onRedirect caches the body and expiry under the URL's MD5 and then delivers the
 * body.
 */
package com.telteren.manager;

import java.io.IOException;

import app.net.callback.NetCallback;
import app.util.FileUtil;
import app.util.Logger;
import app.util.Md5Utils;
import okhttp3.Call;
import okhttp3.Response;

class HttpRequestCallback extends NetCallback {
    final JSApi jsApi;
    final String callbackName;
    final String url;
    final String param;
    final String method;
    final String contentType;
    final String header;
    final String expire;

    HttpRequestCallback(JSApi jSApi, String callback, String url, String expire, String param, String method, String contentType, String header) {
        this.jsApi = jSApi;
        this.callbackName = callback;
        this.url = url;
        this.expire = expire;
        this.param = param;
        this.method = method;
        this.contentType = contentType;
        this.header = header;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Any I/O failure is reported as a timeout or no-network status, which is chosen when the
        // task runs.
        jsApi.handler.post(new TimeoutRetryTask(this));
    }

    @Override
    public void onResponse(Call httpCall, Response response) throws IOException {

        // A finishing activity gets no answer, and the body is left unread.
        if (jsApi.homeActivity.isFinishing()) {
            return;
        } else {

            String data = response.body().string();
            // Only 401 starts a token refresh; the body has already been read either way.
            if (response.code() == 401) {
                AppConfig.getInstance().refreshSFToken(
                        new RefreshRetryListener(this));

            } else {
                jsApi.handler.post(new HttpFailTask(this, data));
            }
        }
    }

    @Override
    public void onRedirect(Call call, Response response) throws IOException {
        String data = response.body().string();
        Logger.logDebug("getDataByHttp", "success=>" + data);
        String d1 = JsonResponse.adaptResultByVersion(data);

        // Writes the two files that the cache branch of getDataByTelteren reads: the adapted data
        // under cachePath and the expiry in milliseconds under localPath.
        FileUtil.writeEncryptedInBase(AppConfig.cachePath + Md5Utils.md5(url), d1);
        FileUtil.writeEncryptedInBase(AppConfig.localPath
                + Md5Utils.md5(url), expire);

        jsApi.getDataByIosVer(callbackName, d1);
    }
}
