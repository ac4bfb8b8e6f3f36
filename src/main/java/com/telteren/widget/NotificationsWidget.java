/*
 * Widget provider for the notifications list. Each update or options change redraws one widget id
 * through AppWidgetUtil. The first instance added starts NotificationSync, and removing the last
 * instance stops it. onReceive only logs the broadcast and hands it to the base class, which
 * routes it to the callbacks here.
 */
package com.telteren.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telteren.widget.utils.AppWidgetUtil;

import app.util.Logger;

import sync.NotificationSync;

public class NotificationsWidget extends AppWidgetProvider {
    private static final String STR_CLASS_NAME = NotificationsWidget.class.getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.logVerbose(STR_CLASS_NAME, "onUpdate done");

        int appWidgetIdsSize = appWidgetIds.length;
        for (int i = 0; i < appWidgetIdsSize; i++) {
            Logger.logVerbose(STR_CLASS_NAME, "onUpdate appWidgetId=>" + appWidgetIds[i]);
            // Ids are redrawn one at a time, each with its own call; an empty array redraws
            // nothing.
            AppWidgetUtil.updateNotificationsAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context) {
        Logger.logVerbose(STR_CLASS_NAME, "onEnabled done");
        // The framework calls onEnabled only when the first instance of this provider is placed,
        // so the sync starts once no matter how many widgets follow.
        NotificationSync.start(context);
    }

    @Override
    public void onDisabled(Context context) {
        Logger.logVerbose(STR_CLASS_NAME, " onDisabled done");
        // onDisabled fires after the last instance is removed, so the sync stops only when no
        // notifications widget is left.
        NotificationSync.stop(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logVerbose(STR_CLASS_NAME, "onReceive done=>" + intent.getAction());
        super.onReceive(context, intent);
    }

    @Override
    public void onAppWidgetOptionsChanged(
            Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        // The base call runs first, and then the redraw uses the same id, so only the widget whose
        // options changed is rebuilt.
        super.onAppWidgetOptionsChanged(
                context, appWidgetManager, appWidgetId, newOptions);

        Logger.logVerbose(STR_CLASS_NAME, "onAppWidgetOptionsChanged done");
        AppWidgetUtil.updateNotificationsAppWidget(context, appWidgetManager, appWidgetId);
    }
}
