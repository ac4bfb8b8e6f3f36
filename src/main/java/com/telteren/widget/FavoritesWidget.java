/*
 * Home-screen widget provider that redraws the favorites widget through AppWidgetUtil and logs
 * each lifecycle callback. onUpdate passes all of its widget ids to AppWidgetUtil in a single
 * call. An options-change broadcast triggers a full favorites refresh before the broadcast goes on
 * to normal dispatch.
 */
package com.telteren.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.telteren.widget.utils.AppWidgetUtil;

import app.util.Logger;

public class FavoritesWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.logVerbose("FavoritesWidget_onReceiver", "done=>" + action);

        // Options changes, such as a resize, are caught here in onReceive rather than in
        // onAppWidgetOptionsChanged. The refresh takes only the context, not a widget id.
        if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            AppWidgetUtil.updateFavoritesWidget(context);
        }

        // The base class dispatch still runs afterwards, so onUpdate, onDeleted and the other
        // callbacks still fire for their own broadcasts.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Logger.logVerbose("FavoritesWidget_onUpdate", "done");
        // Every id goes to AppWidgetUtil in one call; the loop below only logs them.
        AppWidgetUtil.updateFavoritesAppWidget(context, appWidgetManager, appWidgetIds);
        int appWidgetIdsSize = appWidgetIds.length;
        for (int i = 0; i < appWidgetIdsSize; i++) {
            Logger.logVerbose("FavoritesWidget_onUpdate", "appWidgetId=>" + appWidgetIds[i]);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.logVerbose("FavoritesWidget_onDeleted", "done");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Logger.logVerbose("FavoritesWidget_onDisabled", "done");
    }

    @Override
    public void onEnabled(Context context) {
        Logger.logVerbose("FavoritesWidget_onEnabled", "done");
    }
}
