/*
 * Window, status-bar and display helpers for activities, plus device-capability probes. They read
 * resource dimensions, configuration, display metrics, input events, the file system and the
 * telephony service. The status-bar setters write to the activity's window and decor view. Several
 * of them replace the whole systemUiVisibility value instead of merging flags, so calling them one
 * after another leaves only the last set of flags. initTitleBar needs setTranslucentStatus to run
 * before the tint manager colours the bar.
 */
@file:JvmName("SystemUtilKt")

package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.telteren.manager.H5AppManager
import com.telteren.manager.SystemBarTintManager
import java.io.File

fun initTitleBar(a:Activity,color:Int){
    // The status bar is made translucent first so the tint view created by SystemBarTintManager
    // can show through it with the given colour.
    setTranslucentStatus(a, true)
    val titleBar = SystemBarTintManager(a)
    titleBar.setStatusBarTintEnabled(true)
    titleBar.setStatusBarTintColor(color)
}

fun getFontScale(context: Context): Float {
    return context.resources.configuration.fontScale;
}

fun getFontSizePx(a:Activity):Int {
    // A throwaway TextView supplies the platform's default text size in pixels. That value is
    // passed to H5AppManager.getH5Size, then multiplied by the user's font scale and rounded. For
    // example, 14 × 1.15 = 16.1 gives 16.
    val tv = TextView(a) //create a new TextView
    val fontDpSize: Float =
        H5AppManager.getH5Size(tv.textSize).toFloat() //convert the default text size of the TextView
    val fontScale = a.resources.configuration.fontScale //obtain the scaling factor of the current font

    Logger.logVerbose("SystemUtil_getFontSize","fontPxSize fontDpSize fontScale=>"+tv.textSize+"||"+fontDpSize+"||"+fontScale)
    return Math.round(fontDpSize * fontScale)
}
fun getNavigationBarHeight(a: Activity): Int {
    val resources: Resources = a.resources
    // The result is the platform's own navigation_bar_height dimension, looked up by name in the
    // "android" package and returned in pixels.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    //The height of the obtained navigation bar
    return resources.getDimensionPixelSize(resourceId)
}
fun getStatusBarHeight(a: Context):Int{
    var result = 0
    val resourceId: Int = a.resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the dimension does not exist, so in that case the height stays
    // 0.
    if (resourceId > 0) {
        result = a.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun getScreenHeight(context: Activity):Int {
    val dm: DisplayMetrics = DisplayMetrics()
    val windowManager: WindowManager = context.windowManager
    // Both screen-size helpers read the metrics of the default display into a fresh DisplayMetrics
    // object and return pixels.
    windowManager.getDefaultDisplay().getMetrics(dm)
    return dm.heightPixels
}
fun getScreenWidth(context: Activity):Int {
    val dm: DisplayMetrics = DisplayMetrics()
    val windowManager: WindowManager = context.windowManager
    windowManager.getDefaultDisplay().getMetrics(dm)
    return dm.widthPixels
}
fun hasHardKeyboard(a:Context):Boolean{
    // True only when the configuration reports a QWERTY hardware keyboard. Every other keyboard
    // type returns false.
    return a.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY
}
fun isDarkMode(context: Context):Boolean {
    val config: Configuration = context.applicationContext.resources.configuration
    // The night bits are masked out of uiMode. The answer comes from the application context's
    // configuration. The value from the passed context, computed next, is only logged, so the two
    // can differ when an activity overrides its own configuration.
    val nightMode: Int = config.uiMode and Configuration.UI_MODE_NIGHT_MASK
    val mode: Int = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    if (mode == Configuration.UI_MODE_NIGHT_YES) {
        Logger.logVerbose("SystemUtil_setDarkMode1","night mode")
    } else {
        Logger.logVerbose("SystemUtil_setDarkMode1","day mode")
    }
    if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
        Logger.logVerbose("SystemUtil_isDarkMode","night mode")
        return true;
    } else {
        Logger.logVerbose("SystemUtil_isDarkMode","day mode")
        return false;
    }
}

fun isStylusEvent(event: MotionEvent): Boolean {
    var isStylus = (event.source and InputDevice.SOURCE_STYLUS) != 0
    val isStylus2 = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
    // An event counts as a stylus event only when its source includes the stylus bit and the tool
    // at pointer index 0 is a stylus. Either test alone is not enough.
    isStylus = isStylus && isStylus2
    return isStylus
}

fun isDeviceRooted(): Boolean {
    val paths = arrayOf("/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/")
    try {
        // Returns true at the first listed directory that holds an su file that exists and is
        // executable. If none does, or an exception is thrown (and logged), the result is false.
        for (path in paths) {
            val file = File(path + "su")
            if (file.exists() && file.canExecute()) {
                Logger.logVerbose("SystemUtil_isSuEnable","find su in : $path");
                return true;
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.logVerbose("SystemUtil_isSuEnable","e=>"+FileUtil.stackTraceToString(e));
    }
    return false;
}
/**
 * Switches the status bar between dark and light text.
 */ 
fun setStatusBarDarkText(activity: Activity, darkText:Boolean) {
    val decorView = activity.window.decorView
    // When dark text is requested on API levels below M, nothing is changed and the current flags
    // stay as they are. Otherwise the assignment replaces all existing systemUiVisibility flags.
    if (darkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    } else {
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}

/**
 * Set status bar transparency
 */ 
fun setTransparentStatusBar(activity: Activity) {

    val decorView = activity.window.decorView
    // The layout flags let the content extend under the status bar.
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set so that the transparent statusBarColor
    // assigned next takes effect.
    val visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    decorView.systemUiVisibility = visibility
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    activity.window.statusBarColor = Color.TRANSPARENT
    if (isAndroid9OrAbove()) {
        // On Android 9 and later, the short-edges cutout mode lets the content draw into the
        // display-cutout area. The attributes are assigned back so the window applies the change.
        val p = activity.window.attributes
        p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        activity.window.attributes = p;
    }
}
fun setStatusBarColor2(activity: Activity,color: Int) {
    activity.window.statusBarColor = color;
}

fun setFullScreen(activity: Activity, fullScreen: Boolean) {
    // The flags value is applied under the FLAG_FULLSCREEN mask, so only that one bit of the
    // window flags changes.
    val flags = if (fullScreen) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
    activity.window.setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

private fun setTranslucentStatus(activity: Activity, on: Boolean) {
    val win = activity.window
    val winParams = win.attributes
    val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
    // Sets or clears only the translucent-status bit. The modified attributes then have to be
    // assigned back to the window for the change to apply.
    if (on) {
        winParams.flags = winParams.flags or bits
    } else {
        winParams.flags = winParams.flags and bits.inv()
    }
    win.attributes = winParams
}

fun isPhoneDevice(context: Context): Boolean  {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Any phone type other than PHONE_TYPE_NONE counts as a phone device.
    return telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_NONE
}
