/*
 * Static logging entry points taking a tag and a message, one per severity level, called from the
 * other utilities in this package.
 */
package app.util;

public abstract class Logger {
    public static void logVerbose(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }
}
