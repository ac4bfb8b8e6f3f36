package com.telteren.presenter.interfaces

import app.navigation.ShortcutNavigator
import com.telteren.activity.HomeActivity
import com.telteren.presenter.baseInterface.Keyboard

/**
 * Opens the notifications page (home, settings, notifications stack), as the touch point's
 * message item does.
 */
class OpenNotificationsKeyboard : Keyboard {
    override fun perform(homeActivity: HomeActivity) {
        ShortcutNavigator.openMessagesWindow(homeActivity)
    }
}
