package com.telteren.manager;

import java.io.IOException;

import app.net.callback.NetCallback;
import app.util.FileUtil;
import app.util.Logger;
import app.util.Md5Utils;
import xd.c0_2;
import xd.e_2;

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
    public void onFailure(e_2 call, IOException e) {
        jsApi.handler.post(new TimeoutRetryTask(this));
    }

    @Override
    public void onResponse(e_2 httpCall, c0_2 response) throws IOException {

        if (jsApi.homeActivity.isFinishing()) {
            return;
        } else {

            String data = response.e().v();
            if (response.t() == 401) {
                AppConfig.getInstance().refreshSFToken(
                        new RefreshRetryListener(this));

            } else {
                jsApi.handler.post(new HttpFailTask(this, data));
            }
        }
    }

    @Override
    public void onRedirect(e_2 call, c0_2 response) throws IOException {
        String data = response.e().v();
        Logger.logDebug("getDataByHttp", "success=>" + data);
        String d1 = JsonResponse.adaptResultByVersion(data);

        FileUtil.writeEncryptedInBase(AppConfig.cachePath + Md5Utils.md5(url), d1);
        FileUtil.writeEncryptedInBase(AppConfig.localPath
                + Md5Utils.md5(url), expire);

        jsApi.getDataByIosVer(callbackName, d1);
    }
}
