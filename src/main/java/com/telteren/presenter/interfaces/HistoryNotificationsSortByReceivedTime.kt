package com.telteren.presenter.interfaces

import android.content.Context
import com.telteren.manager.NotificationHelper
import com.telteren.presenter.baseInterface.Notifications

/**
 * History of one app (type = the app id): its read notifications, newest received first.
 */
class HistoryNotificationsSortByReceivedTime : Notifications {
    override fun getNotifications(context: Context, type: Int): List<Any?> {
        return NotificationHelper.getNotificationsByType(context, type)
    }
}
