/*
 * Returns a new LocalNotifier on every call, whatever the two arguments are.
 */
package log;

public abstract class LoggerFactory {

    private static String className = AbstractLogger.class.getName();

    public static Logger getLogger(String className, String logCategory) {
        return new LocalNotifier();
    }
}
