package com.telteren.presenter.interfaces

import com.telteren.activity.HomeActivity
import com.telteren.presenter.baseInterface.Keyboard

/**
 * Same as the back key: steps back on the home screen's page stack.
 */
class GoBackKeyboard : Keyboard {
    override fun perform(homeActivity: HomeActivity) {
        homeActivity.onBackPressed()
    }
}
