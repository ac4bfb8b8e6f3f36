/*
 * Sends message read-state changes to the server as authenticated form PUT requests: mark all of
 * an app's messages read, or mark one message read or unread. Each method builds its endpoint from
 * the app id and message id, then sends the access token from AppConfig along with a form
 * parameter built from the token in TokenManager. The asynchronous HTTP result is relayed to the
 * caller's callback, which may be null. Successful single-message read and unread changes also
 * send a notification update broadcast; the quiet read variant does not.
 */
package notification;

import android.content.Context;

import app.callback.ResultCallback;
import app.callback.StringResultCallback;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.AppConfig;
import com.telteren.manager.TokenManager;

import jsbridge.JsBridgeErrors;

import java.util.Map;

/**
 * 已读状态管理.
 *
 */
public abstract class ReadStateManager {

	/**
	 * 标记所有为已读.
	 * @param context 上下文
	 * @param appId 应用id
	 */
	public static void setAllRead(final Context context, String appId,final ResultCallback callback) {
		String accessToken = AppConfig.getInstance().getAccessToken();
		final String messageUrl = "https://server.example/api/v2/apps/"+appId+"/messages/read-all";
		// The form body comes from a "token=" query string that is parsed into the parameter map
		// passed with the request.
		String queryStr = "token=" + TokenManager.getToken();
		Map<String, String> params = StringUtil.parseQueryString(queryStr);
		HttpUtil.putFormWithToken(context, messageUrl, accessToken, params,
				new StringResultCallback() {

					@Override
					public void onSuccess(String response) {
						Logger.logVerbose("ReadState_setAllRead",
								"success=>" + response);
						// Each branch checks the callback for null, so callers may pass null when
						// they do not need the result.
						if (callback != null) {
							callback.onSuccess();
						}
					}

					@Override
					public void onFailure(String response) {
						Logger.logVerbose("ReadState_setAllRead",
								"failure=>" + response);
						if (callback != null) {
							// A server failure is passed on as the raw response string, and an
							// exception is passed to onError unchanged.
							callback.onFailure(response);
						}
					}

					@Override
					public void onError(Exception e) {
						Logger.logVerbose("ReadState_setAllRead", "error");
						if (callback != null) {
							callback.onError(e);
						}
					}

				});
	}

	/**
	 * 消息标记为已读.
	 * @param context 上下文
	 * @param appId 应用id
	 * @param messageId 消息id
	 */
	public static void updateReadState(final Context context, int appId,
			String messageId,final OnCallBackListener callback) {

		String accessToken = AppConfig.getInstance().getAccessToken();

		// For example, appId 7 and messageId "42" give .../apps/7/messages/42/read.
		final String messageUrl = "https://server.example/api/v2/apps/" + appId
				+ "/messages/" + messageId + "/read";
		String queryStr = "token=" + TokenManager.getToken();
		Map<String, String> params = StringUtil.parseQueryString(queryStr);

		HttpUtil.putFormWithToken(context, messageUrl, accessToken, params,
				new StringResultCallback() {

					@Override
					public void onSuccess(String response) {
						Logger.logVerbose("ReadState_updateReadState",
								"success=>" + response);
						// The update broadcast is sent only on success, and before the caller is
						// told.
						NotificationHelper
								.sendNotificationUpdateBroadcast(context);
						if(callback!=null){
							// Success is reported as wrapped data true with flag true. A failure
							// reports flag false with an error JSON built from the response text.
							// An exception reports flag false with an error built from the
							// exception.
							callback.onCallBack(JsonResponse.wrapData(Boolean.TRUE),true);
						}
					}

					@Override
					public void onFailure(String response) {
						Logger.logVerbose("ReadState_updateReadState",
								"failure=>" + response);
						if(callback!=null){
							callback.onCallBack(JsonResponse.buildErrorJson(
									"Internal_Error",
									JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_1, response),false);
						}
					}

					@Override
					public void onError(Exception e) {
						Logger.logVerbose("ReadState_updateReadState", "error");
						if(callback!=null){
							callback.onCallBack(ErrorMessages.internalErrorFromException(e),false);
						}
					}

				});
	}

	/**
	 * 消息标记为已读.
	 * @param context 上下文
	 * @param appId 应用id
	 * @param messageId 消息id
	 */
	public static void updateReadStateQuiet(final Context context, int appId,
							   String messageId,final OnCallBackListener callback) {

		String accessToken = AppConfig.getInstance().getAccessToken();

		final String messageUrl = "https://server.example/api/v2/apps/" + appId
				+ "/messages/" + messageId + "/read";
		String queryStr = "token=" + TokenManager.getToken();
		Map<String, String> params = StringUtil.parseQueryString(queryStr);

		// Sends the same request as updateReadState and reports the same callback results, but
		// sends no notification update broadcast on success.
		HttpUtil.putFormWithToken(context, messageUrl, accessToken, params,
				new StringResultCallback() {

					@Override
					public void onSuccess(String response) {
						Logger.logVerbose("ReadState_updateReadState1",
								"success=>" + response);

						if(callback!=null){
							callback.onCallBack(JsonResponse.wrapData(Boolean.TRUE),true);
						}
					}

					@Override
					public void onFailure(String response) {
						Logger.logVerbose("ReadState_updateReadState1",
								"failure=>" + response);
						if(callback!=null){
							callback.onCallBack(JsonResponse.buildErrorJson(
									"Internal_Error",
									JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_1, response),false);
						}
					}

					@Override
					public void onError(Exception e) {
						Logger.logVerbose("ReadState_updateReadState1", "error");
						if(callback!=null){
							callback.onCallBack(ErrorMessages.internalErrorFromException(e),false);
						}
					}

				});
	}
	/**
	 * 消息标记为未读.
	 * @param context 上下文
	 * @param appId 应用id
	 * @param messageId 消息id
	 */
	public static void updateUnreadState(final Context context, int appId,
			String messageId, final StringResultCallback callback) {
		String accessToken = AppConfig.getInstance().getAccessToken();

		// This uses the same URL pattern as the read endpoint but ends with "/unread".
		final String messageUrl = "https://server.example/api/v2/apps/" + appId
				+ "/messages/" + messageId + "/unread";
		String queryStr = "token=" + TokenManager.getToken();
		Map<String, String> params = StringUtil.parseQueryString(queryStr);

		HttpUtil.putFormWithToken(context, messageUrl, accessToken, params,
				new StringResultCallback() {

					@Override
					public void onSuccess(String response) {
						Logger.logVerbose("ReadState_updateUnreadState",
								"success=>" + response);
						NotificationHelper
								.sendNotificationUpdateBroadcast(context);
						if (callback != null) {

							// Unlike the read variants, the raw response string is handed to the
							// caller.
							callback.onSuccess(response);
						}
					}

					@Override
					public void onFailure(String response) {
						Logger.logVerbose("ReadState_updateUnreadState",
								"failure=>" + response);
						if (callback != null) {
							callback.onFailure(response);
						}
					}

					@Override
					public void onError(Exception e) {
						// Only this method logs the full stack trace of the exception.
						Logger.logVerbose("ReadState_updateUnreadState",
								"error=>" + FileUtil.stackTraceToString(e));
						if (callback != null) {
							callback.onError(e);
						}
					}

				});
	}

}
