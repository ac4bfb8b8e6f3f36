package home

import com.telteren.model.AppInfo

/**
 * One row of the app launcher's list (MidHomeFraPresenter): a group title, a row of apps, or the
 * sign-in button.
 */
class HomeItem {
    var isTitle = false
    var titleText: String? = null
    var apps: List<AppInfo> = emptyList()
    var isSignIn = false
}
