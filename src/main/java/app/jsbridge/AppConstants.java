/*
 * Mutable static labels, plus a server URL and session token that start out null.
 */
package app.jsbridge;

public abstract class AppConstants {
    public static String platformName = "Salesforce";
    public static String frameworkName = "Brightlane";
    public static String licenseType = "Free";
    public static String serverUrl;
    public static String sessionToken;
}
