/*
 * Static entry points for notification requests: paging through stored notifications, marking them
 * read or unread, and subscribing or unsubscribing a credentials key with the server. Each method
 * checks its params first. A validation error is passed to the listener and also returned, while
 * accepted requests return asyncOnlyApiError and answer only through the listener. Server replies
 * for subscribe and unsubscribe are turned into JsonResponse or ErrorMessages strings by the
 * private parse helpers. Page JSON is built by notify.NotificationHelper, which is a different
 * class from the imported com.telteren.manager.NotificationHelper used for the queries.
 */
package com.telteren.manager.api;

import android.content.Context;

import app.callback.StringResultCallback;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;
import com.telteren.activity.HomeActivity;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.NotificationHelper;
import notification.ReadStateManager;
import builder.NotificationKeyBuilder;
import jsbridge.JsBridgeErrors;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushNotification {
    /**
     * Refreshes notifications through NetworkApi, then answers from NotificationHelper's stored
     * data: a total count plus one page chosen by cursor and limit.
     */
    public static String queryMessages(final HomeActivity activity,final String appConfig, JSONObject params, final OnCallBackListener listener){
        int limit = params.optInt("limit");
        final String cursor = params.optString("cursor");
        String sort = params.optString("sort");

        // A zero, negative or missing limit is passed on as null instead of a number.
        final String limitStr = limit <= 0 ? null : String.valueOf(limit);
        // A blank sort is accepted. A non-blank one must equal createdDate or messageID ignoring
        // case, or the call fails before any network work.
        if (!StringUtil.isBlank(sort)){
            if(sort.equalsIgnoreCase("createdDate") || sort.equalsIgnoreCase("messageID")){

            }else{
                listener.onCallBack(ErrorMessages.invalidParameterValues7(),false);
                return ErrorMessages.invalidParameterValues7();
            }
        }

        NetworkApi.loadNotifications(activity, new OnCallBackListener() {
            @Override
            public void onCallBack(String data, boolean success) {
                // The refresh's data and success flag are not read, so the query below runs and
                // reports true even when loading failed.
                super.onCallBack(data, success);
                List listData;
                int total;
                // Anything other than messageID, including a blank sort, takes the date-ordered
                // path. For example, sort "MESSAGEID" takes the range path.
                if (!"messageID".equalsIgnoreCase(sort)) {//按时间排序
                    total = NotificationHelper.getNotificationCount(activity, appConfig, cursor);
                    listData = NotificationHelper.getNotificationsByFilter(activity, appConfig, limitStr, cursor);

                } else {//messageID递增
                    total = NotificationHelper.getNotificationCountByRange(activity, appConfig, cursor);
                    listData = NotificationHelper.getNotificationsInRange(activity, appConfig, limitStr, cursor);
                }

                // Receives the raw limit integer, not limitStr, so a limit of 0 reaches the page
                // JSON as 0.
                String jsonData = notify.NotificationHelper.buildPageJson(limit, cursor, total, listData);
                listener.onCallBack(jsonData, true);
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * messageIDs must be a non-empty array. "read" must be present; it is checked with has() so
     * that an explicit false counts as given. The listener gets the server's answer either way.
     */
    public static String markRead(Context context, int appId, JSONObject params, OnCallBackListener listener) {
        JSONArray array = params.optJSONArray("messageIDs");
        if (array == null || array.length() <= 0) {
            listener.onCallBack(ErrorMessages.missingParameters20(), false);
            return ErrorMessages.missingParameters20();
        }
        if (!params.has("read")) {
            listener.onCallBack(ErrorMessages.missingParameters8(), false);
            return ErrorMessages.missingParameters8();
        }
        boolean read = params.optBoolean("read");
        // The tagged JSON from applyTags is what is sent for both read and unread updates.
        String json = notify.NotificationHelper.applyTags(context,appId,read,array);
        if (read){
            // The read path hands the caller's listener straight to ReadStateManager, while the
            // unread path below adapts a StringResultCallback to the same listener.
            ReadStateManager.updateReadState(context, appId,json,listener);
        } else {
            ReadStateManager.updateUnreadState(context, appId, json, new StringResultCallback() {
                @Override
                public void onSuccess(String result) {
                    listener.onCallBack(JsonResponse.wrapData(Boolean.TRUE), true);
                }

                @Override
                public void onFailure(String result) {
                    // A server failure becomes an Internal_Error JSON carrying INTERNAL_ERROR_1
                    // and the server's text.
                    listener.onCallBack(JsonResponse.buildErrorJson("Internal_Error", JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_1, result), false);
                }

                @Override
                public void onError(Exception e) {
                    listener.onCallBack(ErrorMessages.internalErrorFromException(e), false);
                }
            });
        }
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * Pulls data.key from a successful subscribe reply. For example {"data":{"key":"k1"}} becomes
     * wrapData("k1"). Malformed JSON becomes an internal error string.
     */
    private static String parseKey(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");
            String key = data.optString("key");
            return JsonResponse.wrapData(key);
        } catch (JSONException e) {
            Logger.logDebug("PushNotification_parserKey", "json解析失败");
            e.printStackTrace();
            return ErrorMessages.internalErrorFromException(e);
        }
    }

    private static String parseSubscribeError(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.optString("errorMessage");
            // The server's errorMessage, or an empty string when absent, is wrapped by
            // subscriptionFailed.
            return ErrorMessages.subscriptionFailed(message);
        } catch (JSONException e) {
            Logger.logDebug("PushNotification_parserKey", "json解析失败");
            e.printStackTrace();
            return ErrorMessages.internalErrorFromException(e);
        }
    }

    private static String parseUnsubscribeResult(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optBoolean yields false when "data" is missing or not a boolean, so such a reply
            // reports false as a successful result.
            boolean state = jsonObject.optBoolean("data");
            return JsonResponse.wrapData(state);
        } catch (JSONException e) {
            Logger.logDebug("PushNotification_parserKey", "json解析失败");
            e.printStackTrace();
            return ErrorMessages.internalErrorFromException(e);
        }
    }
    private static String parseUnsubscribeError(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.optString("errorMessage");
            return ErrorMessages.unsubscriptionFailed(message);
        } catch (JSONException e) {
            Logger.logDebug("PushNotification_parserKey", "json解析失败");
            e.printStackTrace();
            return ErrorMessages.internalErrorFromException(e);
        }
    }

    /**
     * This helper and the three below log the raw reply, convert it with the matching parse
     * helper, and pass the result on with the success flag of their branch.
     */
    private static void onSubscribeSuccess(final String data, final OnCallBackListener listener){
        Logger.logDebug("PushNotification_subscribeNotificationSuccess", "success=>" + data);
        String json = parseKey(data);
        listener.onCallBack(json,true);
    }

    private static void onSubscribeFail(final String data, final OnCallBackListener listener){
        Logger.logDebug("PushNotification_subscribeNotificationFail", "fail=>" + data);
        String error = parseSubscribeError(data);
        listener.onCallBack(error,false);
    }

    private static void onUnsubscribeSuccess(final String data, final OnCallBackListener listener){
        Logger.logDebug("PushNotification_unSubscribeNotificationSuccesss", "success=>" + data);
        String json = parseUnsubscribeResult(data);
        listener.onCallBack(json,true);
    }

    private static void onUnsubscribeFail(final String data, final OnCallBackListener listener){
        Logger.logDebug("PushNotification_subscribeNotificationFail", "fail=>" + data);
        String error = parseUnsubscribeError(data);
        listener.onCallBack(error,false);
    }

    /**
     * Needs a non-blank "credentials" value. It sends an authorized GET to the URL that
     * NotificationKeyBuilder builds from appId and credentials, using the current access token.
     */
    public static String subscribeNotification(final HomeActivity activity,final int appId, JSONObject params, final OnCallBackListener callback){
        String credentials = params.optString("credentials");
        if (StringUtil.isBlank(credentials)) {
            callback.onCallBack(ErrorMessages.missingParameters11(), false);
            return ErrorMessages.missingParameters11();
        }
        HttpUtil.getWithAuth(activity, NotificationKeyBuilder.buildUrl(appId, credentials), AppConfig.getInstance().getAccessToken(), new StringResultCallback() {
            @Override
            public void onSuccess(String data) {
                onSubscribeSuccess(data,callback);
            }

            @Override
            public void onFailure(String error) {
                onSubscribeFail(error,callback);
            }

            @Override
            public void onError(Exception e) {
                Logger.logDebug("TelterenNative_getNotificationKey", "error");
                // Transport exceptions are turned into a context-aware request error rather than
                // going through the parse helpers.
                String error = ErrorMessages.requestErrorForContext(e, activity);
                callback.onCallBack(error, false);
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * Uses the same URL as subscribeNotification, built from appId and the credentials value, but
     * goes through HttpUtil.deleteForm. Its reply is read as a boolean under "data".
     */
    public static String unsubscribeNotification(final HomeActivity activity,final int appId,JSONObject params, final OnCallBackListener callback) {
        String key = params.optString("credentials");
        if (StringUtil.isBlank(key)) {
            callback.onCallBack(ErrorMessages.missingParameters11(), false);
            return ErrorMessages.missingParameters11();
        }
        HttpUtil.deleteForm(activity, NotificationKeyBuilder.buildUrl(appId, key), AppConfig.getInstance().getAccessToken(), new StringResultCallback() {
            @Override
            public void onSuccess(String data) {
                onUnsubscribeSuccess(data,callback);
            }

            @Override
            public void onFailure(String error) {
                onUnsubscribeFail(error,callback);
            }

            @Override
            public void onError(Exception e) {
                Logger.logDebug("TelterenNative_unbindNotificationKey", "error");
                String error = ErrorMessages.requestErrorForContext(e, activity);
                callback.onCallBack(error, false);
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }
}
