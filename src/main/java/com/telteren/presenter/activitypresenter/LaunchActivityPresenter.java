/*
 * Runs when the launch activity starts and decides whether to rebuild the app session or simply
 * finish because a task already exists. If it rebuilds, it deletes stale files, migrates data left
 * by earlier app versions and opens an app chosen by shortcut, widget, notification or normal
 * login. start() drives the sequence: shouldReload() reads the launching Intent and, as side
 * effects, sets the launch flags and the notification id fields, which openApp() and
 * handleNotification() read later, so it must run first. Much of the state is handed on through
 * ConfigPreferences keys, and all activity access goes through mView cast to BaseMainView.
 */
package com.telteren.presenter.activitypresenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.telteren.manager.AppConfig;
import com.telteren.manager.AppFileCleaner;
import com.telteren.manager.AppInstallManager;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginManager;
import com.telteren.manager.ThreadManager;
import com.telteren.model.AppInfo;

import touchpoint2.TouchPointActionManager;

import app.shortcut.ShortcutsUtil;

import app.localconfig.ResponseParser;

import app.notification.NotificationDao;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import view.contract.BaseMainView;

import app.util.AppUtil;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import base.BasePresenter;

public class LaunchActivityPresenter extends BasePresenter {

    /**
     * Notification ids from the launch extras. They stay 0 when absent, and every check treats
     * only values above 0 as present; on non-compatible devices notificationAppId may also come
     * from the stored NOTIFICATION_APP_ID preference.
     */
    private int notificationAppId, notificationProjectId, notificationMessageId;
    /**
     * Set by shouldReload(). openApp() tests shortcutLaunch first, so a shortcut switch wins when
     * both flags are true.
     */
    private boolean shortcutLaunch, widgetLaunch;

    private void initActivityResources() {
        // Called at the start of migrateAccountFiles(), so the touchpoint actions are registered
        // before any migration step runs.
        TouchPointActionManager.initActions(((BaseMainView)mView).getActivityRes());
    }

    /**
     * 清空一些路径下的文件
     */
    private void cleanStaleFiles() {
        // Migration must run first because it reads PREVIOUS_VERSION before overwriting it with
        // the current version.
        migrateAccountFiles();

        FileUtil.deleteRecursive(new File("MID/accounts/formal/icon/"));
        FileUtil.deleteRecursive(new File("MID/accounts/developer/icon/"));

        initAppSettings();

        //清空crash path
        FileUtil.deleteRecursive(new File(FileUtil.rootDir+"crash"));
        // Crash reports are removed from both the app root directory and the public Downloads
        // folder.
        FileUtil.deleteRecursive(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Telteren/Crash Report"));
    }

    private void openApp() {
        // Only one path runs. A notification launch has no flag of its own and is handled inside
        // openMainScreen() through handleNotification().
        if(shortcutLaunch) {//shortcut login
            Logger.logVerbose("LaunchActPre_openApp", "shortcuts");
            openAppByShortcut();
        }else if(widgetLaunch){//widget login
            Logger.logVerbose("LaunchActPre_openApp", "widget");
            openAppByWidget();
        }else{//app login
            Logger.logVerbose("LaunchActPre_openApp", "login");
            openMainScreen();
        }
    }

    /**
     * Uses the ids filled in by parseBundle(). The account file for the (app id, project id) pair
     * is read and parsed; a parsed AppInfo is saved as the login and clears
     * NOTIFICATION_SHOW_ERROR, and a failed parse sets it to true. For example, extras
     * telteren_app_id=12 and project_id=3 read the account path for (12, 3).
     */
    private void handleNotification() {
        //处理发布通知栏信息
        if(notificationAppId > 0) {
            Logger.logVerbose("LaunchActPre_setFilePath", "将要登陆的 notification app id=>"+notificationAppId);
            String content = FileUtil.readBaseFile(AppPathProvider.getAccountPath(notificationAppId, notificationProjectId));
            AppInfo appInfo = ResponseParser.parseAppInfo(content);

            if (appInfo != null) {
                ConfigPreferences.getInstance().putBoolean("NOTIFICATION_SHOW_ERROR", false);
                LoginManager.saveAppLogin(appInfo);
            }else{
                ConfigPreferences.getInstance().putBoolean("NOTIFICATION_SHOW_ERROR", true);
            }
        }else{
            // Without a notification app id, any earlier error flag is cleared so no error is
            // shown.
            ConfigPreferences.getInstance().putBoolean("NOTIFICATION_SHOW_ERROR", false);
        }
    }

    private void initAppSettings() {
        ShortcutsUtil.refreshShortcuts(((BaseMainView)mView).getActivityRes());
    }

    //===========================================================================

    public void start() {
        // When shouldReload() returns false it has already finished the activity, so nothing else
        // runs.
        if(shouldReload()){
            cleanStaleFiles();
            openApp();
        }
    }

    //=========初始化动作==============================================================================
    /**
     * 根据上次运行的版本迁移本地账户数据
     */
    public void migrateAccountFiles(){
        initActivityResources();
        FileUtil.deleteInBase("MID/accounts/formal/accounts");

        // Deletes the appStatus directory under basePath plus AppConfig.rootPath on every reload,
        // not only on upgrade.
        FileUtil.deleteRecursive(new File(FileUtil.basePath+ AppConfig.rootPath+"appStatus"));

        String previousVersion = ConfigPreferences.getInstance().getString2("PREVIOUS_VERSION");
        String versionName = AppUtil.getVersionName(((BaseMainView)mView).getActivityRes());
        // A missing or blank previous version counts as "0.0.0", so on a fresh install every
        // version-gated step below runs.
        if(StringUtil.isBlank(previousVersion)){
            previousVersion = "0.0.0";
        }
        // Carries over the hover setting by previous version. Before 2.55.8 HOVER_IS_OPEN becomes
        // the inverse of HOVER_TO_CLOSE; from 2.55.8 up to 2.55.12 it is copied unchanged; from
        // 2.55.12 on nothing happens. For example, previous "2.50.0" with HOVER_TO_CLOSE true
        // gives HOVER_IS_OPEN false. Nothing is written when the old key is absent.
        if(AppUtil.compareVersions(previousVersion,"2.55.8")<0){
            if(ConfigPreferences.getInstance().hasKey("HOVER_TO_CLOSE"))
                ConfigPreferences.getInstance().putBoolean("HOVER_IS_OPEN", !ConfigPreferences.getInstance().getBoolean2("HOVER_TO_CLOSE"));
        }else{
            if(AppUtil.compareVersions(previousVersion,"2.55.12")<0) {
                if (ConfigPreferences.getInstance().hasKey("HOVER_TO_CLOSE"))
                    ConfigPreferences.getInstance().putBoolean("HOVER_IS_OPEN", ConfigPreferences.getInstance().getBoolean2("HOVER_TO_CLOSE"));
            }
        }

        // Each entry name in the formal accounts directory is treated as an app id and converted
        // with Integer.valueOf or parseInt, so the names must be numeric. list() returns null when
        // the directory is missing.
        String[] filesTemp = new File(FileUtil.basePath+"MID/accounts/formal/").list();
        if(filesTemp==null || filesTemp.length==0){
            Logger.logVerbose("LaunchActivityPre","不需要加密及注入");
        }else{
            Logger.logVerbose("LaunchActivityPre","需要加密及注入=>"+previousVersion);
            for(int i=0; i<filesTemp.length; i++){
                //版本比较
                if(AppUtil.compareVersions(previousVersion,"2.22.0")<0){
                    Logger.logVerbose("LaunchActivityPre","需要加密");
                    // Records the app in the notification store only if it is not already there,
                    // using the name from its parsed account file. clearAppData runs whether or
                    // not the account parsed.
                    NotificationDao notifiDao = NotificationDao.getInstance(((BaseMainView)mView).getActivityRes());
                    String accountFile = AppPathProvider.getAccountPathById(filesTemp[i]);
                    String accountInfo = FileUtil.readBaseFile(accountFile);
                    if(!StringUtil.isBlank(accountInfo)) {
                        AppInfo appInfo = ResponseParser.parseAppInfo(accountInfo);
                        if(appInfo != null)
                            notifiDao.insertIfAbsent(Integer.valueOf(filesTemp[i]), appInfo.getName(), -1);
                    }

                    AppFileCleaner.clearAppData(Integer.valueOf(filesTemp[i]));
                }
                if(AppUtil.compareVersions(previousVersion,"2.25.5")<0){
                    Logger.logVerbose("LaunchActivityPre","需要注入");
                    // Rewrites the app's HTML files, located through getHtmlPath with a second
                    // argument of 0.
                    File dataFile = new File(FileUtil.basePath + AppPathProvider.getHtmlPath(Integer.valueOf(filesTemp[i]), 0));
                    AppFileCleaner.processHtmlFiles(dataFile);
                }
                if(AppUtil.compareVersions(previousVersion,"2.45.2")<0){
                    //在后台线程中清理该 app 的缓存
                    final int j=i;
                    ThreadManager.getPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            AppFileCleaner.clearAppCache(Integer.parseInt(filesTemp[j]));
                        }
                    });

                }
            }
        }
        // Storing the current version last makes the next launch skip the steps above. It is
        // written even when there are no account directories.
        ConfigPreferences.getInstance().putString("PREVIOUS_VERSION", versionName);
    }

    public void openMainScreen() {
        // The notification login is saved before LoginManager.login so that the login can pick up
        // the notification's app.
        handleNotification();
        LoginManager.login(((BaseMainView)mView).getActivityRes());
    }

    /**
     * Returns false and finishes the activity only when all four hold: no notification app switch,
     * no shortcut switch, no widget switch, and the activity is not the task root. Because
     * isNotificationAppChanged() is the first operand of the &&, it is always evaluated, so the
     * notification fields are always parsed. isShortcutAppChanged() also runs on every call and
     * may write shortcut preferences even when the result is false.
     */
    public boolean shouldReload(){
        //区分通知栏登陆app, widget登陆app, shortcuts登陆app, app登陆
        Intent activityIntent = ((BaseMainView)mView).getActivityRes().getIntent();
        Bundle bundle = activityIntent.getExtras();
        String key;
        if(bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                key = it.next();
                Logger.logVerbose("LaunchActPre_needReload", "key=>" + key + "||value=>" + bundle.get(key));
            }
        }

        activityIntent.getStringExtra("LongLabel");

        shortcutLaunch = isShortcutAppChanged();

        Logger.logVerbose("LaunchActPre_needReload", "app isOpen for task root=>" +
                ((BaseMainView)mView).getActivityRes().isTaskRoot());

        widgetLaunch = isWidgetAppChanged();
        Logger.logVerbose("LaunchActPre_needReload", "widget启动是否需要切换app & shortcuts启动是否需要切换app=>" +
                widgetLaunch + "||" + shortcutLaunch);
        if(!isNotificationAppChanged() && !shortcutLaunch && !widgetLaunch && !((BaseMainView)mView).getActivityRes().isTaskRoot()) {
            Logger.logVerbose("LaunchActPre_needReload", "已经打开，拒绝再次重建");

            Intent intent = ((BaseMainView)mView).getActivityRes().getIntent();
            String action = intent.getAction();
            // This launcher/MAIN check only adds a log line; the activity is finished in either
            // case.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                Logger.logVerbose("LaunchActivityPresenter", "已经打开，拒绝再次重建");
            }
            ((BaseMainView)mView).getActivityRes().finish();
            return false;
        }else{
            Logger.logVerbose("LaunchActPre_needReload", "打开，重建");
            return true;
        }
    }

    public void openAppByWidget(){
        Intent activityIntent = ((BaseMainView)mView).getActivityRes().getIntent();
        // A missing extra gives 0, which reads the publish path for id 0.
        int widgetAppId = activityIntent.getIntExtra("widget_favorites_app_id", 0);

        Logger.logError("LaunchActPre_openAppByFavoritesWidget", "app id=>"+widgetAppId);
        String rightContent = FileUtil.readBaseFile(AppPathProvider.getPublishPath(widgetAppId));
        // A blank publish file or a failed parse both fall back to the normal login flow, so the
        // user is never left without a screen.
        if(!StringUtil.isBlank(rightContent)){
            AppInfo enter = ResponseParser.parseAppInfo(rightContent);
            if(enter != null)
                LoginManager.openApp(((BaseMainView)mView).getActivityRes(), enter, null);
            else
                LoginManager.login(((BaseMainView)mView).getActivityRes());
        }else{
            LoginManager.login(((BaseMainView)mView).getActivityRes());
        }
    }

    public boolean openAppByShortcut(){
        boolean changed = false;

        Intent activityIntent = ((BaseMainView)mView).getActivityRes().getIntent();
        String urlLogin = activityIntent.getStringExtra("ShortLabel");
        String name = activityIntent.getStringExtra("LongLabel");
        String detail = activityIntent.getStringExtra("Detail");
        boolean shortcutOption = activityIntent.getBooleanExtra("Shortcuts_Telteren_Option", false);

        // The result from LoginManager is returned, but openApp() ignores it.
        changed = LoginManager.openAppByShortcut(((BaseMainView)mView).getActivityRes(), urlLogin, name, detail, shortcutOption);
        return changed;
    }

    public boolean isWidgetAppChanged(){
        boolean changed = false;
        Intent activityIntent = ((BaseMainView)mView).getActivityRes().getIntent();
        int widgetAppId = activityIntent.getIntExtra("widget_favorites_app_id", 0);
        int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        // A switch needs both a widget id and one that differs from the current MID_APP_ID. For
        // example, widget 7 with MID_APP_ID 7 gives false, and a missing extra (0) gives false.
        if(widgetAppId > 0 && widgetAppId!=midAppId){
            changed = true;
        }

        return changed;
    }

    /**
     * 判断是否由通知启动且需要切换到另一个 app
     * @return
     */
    public boolean isNotificationAppChanged(){
        boolean changed = false;
        // On compatible devices the app id comes only from the launch extras. Otherwise the stored
        // NOTIFICATION_APP_ID is read first and overwritten if the extras carry telteren_app_id.
        if(AppUtil.isCompatibleDevice(((BaseMainView)mView).getActivityRes())) {
            Logger.logVerbose("LaunchActPre_isNotificationStartUp", "google FCM");
            NotificationInfoByBundle info = new NotificationInfoByBundle().parseBundle();
            info.getTitle();
            info.getBodyTitle();
            info.getBody();
            info.getCreatedDate();
            info.getModifiedDate();
            info.getRedirectUrl();
            info.getRedirectApp();
        }else {
            notificationAppId = ConfigPreferences.getInstance().getInt2("NOTIFICATION_APP_ID");
            Logger.logVerbose("LaunchActPre_isNotificationStartUp", "other=>"+notificationAppId);
            NotificationInfoByBundle info = new NotificationInfoByBundle().parseBundle();
            info.getTitle();
            info.getBodyTitle();
            info.getBody();
            info.getCreatedDate();
            info.getModifiedDate();
            info.getRedirectUrl();
            info.getRedirectApp();
        }

        // A switch needs a message id as well, and that comes only from the extras. A stored
        // NOTIFICATION_APP_ID without a message_id extra therefore never counts. For example, app
        // 5 with message 9 and MID_APP_ID 4 gives true.
        if(notificationAppId > 0 && notificationMessageId > 0){
            int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
            if(notificationAppId != midAppId)
                changed = true;
        }

        return changed;
    }

    /**
     * A blank ShortLabel means no shortcut launch: it returns false and writes nothing. Otherwise
     * the shortcut extras are saved to preferences for the later login, and ShortLabel is read as
     * an app id.
     */
    public boolean isShortcutAppChanged(){
        boolean changed = false;

        Intent activityIntent = ((BaseMainView)mView).getActivityRes().getIntent();
        String urlLogin = activityIntent.getStringExtra("ShortLabel");
        String name = activityIntent.getStringExtra("LongLabel");
        String detail = activityIntent.getStringExtra("Detail");
        boolean shortcutOption = activityIntent.getBooleanExtra("Shortcuts_Telteren_Option", false);
        Logger.logVerbose("LaunchAct_", "short=>"+urlLogin+"||"+name+"||"+shortcutOption);

        int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        if(!StringUtil.isBlank(urlLogin)){
            Logger.logVerbose("LaunchAct_", "short1=>"+urlLogin+"||"+name+"||"+shortcutOption);
            ConfigPreferences.getInstance().putBoolean("SHORTCUTS_LOGIN", true);
            ConfigPreferences.getInstance().putString("SHORTCUTS_LONGLABEL", name);
            ConfigPreferences.getInstance().putString("Detail", detail);
            ConfigPreferences.getInstance().putBoolean("SHORTCUTS_TELTEREN_OPTION_LOGIN", shortcutOption);
            // A Telteren-option shortcut never counts as a switch, but the preferences above are
            // still stored.
            if(shortcutOption){
                return false;
            }
            try{
                // For example, "15" with an existing login and MID_APP_ID 15 gives false, and with
                // MID_APP_ID 8 gives true.
                int appId=Integer.parseInt(urlLogin);
                if(LoginManager.hasLogin(appId,0)){
                    if(appId != midAppId) {
                        changed = true;
                    }
                    return changed;
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // Reached when ShortLabel is not numeric or has no stored login. The app is flagged as
            // uninstalled and the method returns false.
            ConfigPreferences.getInstance().putBoolean("SHORTCUTS_LOGIN_UNINSTALL_APP", true);
        }
        return changed;
    }

    /**
     * A non-static inner class, so parseBundle() can write the outer notification id fields and
     * use mView directly.
     */
    private class NotificationInfoByBundle{

        private String title;
        private String bodyTitle;
        private String body;
        private String createdDate;
        private String modifiedDate;
        private String redirectUrl;
        private String redirectApp;

        public String getBody() {
            return this.body;
        }

        String getBodyTitle() {
            return this.bodyTitle;
        }

        String getCreatedDate() {
            return this.createdDate;
        }

        String getRedirectApp() {
            return this.redirectApp;
        }

        public String getModifiedDate() {
            return this.modifiedDate;
        }

        public String getRedirectUrl() {
            return this.redirectUrl;
        }

        public String getTitle() {
            return this.title;
        }

        /**
         * Each value is read with bundle.get and String.valueOf, so it can be any extra type. The
         * three id keys are then parsed as integers, and a non-numeric value throws
         * NumberFormatException, which is not caught here. A field changes only when its key is
         * present, so an app id already loaded from preferences survives when telteren_app_id is
         * absent.
         */
        NotificationInfoByBundle parseBundle(){
            Bundle bundle = ((BaseMainView)mView).getActivityRes().getIntent().getExtras();
            if(bundle != null) {
                String appIdS;
                if(bundle.containsKey("telteren_app_id")){
                    appIdS = String.valueOf(bundle.get("telteren_app_id"));
                    if(!StringUtil.isBlank(appIdS)) {
                        notificationAppId = Integer.parseInt(appIdS);
                    }
                }
                if(bundle.containsKey("project_id")){
                    appIdS = String.valueOf(bundle.get("project_id"));
                    if(!StringUtil.isBlank(appIdS)) {
                        notificationProjectId = Integer.parseInt(appIdS);
                    }
                }
                if(bundle.containsKey("message_id")){
                    appIdS = String.valueOf(bundle.get("message_id"));
                    if(!StringUtil.isBlank(appIdS)) {
                        notificationMessageId = Integer.valueOf(appIdS);
                        // The message id is also stored for later screens.
                        ConfigPreferences.getInstance().putInt("NOTIFICATION_MESSAGE_ID",notificationMessageId);
                    }
                }

                if(bundle.containsKey("message_body_title")){
                    bodyTitle = String.valueOf(bundle.get("message_body_title"));
                }
                if(bundle.containsKey("message_body")){
                    body = String.valueOf(bundle.get("message_body"));
                }
                if(bundle.containsKey("message_title")){
                    title = String.valueOf(bundle.get("message_title"));
                    // The message title is stored as the notification app name.
                    ConfigPreferences.getInstance().putString("NOTIFICATION_APP_NAME", title);
                }
                if(bundle.containsKey("message_created_date")){
                    createdDate = String.valueOf(bundle.get("message_created_date"));
                }
                if(bundle.containsKey("message_modified_date")){
                    modifiedDate = String.valueOf(bundle.get("message_modified_date"));
                }
                if(bundle.containsKey("redirecturl")){
                    redirectUrl = String.valueOf(bundle.get("redirecturl"));
                    ConfigPreferences.getInstance().putString("NOTIFICATION_URL", redirectUrl);
                }
                if(bundle.containsKey("telteren_redirect_app")){
                    redirectApp =  String.valueOf(bundle.get("telteren_redirect_app"));
                    // Stores true only for the text "true" in any letter case; for example "TRUE"
                    // gives true and "yes" gives false.
                    ConfigPreferences.getInstance().putBoolean("NOTIFICATION_IS_REDIRECT", "true".equalsIgnoreCase(redirectApp));
                }
                Logger.logVerbose("LaunchActPre_NotificationInfoByBundle", "bundle=>"+notificationAppId+"||"+notificationProjectId+"||"+notificationMessageId+"||"+bundle.getString("redirecturl")+"||"+
                        bundle.getString("telteren_redirect_app")+"||"+"true".equalsIgnoreCase(bundle.getString("telteren_redirect_app")));
            }else{
                Logger.logVerbose("LaunchActPre_NotificationInfoByBundle", "bundle is null!");
            }
            // Returns this so the result can be chained directly after new.
            return this;
        }
    }
}
