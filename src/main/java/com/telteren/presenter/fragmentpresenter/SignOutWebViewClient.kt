/*
 * Returning false from shouldOverrideUrlLoading lets the sign-out WebView load each URL itself.
 */
package com.telteren.presenter.fragmentpresenter

import android.webkit.WebView
import android.webkit.WebViewClient

class SignOutWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return false
    }
}
