/*
 * Converts between dp and pixels using display density. dpToPx depends on initAppContext having
 * run first, while the Activity-based methods read density from the given window.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public abstract class DensityUtils {
    private static Context appContext;
    private static boolean initialized;

    public static void initAppContext(Context context) {
        // Only the first context is kept, and later calls are ignored.
        if (initialized) return;

        initialized = true;
        appContext = context;
    }

    public static int dpToPx(float dp) {
        float density = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds the value: 10 dp at density 2.625 gives 26.75, which
        // becomes 26.
        float pixels = dp * density + 0.5F;
        return (int) pixels;
    }

    public static int dpToPxForActivity(Activity activity, float dp) {
        float density = getActivityDensity(activity);
        float pixels = dp * density + 0.5F;
        return (int) pixels;
    }

    public static float getActivityDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static float getContextDensity(Context context) {
        // Reads density through the application context rather than the context passed in.
        return context.getApplicationContext()
                .getResources()
                .getDisplayMetrics()
                .density;
    }

    public static int pxToDp(Activity activity, float pixels) {
        float density = getActivityDensity(activity);
        Logger.logInfo("HomeActPre_onSize1", "den=>" + density);

        // Uses the same rounding: 100 px at density 2.625 gives 38.6, which becomes 38.
        float dp = pixels / density + 0.5F;
        return (int) dp;
    }
}
