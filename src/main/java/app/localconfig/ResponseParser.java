/*
 * Turns server responses, mostly JSON but for tokens also query-string or XML-like text, into
 * model objects, and pushes some results into the shared login state, base files and notification
 * storage; it also hand-builds small JSON strings describing the app, the network and stored
 * notifications. Most parsers build a JSONObject, read fields with opt getters so missing keys
 * become "", 0, false or null, and on JSONException print it and return null, an empty collection,
 * a default or the input unchanged. parseAppInfoObject is the shared app mapper behind the list,
 * array and single-app parsers, and through parseAppInfo it also reads cached app files for the
 * update count and device-status code. The static updateFlags map is shared state:
 * parseNeedUpdateCount clears and refills it, hasUpdate reads it and clearUpdateFlags empties it,
 * so hasUpdate reflects only the most recent count. Touch-point arrays are annotated in place with
 * a "hide" flag.
 */
package app.localconfig;

import android.content.Context;
import android.os.Build;

import com.telteren.manager.LoginInfo;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.AppConfig;
import com.telteren.manager.LoginAppManager;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.H5UpgradeManager;
import com.telteren.manager.NetworkErrorMessages;
import com.telteren.model.AppInfo;
import com.telteren.model.AppInfo.DetailPicture;
import com.telteren.model.CompanyLogin;
import com.telteren.model.CompanyLogin.LoginRecord;
import com.telteren.model.ConfigInfo;
import com.telteren.model.MIDToken;
import com.telteren.model.MidInfo;
import com.telteren.model.NotificationInfo;
import com.telteren.model.NotificationInfo.Reply;
import com.telteren.model.NotificationInfo.Schedule;
import com.telteren.model.SFLoginInfo;
import com.telteren.model.SFToken;
import com.telteren.model.UpgradeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtil;
import app.util.AppUtil;
import app.util.FileUtil;
import app.util.Logger;

/**
 * Has only static members; the empty public constructor gives instances no state of their own.
 */
public abstract class ResponseParser {
	/**
	 * Raw map from app id to Boolean true, filled only by parseNeedUpdateCount for apps whose
	 * server version string differs from the cached copy; hasUpdate looks ids up as a boxed int,
	 * so a key stored as another numeric type would never match.
	 */
	public static Map updateFlags = new HashMap();

	public ResponseParser() {
	}

	/**
	 * Blank input returns an empty list; otherwise each element of the top-level "data" array is
	 * mapped through parseAppInfoObject in order. Because parseAppInfoObject throws no checked
	 * exception, the catch only covers malformed top-level JSON, which also yields the empty list.
	 */
	public static List parseAppInfoList(String jsonStr) {
		List list = new ArrayList();

		try {
			if (StringUtil.isBlank(jsonStr)) {
				return list;
			}

			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray dataArray = jsonObject.optJSONArray("data");
			int length = dataArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject appObject = dataArray.optJSONObject(i);
				AppInfo appInfo = parseAppInfoObject(appObject);
				list.add(appInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Same mapping as parseAppInfoList, but drops every app whose id equals the numeric name of a
	 * file returned by LoginAppManager.getPublishAccountFiles(). Example: files named "12" and
	 * "40" with server ids 12 and 15 give a list holding only app 15.
	 */
	public static List parseAppInfoListExcludingCached(String jsonStr) {
		List list = new ArrayList();

		try {
			if (StringUtil.isBlank(jsonStr)) {
				return list;
			}

			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray dataArray = jsonObject.optJSONArray("data");
			int length = dataArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject appObject = dataArray.optJSONObject(i);
				AppInfo appInfo = parseAppInfoObject(appObject);
				// The file list is fetched again for every app, so a file created during the loop
				// affects later apps. File names must be decimal ids; Integer.parseInt rejects
				// anything else with a NumberFormatException that this method does not catch.
				File[] files = LoginAppManager.getPublishAccountFiles();
				boolean ifCache = false;
				if (files != null && files.length > 0) {
					for (File file : files) {
						int fileId = Integer.parseInt(file.getName());
						if (appInfo.getId() == fileId) {
							ifCache = true;
							break;
						}
					}
				}

				if (!ifCache) {
					list.add(appInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Returns data.captcha, which is "" when the key is absent; returns null only when the text is
	 * not a JSON object.
	 */
	public static String parseCaptcha(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject dataObject = jsonObject.optJSONObject("data");
			return dataObject.optString("captcha");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unwraps the "data" object and hands it to parseConfigInfo; malformed JSON is logged and
	 * gives null.
	 */
	public static ConfigInfo parseConfig(String jsonStr) {
		try {
			JSONObject tempObject = new JSONObject(jsonStr);
			JSONObject dataObject = tempObject.optJSONObject("data");
			return parseConfigInfo(dataObject);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logVerbose("SFParser_parserConfig", "json解析失败");
		}
		return null;
	}

	/**
	 * Copies each config key one-to-one onto a new ConfigInfo. Missing string keys become "", a
	 * missing visibility becomes 0, and missing touchPoints or preloadingResources arrays become
	 * null.
	 */
	private static ConfigInfo parseConfigInfo(JSONObject tempObject) {
		ConfigInfo configInfo = new ConfigInfo();

		String bundleIdentifier = tempObject.optString("bundleIdentifier");
		configInfo.setBundleIdentifier(bundleIdentifier);

		String name = tempObject.optString("name");
		configInfo.setName(name);

		String abbreviation = tempObject.optString("abbreviation");
		configInfo.setAbbreviation(abbreviation);

		String description = tempObject.optString("description");
		configInfo.setDescription(description);

		String type = tempObject.optString("type");
		configInfo.setType(type);

		int visibility = tempObject.optInt("visibility");
		configInfo.setVisibility(visibility);

		String version = tempObject.optString("version");
		configInfo.setVersion(version);

		String device = tempObject.optString("device");
		configInfo.setDevice(device);

		String localCache = tempObject.optString("localCache");
		configInfo.setLocalCache(localCache);

		String mainColor = tempObject.optString("mainColor");
		configInfo.setMainColor(mainColor);

		String orientation = tempObject.optString("orientation");
		configInfo.setOrientation(orientation);

		String homePage = tempObject.optString("homePage");
		configInfo.setHomePage(homePage);

		String nativeApiVersion = tempObject.optString("nativeApiVersion");
		configInfo.setNativeApiVersion(nativeApiVersion);

		JSONArray touchArray = tempObject.optJSONArray("touchPoints");
		configInfo.setTouchPoints(touchArray);

		JSONArray preloadingArray = tempObject.optJSONArray("preloadingResources");
		configInfo.setPreLoadingResources(preloadingArray);

		String downloadUrl = tempObject.optString("downloadUrl");
		configInfo.setDownloadUrl(downloadUrl);

		String backupDownloadUrl = tempObject.optString("backupDownloadUrl");
		configInfo.setBackupDownloadUrl(backupDownloadUrl);

		String downloadId = tempObject.optString("downloadId");
		configInfo.setDownloadId(downloadId);

		String touchPointIcon = tempObject.optString("touchPointIcon");
		configInfo.setTouchPointIcon(touchPointIcon);
		return configInfo;
	}

	/**
	 * Same mapping as parseAppInfoList but without the blank-input check and with an ArrayList
	 * return type; malformed JSON returns the empty list.
	 */
	public static ArrayList parseAppInfoArray(String jsonStr) {
		ArrayList appInfos = new ArrayList();

		try {
			JSONObject tempObject = new JSONObject(jsonStr);
			JSONArray dataArray = tempObject.optJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject appObject = dataArray.optJSONObject(i);
				AppInfo appInfo = parseAppInfoObject(appObject);
				appInfos.add(appInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appInfos;
	}

	/**
	 * Stores endpoints as JSON text, using "" when absent so AppInfo never holds a null endpoint
	 * string. parseAppInfoObject calls this twice, and the testPackage call overwrites the first.
	 */
	private static void applyEndpoints(JSONArray endpoints, AppInfo appInfo) {
		if (endpoints == null) {
			appInfo.setEndpoints("");
		} else {
			appInfo.setEndpoints(endpoints.toString());
		}
	}

	/**
	 * Expects a top-level JSON array and reads errorCode from its first element, unlike
	 * parseMidErrorCode, which expects an object. Blank or malformed input gives null, and a
	 * missing key gives "".
	 */
	public static String parseErrorCode(String jsonStr) {
		if (StringUtil.isBlank(jsonStr)) {
			return null;
		}

		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			JSONObject tempObject = jsonArray.optJSONObject(0);
			return tempObject.optString("errorCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Array-shaped counterpart of parseErrorCode that reads "message" from the first element; null
	 * on blank or malformed input.
	 */
	public static String parseErrorMessage(String jsonStr) {
		if (StringUtil.isBlank(jsonStr)) {
			return null;
		}

		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			JSONObject tempObject = jsonArray.optJSONObject(0);
			return tempObject.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads errorCode from a top-level object; blank input, malformed JSON, a missing key and a
	 * non-numeric value all give 0.
	 */
	public static int parseMidErrorCode(String jsonStr) {
		int errorCode = 0;
		if (!StringUtil.isBlank(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				errorCode = jsonObject.optInt("errorCode");
			} catch (JSONException e) {
				Logger.logVerbose("SFParser_getMidErrorCode", "json解析失败");
				e.printStackTrace();
			}
		}
		return errorCode;
	}

	/**
	 * Returns errorMessage, or "" when the key is missing; the NetworkErrorMessages fallback is
	 * used only when the input is blank or not valid JSON.
	 */
	public static String parseMidErrorMessage(String jsonStr) {
		if (!StringUtil.isBlank(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String errormessage = jsonObject.optString("errorMessage");
				return errormessage;
			} catch (JSONException e) {
				Logger.logVerbose("SFParser_getMidErrorMsg", "json解析失败");
				e.printStackTrace();
			}
		}
		return NetworkErrorMessages.getFallbackMessage();
	}

	/**
	 * Replaces the MID token in the LoginInfo singleton with a new one built from access_token and
	 * refresh_token, either of which becomes "" when missing. Blank or malformed input leaves the
	 * current token untouched.
	 */
	public static void parseMidToken(String jsonStr) {
		if (!StringUtil.isBlank(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String accessToken = jsonObject.optString("access_token");
				String refreshToken = jsonObject.optString("refresh_token");

				MIDToken token = new MIDToken();
				token.setAccessToken(accessToken);
				token.setRefreshToken(refreshToken);
				LoginInfo.getInstance().setMidToken(token);
			} catch (JSONException e) {
				Logger.logVerbose("SFParser_parserMidToken", "json解析失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes first name, last name and id to base files before building the result, so these files
	 * change even if the caller discards the return value. Username falls back to mobile when
	 * blank: username "" and mobile "m1" give username "m1".
	 */
	public static MidInfo parseMidInfo(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject dataObject = jsonObject.optJSONObject("data");
			String firstName = dataObject.optString("firstName");
			String lastName = dataObject.optString("lastName");
			int midId = dataObject.optInt("id");

			FileUtil.writeTextInBase("MID/firstname", firstName);
			FileUtil.writeTextInBase("MID/lastname", lastName);
			// The id is stored as decimal text, so 42 becomes "42".
			FileUtil.writeTextInBase("MID/id", "" + midId);

			String username = dataObject.optString("username");
			String mobile = dataObject.optString("mobile");
			MidInfo midInfo = new MidInfo();
			if(StringUtil.isBlank(username)){
				midInfo.setUsername(mobile);
			}else{
				midInfo.setUsername(username);
			}
			midInfo.setFirstName(firstName);
			midInfo.setLastName(lastName);
			midInfo.setId(midId);
			return midInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logVerbose("SFParser_parserName", "json解析失败");
		}
		return null;
	}

	/**
	 * Counts apps whose server version differs from the locally cached copy and flags each in
	 * updateFlags. Flags are cleared first, so stale entries vanish even when parsing then fails.
	 * Apps without a cached file are neither counted nor flagged.
	 */
	public static int parseNeedUpdateCount(String jsonStr) {
		int count = 0;
		updateFlags.clear();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray datas = jsonObject.optJSONArray("data");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject appInfoObject = datas.optJSONObject(i);
				// The int id goes through a String and back to int only to build the formal
				// account path.
				String appId = appInfoObject.optInt("id") + "";
				String path = AppPathProvider.getFormalAccountPath(Integer
						.parseInt(appId));
				String info = FileUtil.readBaseFile(path);
				if (!StringUtil.isBlank(info)) {
					AppInfo mAppInfo = parseAppInfo(info);
					// compareTo(...) != 0 means the strings differ, not that the server is newer:
					// cached "1.1" with server "1.2" counts, and so does server "1.0".
					if (mAppInfo != null
							&& appInfoObject.optString("version").compareTo(
									mAppInfo.getVersion()) != 0) {
						count++;
						updateFlags.put(mAppInfo.getId(), true);
					}
				}
			}
		} catch (JSONException e) {
			Logger.logVerbose("SFParser_parserNeedUpdateCount", "解析json出错");
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Builds an id-to-question map from metadata.SecurityQuestion; a repeated id keeps its last
	 * question. Returns null when that array is missing or the JSON is malformed.
	 */
	public static Map parseQuestionMetadata(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject metaData = jsonObject.optJSONObject("metadata");
			JSONArray securityQuestions = metaData
					.optJSONArray("SecurityQuestion");
			if (securityQuestions != null) {
				Map questions = new HashMap();
				for (int i = 0; i < securityQuestions.length(); i++) {
					JSONObject questionObject = securityQuestions
							.optJSONObject(i);
					questions.put(questionObject.optInt("id"),
							questionObject.optString("question"));
				}
				return questions;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logVerbose("SFParser_parserQuestion", "json解析失败");
		}
		return null;
	}

	/**
	 * Works on an already parsed object and catches nothing. For each record, "url" falls back to
	 * "loginUrl" when blank and "ideurl" falls back to "downloadUrl".
	 */
	public static CompanyLogin parseCompanyLogin(JSONObject jsonObject) {
		JSONArray records = jsonObject.optJSONArray("records");
		List<LoginRecord> rs = new ArrayList<CompanyLogin.LoginRecord>();
		CompanyLogin login = new CompanyLogin();

		for (int i = 0; i < records.length(); i++) {
			// The record's enclosing instance is a separate, newly created CompanyLogin, not the
			// login object returned below.
			LoginRecord loginRecord = new CompanyLogin().new LoginRecord();
			JSONObject recordObj = records.optJSONObject(i);
			loginRecord.setId(recordObj.optString("id"));
			loginRecord.setName(recordObj.optString("name"));
			String loginUrl = recordObj.optString("url");
			if (StringUtil.isBlank(loginUrl)) {
				loginUrl = recordObj.optString("loginUrl");
			}
			loginRecord.setUrl(loginUrl);
			String ideurl = recordObj.optString("ideurl");
			if (StringUtil.isBlank(ideurl)) {
				ideurl = recordObj.optString("downloadUrl");
			}
			loginRecord.setIdeurl(ideurl);
			rs.add(loginRecord);
		}
		login.setList(rs);
		return login;
	}

	/**
	 * Reads the login URL from key "loginURL"; parseSFLoginInfoV2 differs only in reading
	 * "loginUrl" and in its log tag. A missing "required" gives false, and malformed JSON gives
	 * null.
	 */
	public static SFLoginInfo parseSFLoginInfo(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			SFLoginInfo sfLoginInfo = new SFLoginInfo();
			String loginURL = jsonObject.optString("loginURL");
			sfLoginInfo.setLoginUrl(loginURL);

			String clientID = jsonObject.optString("clientID");
			sfLoginInfo.setClientID(clientID);

			String clientSecret = jsonObject.optString("clientSecret");
			sfLoginInfo.setClientSecret(clientSecret);

			String redirectUri = jsonObject.optString("redirectUri");
			sfLoginInfo.setRedirectUri(redirectUri);

			String responseType = jsonObject.optString("responseType");
			sfLoginInfo.setResponseType(responseType);

			String scope = jsonObject.optString("scope");
			sfLoginInfo.setScope(scope);

			String state = jsonObject.optString("state");
			sfLoginInfo.setState(state);

			boolean isRequired = jsonObject.optBoolean("required");
			sfLoginInfo.setRequired(isRequired);

			String callBack = jsonObject.optString("callback");
			sfLoginInfo.setCallBack(callBack);
			return sfLoginInfo;
		} catch (JSONException e) {
			Logger.logVerbose("SFParser_parserSFLoginInfo", "json解析失败");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same field mapping as parseSFLoginInfo, with the login URL taken from the lower-case key
	 * "loginUrl".
	 */
	public static SFLoginInfo parseSFLoginInfoV2(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			SFLoginInfo sfLoginInfo = new SFLoginInfo();
			String loginURL = jsonObject.optString("loginUrl");
			sfLoginInfo.setLoginUrl(loginURL);

			String clientID = jsonObject.optString("clientID");
			sfLoginInfo.setClientID(clientID);

			String clientSecret = jsonObject.optString("clientSecret");
			sfLoginInfo.setClientSecret(clientSecret);

			String redirectUri = jsonObject.optString("redirectUri");
			sfLoginInfo.setRedirectUri(redirectUri);

			String responseType = jsonObject.optString("responseType");
			sfLoginInfo.setResponseType(responseType);

			String scope = jsonObject.optString("scope");
			sfLoginInfo.setScope(scope);

			String state = jsonObject.optString("state");
			sfLoginInfo.setState(state);

			boolean isRequired = jsonObject.optBoolean("required");
			sfLoginInfo.setRequired(isRequired);

			String callBack = jsonObject.optString("callback");
			sfLoginInfo.setCallBack(callBack);
			return sfLoginInfo;
		} catch (JSONException e) {
			Logger.logVerbose("SFParser_parserSFLoginInfoV2", "json解析失败");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same id-to-question mapping as parseQuestionMetadata, but the array sits directly under the
	 * top-level "data" key; null when absent or malformed.
	 */
	public static Map parseSecurityQuestions(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray securityQuestions = jsonObject.optJSONArray("data");
			if (securityQuestions != null) {
				Map questions = new HashMap();
				for (int i = 0; i < securityQuestions.length(); i++) {
					JSONObject questionObject = securityQuestions
							.optJSONObject(i);
					questions.put(questionObject.optInt("id"),
							questionObject.optString("question"));
				}
				return questions;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logVerbose("SFParser_parserSecurityQuestion", "json解析失败");
		}
		return null;

	}

	/**
	 * Returns records[0].Username; blank or malformed input gives null.
	 */
	public static String parseUsername(String jsonStr) {
		if (StringUtil.isBlank(jsonStr)) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.optJSONArray("records");
			JSONObject tempObject = jsonArray.optJSONObject(0);
			return tempObject.optString("Username");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * For each app entry in "data", turns deviceStatus into an int, passes it to
	 * NotificationHelper with the cached app name, and saves that entry's notificationMessages.
	 * Example: {"id":7,"deviceStatus":true} updates app 7 with status 1. A missing or empty data
	 * array changes nothing.
	 */
	public static void applyDeviceStatus(Context context, String deviceJson) {
		try {
			JSONObject jsonObject = new JSONObject(deviceJson);
			JSONArray dataArray = jsonObject.optJSONArray("data");
			if (dataArray == null || dataArray.length() <= 0)
				return;
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject appJsonObject = dataArray.optJSONObject(i);
				Object statusObj = appJsonObject.opt("deviceStatus");
				int status = 0;
				// The server may send deviceStatus as an integer, kept as is, or as a boolean,
				// mapped true to 1 and false to 0.
				if (statusObj instanceof Integer) {
					status = (Integer) statusObj;
				} else {
					boolean statusB = (Boolean) statusObj;
					status = statusB ? 1 : 0;
				}
				int appId = appJsonObject.optInt("id");
				String path = AppPathProvider.getFormalAccountPath(appId);
				String appInfo = FileUtil.readBaseFile(path);
				// parseAppInfo returns null for a blank file read, so apps with no cached copy are
				// skipped entirely.
				AppInfo mAppInfo = parseAppInfo(appInfo);
				if (mAppInfo != null) {
					NotificationHelper
							.updateNotificationState(context, appId,
									mAppInfo.getName(), status);
					JSONArray notificationsArray = appJsonObject
							.optJSONArray("notificationMessages");
					NotificationHelper.saveNotifications(appId, context,
							notificationsArray);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks data.datas and, for each entry, converts its schedules array into snoozed
	 * NotificationInfo objects, then inserts that batch. insertNotifications runs once per
	 * non-null entry, even with an empty list when schedules are missing; null schedule elements
	 * are dropped.
	 */
	public static void applyNotificationSchedules(Context context,
			String scheduleJson) {
		try {
			JSONObject dataJsonObject = new JSONObject(scheduleJson);
			JSONObject allJsonObject = dataJsonObject.optJSONObject("data");
			if (allJsonObject != null) {
				JSONArray datasArray = allJsonObject.optJSONArray("datas");
				if (datasArray != null) {
					for (int i = 0; i < datasArray.length(); i++) {
						JSONObject obj = datasArray.optJSONObject(i);
						if (obj != null) {
							List infos = new ArrayList();
							JSONArray scheduleArray = obj
									.optJSONArray("schedules");
							if (scheduleArray != null) {
								for (int j = 0; j < scheduleArray.length(); j++) {
									JSONObject scheduleObj = scheduleArray
											.optJSONObject(j);
									NotificationInfo info = parseScheduledNotification(scheduleObj);
									if (info != null) {
										infos.add(info);
									}
								}
							}
							NotificationHelper.insertNotifications(context,
									infos);
						}

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the map that hasUpdate reads, so every app reports no update until
	 * parseNeedUpdateCount runs again.
	 */
	public static void clearUpdateFlags() {
		updateFlags.clear();
	}

	/**
	 * Builds the app/device description by string concatenation, so values are inserted verbatim
	 * without JSON escaping. systemDevice is "Pad" when AppUtil.isTablet is true and "Phone"
	 * otherwise. appVersion comes from getVersionName and appBundleVersion from getAppVersion.
	 */
	public static String buildAppInfoJson(Context context) {

		StringBuilder appInfoJSON = new StringBuilder();
		String device = AppUtil.isTablet(context) ? "Pad" : "Phone";
		String appVersion = AppUtil.getAppVersion();
		appInfoJSON.append("{").append("\"appName\":\"")
				.append(AppUtil.getAppName(context)).append("\",")
				.append("\"appVersion\":\"")
				.append(AppUtil.getVersionName(context)).append("\",")
				.append("\"appBundleVersion\":\"").append(appVersion)
				.append("\",").append("\"systemVersion\":\"")
				.append(Build.VERSION.RELEASE).append("\",")
				.append("\"systemDevice\":\"").append(device).append("\",")
				.append("\"systemPlatform\":\"Android\"}");

		return appInfoJSON.toString();
	}

	/**
	 * Maps 0 to NETWORK_TYPE_NO, 1 to NETWORK_TYPE_WWAN and 2 to NETWORK_TYPE_WIFI; any other
	 * value, negatives included, gives NETWORK_TYPE_OTHER. Example: 2 gives
	 * {"netWorkType":"NETWORK_TYPE_WIFI"}.
	 */
	public static String buildNetWorkJson(int netType) {
		StringBuilder netBuilder = new StringBuilder();
		netBuilder.append("{").append("\"netWorkType\":");
		switch (netType) {
		case 0:
			netBuilder.append("\"NETWORK_TYPE_NO\"}");
			break;
		case 1:
			netBuilder.append("\"NETWORK_TYPE_WWAN\"}");
			break;
		case 2:
			netBuilder.append("\"NETWORK_TYPE_WIFI\"}");
			break;
		default:
			netBuilder.append("\"NETWORK_TYPE_OTHER\"}");
			break;
		}
		Logger.logVerbose("SFParser_getNetWorkJSON",
				"net=>" + netBuilder.toString());
		return netBuilder.toString();
	}

	/**
	 * Rebuilds a notifications payload from ids stored comma-separated under the preference key
	 * userId + "localnotification". Each id names an encrypted file under
	 * AppConfig.pushPath/userId/ whose JSON is copied into an aps entry. Entries that fail to
	 * parse are logged and skipped.
	 */
	public static String buildNotificationsJson() {
		StringBuilder notificationsBuilder = new StringBuilder();
		notificationsBuilder.append("{").append("\"")
				.append("notifications").append("\":")
				.append("[");
		String currentUsername = LoginInfo.getInstance().getUserId();
		String notificationsStr = ConfigPreferences.getInstance().getString2(
				currentUsername + "localnotification");
		if (StringUtil.isBlank(notificationsStr)) {
			// With no stored ids the result is {"notifications":[]}.
			return notificationsBuilder.append("]}").toString();
		}
		String[] notificationIdArr = notificationsStr.split(",");
		for (String id : notificationIdArr) {
			final String path = AppConfig.pushPath + currentUsername + "/" + id;
			String data = FileUtil.readEncryptedInBase(path);
			try {
				JSONObject notificationJSONObject = new JSONObject(data);
				// Only title and body are escaped; redirecturl, notificationID and fireDate are
				// copied verbatim.
				String title = escapeJsonText(notificationJSONObject.optString("title"));
				String body = escapeJsonText(notificationJSONObject.optString("body"));
				String redirecturl = notificationJSONObject
						.optString("redirecturl");
				String notificationIDStr = notificationJSONObject
						.optString("notificationID");
				String age = notificationJSONObject.optString("fireDate");
				notificationsBuilder.append("{").append("\"aps\":{")
						.append("\"badge\":\"1\",")// 角标写死1
						.append("\"alert\":{").append("\"title\":\"")
						.append(title).append("\",")
						.append("\"redirecturl\":\"").append(redirecturl)
						.append("\",").append("\"body\":\"").append(body)
						.append("\"}},").append("\"notificationID\":\"")
						.append(notificationIDStr).append("\",")
						.append("\"fireDate\":\"").append(age).append("\"},");

			} catch (JSONException e) {
				Logger.logVerbose("SFParser_getNotifications", "json解析失败");
				e.printStackTrace();
			}
		}
		// Each entry ends with a comma, so this swaps the last character for the closing "]}". Two
		// ids give {"notifications":[{...},{...}]}.
		notificationsBuilder.replace(notificationsBuilder.length() - 1,
				notificationsBuilder.length(), "]}");
		return notificationsBuilder.toString();
	}

	/**
	 * JSONObject.quote escapes the text and wraps it in quotes; stripping the first and last
	 * characters leaves an escaped fragment that fits inside a hand-built string literal. Example:
	 * He said "hi" becomes He said \"hi\".
	 */
	private static String escapeJsonText(String text) {
		String quoted = JSONObject.quote(text);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Parses startTime as a long and narrows it to int, which keeps only the low 32 bits, so
	 * values above 2147483647 come back changed. A missing key gives "", which Long.parseLong
	 * rejects with a NumberFormatException that is not caught here.
	 */
	public static int parseStartTime(String s) {
		long startTime = 0;
		try {
			JSONObject jsonObject = new JSONObject(s);
			String startTimeStr = jsonObject.optString("startTime");
			startTime = Long.parseLong(startTimeStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (int) startTime;
	}

	/**
	 * Plain text search for the first opening and first closing tag, with no nesting or
	 * attributes. The start skips "<", the name and ">", i.e. name length + 2: for "<id>abc</id>"
	 * and "id", i = 0, start = 4, j = 7, giving "abc". Because ">" is part of the search, "<id>"
	 * does not match "<id_token>". Either tag missing gives null.
	 */
	private static String extractXmlTag(String xml, String tagName) {
		int i = xml.indexOf("<" + tagName + ">");
		int j = xml.indexOf("</" + tagName + ">");
		if (i != -1 && j != -1) {
			return xml.substring(i + tagName.length() + 2, j);
		} else {
			return null;
		}
	}

	/**
	 * Returns the top-level touchPoints array, or null when it is absent or the text is malformed.
	 */
	public static JSONArray parseTouchPoints(String jsonStr) {
		JSONArray tps = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			tps = jsonObject.optJSONArray("touchPoints");
		} catch (JSONException e) {
			Logger.logVerbose("SFParser_getTp", "exception");
			e.printStackTrace();
		}
		return tps;
	}

	/**
	 * Plain parse that returns null instead of throwing on malformed text; it logs under the same
	 * tag as parseTouchPoints.
	 */
	public static JSONObject parseJsonObject(String jsonStr) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			Logger.logVerbose("SFParser_getTp", "exception");
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * True only when the most recent parseNeedUpdateCount flagged this id and clearUpdateFlags has
	 * not run since.
	 */
	public static boolean hasUpdate(int appId) {
		return (updateFlags.containsKey(appId) && ((Boolean) updateFlags
				.get(appId)) == true);
	}

	/**
	 * Returns false when "success" is absent. Unlike the other parsers, malformed text is not
	 * swallowed but rethrown as an unchecked RuntimeException, which callers must be ready for.
	 */
	public static boolean parseSuccess(String resultStr) {
		try {
			JSONObject object = new JSONObject(resultStr);
			if (object.has("success")) {
				boolean success = object.optBoolean("success");
				return success;
			}
			return false;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses the response, marks the touch points inside its "data" object in place, and returns
	 * the re-serialized whole. Malformed text is logged and returned unchanged.
	 */
	public static String processTouchPointStatus(String appInfo) {
		try {
			JSONObject object = new JSONObject(appInfo);
			JSONObject dataObject = object.optJSONObject("data");
			hideTouchPointsInPlace(dataObject);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logVerbose("SFParser_parseConfigTouchPointStatus", "json解析失败");
		}
		return appInfo;
	}

	// Marks every touch point after the first 8 as hidden
	public static void markTouchPointsHidden(JSONArray originJsonArray)
			throws JSONException {

		// Each pass sets "hide" explicitly, so an existing flag is overwritten: with 10 entries,
		// indexes 0–7 get false and 8–9 get true.
		int length = originJsonArray.length();

		for (int i = 0; i < length; ++i) {
			JSONObject object = originJsonArray.optJSONObject(i);

			if (i >= 8) {
				object.put("hide", true);
			} else {
				object.put("hide", false);
			}

			// 处理多级的tp
			JSONArray tps = object.optJSONArray("touchPoints");
			// Only nested arrays longer than 8 are visited, so a child array of 5 keeps whatever
			// "hide" values it had, and its own descendants are not visited either.
			if (tps != null) {
				if (tps.length() > 8) {
					markTouchPointsHidden(tps);
				}
			}
		}
	}

	/**
	 * Reads deviceStatus from the first data entry only, mapping a boolean to 1 or 0 as
	 * applyDeviceStatus does. Returns -1 when data is missing, empty or malformed, which callers
	 * can tell apart from a real status.
	 */
	public static int parseDeviceStatus(String deviceJson) {
		try {
			JSONObject jsonObject = new JSONObject(deviceJson);
			JSONArray dataArray = jsonObject.optJSONArray("data");
			if (dataArray == null || dataArray.length() <= 0)
				return -1;
			JSONObject appJsonObject = dataArray.optJSONObject(0);
			Object statusObj = appJsonObject.opt("deviceStatus");
			int status = 0;
			if (statusObj instanceof Integer) {
				status = (Integer) statusObj;
			} else {
				boolean statusB = (Boolean) statusObj;
				status = statusB ? 1 : 0;
			}
			return status;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Public form of hideTouchPointsInPlace: it marks the object's touchPoints and returns the
	 * same, now mutated, object. JSON errors are printed and the object is returned partly marked.
	 */
	public static JSONObject hideTouchPoints(JSONObject originJsonObject) {
		JSONArray originJsonArray;

		originJsonArray = originJsonObject.optJSONArray("touchPoints");

		try {
			if (originJsonArray != null)
				markTouchPointsHidden(originJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return originJsonObject;
	}

	/**
	 * Maps a server notification object to NotificationInfo under the given app id. isRedirect
	 * becomes 1 or 0, and the notification counts as snoozed exactly when a "schedule" object is
	 * present.
	 */
	public static NotificationInfo parseNotificationInfo(int appId,
			JSONObject notificationJsonObject) {
		new NotificationInfo();
		NotificationInfo info = new NotificationInfo();
		info.setMessageId(notificationJsonObject.optInt("id"));
		info.setAppId(appId);
		info.setTitle(notificationJsonObject.optString("title"));
		info.setBody(notificationJsonObject.optString("body"));
		info.setBodyTitle(notificationJsonObject.optString("bodyTitle"));
		info.setRedirectURL(notificationJsonObject.optString("redirectURL"));
		info.setIsRedirect(notificationJsonObject.optBoolean("isRedirect") ? 1
				: 0);
		info.setIsRead(notificationJsonObject.optInt("isRead"));
		info.setCreatedDate(notificationJsonObject.optString("createdDate"));
		info.setModifiedDate(notificationJsonObject.optString("modifiedDate"));
		info.setOriginalCreatedDate(notificationJsonObject
				.optString("originalCreatedDate"));

		JSONObject scheduleObj = notificationJsonObject
				.optJSONObject("schedule");
		if (scheduleObj != null) {
			Schedule schedule = info.new Schedule();
			schedule.setId(scheduleObj.optInt("id"));
			schedule.setScheduledTime(scheduleObj.optString("scheduledTime"));
			schedule.setUsed(scheduleObj.optInt("used"));
			info.setSchedule(schedule);

			info.setSnoozed(true);
		} else {
			info.setSnoozed(false);
		}

		return info;
	}

	/**
	 * Builds a NotificationInfo from a push payload whose ids arrive as strings. Payload title and
	 * body win over the passed values unless blank. A JSONException is logged and the partly
	 * filled object is still returned, never null.
	 */
	public static NotificationInfo parseNotificationMessage(String title,
			String body, String notification) {
		NotificationInfo info = new NotificationInfo();
		try {
			JSONObject notificationObject = new JSONObject(notification);
			String message_id = notificationObject.optString("message_id");
			String message_app_id = notificationObject
					.optString("telteren_app_id");
			String message_redirecturl = notificationObject
					.optString("redirecturl");
			String message_redirect_app = notificationObject
					.optString("telteren_redirect_app");
			String message_created_date = notificationObject
					.optString("message_created_date");
			String message_modified_date = notificationObject
					.optString("message_modified_date");

			// snooze 相关的字段
			boolean isSnoozed = notificationObject
					.optBoolean("message_is_snoozed");
			String originalCreatedDate = notificationObject
					.optString("message_original_created_date");
			String snoozedPrefix = notificationObject
					.optString("message_snoozed_prefix");

			info.setPrefix(snoozedPrefix);
			info.setSnoozed(isSnoozed);

			// Blank app or message ids become -1; any other value must be a decimal integer, or
			// Integer.valueOf throws NumberFormatException, which is not caught here.
			if (!StringUtil.isBlank(message_app_id)) {
				info.setAppId(Integer.valueOf(message_app_id));
			} else {
				info.setAppId(-1);
			}
			if (!StringUtil.isBlank(message_id)) {
				info.setMessageId(Integer.valueOf(message_id));
			} else {
				info.setMessageId(-1);
			}

			String titleStr = notificationObject.optString("title");
			titleStr = StringUtil.isBlank(titleStr) ? title : titleStr;

			info.setTitle(titleStr);
			String bodyTitle = notificationObject.optString("message_body_title");
			info.setBodyTitle(bodyTitle);
			String messageBody = notificationObject.optString("body");
			messageBody = StringUtil.isBlank(messageBody) ? body : messageBody;

			// 截取处理消息前缀
			if (!StringUtil.isBlank(snoozedPrefix)
					&& messageBody.startsWith(snoozedPrefix)) {
				messageBody = messageBody.substring(snoozedPrefix.length());
			}

			// bodyTitle存在时，截取 "\n"后面的文字显示
			if (!StringUtil.isBlank(bodyTitle)
					&& !StringUtil.isBlank(messageBody)
					&& messageBody.contains("\n")) {
				int start = messageBody.indexOf("\n");
				info.setBody(messageBody.substring(start + 1));
			} else {
				info.setBody(messageBody);
			}
			info.setRedirectURL(message_redirecturl);
			// Any casing of "true" gives 1; every other value, "" included, gives 0.
			info.setIsRedirect(("true".equalsIgnoreCase(message_redirect_app) ? 1
					: 0));
			// Push messages always arrive unread, whatever the payload says.
			info.setIsRead(0);
			info.setCreatedDate(message_created_date);
			info.setModifiedDate(message_modified_date);
			info.setOriginalCreatedDate(originalCreatedDate);

			boolean silent = notificationObject.optBoolean("silent");
			// Function 1 is used only for silent pushes whose custom_action is
			// clear_notifications; every other case gives 0.
			if (!silent) {
				info.setFunction(0);
			} else {
				String customAction = notificationObject
						.optString("custom_action");
				if ("clear_notifications".equalsIgnoreCase(customAction)) {
					info.setFunction(1);
					String customActionData = notificationObject
							.optString("custom_action_data");
					// custom_action_data is itself JSON text holding messageIds. If it is empty or
					// malformed, the JSONException ends parsing here, leaving function 1 set but
					// badge and reply unset.
					JSONArray messageIds = new JSONObject(customActionData)
							.optJSONArray("messageIds");
					info.setCancelArrayString(messageIds);
				} else {
					info.setFunction(0);
				}
			}

			int badge = notificationObject.optInt("badge");
			info.setBadge(badge);

			JSONObject replyJSONObject = null;
			// reply may arrive as a nested object or as a JSON string; both end up as a JSONObject
			// read the same way.
			Object replyObject = notificationObject.opt("reply");
			if (replyObject != null) {
				if (replyObject instanceof JSONObject) {
					replyJSONObject = notificationObject
							.optJSONObject("reply");
				} else {
					replyJSONObject = new JSONObject(
							(String) replyObject);
				}

				Reply replyInfo = info.new Reply();
				replyInfo.setUrl(replyJSONObject.optString("url"));
				replyInfo.setMethod(replyJSONObject.optString("method"));
				replyInfo.setHeader(replyJSONObject.optString("header"));
				replyInfo.setBody(replyJSONObject.optString("body"));
				info.setReply(replyInfo);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			Logger.logVerbose("NotificationManager_parseNotification",
					"json exception");
		}
		return info;
	}

	/**
	 * Builds a snoozed NotificationInfo from one schedule entry, with message fields read from its
	 * nested "message" object. Unlike parseNotificationInfo, the app id comes from message.appId.
	 * Null input gives null.
	 */
	private static NotificationInfo parseScheduledNotification(
			JSONObject scheduleObject) {
		if (scheduleObject != null) {
			NotificationInfo info = new NotificationInfo();
			Schedule schedule = info.new Schedule();
			schedule.setId(scheduleObject.optInt("id"));
			schedule.setScheduledTime(scheduleObject.optString("scheduledTime"));
			schedule.setUsed(scheduleObject.optInt("used"));
			info.setSchedule(schedule);
			JSONObject messageObject = scheduleObject.optJSONObject("message");
			info.setMessageId(messageObject.optInt("id"));
			info.setAppId(messageObject.optInt("appId"));
			info.setTitle(messageObject.optString("title"));
			info.setBody(messageObject.optString("body"));
			info.setBodyTitle(messageObject.optString("bodyTitle"));
			info.setRedirectURL(messageObject.optString("redirectURL"));
			info.setIsRedirect(messageObject.optBoolean("isRedirect") ? 1 : 0);
			info.setIsRead(messageObject.optInt("isRead"));
			info.setCreatedDate(messageObject.optString("createdDate"));
			info.setModifiedDate(messageObject.optString("modifiedDate"));
			info.setOriginalCreatedDate(messageObject
					.optString("originalCreatedDate"));
			info.setSnoozed(true);
			return info;
		}
		return null;
	}

	/**
	 * A blank token clears the LoginInfo token and writes "" to the token file. Otherwise the raw
	 * text, not the parsed form, is persisted, and LoginInfo receives the parsed token even when
	 * every parser gave null.
	 */
	public static SFToken parseToken(String token) {
		SFToken sfToken = null;
		if (StringUtil.isBlank(token)) {
			LoginInfo.getInstance().setToken(null);

			FileUtil.writeTextInBase(AppConfig.tokenPath, "");
			return null;
		} else {
			// query string, XML, or as a last resort JSON
			if (token.contains("&") && token.contains("=")) {
				sfToken = parseQueryToken(token);
			} else {
				sfToken = parseXmlToken(token);
			}
			if (sfToken == null) {
				sfToken = parseJsonToken(token);
			}
			LoginInfo.getInstance().setToken(sfToken);
			FileUtil.writeTextInBase(AppConfig.tokenPath, token);
		}
		return sfToken;
	}

	/**
	 * Accepted only when the access_token, instance_url and refresh_token tags are all found;
	 * otherwise, or on any exception, it returns null so the caller falls back to JSON.
	 */
	private static SFToken parseXmlToken(String token) {
		try {
			SFToken sfToken = new SFToken();
			sfToken.setIssuedAt(extractXmlTag(token, "issued_at"));
			sfToken.setId(extractXmlTag(token, "id"));
			sfToken.setScope(extractXmlTag(token, "scope"));
			sfToken.setInstanceUrl(extractXmlTag(token, "instance_url"));
			sfToken.setTokenType(extractXmlTag(token, "token_type"));
			sfToken.setRefreshToken(extractXmlTag(token, "refresh_token"));
			sfToken.setSignature(extractXmlTag(token, "signature"));
			sfToken.setIdToken(extractXmlTag(token, "id_token"));
			sfToken.setAccessToken(extractXmlTag(token, "access_token"));

			if (sfToken.getAccessToken() != null
					&& sfToken.getInstanceUrl() != null
					&& sfToken.getRefreshToken() != null) {
				return sfToken;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same required fields as the XML form, but checked as non-blank, since optString gives ""
	 * rather than null for missing keys.
	 */
	private static SFToken parseJsonToken(String token) {
		try {
			SFToken sfToken = new SFToken();
			JSONObject jsonObject = new JSONObject(token);
			sfToken.setIssuedAt(jsonObject.optString("issued_at"));
			sfToken.setId(jsonObject.optString("id"));
			sfToken.setScope(jsonObject.optString("scope"));
			sfToken.setInstanceUrl(jsonObject.optString("instance_url"));
			sfToken.setTokenType(jsonObject.optString("token_type"));
			sfToken.setRefreshToken(jsonObject.optString("refresh_token"));
			sfToken.setSignature(jsonObject.optString("signature"));
			sfToken.setIdToken(jsonObject.optString("id_token"));
			sfToken.setAccessToken(jsonObject.optString("access_token"));

			if (!StringUtil.isBlank(sfToken.getAccessToken())
					&& !StringUtil.isBlank(sfToken.getInstanceUrl())
					&& !StringUtil.isBlank(sfToken.getRefreshToken())) {
				return sfToken;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Splits on "&" and then on "=", keeping only the piece after the first "=" as the value, with
	 * no URL decoding; unknown keys are ignored and no fields are required. Example:
	 * "access_token=a1&refresh_token=r1" sets those two fields and leaves the rest unset.
	 */
	private static SFToken parseQueryToken(String token) {
		SFToken sfToken = new SFToken();
		String[] fields = token.split("&");
		String[] entry;
		for (String string : fields) {
			entry = string.split("=");
			switch (entry[0]) {
			case "id":
				sfToken.setId(entry[1]);
				break;
			case "refresh_token":
				sfToken.setRefreshToken(entry[1]);
				break;
			case "issued_at":
				sfToken.setIssuedAt(entry[1]);
				break;
			case "instance_url":
				sfToken.setInstanceUrl(entry[1]);
				break;
			case "signature":
				sfToken.setSignature(entry[1]);
				break;
			case "access_token":
				sfToken.setAccessToken(entry[1]);
				break;
			case "scope":
				sfToken.setScope(entry[1]);
				break;
			case "token_type":
				sfToken.setTokenType(entry[1]);
				break;
			case "id_token":
				sfToken.setIdToken(entry[1]);
				break;
			default:
				break;
			}
		}
		return sfToken;
	}

	/**
	 * Private void form of hideTouchPoints, used by processTouchPointStatus; an object without a
	 * touchPoints array is left unchanged.
	 */
	private static void hideTouchPointsInPlace(JSONObject originJsonObject) {
		JSONArray originJsonArray = originJsonObject
				.optJSONArray("touchPoints");
		try {
			if (originJsonArray != null)
				markTouchPointsHidden(originJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns an UpgradeInfo, left with default fields when the JSON is malformed. Whether
	 * an upgrade is needed is decided by H5UpgradeManager.canUpgradeH5App from the server version,
	 * while the local version name is only stored and logged.
	 */
	public static UpgradeInfo parseUpgradeInfo(Context context,
			String upgradeInfor) {
		UpgradeInfo info = new UpgradeInfo();
		try {
			JSONObject jsonObject = new JSONObject(upgradeInfor);
			String ideVersion = jsonObject.optString("version");
			String appVersion = AppUtil.getVersionName(context);
			info.setIdeVersion(ideVersion);
			info.setAppVersion(appVersion);
			Logger.logVerbose("version", "ideVersion=>" + ideVersion
					+ ":appVersion=>" + appVersion);

			boolean needUpgrade = H5UpgradeManager.canUpgradeH5App(
					context, ideVersion);
			info.setNeedUpgrade(needUpgrade);

			info.setIdeVersionUrl(jsonObject.optString("url"));

		} catch (JSONException e) {
			Logger.logVerbose("SFParser_parseUpgradeInfo", "exception");
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * The argument holds a JSON response, not a bare name. Username and Name come from records[0]
	 * and type and url from its attributes, each written to the LoginInfo singleton in turn, so a
	 * failure partway leaves earlier fields updated. Blank input changes nothing.
	 */
	public static void saveLoginInfo(String userName) {

		if (StringUtil.isBlank(userName)) {
			return;
		}

		try {
			JSONObject loginInfoObject = new JSONObject(userName);
			JSONArray recordArray = loginInfoObject.optJSONArray("records");
			JSONObject recordObject = recordArray.optJSONObject(0);
			LoginInfo.getInstance().setUsername(recordObject.optString("Username"));
			LoginInfo.getInstance().setFullName(
					recordObject.optString("Name"));
			JSONObject attributeObject = recordObject
					.optJSONObject("attributes");
			LoginInfo.getInstance().setUserType(attributeObject.optString("type"));
			LoginInfo.getInstance().setUserUrl(attributeObject.optString("url"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single-object entry point used for cached app files; blank or malformed text gives null.
	 */
	public static AppInfo parseAppInfo(String jsonStr) {

		if (StringUtil.isBlank(jsonStr)) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			return parseAppInfoObject(jsonObject);
		} catch (JSONException e) {
			Logger.logVerbose("SFParser_parserAppInfo", "json 解析失败");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps one app object, keeping the full raw JSON via setData. The server's publishDate becomes
	 * the release date. Missing pictures set both the picture string and the list to null.
	 */
	public static AppInfo parseAppInfoObject(JSONObject jsonObject) {
		AppInfo tempApp = new AppInfo();
		tempApp.setData(jsonObject.toString());
		tempApp.setId(jsonObject.optInt("id"));
		tempApp.setPackageId(jsonObject.optInt("packageId"));
		tempApp.setPackageVersion(jsonObject.optString("packageVersion"));
		tempApp.setName(jsonObject.optString("name"));
		tempApp.setType(jsonObject.optString("type"));
		tempApp.setMinimumTelterenAndroidVersion(jsonObject
				.optString("minimumTelterenAndroidVersion"));
		tempApp.setDescription(jsonObject.optString("description"));
		tempApp.setDevice(jsonObject.optString("device"));
		tempApp.setOrganizationName(jsonObject.optString("organizationName"));
		tempApp.setDownloadNumber(jsonObject.optInt("downloadNumber"));
		tempApp.setInstallNumber(jsonObject.optInt("installNumber"));
		tempApp.setInstalled(jsonObject.optBoolean("installed"));
		tempApp.setVersion(jsonObject.optString("version"));
		tempApp.setReleaseDate(jsonObject.optString("publishDate"));
		tempApp.setReleaseNotes(jsonObject.optString("releaseNotes"));
		applyEndpoints(jsonObject.optJSONArray("endpoints"), tempApp);
		JSONArray pictures = jsonObject.optJSONArray("pictures");
		if (pictures != null) {
			tempApp.setPictureArray(pictures.toString());
			List<DetailPicture> detailPictures = new ArrayList<AppInfo.DetailPicture>();
			for (int j = 0; j < pictures.length(); j++) {
				DetailPicture detailPicture = tempApp.new DetailPicture();
				JSONObject pictureObject = pictures.optJSONObject(j);
				detailPicture.setUrl(pictureObject.optString("url"));
				detailPicture.setId(pictureObject.optInt("id"));
				detailPicture.setOrderNumber(pictureObject
						.optInt("orderNumber"));
				detailPicture.setModifiedDate(pictureObject
						.optString("modifiedDate"));
				detailPictures.add(detailPicture);
			}
			tempApp.setPictures(detailPictures);
		} else {
			tempApp.setPictureArray(null);
			tempApp.setPictures(null);
		}

		// With an "icons" array, the URL of the entry with the largest numeric size is used; sizes
		// that are not integers are skipped. Example: sizes "57", "114", "72" select the "114"
		// URL. Without an "icons" key, the flat iconUrl field is used instead.
		if (jsonObject.has("icons")) {
			JSONArray icons = jsonObject.optJSONArray("icons");
			if (icons != null) {
				tempApp.setIconArray(icons.toString());
				String iconurl = null;
				// Starting at 0 means an icon whose size is zero or negative is never chosen.
				int size = 0;

				// pick the url of the largest icon
				for (int j = 0; j < icons.length(); j++) {
					JSONObject iconObject = icons.optJSONObject(j);

					try {
						int tempSize = Integer.parseInt(iconObject
								.optString("size"));
						if (tempSize > size) {
							size = tempSize;
							iconurl = iconObject.optString("url");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (StringUtil.isBlank(iconurl)) {
					// When no size qualifies, the URL of the entry at index 1 is used.
					tempApp.setIcons(icons.optJSONObject(1).optString("url"));
				} else {
					tempApp.setIcons(iconurl);
				}
			} else {
				tempApp.setIconArray(null);
				tempApp.setIcons(null);
			}

		} else {
			tempApp.setIcons(jsonObject.optString("iconUrl"));
		}

		// Runs last, so a testPackage overrides the endpoints, packageId and packageVersion set
		// earlier from the top-level fields.
		JSONObject testPackageObject = jsonObject.optJSONObject("testPackage");
		if (testPackageObject != null) {
			applyEndpoints(testPackageObject.optJSONArray("endpoints"), tempApp);
			String testVersion = testPackageObject.optString("version");
			tempApp.setPackageId(testPackageObject.optInt("id"));
			tempApp.setPackageVersion(testVersion);

		}
		return tempApp;
	}

}
