/*
 * Turns the device's current connection state into a status code or a display string, and answers
 * whether a usable connection exists. The first two functions follow the same path: if there is no
 * active, available network they take the "none" branch; otherwise they query the Wi-Fi and mobile
 * transports separately, and mobile is checked first. All three read the same ConnectivityManager
 * system service and keep no state between calls.
 */
@file:JvmName("NetworkUtilsKt")

package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import app.localconfig.ResponseParser
import com.telteren.R

fun getNetworkStatus(context: Context): String {
    var result: String
    var isWiFi = false
    val cm = context
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    val activeNetwork = cm.activeNetworkInfo
    // An active network that is present but not available is treated the same as having no
    // network, which gives code 0.
    if (activeNetwork != null && activeNetwork.isAvailable) {
        @Suppress("DEPRECATION")
        val ni1 : NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        isWiFi = ni1?.isConnectedOrConnecting ?: false
        @Suppress("DEPRECATION")
        val ni2 : NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // Mobile wins over Wi-Fi, so a device on both transports reports 1. Code 2 is used only
        // when Wi-Fi alone is connected or connecting. Code 3 means a network is active but
        // neither transport reports itself as connected.
        if (ni2!=null&&ni2.isConnectedOrConnecting)
            result = ResponseParser.buildNetWorkJson(1)
        else if (isWiFi)
            result = ResponseParser.buildNetWorkJson(2)
        else
            result = ResponseParser.buildNetWorkJson(3)
    } else {
        result = ResponseParser.buildNetWorkJson(0)
    }
    return result
}

fun getNetworkStatusText(context: Context): String {
    var result: String
    var isWiFi = false
    val cm = context
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    val activeNetwork = cm.activeNetworkInfo
    if (activeNetwork != null && activeNetwork.isAvailable) {
        @Suppress("DEPRECATION")
        val ni1 : NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        isWiFi = ni1?.isConnectedOrConnecting ?: false
        @Suppress("DEPRECATION")
        val ni2 : NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // Uses the same branch order as getNetworkStatus. Both the "neither transport" case and
        // the "no network" case end in the same string resource, T00129.
        if (ni2!=null&&ni2.isConnectedOrConnecting)
            result = context.resources.getString(R.string.T00318)
        else if (isWiFi)
            result = context.resources.getString(R.string.T00324)
        else
            result = context.resources.getString(R.string.T00129)
    } else {
        result = context.resources.getString(R.string.T00129)
    }
    return result
}
fun isNetworkAvailable(context: Context): Boolean {
    val cm = context
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    val activeNetwork = cm.activeNetworkInfo
    // With no active network the answer is false at once.
    return if (activeNetwork != null) {
        when (activeNetwork.type) {
            // On Wi-Fi, WifiInfo.networkId is -1 when the device is not associated with a
            // configured network, so an active Wi-Fi interface that has not joined a network
            // counts as unavailable.
            ConnectivityManager.TYPE_WIFI -> {
                val wifiMgr = context.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                @Suppress("DEPRECATION")
                val wifiInfo = wifiMgr.connectionInfo
                val wifiId = wifiInfo.networkId
                wifiId != -1
            }
            else -> {
                // Every other transport type falls back to the active network's isAvailable flag.
                activeNetwork.isAvailable
            }
        }
    } else false
}
