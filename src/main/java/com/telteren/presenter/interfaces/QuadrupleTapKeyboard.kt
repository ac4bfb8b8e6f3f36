package com.telteren.presenter.interfaces

import com.telteren.activity.HomeActivity
import com.telteren.presenter.baseInterface.Keyboard
import touchpoint2.TouchPointActionManager

/**
 * Runs the action the user set for a quadruple tap on the touch point (gesture type 3).
 */
class QuadrupleTapKeyboard : Keyboard {
    override fun perform(homeActivity: HomeActivity) {
        TouchPointActionManager.performHomeAction(homeActivity, 3)
    }
}
