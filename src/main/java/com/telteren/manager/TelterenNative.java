/*
 * Carries requests from web pages to native actions in HomeActivity. Each call constructs a System
 * or Notification inner object, and its constructor writes the request JSON, WebView, activity and
 * app and package ids into the shared outer fields. The outer instance therefore holds only the
 * most recent request. Methods parse data through getJSONObject and act on preferences, files,
 * fragments or HTTP. They reply by evaluating a named JavaScript callback in the WebView on the UI
 * thread.
 */
package com.telteren.manager;

import android.Manifest;
import android.os.Build;
import android.webkit.WebView;

import com.telteren.activity.HomeActivity;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.SettingFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import builder.NotificationKeyBuilder;
import notification.ReadStateManager;
import app.callback.StringResultCallback;
import app.localconfig.ResponseParser;
import app.touchpoint2.TouchPointUtil;
import touchpoint2.TouchPointActionManager;
import app.util.AppUtil;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

public class TelterenNative {
	private int appId;
	private int packageId;
	/**
	 * Raw JSON of the current request; every System or Notification constructor overwrites it, so
	 * both inner classes read whichever request came last.
	 */
	private String data;
	private WebView callBackWeb;
	private HomeActivity homeActivity;

	/**
	 * Handles system requests; each method reads its arguments from data, and methods that reply
	 * take the callback name from the same JSON.
	 */
	public class System {
		public System(String data, HomeActivity homeActivity,
				WebView callBackWeb, int appId, int packageId) {
			TelterenNative.this.data = data;
			TelterenNative.this.callBackWeb = callBackWeb;
			TelterenNative.this.homeActivity = homeActivity;
			TelterenNative.this.appId = appId;
			TelterenNative.this.packageId = packageId;
		}

		public void goBack() {
			JSONObject object = getJSONObject();
			if (object != null) {
				// A missing exit key reads as false.
				boolean exit = object.optBoolean("exit");
				homeActivity.goBackFromFragment(exit);
			}
		}

		/**
		 * The name the JS API and JsApiWhitelist use ("telterenNative.system.openSettingView").
		 */
		public void openSettingView() {
			// Delegates so both spellings share one implementation.
			openSettingsView();
		}

		public void openSettingsView() {
			// Fragment changes are posted to the UI thread; the hasFragment check keeps repeated
			// calls from stacking a second settings screen.
			homeActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!homeActivity.hasFragment(SettingFragment.class)) {
						// MidHomeFragment is pushed first so the settings screen sits on top of
						// it.
						homeActivity.pushFragment(new MidHomeFragment());
						homeActivity.pushFragment(new SettingFragment());
					}
				}
			});
		}

		public void checkSystemPrivacy() {
			try {
				// Maps the requested type to one Android permission and replies Authorized or
				// Denied; an unknown type leaves name null and sends no reply.
				JSONObject object = new JSONObject(data);
				String type = object.optString("type");
				String callback = object.optString("callback");
				String name = null;
				if ("Camera".equalsIgnoreCase(type)) {
					name = Manifest.permission.CAMERA;
				} else if ("Photo".equals(type)) {
					// Photo needs exact casing; on TIRAMISU and later, image access is checked
					// through READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
					name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
							? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
				} else if ("Location".equalsIgnoreCase(type)) {
					name = Manifest.permission.ACCESS_FINE_LOCATION;
				} else if ("Media".equalsIgnoreCase(type)) {
					name = Manifest.permission.RECORD_AUDIO;
				} else if ("PushNotification".equalsIgnoreCase(type)) {
					// Push notifications are checked by a separate method, which parses data again
					// for its own type and callback.
					checkPushNotification();
					return;
				}
				if (!StringUtil.isBlank(name)) {
					boolean isAllow = PermissionUtils.hasPermission(
							homeActivity, name);
					String status = (isAllow ? "Authorized" : "Denied");
					JSONObject resultObj = new JSONObject();
					resultObj.put("type", type);
					resultObj.put("status", status);
					// Example: type Camera with the permission granted replies with type Camera
					// and status Authorized, wrapped by JsonResponse.wrapResultData.
					String json = JsonResponse.wrapResultData(resultObj
							.toString());
					callBack(callback, json);
				}
			} catch (JSONException e) {
				// A malformed request is only printed, and the page gets no callback.
				e.printStackTrace();
			}
		}

		public void checkPushNotification() {
			try {
				JSONObject dataObj = new JSONObject(data);
				String type = dataObj.optString("type");
				String callback = dataObj.optString("callback");
				boolean isEnabled = AppUtil.areNotificationsEnabled(homeActivity);
				String status = (isEnabled ? "Authorized" : "Denied");

				JSONObject resultObj = new JSONObject();
				resultObj.put("type", type);
				resultObj.put("status", status);

				String json = JsonResponse.wrapResultData(resultObj.toString());
				callBack(callback, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * The steps run in this order: store the touch points on LoginInfo, update the local
		 * setting for MID_APP_ID, turn off SHOW_NATIVE_TOUCH_POINT, resync the activity, and only
		 * then reply with success.
		 */
		public void postTouchPointConfig() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}
			// A missing config key passes null to setTouchPoints.
			JSONArray touchPoints = object.optJSONArray("config");
			String callback = object.optString("callback");

			LoginInfo.getInstance().getConfigInfo()
					.setTouchPoints(touchPoints);

			TouchPointUtil.updateLocalTpSetting(
					ConfigPreferences.getInstance().getInt2("MID_APP_ID"),
					false);

			ConfigPreferences.getInstance().putBoolean("SHOW_NATIVE_TOUCH_POINT",
					false);
			homeActivity.syncTouchPoints();
			callBack(callback, JsonResponse.buildResultJson(true, "", "", ""));
		}

		public void getTouchPointConfig() {
			JSONObject baseJson = null;
			try {
				baseJson = getJSONObject();
				if (baseJson == null) {
					return;
				}
				String type = baseJson.optString("type");
				String callback = baseJson.optString("callback");
				JSONObject dataObj = new JSONObject();
				dataObj.put("type", type);
				// current reads the saved touch point file for MID_APP_ID and falls back to the
				// touch points in the config at AppConfig.configPath when that file is blank; any
				// other type uses that config directly.
				if ("current".equalsIgnoreCase(type)) {
					String json = FileUtil.readBaseFile(AppPathProvider
							.getTouchPointAllPath(ConfigPreferences.getInstance().getInt2(
									"MID_APP_ID")));
					if (!StringUtil.isBlank(json)) {
						dataObj.put(
								"config",
								ResponseParser.parseTouchPoints(json));
					} else {
						dataObj.put("config", ResponseParser.parseConfig(FileUtil
								.readBaseFile(AppConfig.configPath)).getTouchPoints());
					}
				} else { // default
					dataObj.put("config", ResponseParser.parseConfig(FileUtil
							.readBaseFile(AppConfig.configPath)).getTouchPoints());
				}
				String resultStr = JsonResponse.wrapResultData(dataObj
						.toString());
				callBack(callback, resultStr);
			} catch (JSONException e) {
				Logger.logVerbose("TelterenNative_System_getJson", "json解析失败");
				e.printStackTrace();
			}

		}

		public void showNativeTouchPoint() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}
			// A missing value key stores false.
			boolean value = object.optBoolean("value");
			ConfigPreferences.getInstance().putBoolean("SHOW_NATIVE_TOUCH_POINT",
					value);
			// Runs after the preference write, whatever value was sent.
			homeActivity.hideTouchPointInternal();

		}

		public void saveUserInfo() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}
			// The request is expected to carry a userInfo object, whose userName is written to the
			// user-name file.
			JSONObject userInfo = object.optJSONObject("userInfo");
			String callback = object.optString("callback");
			String userName = userInfo.optString("userName");
			Logger.logVerbose(
					"TelterenNative_saveUserInfo",
					"path=>"
							+ AppPathProvider.getFormalUserNamePath(appId));
			Logger.logVerbose("TelterenNative_saveUserInfo", "userName=>"
					+ userName);
			String path = AppPathProvider.getUserNamePath(appId, packageId);
			// An empty user-name file resets the notification cursor to 0 before the first name is
			// written.
			if (StringUtil.isBlank(FileUtil.readBaseFile(path))) {
				NotificationHelper.saveNotificationCursor(0L);
			}
			FileUtil.writeTextInBase(path, userName);
			// The full userInfo JSON is also stored at the developer path.
			FileUtil.writeTextInBase(AppPathProvider.getUserInfoPathForDeveloper(appId, packageId), userInfo.toString());
			// With a package id of 0 or below, touch point actions are initialised only when the
			// H5 app for appId is not enabled; with a positive package id they always are.
			if (packageId <= 0) {
				if (!H5AppManager.isH5AppEnabled(homeActivity, appId)) {
					TouchPointActionManager.initActions(homeActivity);
				}
			} else {
				TouchPointActionManager.initActions(homeActivity);
			}
			callBack(callback, ErrorMessages.userInfoSaved());
		}

		public void getNotificationKey() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}
			// Final because the anonymous HTTP callback below reads it after this method has
			// returned.
			final String callback = object.optString("callback");
			String loginCredential = object.optString("loginCredential");
			String url = NotificationKeyBuilder
					.buildUrl(appId, loginCredential);
			// Sent with the access token; success and failure bodies both go through
			// handleNotificationSuccess, and only onError sends the network error JSON.
			HttpUtil.getWithAuth(homeActivity, url, AppConfig.getInstance()
					.getAccessToken(), new StringResultCallback() {
				@Override
				public void onSuccess(String success) {
					handleNotificationSuccess(success, callback);
				}

				@Override
				public void onFailure(String failure) {
					handleNotificationSuccess(failure, callback);
				}

				@Override
				public void onError(Exception e) {
					Logger.logVerbose("TelterenNative_getNotificationKey",
							"error");
					String errorJson = ErrorMessages
							.networkErrorForActivity(e,
									homeActivity);
					callBack(callback, (errorJson));
				}

			});
		}

		private void handleNotificationSuccess(String success, String callback) {
			Logger.logVerbose("TelterenNative_handleNotificationKey", "success=>"
					+ success);
			String json = parserKey(success);
			callBack(callback, json);
		}

		private String parserKey(String json) {
			try {
				// Returns a success object carrying the response's data field; a body that is not
				// JSON yields a success result without data.
				JSONObject object = new JSONObject(json);
				JSONObject data = object.optJSONObject("data");
				return JsonResponse.buildObjectJson(true, "", "", "", data);
			} catch (JSONException e) {
				Logger.logVerbose("TelterenNative_parserKey", "json解析失败");
				e.printStackTrace();
			}
			return JsonResponse.buildResultJson(true, "", "", "");
		}

		/**
		 * 设置键盘对齐模式
		 */
		public void keyboardNeedScrollView() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}

			// A missing need key reads as false.
			boolean isNeed = object.optBoolean("need");
			homeActivity.setFragmentFocus(isNeed);
		}

		public void unbindNotificationKey() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}
			final String callback = object.optString("callback");
			String loginCredential = object.optString("loginCredential");
			String url = NotificationKeyBuilder
					.buildUrl(appId, loginCredential);
			// Builds the same URL as getNotificationKey but calls HttpUtil.deleteForm; responses
			// are handled the same way.
			HttpUtil.deleteForm(homeActivity, url, AppConfig.getInstance()
					.getAccessToken(), new StringResultCallback() {
				@Override
				public void onSuccess(String success) {
					handleNotificationSuccess(success, callback);
				}

				@Override
				public void onFailure(String failure) {
					handleNotificationSuccess(failure, callback);
				}

				@Override
				public void onError(Exception e) {
					Logger.logVerbose("TelterenNative_unbindNotificationKey",
							"error");
					String errorJson = ErrorMessages
							.networkErrorForActivity(e,
									homeActivity);
					callBack(callback, errorJson);
				}

			});
		}

		/**
		 * 设置软键盘弹出是否适配视口高度
		 */
		public void setAutoHeightByKeyboardEnabled() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}
			// A missing value key reads as false.
			boolean value = object.optBoolean("value");
			homeActivity.setIdInputShown(value);
		}

		public void setInterfaceOrientationsIsAll() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}
			// A missing value key reads as false.
			boolean value = object.optBoolean("value");
			homeActivity.setOrientationLocked(value);
		}

		private void callBack(final String function, final String result) {
			// The name must look like a JavaScript identifier path, such as a.b_1; a null name or
			// one such as alert(1) is logged and dropped, so only a dotted name is spliced into
			// the URL.
			if (function == null
					|| !function.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
				Logger.logVerbose("TelterenNative_system_callBack",
						"invalid callback=>" + function);
				return;
			}
			// The result is inserted as the argument without escaping, so it must already be a
			// JSON literal; callback cb with result {} loads javascript:cb({});.
			final String url = "javascript:" + function + "(" + result + ");";
			Logger.logVerbose("TelterenNative_system_callBack", "result=>" + url);
			// loadUrl is posted to the UI thread because WebView calls are made there.
			homeActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callBackWeb.loadUrl(url);
				}
			});
		}
	}

	/**
	 * Returns null after logging when data is not valid JSON; callers test for null and return
	 * without replying.
	 */
	private JSONObject getJSONObject() {
		JSONObject object = null;
		try {
			object = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logVerbose("TelterenNative_getJSONObject", "json解析失败");
		}
		return object;
	}

	/**
	 * Handles notification requests; its constructor overwrites the same shared outer fields as
	 * the System constructor.
	 */
	public class Notification {
		public Notification(String data, HomeActivity homeActivity,
				WebView callBackWeb, int appId, int packageId) {
			TelterenNative.this.data = data;
			TelterenNative.this.callBackWeb = callBackWeb;
			TelterenNative.this.homeActivity = homeActivity;
			TelterenNative.this.appId = appId;
			TelterenNative.this.packageId = packageId;
		}

		public void changeReadStatus() {
			JSONObject object = getJSONObject();
			if (object == null) {
				return;
			}
			// aps is read as a string, so a nested object comes back as its JSON text and is
			// parsed again here.
			String aps = object.optString("aps");
			boolean isRead = object.optBoolean("isRead");
			try {
				JSONObject apsObject = new JSONObject(aps);
				String telterenAppId = apsObject.optString("telteren_app_id");
				String notificationId = apsObject.optString("message_id");
				// Both ids are required; if either one is blank, the call ends without action.
				if (StringUtil.isBlank(telterenAppId)
						|| StringUtil.isBlank(notificationId)) {
					return;
				}
				// Marking a notification read records it as opened; marking it unread sets its
				// flag to 0 and updates its unread state.
				if (isRead) {
					NotificationHelper.markNotificationOpened(homeActivity,
							Integer.valueOf(telterenAppId), Integer.valueOf(notificationId));
				} else {
					NotificationHelper.setNotificationFlag(homeActivity,
							Integer.valueOf(telterenAppId), notificationId,
							0);
					ReadStateManager.updateUnreadState(homeActivity, Integer.valueOf(telterenAppId), notificationId, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
