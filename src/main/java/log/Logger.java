/*
 * Declares the logging contract: a level check, a plain log call, and marker-tagged info, debug,
 * warn and error calls.
 */
package log;

public interface Logger {

    boolean isEnabled(int level);

    void log(String msg);

    void info(String marker, String msg, String extra);

    void debug(String marker, String msg, String extra);

    void warn(String marker, String msg, String extra, Object param[]);

    void error(String marker, String msg, String extra, Object otherThrowable[], Throwable throwable);
}
