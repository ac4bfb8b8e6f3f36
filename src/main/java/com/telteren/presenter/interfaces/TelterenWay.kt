package com.telteren.presenter.interfaces

import com.telteren.activity.HomeActivity
import com.telteren.fragment.WebFragment
import com.telteren.presenter.baseInterface.OpenWay

/**
 * Opens the link inside the app, in the in-app web page on top of the current page.
 */
class TelterenWay : OpenWay {
    override fun open(context: HomeActivity, url: String) {
        context.openFragment(WebFragment.newInstance(url, null))
    }
}
