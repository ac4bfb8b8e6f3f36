/*
 * Picks a shared notification history sorter by type: 1 sorts by received time, 2 by read time,
 * and any other type yields null.
 */
package com.telteren.presenter.factory;

import com.telteren.presenter.baseInterface.Notifications;
import com.telteren.presenter.interfaces.HistoryNotificationsSortByReadTime;
import com.telteren.presenter.interfaces.HistoryNotificationsSortByReceivedTime;

import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class NotificationsFactoryKt {
    private static final Map notificationsByType = MapsKt.mapOf(TuplesKt.to(1,new HistoryNotificationsSortByReceivedTime()),
            TuplesKt.to(2,new HistoryNotificationsSortByReadTime()));

    /**
     * The same instance is returned on every call, so implementations are shared across callers.
     */
    public static final Notifications createNotifications(int type) {
        return (Notifications) notificationsByType.get(type);
    }
}
