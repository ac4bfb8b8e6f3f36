/*
 * Top-level helpers, exposed to Java under the class name set here, wrap Android platform calls.
 * They launch viewer, share and mail intents from an Activity, and read package, build and device
 * details. They also check the SDK level, foreground state, orientation, screen size, memory and
 * settings. Opening a file and sharing a file both turn a File into a Uri by the same SDK split: a
 * FileProvider content Uri on Android 7 and above, and a plain file Uri below. openFile,
 * sendEmail, contactSupport and the package lookups catch their failures and turn them into a
 * toast, a log line or a null result.
 */
@file:JvmName("AppUtil")

package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import com.telteren.R
import java.io.File
import app.net.callback.NetCallback

/**
 * Opens the file in whichever app handles its MIME type. Any exception is logged and reported with
 * a toast posted to the UI thread. Examples are no app for the type, or a file outside the
 * provider's configured paths, which makes getUriForFile throw IllegalArgumentException.
 */
fun openFile(activity: Activity, file: File) {
    try {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        var type = FileUtil.getMimeType(file)
        val uri: Uri?
        if (isAndroid7OrAbove()) {
            /**
             * 在 Android 7.0 以上，通过 FileProvider 生产 uri
             */
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority must match a FileProvider declared for the app. The read grant flag
            // lets the receiving app open the content Uri.
            uri = FileProvider.getUriForFile(activity, "com.telteren.fileprovider", file)
        } else {
            uri = Uri.fromFile(file)
        }
        Logger.logVerbose("AppUtil_openFile", "type=>" + type)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.setDataAndType(uri, type)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        activity.startActivityForResult(intent, 8)
    } catch (ex: Exception) {
        Logger.logVerbose("AppUtil_openFile", FileUtil.stackTraceToString(ex))
        activity.runOnUiThread {
            ToastUtil.showLongToastRes(activity, R.string.T00300)
        }
    }
}

/**
 * A blank address falls back to the built-in support address. A bare address gets the scheme
 * added, so "x" becomes "mailto:x", while "mailto:x" is left unchanged.
 */
fun sendEmail(mailto: String, activity: Activity) {
    val intent = Intent(Intent.ACTION_SENDTO)
    var to = mailto
    if (StringUtil.isBlank(to)) to = "mailto:support@app.example"
    if (!to.startsWith("mailto:")) to = "mailto:$to"
    Logger.logVerbose("AppUtil_sendEmail", "mailto=>$to")
    intent.data = Uri.parse(to)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // startActivity throws when no app handles mailto, and that case is reported with a toast
    // instead of crashing.
    try {
        Logger.logVerbose("AppUtil_sendEmail", "Have mail!")
        activity.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.logVerbose("AppUtil_sendEmail", "No mail!")
        ToastUtil.showLongToast(activity, activity.resources.getString(R.string.T00323))
    }
}

/**
 * For "text/plain" in any letter case, content is sent as text. Any other type treats content as a
 * Base64 image, writes it to share.png in the share directory and sends it as a stream. Each image
 * share overwrites the same file.
 */
fun share(activity: Activity, type: String, content: String?) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.type = type
    when {
        type.equals("text/plain", ignoreCase = true) -> {
            intent.putExtra(Intent.EXTRA_TEXT, content)
        }
        else -> {
            val bm = BitmapUtil.decodeBase64Bitmap(content, 1, null)
            FileUtil.saveBitmap(FileUtil.shareDir, "share.png", bm)
            // The path is built by string concatenation, so shareDir must end with a separator for
            // this to name a file inside that directory.
            val uri = getFileUri(activity, intent, File(FileUtil.shareDir + "share.png"))
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.setDataAndType(uri, type)
        }
    }
    activity.startActivityForResult(Intent.createChooser(intent, null), 7)
}

fun shareFile(activity: Activity, file: File) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    val uri = getFileUri(activity, intent, file)
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    intent.setDataAndType(uri, FileUtil.getMimeType(file))
    activity.startActivityForResult(Intent.createChooser(intent, null), 6)
}

fun isExternalStorageMounted(): Boolean {
    return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}

/**
 * Compares dot-separated numeric versions part by part and pads the shorter one with zeros. "1.2"
 * vs "1.2.0" gives 0, and "1.10" vs "1.9" gives a positive result because parts compare as
 * numbers, not text. A non-numeric part such as "1.2b" throws NumberFormatException, which is not
 * caught here.
 */
fun compareVersions(version1: String, version2: String): Int {
    // Trailing empty parts are dropped, so "1.2." reads as 1.2 and an empty string reads as all
    // zeros.
    val ver1 = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val ver2 = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val length = Math.max(ver1.size, ver2.size)
    for (i in 0 until length) {
        val int1 = if (i < ver1.size) Integer.parseInt(ver1[i]) else 0
        val int2 = if (i < ver2.size) Integer.parseInt(ver2[i]) else 0
        if (int1 != int2) return int1.compareTo(int2)
    }
    return 0
}

/**
 * Only NameNotFoundException is caught, which gives null. The label is cast straight to String.
 */
fun getAppName(context: Context): String? {
    val pm = context.packageManager
    return try {
        pm.getApplicationLabel(pm.getApplicationInfo(context.packageName, 0)) as String
    } catch (e: PackageManager.NameNotFoundException) {
        Logger.logVerbose("AppUtils_getPackageName", "exception")
        e.printStackTrace()
        null
    }
}

fun getDomain(): String {
    return "app.example"
}

fun getVersionName(context: Context): String? {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        null
    }
}

fun getAppVersion(): String {
    return "2.55.22"
}

/**
 * The build number, which this app keeps equal to its version.
 */
fun getBundleVersion(): String {
    return getAppVersion()
}

/**
 * The platform the native app is built for.
 */
fun getSource(): String {
    return "Android"
}

fun getDeviceModel(): String {
    return Build.MODEL
}

fun getOsVersion(): String {
    return Build.VERSION.RELEASE
}

/**
 * The response or error is handed to netCallback by HttpUtil.getCallback.
 */
fun checkLatestVersion(netCallback: NetCallback) {
    HttpUtil.getCallback("https://www.app.example/api/1/apps/android/version", netCallback)
}

fun getPackageName(context: Context): String? {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).packageName
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Shared by share and shareFile, using the same SDK split as openFile.
 */
private fun getFileUri(context: Context, intent: Intent, file: File): Uri {
    return if (isAndroid7OrAbove()) {
        /**
         * 在 Android 7.0 以上，通过 FileProvider 生产 uri
         */
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        FileProvider.getUriForFile(context, "com.telteren.fileprovider", file)
    } else {
        Uri.fromFile(file)
    }
}

/**
 * Sums the summary memory stats reported for this process. Each stat is in kilobytes, so dividing
 * by 1024 gives megabytes; for example, 51200 KB of Java heap adds 50.0. Below Android 6.0 no
 * stats are read and 0.0 is returned.
 */
fun getMemoryUsageMb(): Double {
    var total = 0.0
    val mi = Debug.MemoryInfo()
    Debug.getMemoryInfo(mi)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        total += mi.getMemoryStat("summary.java-heap").toDouble() / 1024
        total += mi.getMemoryStat("summary.native-heap").toDouble() / 1024
        total += mi.getMemoryStat("summary.code").toDouble() / 1024
        total += mi.getMemoryStat("summary.stack").toDouble() / 1024
        total += mi.getMemoryStat("summary.graphics").toDouble() / 1024
        total += mi.getMemoryStat("summary.private-other").toDouble() / 1024
        total += mi.getMemoryStat("summary.system").toDouble() / 1024
        total += mi.getMemoryStat("summary.total-swap").toDouble() / 1024
    }
    return total
}

fun isAndroid10OrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

fun isAndroid12OrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}

fun isAndroid13OrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}

fun isAndroid7OrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}

fun isAndroid8OrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

fun isAndroid9OrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}

/**
 * Finds this app's process by package name and stops at the first match. Any importance other than
 * foreground counts as background, including visible or foreground-service. A null or empty
 * process list, or no matching process, gives false.
 */
fun isAppInBackground(context: Context): Boolean {
    var result = false
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningProcessesInfo = am.runningAppProcesses
    if (runningProcessesInfo != null && runningProcessesInfo.size != 0) {
        for (processInfo in runningProcessesInfo) {
            if (processInfo.processName == context.packageName) {
                Logger.logVerbose(
                    "AppUtil_isBackground",
                    context.packageName + " app importace =" + processInfo.importance + ",context.getClass().getName()=" + context.javaClass.name
                )
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logger.logVerbose("AppUtil_isBackground", "处于后台" + processInfo.processName)
                    result = true
                } else {
                    Logger.logVerbose("AppUtil_isBackground", "处于前台" + processInfo.processName)
                }
                break
            }
        }
    }
    return result
}

fun isCompatibleDevice(context: Context): Boolean {
    return false
}

/**
 * Any exception from the notification manager is treated as notifications being off.
 */
fun areNotificationsEnabled(context: Context): Boolean {
    return try {
        NotificationManagerCompat.from(context).areNotificationsEnabled()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun isPortrait(context: Context): Boolean {
    return if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        true
    } else {
        false
    }
}

/**
 * Counts as a tablet if the screen layout bucket is large or bigger, or if the physical diagonal
 * is at least 7 inches. The diagonal comes from the pixel counts and the x and y densities. For
 * example, 1080 by 1920 pixels at 480 dpi is 2.25 by 4 inches, about 4.6 inches diagonal, so that
 * screen is not a tablet unless its layout bucket is large.
 */
fun isTablet(context: Context): Boolean {
    // The infix and binds tighter than >=, so the size bits are masked out before the comparison.
    val xlarge =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    val metrics = DisplayMetrics()
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    display.getMetrics(metrics)
    val widthInches = metrics.widthPixels / metrics.xdpi.toDouble()
    val heightInches = metrics.heightPixels / metrics.ydpi.toDouble()
    val diagonalInches = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0))
    return if (xlarge) {
        true
    } else diagonalInches >= 7.0
}

fun isLocationEnabled(context: Context): Boolean {
    var locationEnabled = false
    locationEnabled = try {
        val locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
        // Any mode other than off counts as enabled, including sensors-only. A missing setting
        // gives false.
        locationMode != Settings.Secure.LOCATION_MODE_OFF
    } catch (e: Settings.SettingNotFoundException) {
        e.printStackTrace()
        false
    }
    return locationEnabled
}

/**
 * Works like sendEmail but uses a fixed address and prefills the subject and body from string
 * resources. A missing mail app gives a toast.
 */
fun contactSupport(activity: Activity) {
    Logger.logError("AppUtil_mailToUs", "mailtoUs")
    val uri = Uri.parse("mailto:support@app.example")
    val it = Intent(Intent.ACTION_SENDTO, uri)
    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    it.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.T00292))
    it.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.T00200))
    try {
        activity.startActivity(it)
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        ToastUtil.showLongToast(activity, activity.resources.getString(R.string.T00323))
    }
}
