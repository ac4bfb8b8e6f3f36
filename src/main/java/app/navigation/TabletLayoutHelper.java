/*
 * Picks an expanded or a compact layout from login state and screen size, and passes the choice to
 * a caller-supplied callback.
 */
package app.navigation;

import android.app.Activity;

import com.telteren.manager.AppConfig;
import com.telteren.manager.MidManager;

import app.util.AppUtil;
import app.util.DensityUtils;
import app.util.SystemUtilKt;

public abstract class TabletLayoutHelper {
    private static boolean largeScreen;

    /**
     * Recomputes isLargeScreen on every call and invokes exactly one callback, synchronously,
     * before returning.
     */
    public static void chooseLayout(Activity activity, LayoutCallback layoutCallback) {
        largeScreen = isLargeScreen(activity);

        if (largeScreen) {
            layoutCallback.onExpanded();
        } else {
            layoutCallback.onCompact();
        }
    }

    public static boolean isLargeScreen(Activity activity) {
        // All five conditions must hold, checked left to right, so the screen is measured only
        // after both login checks and the tablet check pass. The width and height limits are 560
        // and 680 dp, converted to pixels for this activity.
        return !MidManager.getInstance().isMidLogin()
                && AppConfig.getInstance().isTelterenIdLogin()
                && AppUtil.isTablet(activity)
                && SystemUtilKt.getScreenWidth(activity) >= DensityUtils.dpToPxForActivity(activity, 560.0F)
                && SystemUtilKt.getScreenHeight(activity) >= DensityUtils.dpToPxForActivity(activity, 680.0F);
    }

    public interface LayoutCallback {
        void onExpanded();

        void onCompact();
    }
}
