/*
 * Helpers tied to the app's screens and settings. One downloads an APK through SystemDownLoadUtil
 * and opens it for installation when the file's URI arrives. Another reads a stored flag for
 * native windows, and the last picks the status bar colors from the type of fragment shown.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telteren.R;
import com.telteren.fragment.BaseFragment;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.WebViewFragment;
import com.telteren.manager.ConfigPreferences;

import app.callback.UriCallback;
import kotlin.jvm.internal.Intrinsics;

public abstract class TelterenUtil {
    public static final void downloadAndInstall(final Activity activity, String url, final UriCallback listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The download is only enqueued here. Installation starts in the callback once the
        // downloader supplies the file's URI, and the caller's listener is notified after the
        // install intent has been started.
        SystemDownLoadUtil.newInstance().setContext(activity).setUrl(url).setTitle(activity.getString(R.string.T00116)).setCallback(new UriCallback() {
            @Override
            public void onUri(Uri uri) {
                // Both branches open the URI with the APK MIME type and flag 268435456; on Android
                // 7 or above, flag 1 is added as well.
                if (AppUtil.isAndroid7OrAbove()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(268435456);
                    intent.addFlags(1);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                } else {
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent2.setFlags(268435456);
                    activity.startActivity(intent2);
                }
                listener.onUri(uri);
            }
        }).enqueueDownload();
    }

    public static final boolean isNativeWindowEnabled() {
        // Reads the stored flag under the key OPEN_NATIVE_WINDOW_BY_SHORTCUTS.
        return ConfigPreferences.getInstance().getBoolean2("OPEN_NATIVE_WINDOW_BY_SHORTCUTS");
    }

    public static final void updateStatusBarColor(Activity activity, BaseFragment fragment) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (fragment != null) {
            Class<?> cls = fragment.getClass();
            // Compares exact classes, so a subclass of MidHomeFragment or WebViewFragment takes
            // the settings branch.
            if (Intrinsics.areEqual(cls, MidHomeFragment.class)) {
                Logger.logVerbose("TelterenUtil_setStatusBarColor", "mid");
                SystemUtilKt.setStatusBarColor2(activity, activity.getResources().getColor(R.color.mid_home_background));
            } else if (!Intrinsics.areEqual(cls, WebViewFragment.class)) {
                Logger.logVerbose("TelterenUtil_setStatusBarColor", "settings");
                SystemUtilKt.setStatusBarColor2(activity, activity.getResources().getColor(R.color.settings_background));
            }
            // Runs for every non-null fragment: dark status bar text in light mode and light text
            // in dark mode. A null fragment changes nothing.
            SystemUtilKt.setStatusBarDarkText(activity, !SystemUtilKt.isDarkMode(activity));
        }
    }
}
