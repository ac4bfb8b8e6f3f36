/*
 * Widget provider for the shortcuts widget, built the same way as the second shortcuts provider
 * but calling AppWidgetUtil.updateShortcutsAppWidget. Updates loop over the given ids and redraw
 * each one. An options change redraws just that id, after the base class has handled it.
 */
package com.telteren.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telteren.widget.utils.AppWidgetUtil;

import app.util.Logger;

public class ShortcutsWidget extends AppWidgetProvider {
    private static final String STR_CLASS_NAME = "ShortcutsWidget";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.logVerbose(STR_CLASS_NAME + "_onUpdate", "done");

        int appWidgetIdsSize = appWidgetIds.length;
        for (int i = 0; i < appWidgetIdsSize; i++) {
            Logger.logVerbose(STR_CLASS_NAME + "_onUpdate", "appWidgetId=>" + appWidgetIds[i]);
            // One call per id, so each placed widget is rebuilt on its own.
            AppWidgetUtil.updateShortcutsAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }


    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only delegates: the base class turns update and options broadcasts into the callbacks in
        // this class.
        super.onReceive(context, intent);
    }

    @Override
    public void onAppWidgetOptionsChanged(
            Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(
                context, appWidgetManager, appWidgetId, newOptions);

        Logger.logVerbose(STR_CLASS_NAME + "_onAppWidgetOptionsChanged", "done");
        AppWidgetUtil.updateShortcutsAppWidget(context, appWidgetManager, appWidgetId);
    }
}
