/*
 * Forwards every WebView console message during a sign-out to
 * InstallAppFraPresenter.handleWebViewSignOut, which acts only on text containing expectedText.
 * Every lateinit field must be set before the WebView logs anything, or the access throws. It
 * returns false, so the default console handling still runs.
 */
package com.telteren.presenter.fragmentpresenter

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Timer

class SignOutWebChromeClient : WebChromeClient() {
    lateinit var presenter : InstallAppFraPresenter
    lateinit var webView : WebView
    lateinit var progressBar : ProgressBar
    lateinit var statusText : TextView
    lateinit var firstButton : Button
    lateinit var secondButton : Button
    lateinit var thirdButton : Button
    var selectedId = 0
    var selectedPackageId = 0
    lateinit var expectedText : String
    lateinit var timer : Timer

    /**
     * The base implementation of this overload calls the three-argument overload, so it is not
     * called here and one message reaches handleWebViewSignOut once.
     */
    override fun onConsoleMessage(message: ConsoleMessage): Boolean {
        presenter.handleWebViewSignOut(selectedId, selectedPackageId, message.message(), expectedText, timer, webView, progressBar, statusText, firstButton, secondButton, thirdButton)
        return false
    }

    /**
     * The three-argument overload forwards the same fields and then keeps the base behavior.
     */
    override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
        presenter.handleWebViewSignOut(selectedId, selectedPackageId, message, expectedText, timer, webView, progressBar, statusText, firstButton, secondButton, thirdButton)
        super.onConsoleMessage(message, lineNumber, sourceID)
    }
}
