package jsbridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

/**
 * App-wide setup of the WebViews that host the JS bridge.
 */
public abstract class JsBridge {

    /**
     * Lets the bridge's WebViews be inspected remotely in debuggable builds only.
     */
    public static void init(Context context) {
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
