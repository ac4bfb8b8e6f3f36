package com.telteren.presenter.factory;

import com.telteren.presenter.baseInterface.Notifications;
import com.telteren.presenter.interfaces.HistoryNotificationsSortByReadTime;
import com.telteren.presenter.interfaces.HistoryNotificationsSortByReceivedTime;

import java.util.Map;

import app.util.core.q_2;

import uc.b0_2;

public final class NotificationsFactoryKt {
    /**
     * Type 1 sorts history by received time and type 2 by read time; any other type yields null.
     */
    private static final Map notificationsByType = b0_2.e(q_2.a(1,new HistoryNotificationsSortByReceivedTime()),
            q_2.a(2,new HistoryNotificationsSortByReadTime()));

    public static final Notifications createNotifications(int type) {
        return (Notifications) notificationsByType.get(type);
    }
}
