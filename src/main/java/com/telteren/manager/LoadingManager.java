/*
 * Fetches the app's configuration over the network, caches it and publishes the parsed result to
 * LoginInfo, reporting through a LoadingCallback. startLoading chooses the path from mode and from
 * whether AppConfig reports an app package. Without a package, mode 1 and mode 4 load the public
 * config, and mode 4 also refreshes the app info. With a package, mode 1 loads the package config
 * through NetworkApi. Each network error reports onError2 and schedules the same request again
 * through ThreadUtils, so retries continue for as long as errors do. When CacheSwitch reports it
 * cannot be used, a successful response is discarded and no callback fires.
 */
package com.telteren.manager;

import app.callback.StringResultCallback;

import android.app.Activity;

import com.telteren.model.AppInfo;
import com.telteren.model.ConfigInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import cache.CacheStore;
import cache.CacheSwitch;
import okhttp3.Call;
import okhttp3.Response;
import app.net.callback.NetCallback;
import app.localconfig.ResponseParser;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.util.ThreadUtils;

public class LoadingManager {
    /**
     * Only 1 and 4 are acted on; startLoading does nothing for any other value. When an app
     * package is present, only mode 1 triggers a load.
     */
    private int mode;
    private int appId;

    /**
     * onFailure2 receives a rejected response body and onError2 a transport error that will be
     * retried. onSuccess and onCache receive the raw JSON that was cached; which of the two fires
     * depends on mode.
     */
    public interface LoadingCallback {
        void onFailure2(String msg);

        void onSuccess(String config);

        void onError2();

        void onCache(String config);
    }

    public LoadingManager(int mode, int appId) {
        this.mode = mode;
        this.appId = appId;
    }

    /**
     * Saves the raw string to CacheStore before parsing, then sets the ConfigInfo on LoginInfo and
     * passes the same string to onSuccess. A listener can therefore rely on the cache and
     * LoginInfo already holding it.
     */
    private void loadConfigDevLogin(Activity activity, int appId, int midAppId, LoadingCallback callback) {
        NetworkApi.getProjectPackageConfig(activity, appId, midAppId,
                new StringResultCallback() {
                    @Override
                    public void onFailure(String msg) {
                        Logger.logVerbose("LoadingManager_getConfigDevLogin", "failure=>" + msg);
                        callback.onFailure2(msg);
                    }

                    @Override
                    public void onSuccess(String configStr) {
                        Logger.logVerbose("LoadingManager_getConfigDevLogin", "success=>" + configStr);
                        if (!CacheSwitch.getInstance().canUse()) {
                            return;
                        }
                        CacheStore.getInstance().save(configStr);

                        ConfigInfo configInfo = ResponseParser.parseConfig(configStr);
                        LoginInfo.getInstance().setConfigInfo(configInfo);

                        callback.onSuccess(configStr);
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError2();

                        // The retry reuses the same arguments and callback, so onError2 may fire
                        // many times for a single startLoading call.
                        ThreadUtils.scheduleDelayedTask(() -> loadConfigDevLogin(activity, appId, midAppId, callback));
                    }
                }
        );
    }

    /**
     * queryStr is appended unchanged after the '?'.
     */
    private void loadConfig(String queryStr, LoadingCallback callback) {
        HttpUtil.getCallback(
                "https://apps.example/api/v2/apps/" + appId + "/config?" + queryStr,
                new NetCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.logVerbose("LoadingManager_getConfig", "error");

                        callback.onError2();

                        ThreadUtils.scheduleDelayedTask(() -> loadConfig(queryStr, callback));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {// 请求失败
                        // The onResponse path is treated as a rejected request, and its body text
                        // goes to onFailure2. body().string() consumes the body, so it can be read
                        // only once.
                        String failureGet = response.body().string();

                        Logger.logVerbose("LoadingManager_getConfig", "failure=>" + failureGet);

                        callback.onFailure2(failureGet);
                    }

                    @Override
                    public void onRedirect(Call call, Response successResponse) throws IOException {// 从服务器获取数据，存在缓存中
                        // The onRedirect path is handled as success: the body is cached, parsed
                        // and reported here.
                        String jsonString = successResponse.body().string();

                        Logger.logVerbose("LoadingManager", "getConfig success=>" + Thread.currentThread() + "||" + jsonString);

                        boolean isCacheable = CacheSwitch.getInstance().canUse();
                        if (!isCacheable) {
                            return;
                        }

                        Logger.logVerbose("LoadingManager_getConfig", "缓存config");
                        // The touch points beyond the first 8 are marked hidden only while the app
                        // has no saved touch-point status. Otherwise the raw response is stored.
                        if (StringUtil.isBlank(FileUtil.readBaseFile(AppPathProvider.getTouchPointStatusPath(appId)))) {
                            jsonString = ResponseParser.processTouchPointStatus(jsonString);
                        }
                        CacheStore.getInstance().save(jsonString);

                        ConfigInfo configInfo = ResponseParser.parseConfig(jsonString);
                        LoginInfo.getInstance().setConfigInfo(configInfo);

                        // Mode 4 reports onCache and mode 1 reports onSuccess. Any other mode
                        // still caches and parses but calls no callback.
                        if (mode == 4) {
                            callback.onCache(jsonString);
                        } else if (mode == 1) {
                            callback.onSuccess(jsonString);
                        }
                    }
                }
        );
    }

    /**
     * Background refresh with no callback. Transport errors are ignored and a rejected response is
     * only logged. A usable response updates AppConfig with both the parsed AppInfo and the raw
     * text of the data object.
     */
    private void updateAppInfo() {
        NetworkApi.getApp(appId,
                new NetCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {// 请求失败
                        String failureGet = response.body().string();

                        Logger.logVerbose("LoadingManager_updateAppInfo", "failure=>" + failureGet);
                    }

                    @Override
                    public void onRedirect(Call call, Response successResponse) throws IOException {
                        String success = successResponse.body().string();

                        Logger.logVerbose("LoadingManager_updateAppInfo", "success=>" + success);
                        if (!CacheSwitch.getInstance().canUse()) {
                            return;
                        }

                        try {
                            Logger.logVerbose("LoadingManager_updateAppInfo", "缓存app info");
                            JSONObject jsonObject = new JSONObject(success);
                            JSONObject data = jsonObject.optJSONObject("data");
                            AppInfo appInfo = ResponseParser.parseAppInfoObject(data);
                            AppConfig.getInstance().setAppInfo(appInfo, data.toString());
                        } catch (JSONException e) {
                            Logger.logVerbose("LoadingManager_updateAppInfo", "json 解析失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void startLoading(Activity activity, String queryStr, LoadingCallback callback) {
        // Without an app package the public config endpoint is used. With one, only mode 1 loads,
        // using the package config of the stored APP_INFO.
        if (!AppConfig.getInstance().hasAppPackage()) {
            if (mode == 1) {
                Logger.logVerbose("LoadingManager_startLoading", "MODE_PUBLIC_LOGIN");
                loadConfig(queryStr, callback);
            } else if (mode == 4) {
                Logger.logVerbose("LoadingManager_startLoading", "MODE_PUBLIC_UPDATE");
                updateAppInfo();
                loadConfig(queryStr, callback);
            }
        } else {
            if (mode == 1) {
                // dev+登录情况
                AppInfo appInfo = ResponseParser.parseAppInfo(ConfigPreferences.getInstance().getString2("APP_INFO"));
                int midAppId = appInfo.getId();
                int appId = appInfo.getPackageId();
                loadConfigDevLogin(activity, midAppId, appId, callback);
            }
        }
    }
}
