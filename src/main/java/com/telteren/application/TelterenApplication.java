/*
 * Sets up process-wide services when the application starts and tracks activity lifecycle counts.
 * onCreate runs initApp, which initialises preferences, screen density, the JS bridge, font scale,
 * reporting, HTTP and file paths. It also clears cache directories on a pool thread and builds the
 * local secret key only in the main process. The application registers itself for activity
 * lifecycle callbacks: startedCount drives the static isForeground flag, and createdCount closes
 * the notification database when the last activity is destroyed.
 */
package com.telteren.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import app.jsbridge.AppConstants;
import jsbridge.JsBridge;

import report.ReportManager;

import com.telteren.http.HttpManager;
import com.telteren.manager.AppState2;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.MidManager;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.NotificationHelper2;
import com.telteren.manager.ThreadManager;
import com.telteren.manager.TokenManager;
import com.telteren.model.SecretKey;

import crypto.Base64Decoder;
import crypto.Base64Encoder;
import crypto.CryptoHelper;

import java.io.File;
import java.security.Key;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.UUID;

import app.util.AppUtil;
import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.util.SystemUtilKt;

public class TelterenApplication extends Application implements Application.ActivityLifecycleCallbacks{
    /**
     * True while at least one activity is started; it is recomputed on each resume and stop.
     */
    public static boolean isForeground = false;

    private int startedCount = 0;
    private int createdCount = 0;

    private void clearCacheDirs(){
        ThreadManager.getPool().execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteRecursive(new File(FileUtil.docDir));
                FileUtil.deleteRecursive(new File(FileUtil.shareDir));
                FileUtil.deleteRecursive(new File(FileUtil.imageDir));
            }
        });
    }

    /**
     * Looks up the name of the process with this pid among the running processes. It returns null
     * when that list is unavailable or holds no match.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void initApp(){
        Logger.logError("application", "create");
        registerActivityLifecycleCallbacks(this);
        ConfigPreferences.init(this);
        DensityUtils.initAppContext(this);
        JsBridge.init(getApplicationContext());
        AppState2.getInstance().ratio = SystemUtilKt.getFontScale(getApplicationContext());
        ReportManager.getInstance().init(this);
        HttpManager.init(this);
        // Runs before clearCacheDirs, which reads FileUtil's directory fields.
        FileUtil.init(getApplicationContext(), getFilesDir().getPath() + "/meginfo/telteren/");
        // Set to true on every start, not just the first.
        ConfigPreferences.getInstance().putBoolean("IS_FIRST_RUN", true);
        clearCacheDirs();
        // Application.onCreate runs in each process of the app; only the process named after the
        // package loads or creates the key.
        if(getPackageName().equals(getProcessName(getApplicationContext(), android.os.Process.myPid()))) {
            Logger.logVerbose("TelterenApplication_initApp", "progress name is telteren");
            initKey();
        }
        TokenManager.init(this);

        NotificationHelper2.ensureChannel(this);
        // The two AppConstants fields take their values from the AppUtil.isTablet check.
        if(!AppUtil.isTablet(this)){
            Logger.logVerbose("TelterenApplication_initApp", "phone");
            AppConstants.sessionToken = "Phone";
            AppConstants.serverUrl = "Phone";
        }else {
            Logger.logVerbose("TelterenApplication_initApp", "Tablet");
            AppConstants.sessionToken = "Pad";
            AppConstants.serverUrl = "Tablet";
        }
    }

    private void updateForeground(){
        // Example: A started (1), B started (2), A stopped (1) keeps true; B stopped (0) gives
        // false. A start alone does not update the flag; the resume that follows does.
        isForeground = (startedCount > 0)?true:false;
        Logger.logError("MA_isForeground","isForeground activityCount=>"+isForeground+"||"+startedCount);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs before onCreate, so classes in secondary dex files can load when
        // initApp uses them.
        MultiDex.install(base);
    }

    /**
     * The stored key is kept when the keystore public key exists and the Key file is non-blank and
     * decrypts. Even then it returns early only if the version name is null or compares above
     * 2.50.10, or any notification exists. Every other case falls through to regeneration.
     */
    public void initKey(){
        try {
            RSAPublicKey publicKey = (RSAPublicKey) CryptoHelper.loadKey("telteren_local_key");
            if (publicKey != null) {
                String key = FileUtil.readBaseFile("Key");
                if (!StringUtil.isBlank(key)) {
                    byte[] securityKey = CryptoHelper.decrypt(Base64Decoder.decode(key), "telteren_local_key");
                    SecretKey.getInstance().setSecretKey(new String(securityKey));
                    Logger.logVerbose("TelterenApplication_initKey", "local");

                    String versionName = AppUtil.getVersionName(this);
                    if(versionName == null || StringUtil.compareVersions(versionName, "2.50.10") > 0){
                        return;
                    }
                    if(NotificationHelper.hasAnyNotification(this)){
                        return;
                    }
                }
            }
            // Regeneration clears app data through MidManager and takes a random UUID string as
            // the secret key. It encrypts that key with a freshly generated public key and stores
            // it Base64-encoded in the Key file, where the next start can decrypt it.
            MidManager.getInstance().clearTelterenApp(getApplicationContext());
            String KeyStr = UUID.randomUUID().toString();
            Key rsaKey = (RSAPublicKey) CryptoHelper.generateKeyPair(getApplicationContext(), "telteren_local_key").getPublic();
            byte[] encryptedKey = CryptoHelper.encrypt(KeyStr.getBytes(), rsaKey.getEncoded());
            String base64String = Base64Encoder.encode(encryptedKey);
            SecretKey.getInstance().setSecretKey(KeyStr);
            FileUtil.writeTextInBase("Key", base64String);
            Logger.logVerbose("TelterenApplication_initKey", "create");
        } catch (Exception e) {
            Logger.logVerbose("TelterenApplication_initKey","e=>"+FileUtil.stackTraceToString(e));
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        createdCount++;
        Logger.logError("MA_onActivityCreated", "activityCount=>" + createdCount + "||" + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
        Logger.logError("MA_onActivityDestroyed", "done=>" + createdCount + "||" +activity.getClass().getName());
        // A count of zero or below means no activity remains, so the notification database is
        // closed.
        if(createdCount<=0){
            NotificationHelper.closeNotificationDatabase(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.logError("MA_onActivityPaused","activity=>"+activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.logError("MA_onActivityResumed","activity=>"+activity.getClass().getName());
        updateForeground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.logError("MA_onActivitySaveInstanceState","done");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        Logger.logError("MA_onActivityStarted","activityCount=>"+startedCount+"||"+activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        Logger.logError("MA_onActivityStopped","activityCount=>"+startedCount+"||"+activity.getClass().getName());
        updateForeground();
    }
}
