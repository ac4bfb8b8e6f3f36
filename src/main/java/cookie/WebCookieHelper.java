package cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Cookie setup of the web app page (WebViewManager).
 */
public abstract class WebCookieHelper {

    /**
     * Lets the page keep cookies, also third-party ones (the local page calls the app's servers),
     * and writes the cookie store to disk so they outlive the WebView.
     */
    public static void syncCookies(Context context, WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.flush();
    }
}
