package report;

import android.app.Application;

import com.telteren.manager.CrashLogger;

import app.util.FileUtil;
import app.util.Logger;

/**
 * Keeps a local report of crashes: an uncaught exception is written through CrashLogger before the
 * previous handler (normally the system's) ends the process. Nothing is sent anywhere.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private boolean installed;

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Later calls keep the first handler.
     */
    public synchronized void init(final Application application) {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    Logger.logError("ReportManager", "crash=>" + FileUtil.stackTraceToString(throwable));
                    // CrashLogger needs FileUtil's paths, which are set after this handler.
                    if (FileUtil.analyticsPath != null) {
                        CrashLogger.getInstance(application).saveThrowable(throwable);
                    }
                } catch (Throwable ignored) {
                    // the report must never hide the crash itself
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
