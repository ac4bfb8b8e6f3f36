package com.telteren.presenter.interfaces

import android.content.Context
import com.telteren.manager.NotificationHelper
import com.telteren.presenter.baseInterface.Notifications

/**
 * History of one app (type = the app id): its read notifications, most recently read first.
 */
class HistoryNotificationsSortByReadTime : Notifications {
    override fun getNotifications(context: Context, type: Int): List<Any?> {
        return NotificationHelper.getNotificationsByAppId(context, type)
    }
}
