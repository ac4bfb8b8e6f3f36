/*
 * When the home activity's current fragment is a WebViewFragment, sends a "defaultAction" event
 * carrying its web view to the HOME_WEBVIEW observable; otherwise does nothing.
 */
package com.telteren.presenter.interfaces

import com.telteren.activity.HomeActivity
import com.telteren.fragment.WebViewFragment
import com.telteren.manager.api.EventObservableManager
import com.telteren.presenter.baseInterface.Keyboard

class DefaultKeyboard : Keyboard {
    override fun perform(homeActivity: HomeActivity) {
        val currentFragment = homeActivity.currentFragment
        // Compares exact classes, so a subclass of WebViewFragment is also ignored.
        if (currentFragment.javaClass != WebViewFragment::class.java) {
            return
        }
        EventObservableManager.getInstance().get("HOME_WEBVIEW")
            .notifyEvent(
                "defaultAction",
                (currentFragment as WebViewFragment).getWebView2(),
                ""
            )
    }
}
