/*
 * Logging operations, mostly taking a message and tag, plus switches that turn logging and debug
 * mode on.
 */
package sdkutil;

public interface SdkLogger {
	void logDebug(String msg, String tag);

	void logInfo(String msg);

	void logInfoTagged(String msg, String tag);

	void logWarn(String msg, String tag);

	void logError(String msg, String tag, Throwable throwable);

	void setLogEnabled(boolean enabled);

	void setDebugMode(boolean debugEnabled);
}
