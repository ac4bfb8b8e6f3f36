/*
 * Decides whether this app may post notifications by combining the public
 * NotificationManagerCompat check with a reflective system query. The query used depends on the
 * API level. The public check runs first and can veto on its own. Only when it passes does the
 * reflective probe have the final say. The two probes differ in their failure value: the pre-26
 * probe returns false, while the 26-and-later probe returns true.
 */
package app.util

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

private fun isNotificationEnabledLegacy(context: Context): Boolean {
    val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val appInfo = context.applicationInfo
    val pkg = context.applicationContext.packageName
    val uid = appInfo.uid
    var notifyOP = false
    // Calls AppOpsManager.checkOpNoThrow through reflection with the op code, the app's uid and
    // its package. Only MODE_ALLOWED counts as enabled.
    try {
        val appOpsClass = Class.forName(AppOpsManager::class.java.name)
        val checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String::class.java)
        // Value of the hidden OP_POST_NOTIFICATION constant
        val op = (appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")[Integer.TYPE] as Int).toInt()

        val result = checkOpNoThrowMethod.invoke(appOps, op, uid, pkg) as Int
        notifyOP = (result == AppOpsManager.MODE_ALLOWED)
    } catch (e: Exception) { }
    return notifyOP
}
private fun isNotificationEnabledReflect(context: Context): Boolean {
    val appInfo = context.applicationInfo
    val pkg = context.applicationContext.packageName
    // This is the fallback result: if any reflective step throws, the function reports
    // notifications as enabled.
    val notifyOP = true;
    val uid = appInfo.uid
    try {
        //Low-level reflection uses hidden api
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // getService returns the binder-side notification manager. Its
        // areNotificationsEnabledForPackage method takes the package name and uid, in that order.
        val m = mNotificationManager.javaClass.getDeclaredMethod("getService")
        m.isAccessible = true
        val iNotificationManager = m.invoke(mNotificationManager)
        val m2 = iNotificationManager.javaClass.getDeclaredMethod("areNotificationsEnabledForPackage", String::class.java, Integer.TYPE)
        m2.isAccessible = true
        val result = m2.invoke(iNotificationManager, pkg, uid)
        return result as Boolean
    } catch (e: Exception) { }

    return notifyOP
}

// Named apart from AppUtil.kt's areNotificationsEnabled (same package), which callers use.
fun areNotificationsEnabledBySystem(context: Context): Boolean {
    // A false result from the public compat API is final. The level-specific probe can only turn a
    // true into a false, never the other way round.
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
    return if (Build.VERSION.SDK_INT < 26) {
        isNotificationEnabledLegacy(context)
    } else {
        isNotificationEnabledReflect(context)
    }
}
