/*
 * Decides from an app's type and its stored files whether it counts as logged in, and routes work
 * by type. platformName needs LoginManager.hasLogin and AppConfig.hasCachedResources to both be
 * true. frameworkName and licenseType need only hasLogin, except in verifyIsSignIn, which asks
 * LoginAppManager.isAppAvailable instead. Any other type gives false. verifyLoginById reads the
 * type from the account file with package 0, verifyIsSignIn reads it only after hasLogin passes,
 * and verifyLoginByType takes it from the caller.
 */
package com.telteren.manager;

import android.app.Activity;
import android.content.Context;

import com.telteren.model.AppInfo;

import app.jsbridge.AppConstants;
import app.localconfig.ResponseParser;
import app.util.FileUtil;
import app.util.Logger;

public abstract class LoginTypeManager {

    /**
     * dispatchLoginType makes exactly one call on this callback: the first method for
     * platformName, the second for frameworkName and the third for licenseType, each matched
     * ignoring case. Other types get no call.
     */
    public interface LoginTypeCallback {
        void onFirstType();

        void onSecondType();

        void onThirdType();
    }

    /**
     * A platformName type, matched exactly, calls startAfterLogin first;
     * AppInstallManager.startInstall then runs for every type.
     */
    public static void startLoginType(String type, Activity activity, int id) {
        if (type.equals(AppConstants.platformName)) {
            AppConfig.getInstance().startAfterLogin(activity);
        }
        AppInstallManager.startInstall(activity, id);
    }

    public static void dispatchLoginType(String type, LoginTypeCallback callback) {
        if (AppConstants.platformName.equalsIgnoreCase(type)) {
            callback.onFirstType();
        } else if (AppConstants.frameworkName.equalsIgnoreCase(type)) {
            callback.onSecondType();
        } else if (AppConstants.licenseType.equalsIgnoreCase(type)) {
            callback.onThirdType();
        }
    }

    public static boolean verifyLoginById(int id) {
        String type;
        String accountPath = AppPathProvider.getAccountPath(id,0);
        String accountInfo = FileUtil.readBaseFile(accountPath);
        AppInfo info = ResponseParser.parseAppInfo(accountInfo);
        // When parsing yields null, the result is false before any login check runs.
        if (info == null) {
            return false;
        }
        type = info.getType();
        Logger.logVerbose("LoginTypeManager_verifyIsLogin", "type&id=>" + type + "&" + id);
        boolean isSuccess = false;
        boolean isLogin = LoginManager.hasLogin(id, 0);
        if (type.equalsIgnoreCase(AppConstants.platformName)) {
            isSuccess = AppConfig.getInstance().hasCachedResources(id, 0) && isLogin;

        } else if (type.equalsIgnoreCase(AppConstants.frameworkName) ||
                type.equalsIgnoreCase(AppConstants.licenseType)) {

            if (isLogin) {
                isSuccess = true;
            }

        }
        return isSuccess;
    }

    public static boolean verifyIsSignIn(Context context, int id, int package_id) {
        Logger.logVerbose("LoginTypeManager_verifyIsSignIn", "appId&packageId=>" + id + "&" + package_id);
        String type;
        boolean isSuccess = false;
        boolean isLogin = LoginManager.hasLogin(id, package_id);
        // Without stored account and config files the result is false, and the account file is
        // never parsed.
        if (isLogin) {
            String accountPath = AppPathProvider.getAccountPath(id, package_id);
            String accountInfo = FileUtil.readBaseFile(accountPath);
            AppInfo info = ResponseParser.parseAppInfo(accountInfo);
            if (info == null) {
                return false;
            }
            type = info.getType();

            if (type.equalsIgnoreCase(AppConstants.platformName)) {
                isSuccess = AppConfig.getInstance().hasCachedResources(id, package_id) && isLogin;

            } else if (type.equalsIgnoreCase(AppConstants.frameworkName) ||
                    type.equalsIgnoreCase(AppConstants.licenseType)) {
                isSuccess = LoginAppManager.isAppAvailable(context, id, package_id);
            }
        }
        return isSuccess;
    }

    public static boolean verifyLoginByType(String type, int id, int package_id) {
        Logger.logVerbose("LoginTypeManager_verifyIsLogin", "type&id=>" + type + "&" + id);
        boolean isSuccess = false;
        boolean isLogin = LoginManager.hasLogin(id, package_id);

        // The type comes from the caller, so no account file is read; frameworkName with both
        // files present gives true with no cached-resource check.
        if (type.equalsIgnoreCase(AppConstants.platformName)) {
            isSuccess = AppConfig.getInstance().hasCachedResources(id, package_id) && isLogin;

        } else if (type.equalsIgnoreCase(AppConstants.frameworkName) ||
                type.equalsIgnoreCase(AppConstants.licenseType)) {

            if (isLogin) {
                isSuccess = true;
            }

        }
        return isSuccess;
    }
}
