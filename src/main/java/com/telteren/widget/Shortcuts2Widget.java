/*
 * Widget provider for the second shortcuts widget. Every update and every options change redraws
 * the affected widget ids one at a time through AppWidgetUtil.updateShortcuts2AppWidget. Enabling
 * and disabling do nothing. onReceive logs the action before passing the broadcast to the base
 * class for dispatch.
 */
package com.telteren.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telteren.widget.utils.AppWidgetUtil;

import app.util.Logger;

public class Shortcuts2Widget extends AppWidgetProvider {
    private static final String STR_CLASS_NAME = "Shortcuts2Widget";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.logVerbose(STR_CLASS_NAME + "_onUpdate", "done");

        int appWidgetIdsSize = appWidgetIds.length;
        for (int i = 0; i < appWidgetIdsSize; i++) {
            Logger.logVerbose(STR_CLASS_NAME + "_onUpdate", "appWidgetId=>" + appWidgetIds[i]);
            // Each id gets its own redraw call, so every placed widget is rebuilt separately.
            AppWidgetUtil.updateShortcuts2AppWidget(context, appWidgetManager, appWidgetIds[i]);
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
        Logger.logVerbose(STR_CLASS_NAME, "onReceive done=>" + intent.getAction());


        // Without this call the base class would never route broadcasts to onUpdate or
        // onAppWidgetOptionsChanged.
        super.onReceive(context, intent);
    }

    @Override
    public void onAppWidgetOptionsChanged(
            Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(
                context, appWidgetManager, appWidgetId, newOptions);
        Logger.logError(STR_CLASS_NAME, "onAppWidgetOptionsChanged=>done");
        // Redraws only the widget whose options changed, not every instance of this provider.
        AppWidgetUtil.updateShortcuts2AppWidget(context, appWidgetManager, appWidgetId);
    }
}
