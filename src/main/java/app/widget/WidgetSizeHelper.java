/*
 * Reads a home-screen widget's current size from the AppWidgetManager options and converts it from
 * dp to pixels through DensityUtils. Which bound is used depends on orientation. In portrait the
 * widget takes its minimum width and maximum height, and in landscape its maximum width and
 * minimum height, so each getter picks the matching option. One lazily created instance is shared,
 * and it holds no state of its own.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import app.util.DensityUtils;

public class WidgetSizeHelper {
    public static WidgetSizeHelper instance;

    public static WidgetSizeHelper getInstance() {
        // The second check inside the lock keeps two threads that both saw null from each creating
        // an instance.
        if ( instance==null) {
            synchronized (WidgetSizeHelper.class) {
                if ( instance==null ) {
                    instance = new WidgetSizeHelper();
                }
            }
        }
        return instance;
    }

    private int getWidgetOption(Context context, int appWidgetId, String option) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Bundle bundle = manager.getAppWidgetOptions(appWidgetId);
        // A missing option gives 0, which converts to 0 px.
        return bundle.getInt(option, 0);
    }

    public int getWidgetHeight(Context context, int appWidgetId) {
        int widgetHeight;
        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait uses the maximum height because Android lays out portrait widgets at their
        // tallest reported size.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            widgetHeight = getWidgetOption(context, appWidgetId, "appWidgetMaxHeight");
        } else {
            widgetHeight = getWidgetOption(context, appWidgetId, "appWidgetMinHeight");
        }
        // The options are stored in dp, so the value is converted before layout code uses it as
        // pixels.
        return DensityUtils.dpToPx(widgetHeight);
    }

    public int getWidgetWidth(Context context, int appWidgetId) {
        int orientation = context.getResources().getConfiguration().orientation;
        int widgetWidth;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses the minimum width, the narrow bound that pairs with the maximum height
            // chosen in getWidgetHeight.
            widgetWidth = getWidgetOption(context, appWidgetId, "appWidgetMinWidth");
        } else {
            widgetWidth = getWidgetOption(context, appWidgetId, "appWidgetMaxWidth");
        }
        return DensityUtils.dpToPx(widgetWidth);
    }
}
