package com.telteren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telteren.widget.utils.AppWidgetUtil;

import app.util.Logger;

public class NotificationUpdateReceiver extends BroadcastReceiver{

    /**
     * The intent is not inspected, so every broadcast delivered here refreshes the notifications widgets.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logVerbose("NotificationUpdateReceiver_onReceive", "done");
        AppWidgetUtil.updateNotificationsWidgets(context);
    }
}
