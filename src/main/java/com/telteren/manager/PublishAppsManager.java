/*
 * Syncs the user's published apps to local storage for one Activity. fetchPublishApps loads the
 * app list, and parsePublishApps walks its data array. For each live app it fetches and saves the
 * app info, and for each deleted one it removes local files and the server record. A synchronized
 * pendingCount tracks the entries still outstanding, so the last one to finish calls onSuccess.
 * The notification broadcast and widget refresh run right after the loop, before the per-app
 * fetches finish.
 */
package com.telteren.manager;

import app.callback.ResultCallback;
import app.callback.StringResultCallback;
import app.localconfig.ResponseParser;
import app.net.callback.NetCallback;
import app.util.FileUtil;
import app.util.Logger;

import android.app.Activity;

import com.telteren.activity.HomeActivity;
import com.telteren.model.AppInfo;
import com.telteren.widget.utils.AppWidgetUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用发布管理器 PublishAppsManager
 * 将已发布应用的信息保存至本地
 */
public class PublishAppsManager {
    /**
     * The activity is cast to HomeActivity in removePublishApp, so an instance that meets a
     * deleted app must be created with a HomeActivity.
     */
    private Activity activity;
    /**
     * Each call to parsePublishApps resets this field, so only one fetch per instance should be in
     * flight at a time.
     */
    private int pendingCount;

    private PublishAppsManager(Activity activity) {
        this.activity = activity;
    }

    public static PublishAppsManager create(Activity activity) {
        return new PublishAppsManager(activity);
    }

    public void fetchPublishApps(final ResultCallback callback) {
        NetworkApi.getMyApps(activity, new StringResultCallback() {
            @Override
            public void onSuccess(final String response) {
                Logger.logVerbose("PublishAppsManager_getPublishApps", "success=>" + response);
                parsePublishApps(response,callback);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onError(Exception e) {
                Logger.logVerbose("PublishAppsManager_getPublishApps", "error=>" + FileUtil.stackTraceToString(e));
                // The callback may be null, and every use of it is null-checked.
                if(callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * The response must carry a "data" array. pendingCount starts at its length, and every entry
     * must count down exactly once; the last one reports success.
     */
    private void parsePublishApps(String response,final ResultCallback callback) {
        try {
            JSONObject resultJson = new JSONObject(response);
            JSONArray list = resultJson.optJSONArray("data");
            pendingCount = list.length();

            for (int index = 0; index < list.length(); index++) {
                final JSONObject jo = list.optJSONObject(index);
                final int appId = jo.optInt("appId");
                // A value of 0, which is also optInt's default when the key is missing, means the
                // app is live and its info is fetched. Any other value removes the app locally.
                int formalId = jo.optInt("isDeleted");

                if (formalId == 0) {
                    // Only onRedirect reads and stores the body. onResponse and onFailure just
                    // count the entry down.
                    NetworkApi.getApp(appId, new NetCallback() {
                        @Override
                        public void onRedirect(okhttp3.Call call, okhttp3.Response httpResponse) throws IOException {
                            String response = httpResponse.body().string();
                            Logger.logVerbose("PublishAppsManager_parserPublishApps", "success=>" + response);
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                JSONObject data = responseJson.optJSONObject("data");
                                AppInfo appInfo = ResponseParser.parseAppInfoObject(data);

                                // Once the activity is finishing the file write is skipped, but
                                // the entry still counts down in finally.
                                if (!activity.isFinishing()) {
                                    FileUtil.writeTextInBase(AppPathProvider.getPublishPath(appInfo.getId()), data.toString());
                                }
                            } catch (JSONException e) {
                                Logger.logVerbose("PublishAppsManager_parserPublishApps", "json 解析失败");
                                e.printStackTrace();
                            }finally {
                                // Placed in finally so the entry is counted even when parsing
                                // throws, including a runtime exception from a missing data
                                // object.
                                countDown(callback);
                                Logger.logVerbose("PublishAppsManager_parserPublishApps", "publishAppCount=>" + pendingCount);
                            }
                        }

                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            countDown(callback);
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                            countDown(callback);
                        }
                    });
                } else {
                    // Removal runs on the calling thread and counts down at once. If every entry
                    // is deleted, this countDown reports success before the loop ends.
                    removePublishApp(appId);
                    countDown(callback);
                }
            }

            // These run as soon as the requests are dispatched, so they reflect local state before
            // the asynchronous saves finish.
            NotificationHelper.sendNotificationUpdateBroadcast(activity);
            AppWidgetUtil.updateNotificationsWidgets(activity);

            // 所有应用信息请求结束后由最后一个 countDown 报告成功；空列表立即完成
            if (list.length() == 0 && callback != null) {
                callback.onSuccess();
            }
        } catch (JSONException e) {
            // On a malformed response no callback is called.
            e.printStackTrace();
        }
    }

    /**
     * Counts one entry as done. The entry that finishes last reports success, so no thread waits
     * for the others.
     */
    private synchronized void countDown(ResultCallback callback) {
        // Synchronized because the network callbacks may run on different threads at the same
        // time. pendingCount is set before any request starts, so it cannot reach 0 early.
        pendingCount--;
        if (pendingCount == 0 && callback != null) {
            callback.onSuccess();
        }
    }

    public void removePublishApp(int appId) {
        // Deletes four local locations for the app, clears its app data, asks the server to delete
        // it (the outcome is only logged), then clears its notification state.
        FileUtil.deleteInBase("SF/formal/" + appId);
        FileUtil.deleteInBase(AppPathProvider.getFormalAccountPath(appId));
        FileUtil.deleteInBase(AppPathProvider.getPublishPath(appId));
        FileUtil.deleteInBase("MID/icon/" + appId);

        // Here the activity is cast to HomeActivity and throws ClassCastException if it is another
        // type.
        LoginAppManager.deleteAppData((HomeActivity) activity, appId, 0);
        NetworkApi.deleteMyApp(activity, appId, new StringResultCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.logError("PublishAppsManager_removeAccount", "deletePublishApp success");
            }

            @Override
            public void onFailure(String s) {
                Logger.logError("PublishAppsManager_removeAccount", "deletePublishApp failure");
            }

            @Override
            public void onError(Exception e) {
                Logger.logError("PublishAppsManager_removeAccount", "deletePublishApp error");
            }
        });
        NotificationHelper.setNotificationCleared(activity, appId);
        NotificationHelper.deleteNotificationRecord(activity, appId);
    }
}
