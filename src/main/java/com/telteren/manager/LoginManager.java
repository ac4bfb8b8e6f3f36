/*
 * Decides which stored app session to restore, if any, and then opens home or a type-specific
 * login screen. The state lives in ConfigPreferences keys ("MID", "MID_APP_ID", "APP_PACKAGE",
 * "APP_TYPE" and the shortcut keys), in account and config files under FileUtil.basePath, and in
 * AppConfig and LoginInfo. While "MID" is true, login goes straight to home when an id login
 * exists, and handleHomeStart skips its config refresh. saveAppLogin sets "MID" to false, and
 * every fallback path sets it to true before opening home. login moves from the stored app to
 * other stored accounts, first of the same type and then of other types.
 */
package com.telteren.manager;

import android.app.Activity;
import android.content.Intent;

import com.telteren.activity.LoadingActivity;
import com.telteren.activity.SFLoginActivity;
import com.telteren.model.AppInfo;
import com.telteren.model.ConfigInfo;
import com.telteren.view.SubmitView4;

import java.io.File;

import app.jsbridge.AppConstants;
import app.localconfig.ResponseParser;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

public abstract class LoginManager {

    /**
     * Points AppConfig at the stored app id and package. Then, unless "MID" is true, it refreshes
     * the config: reloadConfig runs when there is no app package; otherwise the file at
     * AppConfig.configPath is parsed into LoginInfo and its touch points are copied to AppConfig.
     * Unlike handleHomeStart, the refresh does not depend on isTelterenIdLogin.
     */
    public static void checkSession() {
        AppConfig.getInstance().isTelterenIdLogin();
        int id = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        int package_id = ConfigPreferences.getInstance().getInt2("APP_PACKAGE");
        AppConfig.getInstance().initPathForApp(id + "", package_id);

        boolean isMidLogin = ConfigPreferences.getInstance().getBoolean2("MID");
        if (!isMidLogin) {
            if (!AppConfig.getInstance().hasAppPackage()) {
                AppConfig.getInstance().reloadConfig();
            } else {
                ConfigInfo configInfo = ResponseParser.parseConfig(FileUtil.readBaseFile(AppConfig.configPath));
                LoginInfo.getInstance().setConfigInfo(configInfo);
                AppConfig.getInstance().setTouchPoints(LoginInfo.getInstance().getConfigInfo().getTouchPoints());
            }
        }
    }

    /**
     * True only when both the account file for this id and package and the config file for this id
     * are non-blank; for example, an account file with an empty config file gives false. The
     * config path takes only the id, so one config file serves every package id.
     */
    public static boolean hasLogin(int id, int package_id) {
        String accountPath = AppPathProvider.getAccountPath(id, package_id);
        String account = FileUtil.readBaseFile(accountPath);
        String configPath = AppPathProvider.getConfigPath(id);
        String config = FileUtil.readBaseFile(configPath);
        return !StringUtil.isBlank(account) && !StringUtil.isBlank(config);
    }

    /**
     * Reads the formal account file for the id, parses it into an AppInfo and opens it with no
     * loading view to hide.
     */
    public static void loginById(Activity activity, int id) {
        String accountPath = AppPathProvider.getFormalAccountPath(id);
        String accountInfo = FileUtil.readBaseFile(accountPath);
        AppInfo info = ResponseParser.parseAppInfo(accountInfo);
        openApp(activity, info, null);
    }

    /**
     * Saves the account as the current app first, which also sets "MID" to false, and opens home
     * if the type check passes. Otherwise a platformName app gets SFLoginActivity with its
     * endpoints, a frameworkName or licenseType app gets the loading screen, and any other type
     * starts nothing. platformName must match exactly, while the other two are compared ignoring
     * case.
     */
    public static void openApp(Activity activity, AppInfo info, SubmitView4 submitView4) {
        LoginManager.saveAppLogin(info);
        String type = info.getType();
        Logger.logVerbose("LoginManager_login", "type=>" + type);
        if (LoginTypeManager.verifyLoginByType(type, info.getId(), info.getPackageId())) {
            LoginManager.handleHomeStart(activity);
        } else {
            if (type.equals(AppConstants.platformName)) {
                startSFLogin(activity, info.getEndpoints());
            } else if (type.equalsIgnoreCase(AppConstants.frameworkName) || type.equalsIgnoreCase(AppConstants.licenseType)) {
                startLoadingActivity(activity);
            }
        }
        // Hides the optional loading view on the UI thread; dismissDialog ignores a null view,
        // which loginById and openAppByShortcut pass.
        activity.runOnUiThread(() -> dismissDialog(submitView4));
    }

    private static void dismissDialog(SubmitView4 submitView4) {
        if (submitView4 != null) {
            submitView4.hideLoading();
        }
    }

    /**
     * The order matters. With no isTelterenIdLogin login, "MID" is set and home opens. If "MID" is
     * already true, home opens. Only otherwise is the stored app restored.
     */
    public static void login(Activity activity) {
        boolean midHasLogin = AppConfig.getInstance().isTelterenIdLogin();
        boolean isMidLogin = ConfigPreferences.getInstance().getBoolean2("MID");
        Logger.logVerbose("LoginManager_login", "midHasLogin isMidLogin=>" + midHasLogin + "||" + isMidLogin);

        if (!midHasLogin) {//如果未登录
            ConfigPreferences.getInstance().putBoolean("MID", true);
            handleHomeStart(activity);
            return;
        } else if (isMidLogin) {
            handleHomeStart(activity);
            return;
        }

        // From here on an id login exists and "MID" is false, so the id, package and type stored
        // for the app are read.
        int id = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        int package_id = ConfigPreferences.getInstance().getInt2("APP_PACKAGE");
        String type = ConfigPreferences.getInstance().getString2("APP_TYPE");
        Logger.logVerbose("LoginManager_login", "app id&package=>" + id + "||" + package_id);
        // A finishing activity ends the flow with no navigation and no change to any flag.
        if (activity.isFinishing()) {
            return;
        }
        // With package 0, a blank stored type falls back to "MID" mode and home; otherwise
        // loginByType tries this app and then the other stored accounts.
        if (package_id == 0) {
            prepareLogin(activity);
            if (StringUtil.isBlank(type)) {
                ConfigPreferences.getInstance().putBoolean("MID", true);
                handleHomeStart(activity);
                return;
            } else {
                Logger.logVerbose("LoginManager_login", "type=>" + type);
                loginByType(activity, type, id, package_id);
            }
        } else {
            // With a nonzero package, home opens whether or not the check passes; a failed check
            // only sets "MID" first, so handleHomeStart skips the config refresh.
            Logger.logVerbose("LoginManager_login", "developer type=>" + type);
            AppConfig.getInstance().initPathForApp(id + "", package_id);
            if (LoginTypeManager.verifyLoginByType(type, id, package_id)) {
                handleHomeStart(activity);
            } else {
                ConfigPreferences.getInstance().putBoolean("MID", true);
                handleHomeStart(activity);
            }
        }
    }

    /**
     * Tries the stored app first and saves its formal account again on success. Otherwise it scans
     * the entries of MID/accounts/formal/ under FileUtil.basePath, using each name as an app id,
     * for a same-type account that passes the check; the first one found is saved and home opens.
     * package_id is always 0 here, because login calls this only on that branch.
     */
    private static void loginByType(Activity activity, String type, int id, int package_id) {
        if (LoginTypeManager.verifyLoginByType(type, id, package_id)) {
            Logger.logVerbose("LoginManager_login", "login");
            String accountPath = AppPathProvider.getFormalAccountPath(id);
            String accountInfo = FileUtil.readBaseFile(accountPath);
            AppInfo info = ResponseParser.parseAppInfo(accountInfo);
            saveAppLogin(info);
            handleHomeStart(activity);
        } else {
            Logger.logVerbose("LoginManager_login", "login other");
            File account_path = new File(FileUtil.basePath + "MID/accounts/formal/");
            String[] app_files = account_path.list();
            // No stored accounts at all, so the flow falls back to "MID" mode.
            if (app_files == null || app_files.length == 0) {
                Logger.logVerbose("LoginManager_login", "login mid");
                ConfigPreferences.getInstance().putBoolean("MID", true);
                handleHomeStart(activity);
                return;
            }

            for (int i = 0; i < app_files.length; i++) {
                String app_type_account = AppPathProvider.getAccountPathById(app_files[i]);
                String accountInfo = FileUtil.readBaseFile(app_type_account);
                if (StringUtil.isBlank(accountInfo)) {
                    continue;
                }
                AppInfo info = ResponseParser.parseAppInfo(accountInfo);
                if (info != null && info.getType().equalsIgnoreCase(type)) {
                    if (LoginTypeManager.verifyLoginByType(type, Integer.parseInt(app_files[i]), package_id)) {
                        Logger.logVerbose("LoginManager_login", "found id to login again=>" + id);
                        saveAppLogin(info);
                        handleHomeStart(activity);
                        return;
                    }
                }
            }
            // No same-type account passed, so accounts of other types are tried.
            loginWithOtherType(activity, app_files, type);
        }
    }

    /**
     * Makes a second pass over the same entries, reading each account at
     * MID/accounts/formal/<name> and skipping blank, unparsable and same-type accounts. The first
     * match wins. A frameworkName or licenseType account needs only hasLogin with package 0 and is
     * saved through saveAppLogin. A platformName account also needs AppConfig.isLogin after
     * initPath and is saved through saveAppInfo with its raw text, which leaves "MID" and
     * SHOW_NATIVE_TOUCH_POINT as they are. With no match, "MID" is set and home opens.
     */
    private static void loginWithOtherType(Activity activity, String[] app_files, String type) {
        Logger.logVerbose("LoginManager_loginOtherType", "login in with another type=>" + type);
        for (int i = 0; i < app_files.length; i++) {
            String app_type_account = FileUtil.readBaseFile("MID/accounts/formal/" + app_files[i]);
            if (StringUtil.isBlank(app_type_account)) {
                continue;
            }
            AppInfo info = ResponseParser.parseAppInfo(app_type_account);
            if (info == null) {
                continue;
            }
            String other_type = info.getType();
            if (other_type.equalsIgnoreCase(type)) {
                continue;
            }

            if (other_type.equalsIgnoreCase(AppConstants.frameworkName) || other_type.equalsIgnoreCase(AppConstants.licenseType)) {
                boolean isLogin = hasLogin(Integer.parseInt(app_files[i]), 0);
                if (isLogin) {
                    Logger.logVerbose("SFManager_loginOtherType", "login again with another type=>" + type);
                    saveAppLogin(info);
                    handleHomeStart(activity);
                    return;
                }
            } else if (other_type.equalsIgnoreCase(AppConstants.platformName)) {
                AppConfig.getInstance().initPath(app_files[i]);
                if (AppConfig.getInstance().isLogin()) {
                    boolean isLogin = hasLogin(Integer.parseInt(app_files[i]), 0);
                    if (isLogin) {
                        AppConfig.getInstance().saveAppInfo(info, app_type_account);
                        handleHomeStart(activity);
                        return;
                    }
                }
            }
        }
        ConfigPreferences.getInstance().putBoolean("MID", true);
        handleHomeStart(activity);
    }

    private static void prepareLogin(Activity activity) {

    }

    /**
     * Wraps the endpoints text as the value of a "records" key, so data "[...]" becomes
     * {"records":[...]}, and starts SFLoginActivity with request code 1.
     */
    private static void startSFLogin(Activity activity, String data) {
        Intent intent = new Intent(activity, SFLoginActivity.class);
        intent.putExtra("data", "{\"records\":" + data + "}");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Always sets SHORTCUTS_LOGIN. With the option-login flag it stores the label, runs login and
     * returns false, the only false result. Otherwise a numeric id whose account passes hasLogin
     * with package 0 has its label and detail stored and its app opened. A blank id, a non-numeric
     * id (its NumberFormatException is caught) or an app without a login sets
     * SHORTCUTS_LOGIN_UNINSTALL_APP instead. For example, id "abc" ends with the uninstall flag
     * and a true result.
     */
    public static boolean openAppByShortcut(Activity activity, String id, String longLabel, String detailDesc, boolean shortcutsTelterenOptionLogin) {
        ConfigPreferences.getInstance().putBoolean("SHORTCUTS_LOGIN", true);
        if (shortcutsTelterenOptionLogin) {
            ConfigPreferences.getInstance().putString("SHORTCUTS_LONGLABEL", longLabel);
            ConfigPreferences.getInstance().putBoolean("SHORTCUTS_TELTEREN_OPTION_LOGIN", true);
            login(activity);
            return false;
        }
        if (!StringUtil.isBlank(id)) {
            try {
                boolean hasLogin = hasLogin(Integer.valueOf(id), 0);
                Logger.logVerbose("LoginManager_openAppByShortcuts", "appID & hasLogin=>" + id + "||" + hasLogin);
                if (hasLogin) {
                    ConfigPreferences.getInstance().putString("SHORTCUTS_LONGLABEL", longLabel);
                    ConfigPreferences.getInstance().putString("Detail", detailDesc);
                    ConfigPreferences.getInstance().putBoolean("SHORTCUTS_TELTEREN_OPTION_LOGIN", false);
                    String appType = AppPathProvider.getAccountPathById(id);
                    String accountInfo = FileUtil.readBaseFile(appType);
                    Logger.logVerbose("LoginManager_openAppByShortcuts", "detail=>" + detailDesc);
                    AppInfo info = ResponseParser.parseAppInfo(accountInfo);
                    openApp(activity, info, null);
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        ConfigPreferences.getInstance().putBoolean("SHORTCUTS_LOGIN_UNINSTALL_APP", true);
        ConfigPreferences.getInstance().putBoolean("SHORTCUTS_TELTEREN_OPTION_LOGIN", false);
        return true;
    }

    /**
     * Refreshes touch points only for an app session under an isTelterenIdLogin login, then always
     * opens home.
     */
    public static void handleHomeStart(Activity activity) {
        boolean isTelterenIdLogin = AppConfig.getInstance().isTelterenIdLogin();
        boolean isMidLogin = ConfigPreferences.getInstance().getBoolean2("MID");
        Logger.logVerbose("HomeActivity_onCreate", "isMidLogin=>" + isMidLogin);
        if (!isMidLogin && isTelterenIdLogin) {
            if (!AppConfig.getInstance().hasAppPackage()) {
                AppConfig.getInstance().reloadConfig();
            } else {
                ConfigInfo configInfo = ResponseParser.parseConfig(FileUtil.readBaseFile(AppConfig.configPath));
                LoginInfo.getInstance().setConfigInfo(configInfo);
                AppConfig.getInstance().setTouchPoints(LoginInfo.getInstance().getConfigInfo().getTouchPoints());
            }
        }
        AccountUtils.openHome(activity);
    }

    /**
     * Points AppConfig at this app's id and package and calls backupBeforeUpdate; only then does
     * saveAppInfo write the serialized info. Finally "MID" and SHOW_NATIVE_TOUCH_POINT are both
     * set to false.
     */
    public static void saveAppLogin(AppInfo info) {
        AppConfig.getInstance().initPathForApp(info.getId() + "", info.getPackageId());
        AppConfig.getInstance().backupBeforeUpdate();
        AppConfig.getInstance().saveAppInfo(info, info.toJsonString());
        ConfigPreferences.getInstance().putBoolean("MID", false);
        ConfigPreferences.getInstance().putBoolean("SHOW_NATIVE_TOUCH_POINT", false);
    }

    /**
     * Starts the loading screen with mode 1 and request code 1, the same request code that
     * startSFLogin uses.
     */
    private static void startLoadingActivity(Activity activity) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("mode", 1);
        activity.startActivityForResult(intent, 1);
    }
}
