/*
 * Builds a per-app database file name, so appId 7 gives "html7.db".
 */
package app.db;

public abstract class HtmlDbName {
	public static String getDbName(final int appId) {
		return "html" + appId + ".db";
	}
}
