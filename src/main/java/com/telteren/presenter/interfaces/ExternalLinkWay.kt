package com.telteren.presenter.interfaces

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.util.Logger
import com.telteren.activity.HomeActivity
import com.telteren.presenter.baseInterface.OpenWay

/**
 * Opens the link outside the app, in the device's browser.
 */
class ExternalLinkWay : OpenWay {
    override fun open(context: HomeActivity, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.logVerbose("ExternalLinkWay_open", "no browser for=>$url")
        }
    }
}
