/*
 * Schedules, restores and cancels local notification alarms that fire broadcasts to
 * NotificationReceiver. scheduleAlarm packs the notification data into an intent and registers it
 * with alarmId as the PendingIntent request code; cancelAlarm rebuilds a matching PendingIntent
 * from the same id to remove it. rescheduleAll walks each app id from LoginAppManager, reads saved
 * JSON files from that app's long and short push folders, and reschedules pending ones under fresh
 * ids or deletes those already due.
 */
package com.telteren.manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.util.isAndroid12OrAbove
import app.util.FileUtil
import app.util.Logger
import app.util.NotificationUtil
import com.telteren.manager.api.LocalNotifications
import com.telteren.receiver.NotificationReceiver
import org.json.JSONObject
import java.io.File
import java.util.Calendar

class AlarmsManager private constructor() {

    companion object {
        @JvmStatic
        val sharedInstance: AlarmsManager
            get() = AlarmsManager.instance

        private val instance = AlarmsManager()
    }

    fun scheduleAlarm(context: Context, notificationID: String, startTime: Long, triggeredTime: Int, title: String?, body: String?, redirectUrl: String?, alarmId: Int, appId: Int) {

        val alarmStartTime = Calendar.getInstance()
        alarmStartTime.timeInMillis = startTime
        // Fire time is startTime plus triggeredTime seconds: startTime 1,000,000 ms and
        // triggeredTime 60 give 1,060,000 ms.
        alarmStartTime.add(Calendar.SECOND, triggeredTime)
        val intent = Intent(context, NotificationReceiver::class.java)
        intent.putExtra("notificationID", "" + notificationID)
        intent.putExtra("title", title)
        intent.putExtra("body", body)
        intent.putExtra("redirecturl", redirectUrl)
        intent.putExtra("appID", appId)
        intent.putExtra("alarmID", alarmId)

        // alarmId is the request code, so scheduling again with the same id reuses the
        // PendingIntent and FLAG_UPDATE_CURRENT swaps in the new extras; FLAG_IMMUTABLE is added
        // only on the Android 12 branch, where a mutability flag is required.
        val pendingIntent: PendingIntent =
            if (isAndroid12OrAbove()) {
                PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // setExactAndAllowWhileIdle exists from API 23 and fires even in Doze; older versions fall
        // back to setAlarmClock with the same wall-clock time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmStartTime.timeInMillis, pendingIntent)
        }
        else {
            alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(alarmStartTime.timeInMillis, pendingIntent), pendingIntent)
        }
    }

    fun rescheduleAll(context: Context) {
        LoginAppManager.forEachAppId(context, { appId -> restoreAlarmsForApp(appId, context) })
    }

    private fun restoreAlarmsForApp(appId: Int, context: Context) {
        var fileArr: Array<File>?

        val longPushFolder = File("${FileUtil.basePath}${AppPathProvider.getLongPushPath(appId, 0)}")
        // listFiles returns null when the folder is missing or cannot be listed, which simply
        // skips that folder.
        fileArr = longPushFolder.listFiles()
        // One try covers both folders, so a file that fails to parse stops every remaining file of
        // this app, short push ones included, and the error is only logged.
        try {
            if (fileArr != null) {
                for (file in fileArr) {
                    scheduleAlarmFromFile(appId, file, context)
                }
            }

            val shortPushFolder = File("${FileUtil.basePath}${AppPathProvider.getShortPushPath(appId, 0)}")
            fileArr = shortPushFolder.listFiles()
            if (fileArr != null) {
                for (file in fileArr) {
                    scheduleAlarmFromFile(appId, file, context)
                }
            }

        } catch (e: Exception) {
            Logger.logVerbose("AlarmsManager_buildAllAlarms", "e=>" + FileUtil.stackTraceToString(e))
        }
    }

    private fun scheduleAlarmFromFile(appId: Int, file: File, context: Context) {
        // LocalNotifications writes these files as plain text, so they are read back plainly.
        val inputJSONStr = FileUtil.readFile(file)
        val jobj = JSONObject(inputJSONStr)
        // optString yields an empty string for a missing key, and the toLong or toInt below then
        // throws NumberFormatException, caught in restoreAlarmsForApp.
        val title = jobj.optString("title")
        val body = jobj.optString("body")
        val redirectUrl = jobj.optString("redirecturl")
        val notificationId = jobj.optString("notificationID")
        val triggeredTimeStr = jobj.optString("triggeredTime")
        val startTimeStr = jobj.optString("startTime")

        val startTimeLong = startTimeStr.toLong()
        val triggeredTimeInt = triggeredTimeStr.toInt()

        val curTimeInMillis = System.currentTimeMillis()

        // 1000L keeps the sum in Long; with startTime 1,000,000 and triggeredTime 60 the alarm is
        // due at 1,060,000 ms, and from then on its files are deleted instead of rescheduled.
        if (curTimeInMillis >= triggeredTimeInt * 1000L + startTimeLong) {
            // delete activated file
            LocalNotifications.deleteNotificationFiles(context, appId, notificationId)
        } else {
            // No alarm id is read from the file, so a fresh one is taken for the rescheduled
            // alarm.
            val alarmId = NotificationUtil.nextNotificationId()
            scheduleAlarm(context, notificationId, startTimeLong, triggeredTimeInt, title, body, redirectUrl, alarmId, appId)
        }
    }

    fun cancelAlarm(context: Context, alarmId: Int) {
        // The intent carries no extras yet still matches the scheduled one, since PendingIntent
        // matching uses the request code and Intent.filterEquals, which ignores extras.
        val intent = Intent(context, NotificationReceiver::class.java)
        val pendingIntent: PendingIntent =
            if (isAndroid12OrAbove()) {
                PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }
}
