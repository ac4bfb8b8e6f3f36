/*
 * Static helpers that keep one int app id in ConfigPreferences under a single key, with 0 written
 * to reset it.
 */
package swipe;

import com.telteren.manager.ConfigPreferences;

abstract public class AppIdStore {
	private final static String SHARE_APPID = "SHARE_APPID";

	/**
	 * 获取 app id
	 */
	public static int getAppId() {
		return ConfigPreferences.getInstance().getInt2(SHARE_APPID);
	}
	public static void setAppId(int defId) {
		ConfigPreferences.getInstance().putInt(SHARE_APPID, defId);
	}

	/**
	 * 重置 app id
	 */
	public static void resetAppId() {
		ConfigPreferences.getInstance().putInt(SHARE_APPID, 0);
	}

	/**
	 * Clears the stored id only while it still equals defId, so a different id stored since then
	 * is kept.
	 */
	public static void resetAppIdIfMatches(int defId) {
		if (AppIdStore.getAppId() == defId) {
			resetAppId();
		}
	}
}
