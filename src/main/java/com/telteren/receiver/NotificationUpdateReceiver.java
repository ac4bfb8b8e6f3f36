package com.telteren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telteren.manager.NotificationUpdater;
import com.telteren.util.Logger;

public class NotificationUpdateReceiver extends BroadcastReceiver{

    /**
     * The intent is not inspected, so every broadcast delivered here triggers NotificationUpdater.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.a("NotificationUpdateReceiver_onReceive", "done");
        NotificationUpdater.a(context);
    }
}
