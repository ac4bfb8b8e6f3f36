package log;

import java.util.Arrays;

/**
 * The Logger LoggerFactory hands out: writes every message to the app's log (app.util.Logger).
 * Levels follow android.util.Log (2 verbose .. 6 error); all are enabled.
 */
public class LocalNotifier extends AbstractLogger {

    @Override
    public boolean isEnabled(int level) {
        return true;
    }

    @Override
    public void log(String msg) {
        app.util.Logger.logVerbose("LocalNotifier", msg);
    }

    @Override
    public void info(String marker, String msg, String extra) {
        app.util.Logger.logInfo(marker, msg + (extra == null ? "" : " " + extra));
    }

    @Override
    public void debug(String marker, String msg, String extra) {
        app.util.Logger.logDebug(marker, msg + (extra == null ? "" : " " + extra));
    }

    @Override
    public void warn(String marker, String msg, String extra, Object[] param) {
        app.util.Logger.logWarning(marker, msg + (extra == null ? "" : " " + extra)
                + (param == null ? "" : " " + Arrays.toString(param)));
    }

    @Override
    public void error(String marker, String msg, String extra, Object[] otherThrowable, Throwable throwable) {
        app.util.Logger.logError(marker, msg + (extra == null ? "" : " " + extra)
                + (otherThrowable == null ? "" : " " + Arrays.toString(otherThrowable))
                + (throwable == null ? "" : "\n" + app.util.FileUtil.stackTraceToString(throwable)));
    }
}
