package com.telteren.presenter.interfaces

import com.telteren.activity.HomeActivity
import com.telteren.presenter.baseInterface.Keyboard
import touchpoint2.TouchPointActionManager

/**
 * Runs the action the user set for a double tap on the touch point (gesture type 1).
 */
class DoubleTapKeyboard : Keyboard {
    override fun perform(homeActivity: HomeActivity) {
        TouchPointActionManager.performHomeAction(homeActivity, 1)
    }
}
