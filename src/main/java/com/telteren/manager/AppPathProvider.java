package com.telteren.manager;

import app.util.FileUtil;

/**
 * Holds only static path builders. Most results are relative paths. getIconPath, getErrorPagePath
 * and getNamedFilePath are the exceptions: they prepend FileUtil.basePath, so callers must not
 * prepend it again for those.
 */
public abstract class AppPathProvider {

    /**
     * Path of the stored account apps.
     *
     * @return the file path
     */
    public static final String getAccountAppsPath() {
        return "MID/accounts/apps";
    }

    /**
     * Generate a path for storing public accounts information.
     *
     * @return The file path for storing public accounts information.
     */
    public static final String getPublicAppsPath() {
        return "MID/accounts/publicApps";
    }

    /**
     * Generates the file path for the gesture configuration of a user.
     *
     * @param userID The ID of the user.
     * @return The file path for the gesture configuration in the format:
     * "MID/touchPoint/gestures/{userID}".
     */
    public static final String getGesturesPath(int userID) {
        // For user 7 this gives "MID/touchPoint/gestures/7". The per-gesture files below are
        // siblings named "7-2" and so on, not entries inside this path.
        return "MID/touchPoint/gestures/" + userID;
    }

    /**
     * Get gestures file path of App ID
     * 
     * @param userID user id
     * @param gestureID gesture id
     * @return App ID gesture file path
     */
    public static final String getGestureH5AppIdPath(int userID, int gestureID) {
        // For user 7 and gesture 2 this gives "MID/touchPoint/gestures/7-2-H5APPId", beside the
        // "7-2" file from getGesturePath.
        return "MID/touchPoint/gestures/" + userID + "-" + gestureID + "-H5APPId";
    }

    /**
     * Get gestures file path
     * 
     * @param userID user id
     * @param gestureID gesture id
     * @return User gesture file path
     */
    public static final String getGesturePath(int userID, int gestureID) {
        return "MID/touchPoint/gestures/" + userID + "-" + gestureID;
    }

    /**
     * Generate a file path for a logged in user's account.
     *
     * @param userID id of user
     * @return the account path
     */
    public static final String getFormalAccountPath(int userID) {
        return "MID/accounts/formal/" + userID;
    }

    /**
     * This shares its folder with getFormalAccountPath, so "12" here names the same path as userID
     * 12 there.
     */
    public static final String getAccountPathById(String accountID) {
        return "MID/accounts/formal/" + accountID;
    }

    /**
     * Generate a file path for a logged in user's account.
     *
     * @param userID id of user
     * @param developerID if logged in via developer account
     * @return the account path
     */
    public static final String getAccountPath(int userID, int developerID) {
        // Only 0 selects the formal account. Any other value, including negatives, selects the
        // developer layout.
        if (developerID == 0) {
            return getFormalAccountPath(userID);
        } else {
            // For user 5 and developer 3 this gives "MID/accounts/developer/5/3".
            return "MID/accounts/developer/" + userID + "/" + developerID;
        }
    }

    /**
     * Generate a file path for a logged in user's html directory.
     *
     * @param userID id of user
     * @param developerID if logged in via developer account
     * @return the html directory path
     */
    public static final String getHtmlPath(int userID, int developerID) {
        if (developerID == 0) {
            // Directory paths end in "/" so file names can be appended directly; single-file paths
            // have no trailing slash.
            return "SF/formal/" + userID + "/html/";
        } else {
            return "SF/developer/" + userID + "/" + developerID + "/html/";
        }
    }

    /**
     * Generate a file path for a logged in user's user info file.
     *
     * @param userID id of user
     * @return the user info path
     */
    public static final String getUserInfoPath(int userID) {
        // This is the same as the developer variant with developerID 0.
        return getUserInfoPathForDeveloper(userID, 0);
    }

    public static final String getShortcutsWidgetPath(int widgetID) {
        return "MID/shortcutsWidget/" + widgetID;
    }

    public static final String getUserInfoPathForDeveloper(int userID, int developerID) {
        if (developerID == 0) {
            return "SF/formal/" + userID + "/config/userInfo";
        } else {
            return "SF/developer/" + userID + "/" + developerID + "/config/userInfo";
        }
    }

    public static final String getLocalFileDirPath(int userID, int developerID) {
        if (developerID == 0) {
            return getFormalLocalFileDirPath(userID);
        } else {
            // The folder name "local file" contains a space, which callers building paths or URLs
            // must keep.
            return "SF/developer/" + userID + "/" + developerID + "/local file/";
        }
    }

    public static final String getFormalLocalFileDirPath(int userID) {
        return "SF/formal/" + userID + "/local file/";
    }

    public static final String getTokenPath(int userID, int developerID) {
        if (developerID == 0) {
            return "SF/formal/" + userID + "/config/token";
        } else {
            return "SF/developer/" + userID + "/" + developerID + "/config/token";
        }
    }

    public static final String getUserNamePath(int userID, int developerID) {
        if (developerID == 0) {
            return getFormalUserNamePath(userID);
        } else {
            return "SF/developer/" + userID + "/" + developerID + "/config/userName";
        }
    }

    public static final String getFormalUserNamePath(int userID) {
        return "SF/formal/" + userID + "/config/userName";
    }

    /**
     * This and the other formal-only getters below have no developer variant and always use the
     * formal layout.
     */
    public static final String getConfigPath(int userID) {
        return "SF/formal/" + userID + "/config/config";
    }

    public static final String getLocalPath(int userID) {
        return "SF/formal/" + userID + "/local/";
    }

    public static final String getTouchPointStatusPath(int userID) {
        return "SF/formal/" + userID + "/config/tp_status";
    }

    public static final String getCustomTouchPointPath(int userID) {
        return "SF/formal/" + userID + "/config/tp_custom";
    }

    public static final String getShortPushPath(int userID, int developerID) {
        if (developerID == 0) {
            return "SF/formal/" + userID + "/push/short/";
        } else {
            return "SF/developer/" + userID + "/" + developerID + "/push/short/";
        }
    }

    public static final String getLongPushPath(int userID, int developerID) {
        if (developerID == 0) {
            return "SF/formal/" + userID + "/push/long/";
        } else {
            return "SF/developer/" + userID + "/" + developerID + "/push/long/";
        }
    }

    /**
     * File holding the identifier an H5 app saves for its notifications.
     */
    public static final String getIdentifierPath(int userID, int developerID) {
        if (developerID == 0) {
            return "SF/formal/" + userID + "/config/identifier";
        } else {
            return "SF/developer/" + userID + "/" + developerID + "/config/identifier";
        }
    }

    public static final String getCachePath(int userID) {
        return "SF/formal/" + userID + "/cache/";
    }

    public static final String getTouchPointAllPath(int userID) {
        return "SF/formal/" + userID + "/config/tp_all";
    }


    public static final String getIconPath(int userID, int developerID) {
        if (developerID == 0) {
            return FileUtil.basePath + "MID/icon/" + userID + "/icon.png";
        } else {
            return FileUtil.basePath + "MID/developer/icon/" + userID + "/" + developerID + "/icon.png";
        }
    }

    public static final String getBaseLanguagePath(int userID) {
        return "SF/formal/" + userID + "/config/tp_baseLanguage";
    }

    public static final String getErrorPagePath() {
        return FileUtil.basePath + "Error/error.html";
    }

    public static final String getLocalNotificationPath() {
        return "MID/Notification/localNotification";
    }

    public static final String getPublishPath(int userID) {
        return "MID/accounts/publish/" + userID;
    }

    public static final String getNamedFilePath(String fileName) {
        // fileName is appended with no separator added, so any separator must come from
        // AppConfig.audioPath.
        return FileUtil.basePath + AppConfig.audioPath + fileName;
    }

}
