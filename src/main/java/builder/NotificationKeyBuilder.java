package builder;

import android.net.Uri;

import com.telteren.manager.TokenManager;

/**
 * Builds the two kinds of strings the bridge calls need: a relative file path under an app's folder
 * (build) and the push-key URL of an H5 app (buildUrl).
 */
public abstract class NotificationKeyBuilder {

    private static final String NOTIFICATION_KEY_URL = "https://apps.service.example/api/v2/apps/%d/notification-key";

    /**
     * Joins a folder path and a name with exactly one "/" between them. A blank name gives the
     * path itself.
     */
    public static String build(String path, String name) {
        if (path == null) {
            path = "";
        }
        if (name == null || name.isEmpty()) {
            return path;
        }
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        if (path.isEmpty() || path.endsWith("/")) {
            return path + name;
        }
        return path + "/" + name;
    }

    /**
     * The URL that binds (GET) or unbinds (DELETE) this device's push token to the H5 app's login
     * credential. GET answers {"data":{"key":...}}, DELETE {"data":true}, an error
     * {"errorMessage":...}.
     */
    public static String buildUrl(int appId, String credential) {
        String token = TokenManager.getToken();
        return Uri.parse(String.format(java.util.Locale.US, NOTIFICATION_KEY_URL, appId)).buildUpon()
                .appendQueryParameter("loginCredential", credential == null ? "" : credential)
                .appendQueryParameter("token", token == null ? "" : token)
                .build().toString();
    }
}
