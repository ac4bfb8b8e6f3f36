/*
 * Drives a version-check screen: initPage styles the LayoutStyleView and starts a request through
 * checkLatestVersion, and the callback decides what the screen shows next. A transport failure
 * shows message T00077. A call to onResponse is handled as an error body whose parsed message
 * closes the screen when dismissed, while onRedirect is handled as the success path that parses
 * upgrade info. The success path records in ConfigPreferences whether a newer native version
 * exists and where to download it, updates the label, and when an upgrade exists wires the action
 * button to download and install it. Each success then sends a package-scoped
 * NATIVE_APP_UPDATE_ACTION broadcast.
 */
package com.telteren.presenter.fragmentpresenter

import android.content.Intent
import android.net.Uri
import android.view.View
import base.BasePresenter
import app.callback.UriCallback
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.fragment.WebFragment
import com.telteren.manager.ConfigPreferences
import app.ui.contract.LayoutStyleView
import app.net.callback.NetCallback
import app.localconfig.ResponseParser
import app.util.TelterenUtil
import app.util.checkLatestVersion
import app.util.getPackageName
import app.util.FileUtil
import app.util.Logger
import app.util.isNetworkAvailable
import okhttp3.Response
import okhttp3.Call
import java.io.IOException

class CheckVersionFraPresenter : BasePresenter<LayoutStyleView>() {

    /**
     * Returns a listener that opens a WebFragment on the release-notes page, titled with T00407;
     * the view's activity is cast to HomeActivity, so a click from any other host activity throws
     * ClassCastException.
     */
    fun getReleaseNotesClickListener(): View.OnClickListener {
        return View.OnClickListener {
            ((getView() as LayoutStyleView).activityRes as HomeActivity).openFragment(
                WebFragment.newInstance(
                    "https://www.releases.example/releasenotes.txt",
                    R.string.T00407
                )
            )
        }
    }

    /**
     * Starts one asynchronous version request; each of the three callbacks ends by updating the
     * view, and only the failure callback can call this method again.
     */
    private fun getAppVersion() {
        checkLatestVersion(object : NetCallback() {
            override fun onFailure(call: Call, ex: IOException, ) {
                Logger.logVerbose(
                    "CheckVersionFraPre_getAppVersion",
                    "error=>" + FileUtil.stackTraceToString(ex)
                )
                // Without a network the check ends here with message T00077. With the network up,
                // the same message is shown and getAppVersion runs again only when it is dismissed.
                if (!isNetworkAvailable((getView() as LayoutStyleView).activityRes)) {
                    (getView() as LayoutStyleView).showErrorMessage(
                        R.string.T00077, null
                    )
                } else {
                    // Network is reachable, so ask again once the message is dismissed
                    (getView() as LayoutStyleView).showErrorMessage(
                        R.string.T00077
                    ) { getAppVersion() }
                }
            }

            override fun onResponse(call: Call, res: Response, ) {
                // The body, which may be null, is consumed once here and handed to the parser;
                // this callback is treated as the error path.
                val failure = res.body?.string()
                Logger.logVerbose(
                    "CheckVersionFraPre_getAppVersion",
                    "failure=>$failure"
                )
                // Dismissing the parsed message presses back, so this path leaves the screen
                // instead of retrying.
                val errorMsg =
                    ResponseParser.parseMidErrorMessage(failure)
                (getView() as LayoutStyleView).showErrorMessage(
                    errorMsg
                ) { (getView() as LayoutStyleView).activityRes.onBackPressed() }
            }

            // This callback carries the successful payload; padding and text size switch from the
            // initPage values 0 and 8 to 8 and 0 before the result is laid out.
            override fun onRedirect(call: Call, res: Response, ) {
                (getView() as LayoutStyleView).setPadding(8)
                (getView() as LayoutStyleView).setTextSize(0)
                val success = res.body?.string()
                Logger.logVerbose(
                    "CheckVersionFraPre_getAppVersion",
                    "success=>$success"
                )
                // Both branches below write the same two preference keys, so after a success the
                // flag and the URL are always set together.
                val upgradeInfo = ResponseParser.parseUpgradeInfo(
                    (getView() as LayoutStyleView).activityRes, success
                )
                if (upgradeInfo.isNeedUpgrade()) {
                    // Upgrade available: the flag is set to true, the new download URL is saved,
                    // and the label shows the offered ideVersion rather than the installed
                    // version.
                    ConfigPreferences.getInstance()
                        .putBoolean("HAVE_NEW_NATIVE_APP_VERSION", true)
                    ConfigPreferences.getInstance().putString(
                        "NEW_NATIVE_APP_DOWNLOAD_URL",
                        upgradeInfo.ideVersionUrl
                    )
                    (getView() as LayoutStyleView).setMinHeight(0)
                    (getView() as LayoutStyleView).setTopMargin(R.string.T00345)
                    (getView() as LayoutStyleView).setLabel(
                        (getView() as LayoutStyleView).activityRes.resources.getString(
                            R.string.T00199
                        ) + ": " + upgradeInfo.ideVersion
                    )
                    (getView() as LayoutStyleView).setActionClickListener {
                        // The uri passed to onUri is not read. Any result, including null,
                        // resets the layout through showRetryDialog.
                        TelterenUtil.downloadAndInstall(
                            (getView() as LayoutStyleView).activityRes,
                            upgradeInfo.ideVersionUrl,
                            object : UriCallback {
                                override fun onUri(uri: Uri?, ) {
                                    showRetryDialog()
                                }
                            })
                    }
                } else {
                    // No upgrade: the flag is cleared and the URL is stored as null, so a URL from
                    // an earlier check does not remain; the label shows upgradeInfo.appVersion.
                    ConfigPreferences.getInstance()
                        .putBoolean("HAVE_NEW_NATIVE_APP_VERSION", false)
                    ConfigPreferences.getInstance().putString(
                        "NEW_NATIVE_APP_DOWNLOAD_URL",
                        null
                    )
                    (getView() as LayoutStyleView).setMinHeight(8)
                    (getView() as LayoutStyleView).setLabel(
                        (getView() as LayoutStyleView).activityRes.resources.getString(
                            R.string.T00199
                        ) + ": " + upgradeInfo.appVersion
                    )
                    (getView() as LayoutStyleView).setTopMargin(R.string.T00346)
                }
                // Runs in both branches, after the preference writes above.
                broadcastUpdateAction()
            }
        })
    }

    /**
     * Sets the intent's package to this app's package name, which limits delivery to receivers
     * inside that package.
     */
    private fun broadcastUpdateAction() {
        val intent = Intent()
        intent.action = "NATIVE_APP_UPDATE_ACTION"
        intent.`package` = getPackageName(
            (getView() as LayoutStyleView).activityRes
        )
        (getView() as LayoutStyleView).activityRes.sendBroadcast(intent)
    }

    /**
     * Called from the download callback; it only calls resetLayout on the view.
     */
    private fun showRetryDialog() {
        (getView() as LayoutStyleView).resetLayout()
    }

    /**
     * Entry point: applies the initial styling (padding 0, text size 8, opacity 18f, gravity
     * T00347), part of which onRedirect later overrides, and then starts the check.
     */
    override fun initPage() {
        (getView() as LayoutStyleView).setTitle(R.string.T00343)
        (getView() as LayoutStyleView).setPadding(0)
        (getView() as LayoutStyleView).setTextSize(8)
        (getView() as LayoutStyleView).setOpacity(18f)
        (getView() as LayoutStyleView).setGravity(R.string.T00347)
        getAppVersion()
    }
}
