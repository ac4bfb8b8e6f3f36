/*
 * A lazily created singleton SdkLogger that forwards each SdkLogger method to the object resolve()
 * returns, which falls back to the DefaultSdkLogger given at construction. initWithPath() does its
 * work only on the first call. It turns logging on exactly when the app is built debuggable, then
 * logs the settings path, which by default is the documents directory plus "/pushSdk/" and the
 * package name. init() is the same call with no path given.
 */
package sdkutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ProxySdkLogger extends DelegateHolder implements SdkLogger {
    private static ProxySdkLogger instance;

    private boolean debugEnabled = false;

    /**
     * @return singleton instance
     */
    public static ProxySdkLogger getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two loggers.
        if (instance == null) {
            synchronized (ProxySdkLogger.class) {
                if (instance == null) {
                    instance = new ProxySdkLogger(new DefaultSdkLogger());
                }
            }
        }

        return instance;
    }

    /**
     * @param proxy default proxy
     */
    private ProxySdkLogger(SdkLogger proxy) {
        super(proxy);
    }

    @Override
    public void logInfo(String msg) {
        ((SdkLogger) resolve()).logInfo(msg);
    }

    @Override
    public void logDebug(String msg, String tag) {
        ((SdkLogger) resolve()).logDebug(msg, tag);
    }


    public void init(Context context) {
        initWithPath(context, null);
    }

    public void initWithPath(Context context, String settingsPath) {
        if (debugEnabled) {
            return;
        }

        // The flag is set before the work, so a second call returns at once even with a different
        // settingsPath.
        debugEnabled = true;
        boolean debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        setLogEnabled(debugMode);
        String pushSdkPath = settingsPath == null ? MzSystemUtils.getDocumentsPath(context) + "/pushSdk/" + context.getPackageName() : settingsPath;
        logInfo(pushSdkPath);
    }

    @Override
    public void logInfoTagged(String msg, String tag) {
        ((SdkLogger) resolve()).logInfoTagged(msg, tag);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        ((SdkLogger) resolve()).setLogEnabled(enabled);
    }

    @Override
    public void logWarn(String msg, String tag) {
        ((SdkLogger) resolve()).logWarn(msg, tag);
    }

    @Override
    public void logError(String msg, String tag, Throwable throwable) {
        ((SdkLogger) resolve()).logError(msg, tag, throwable);
    }

    @Override
    public void setDebugMode(boolean debugEnabled) {
        ((SdkLogger) resolve()).setDebugMode(debugEnabled);
    }
}
