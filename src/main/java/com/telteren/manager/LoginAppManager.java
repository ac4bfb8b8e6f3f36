/*
 * Reads per-app account files from two folders under FileUtil.basePath, formal and publish, and
 * parses each file with ResponseParser.parseAppInfo to build app id strings, sorted app lists and
 * counts. The formal folder feeds the installed-app lists. The publish lists compare each
 * published entry with its formal copy to decide which copy to show and how many apps can update.
 * Several list methods also keep AppIdStore consistent by resetting the stored id when no listed
 * app matches it. loginToApp and deleteAppData write or remove an app's files and update
 * notification, shortcut and touch-point state.
 */
package com.telteren.manager;

import android.app.Activity;
import android.content.Context;

import com.telteren.activity.HomeActivity;
import com.telteren.model.AppInfo;

import comparator.AppInfoComparator;
import app.db.HtmlDbName;
import app.localconfig.ResponseParser;
import app.shortcut.ShortcutsUtil;
import swipe.AppIdStore;
import app.touchpoint2.TouchPointUtil;
import touchpoint2.TouchPointActionManager;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LoginAppManager {

    /**
     * Joins file names with dashes, so files named 12 and 34 give "12-34-" with a trailing dash. A
     * file is skipped only when its non-blank content fails to parse or the app is not available;
     * a file with blank content is still listed. Returns "" when the folder is missing or empty,
     * but null when files exist and none qualify.
     */
    public static String getAccountIDs(Context context) {
        File[] listFiles = getFormalAccountFiles();
        if (listFiles == null || listFiles.length <= 0) {
            Logger.logVerbose("LoginAppManager_getAccountIDs", "LoginAccount is null.");
            return "";
        }
        Logger.logVerbose("LoginAppManager_getAccountIDs", "LoginAccount count=>" + listFiles.length);
        String ids = null;
        for (File file : listFiles) {
            String folder = file.getName();
            String content = FileUtil.readFile(file);
            if (!StringUtil.isBlank(content)) {
                AppInfo appInfo = ResponseParser.parseAppInfo(content);
                if (appInfo == null || !isAppAvailable(context, appInfo.getId(), appInfo.getPackageId())) {
                    continue;
                }
            }
            if (!StringUtil.isBlank(ids)) {
                ids += folder + "-";
            } else {
                ids = folder + "-";
            }
        }
        return ids;
    }

    /**
     * Counts published apps whose formal copy has a version that compares as different, in either
     * direction; a publish entry with no readable or parseable formal copy is not counted.
     */
    public static int getCanUpdateAppCount() {
        int canUpdateCount = 0;
        File[] listFiles = getPublishAccountFiles();
        if (listFiles == null || listFiles.length == 0) {
            Logger.logVerbose("LoginAppManager_getCanUpdateAppCount", "没有登陆的app");
            return 0;
        }
        for (File file : listFiles) {
            String accountInfo = FileUtil.readFile(file);
            if (!StringUtil.isBlank(accountInfo)) {
                AppInfo appInfo = ResponseParser.parseAppInfo(accountInfo);
                if (appInfo != null) {
                    String formalAppPath = AppPathProvider.getFormalAccountPath(appInfo.getId());
                    String formalAccountInfo = FileUtil.readBaseFile(formalAppPath);
                    if (!StringUtil.isBlank(formalAccountInfo)) {
                        AppInfo formalAppInfo = ResponseParser.parseAppInfo(formalAccountInfo);
                        if (formalAppInfo != null && formalAppInfo.getVersion().compareTo(appInfo.getVersion()) != 0) {
                            canUpdateCount++;
                        }
                    }
                }
            }
        }
        Logger.logVerbose("LoginAppManager_getCanUpdateAppCount", "可更新app数量=>" + canUpdateCount);
        return canUpdateCount;
    }

    /**
     * Like getAccountIDs but without the availability check: a file is listed when its content is
     * blank or parses, and dropped only when non-blank content fails to parse.
     */
    public static String getAccountIDsWithApp() {
        File[] listFiles = getFormalAccountFiles();
        if (listFiles == null || listFiles.length <= 0) {
            Logger.logVerbose("LoginAppManager_getAccountIDs", "LoginAccount is null.");
            return "";
        }
        Logger.logVerbose("LoginAppManager_getAccountIDs", "LoginAccount count=>" + listFiles.length);
        String ids = null;
        for (File file : listFiles) {
            String folder = file.getName();
            String content = FileUtil.readFile(file);
            boolean flag = StringUtil.isBlank(content) || ResponseParser.parseAppInfo(content) != null;
            if (flag) {
                if (!StringUtil.isBlank(ids)) {
                    ids += folder + "-";
                } else {
                    ids = folder + "-";
                }
            }
        }
        return ids;
    }

    /**
     * Returns formal apps sorted by AppInfoComparator. As a side effect it clears the stored app
     * id whenever that id is 0 or matches no parsed app, and also when the folder is empty.
     */
    public static List getInstalledAppOrder() {
        List appList = new ArrayList();
        File[] listFiles = getFormalAccountFiles();
        if (listFiles == null || listFiles.length == 0) {
            Logger.logVerbose("TouchPointUtil_getInstallAppOrder", "没有登陆的app");
            AppIdStore.resetAppId();
            return appList;
        }

        boolean existAppId = false;
        int appId = AppIdStore.getAppId();
        for (File file : listFiles) {
            String accountInfo = FileUtil.readFile(file);
            if (!StringUtil.isBlank(accountInfo)) {
                AppInfo appInfo = ResponseParser.parseAppInfo(accountInfo);
                if (appInfo != null) {
                    if (appId != 0 && appInfo.getId() == appId) {
                        existAppId = true;
                    }
                    appList.add(appInfo);
                }
            }
        }
        if (!existAppId) {
            AppIdStore.resetAppId();
        }

        Logger.logVerbose("TouchPointUtil_getInstallAppOrder", "最终appList=>" + appList.size());
        Collections.sort(appList, new AppInfoComparator());
        return appList;
    }

    /**
     * listFiles returns null when the folder does not exist or cannot be read, and every caller
     * checks for that before looping.
     */
    public static File[] getFormalAccountFiles() {
        return new File(FileUtil.basePath + "MID/accounts/formal/").listFiles();
    }

    /**
     * Same as getInstalledAppOrder but keeps only apps that pass isAppAvailable, so the stored id
     * is also reset when its app exists but is unavailable.
     */
    public static List getValidInstallApps(Context context) {
        List apps = new ArrayList();
        File[] files = getFormalAccountFiles();
        if (files == null || files.length == 0) {
            Logger.logVerbose("TouchPointUtil_getInstallAppOrder", "没有登陆的app");
            AppIdStore.resetAppId();
            return apps;
        }

        boolean hasCache = false;
        int appId = AppIdStore.getAppId();
        for (File file : files) {
            String content = FileUtil.readFile(file);
            if (!StringUtil.isBlank(content)) {
                AppInfo appInfo = ResponseParser.parseAppInfo(content);
                if (appInfo != null && isAppAvailable(context, appInfo.getId(), appInfo.getPackageId())) {
                    if (appId != 0 && appInfo.getId() == appId) {
                        hasCache = true;
                    }
                    apps.add(appInfo);
                }
            }
        }
        if (!hasCache) {
            AppIdStore.resetAppId();
        }

        Logger.logVerbose("TouchPointUtil_getInstallAppOrder", "最终appList=>" + apps.size());
        Collections.sort(apps, new AppInfoComparator());
        return apps;
    }

    public static File[] getPublishAccountFiles() {
        return new File(FileUtil.basePath + "MID/accounts/publish/").listFiles();
    }

    /**
     * Lists one entry per published app and picks which copy to show. The publish copy, marked
     * latest, is shown when there is no readable formal copy, when the formal copy fails to parse,
     * or when both versions compare equal and ResponseParser.hasUpdate reports no update;
     * otherwise the formal copy is shown, marked not latest.
     */
    public static List getPublishAppOrder() {
        List appList = new ArrayList();
        File[] listFiles = getPublishAccountFiles();
        if (listFiles == null || listFiles.length == 0) {
            Logger.logVerbose("TouchPointUtil_getPublishAppOrder", "没有登陆的app");
            return appList;
        }

        for (File file : listFiles) {
            String accountInfo = FileUtil.readFile(file);
            if (!StringUtil.isBlank(accountInfo)) {
                AppInfo appInfo = ResponseParser.parseAppInfo(accountInfo);
                if (appInfo != null) {
                    String formalAppPath = AppPathProvider.getFormalAccountPath(appInfo.getId());
                    String formalInfo = FileUtil.readBaseFile(formalAppPath);
                    if (!StringUtil.isBlank(formalInfo)) {
                        AppInfo formalAppInfo = ResponseParser.parseAppInfo(formalInfo);
                        if (formalAppInfo == null) {
                            appInfo.setLatestVersion(true);
                            appList.add(appInfo);
                        } else if (formalAppInfo.getVersion().compareTo(appInfo.getVersion()) == 0
                                && !ResponseParser.hasUpdate(appInfo.getId())) {
                            appInfo.setLatestVersion(true);
                            appList.add(appInfo);
                        } else {
                            // The formal entry carries the publish entry's minimum Android version
                            // rather than its own.
                            formalAppInfo.setLatestVersion(false);
                            formalAppInfo.setMinimumTelterenAndroidVersion(appInfo.getMinimumTelterenAndroidVersion());
                            appList.add(formalAppInfo);
                        }
                    } else {
                        appInfo.setLatestVersion(true);
                        appList.add(appInfo);
                    }
                }
            }
        }
        Logger.logVerbose("TouchPointUtil_getPublishAppOrder", "最终appList=>" + appList.size());
        Collections.sort(appList, new AppInfoComparator());
        return appList;
    }

    /**
     * Lists available formal apps except the one matching both ids: for skipAppId 5 and skipPkgId
     * 2, an app with id 5 and package 3 is still listed. Availability comes from
     * TouchPointUtil.isAvailable rather than isAppAvailable, and AppIdStore is left untouched.
     */
    public static List getShowInstallApps(int skipAppId, int skipPkgId) {
        List apps = new ArrayList();
        File[] files = getFormalAccountFiles();
        if (files == null || files.length == 0) {
            Logger.logVerbose("TouchPointUtil_getShowInstallAppOrder", "没有登陆的app");
            return apps;
        }
        for (File file : files) {
            String content = FileUtil.readFile(file);
            if (!StringUtil.isBlank(content)) {
                AppInfo appInfo = ResponseParser.parseAppInfo(content);
                if (appInfo != null && (skipAppId != appInfo.getId() || skipPkgId != appInfo.getPackageId())
                        && TouchPointUtil.isAvailable(appInfo.getId())) {
                    apps.add(appInfo);
                }
            }
        }
        Logger.logVerbose("TouchPointUtil_getShowInstallAppOrder", "最终appList=>" + apps.size());
        Collections.sort(apps, new AppInfoComparator());
        return apps;
    }

    /**
     * Calls back once per formal app that parses and passes isAppAvailable, in listFiles order,
     * which is unsorted; a missing or empty folder makes no calls.
     */
    public static void forEachAppId(Context context, AppIdCallback callback) {
        File[] files = getFormalAccountFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            String content = FileUtil.readFile(file);
            if (!StringUtil.isBlank(content)) {
                AppInfo appInfo = ResponseParser.parseAppInfo(content);
                if (appInfo != null && isAppAvailable(context, appInfo.getId(), appInfo.getPackageId())) {
                    callback.onAppId(appInfo.getId());
                }
            }
        }
    }

    public interface AppIdCallback {
        void onAppId(int appId);
    }

    /**
     * An app with packageId 0 or less and H5 enabled is judged only by its H5 status, which must
     * equal 1; any other app counts as available when its user-name file has non-blank content.
     */
    public static boolean isAppAvailable(Context context, int appId, int packageId) {
        if (packageId <= 0 && H5AppManager.isH5AppEnabled(context, appId)) {
            return H5AppManager.getAppStatus(context, appId) == 1;
        }

        String path = AppPathProvider.getUserNamePath(appId, packageId);
        String userInfo = FileUtil.readBaseFile(path);
        return !StringUtil.isBlank(userInfo);
    }

    /**
     * Reads the current package id from the APP_PACKAGE key, which gives 0 when unset, so
     * ConfigPreferences.init must have run first. The content is written before it is parsed, so
     * even unparseable content is saved; the notification update follows only when no app package
     * is configured and parsing succeeded.
     */
    public static void loginToApp(Activity activity, int appId, String content) {
        int packageId = ConfigPreferences.getInstance().getInt2("APP_PACKAGE");
        String accountPath = AppPathProvider.getAccountPath(appId, packageId);
        FileUtil.writeTextInBase(accountPath, content);
        AppInfo appInfo = ResponseParser.parseAppInfo(content);
        if (AppConfig.getInstance().hasAppPackage() || appInfo == null) return;

        NotificationHelper.updateNotificationState(activity, appId, appInfo.getName(), 1);
    }

    public static void refreshAppList(HomeActivity activity) {
        TouchPointUtil.logoutAndGoHome(activity);
    }

    /**
     * Resets the stored app id only if it equals appId, then refreshes shortcuts, touch-point
     * actions and login state, and only after that deletes the app's formal file folder and its
     * database file named by HtmlDbName.
     */
    public static void deleteAppData(HomeActivity activity, int appId, int packageId) {
        AppIdStore.resetAppIdIfMatches(appId);
        ShortcutsUtil.persistLoadedShortcuts(activity);
        TouchPointActionManager.initActions(activity);
        TouchPointUtil.onLoginResult(appId, packageId, activity);

        File appDir = new File(FileUtil.basePath + AppPathProvider.getFormalLocalFileDirPath(appId));
        FileUtil.deleteRecursive(appDir);

        File dbFile = activity.getDatabasePath(HtmlDbName.getDbName(appId));
        FileUtil.deleteRecursive(dbFile);
    }
}
