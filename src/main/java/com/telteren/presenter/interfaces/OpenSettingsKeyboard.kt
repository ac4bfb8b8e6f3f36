package com.telteren.presenter.interfaces

import app.navigation.ShortcutNavigator
import com.telteren.activity.HomeActivity
import com.telteren.presenter.baseInterface.Keyboard

/**
 * Opens the settings page (home, settings stack).
 */
class OpenSettingsKeyboard : Keyboard {
    override fun perform(homeActivity: HomeActivity) {
        ShortcutNavigator.openHomeWindow(homeActivity)
    }
}
