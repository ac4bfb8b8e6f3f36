package com.telteren.manager;

import callback.ResultCallback;

import android.app.Activity;

import com.telteren.model.AppInfo;
import com.telteren.model.ConfigInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import cache.CacheManager;
import http.HttpCall;
import http.HttpResponse;
import network.HttpCallback;
import parser.JsonParser;
import store.ConfigStore;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;
import util.TaskScheduler;

/**
 * Loads the app config for the mode given at construction. Mode 1 reports through onSuccess. Mode
 * 4 also refreshes app info and reports through onCache. Any other mode starts no request. In dev
 * mode only mode 1 does anything.
 */
public class LoadingManager {
    private int mode;
    private int appId;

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
     * Dev-mode config fetch. A server failure is reported once with no retry. A network error
     * calls onError2 and then issues the same request again, so onError2 can fire many times.
     */
    private void loadConfigDevLogin(Activity activity, int appId, int midAppId, LoadingCallback callback) {
        RequestManager.getConfigDevLogin(activity, appId, midAppId,
                new ResultCallback() {
                    @Override
                    public void onFailure(String msg) {
                        Logger.logVerbose("LoadingManager_getConfigDevLogin", "failure=>" + msg);
                        callback.onFailure2(msg);
                    }

                    @Override
                    public void onSuccess(String configStr) {
                        Logger.logVerbose("LoadingManager_getConfigDevLogin", "success=>" + configStr);
                        // When the cache can't be used, the result is dropped and the callback
                        // never hears back.
                        if (!CacheManager.getInstance().canUse()) {
                            return;
                        }
                        // The config is stored and set on LoginInfo before onSuccess, so the
                        // callback can read it from either place.
                        ConfigStore.getInstance().save(configStr);

                        ConfigInfo configInfo = JsonParser.parseConfigInfo(configStr);
                        LoginInfo.getInstance().setConfigInfo(configInfo);

                        callback.onSuccess(configStr);
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError2();

                        // Repeats the identical request; this code sets no attempt limit.
                        TaskScheduler.schedule(() -> loadConfigDevLogin(activity, appId, midAppId, callback));
                    }
                }
        );
    }

    /**
     * queryStr is appended to the URL as is, so it must already be a valid encoded query string.
     */
    private void loadConfig(String queryStr, LoadingCallback callback) {
        HttpUtil.request(
                "https://apps.example/api/v2/apps/" + appId + "/config?" + queryStr,
                new HttpCallback() {
                    @Override
                    public void onError(HttpCall call, IOException e) {
                        Logger.logVerbose("LoadingManager_getConfig", "error");

                        callback.onError2();

                        // Only IOExceptions are retried. A server failure response goes to
                        // onFailure2 and is not repeated.
                        TaskScheduler.schedule(() -> loadConfig(queryStr, callback));
                    }

                    @Override
                    public void onFailure(HttpCall call, HttpResponse response) throws IOException {// 请求失败
                        String failureGet = response.getBody().asString();

                        Logger.logVerbose("LoadingManager_getConfig", "failure=>" + failureGet);

                        callback.onFailure2(failureGet);
                    }

                    @Override
                    public void onSuccess(HttpCall call, HttpResponse successResponse) throws IOException {// 从服务器获取数据，存在缓存中
                        String jsonString = successResponse.getBody().asString();

                        Logger.logVerbose("LoadingManager", "getConfig success=>" + Thread.currentThread() + "||" + jsonString);

                        // If the cache is unusable, the method returns before any callback, so the
                        // caller gets neither onSuccess nor onCache.
                        boolean isCacheable = CacheManager.getInstance().canUse();
                        if (!isCacheable) {
                            return;
                        }

                        Logger.logVerbose("LoadingManager_getConfig", "缓存config");
                        // The response is converted only when the file at
                        // AppStorage.getFilePath(appId) is blank. Otherwise the raw response is
                        // stored.
                        if (StringUtil.isBlank(FileUtil.readText(AppStorage.getFilePath(appId)))) {
                            jsonString = JsonParser.convertConfig(jsonString);
                        }
                        ConfigStore.getInstance().save(jsonString);

                        ConfigInfo configInfo = JsonParser.parseConfigInfo(jsonString);
                        LoginInfo.getInstance().setConfigInfo(configInfo);

                        // Any mode other than 1 or 4 stores and parses the config but calls
                        // nothing.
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
     * Refreshes the stored app info. IO errors are ignored without a log, and server failures are
     * only logged.
     */
    private void updateAppInfo() {
        RequestManager.getAppInfo(appId,
                new HttpCallback() {
                    @Override
                    public void onError(HttpCall call, IOException e) {
                    }

                    @Override
                    public void onFailure(HttpCall call, HttpResponse response) throws IOException {// 请求失败
                        String failureGet = response.getBody().asString();

                        Logger.logVerbose("LoadingManager_updateAppInfo", "failure=>" + failureGet);
                    }

                    @Override
                    public void onSuccess(HttpCall call, HttpResponse successResponse) throws IOException {
                        String success = successResponse.getBody().asString();

                        Logger.logVerbose("LoadingManager_updateAppInfo", "success=>" + success);
                        if (!CacheManager.getInstance().canUse()) {
                            return;
                        }

                        try {
                            Logger.logVerbose("LoadingManager_updateAppInfo", "缓存app info");
                            JSONObject jsonObject = new JSONObject(success);
                            JSONObject data = jsonObject.optJSONObject("data");
                            AppInfo appInfo = JsonParser.toAppInfo(data);
                            AppConfig.getInstance().setAppInfo(appInfo, data.toString());
                        } catch (JSONException e) {
                            Logger.logVerbose("LoadingManager_updateAppInfo", "json 解析失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picks the request path from dev mode and mode. Results arrive later on the callback.
     */
    public void startLoading(Activity activity, String queryStr, LoadingCallback callback) {
        if (!AppConfig.getInstance().isDevMode()) {
            if (mode == 1) {
                Logger.logVerbose("LoadingManager_startLoading", "MODE_PUBLIC_LOGIN");
                loadConfig(queryStr, callback);
            } else if (mode == 4) {
                Logger.logVerbose("LoadingManager_startLoading", "MODE_PUBLIC_UPDATE");
                // Both requests are asynchronous, so the app info may land before or after the
                // config.
                updateAppInfo();
                loadConfig(queryStr, callback);
            }
        } else {
            if (mode == 1) {
                // dev+登录情况
                AppInfo appInfo = JsonParser.parseAppInfo(PreferenceStore.getInstance().getString("APP_INFO"));
                int midAppId = appInfo.getId();
                int appId = appInfo.getPackageId();
                loadConfigDevLogin(activity, midAppId, appId, callback);
            }
        }
    }
}
