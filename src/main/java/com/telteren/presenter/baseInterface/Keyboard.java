/*
 * Action run against the home activity when its mapped key fires.
 */
package com.telteren.presenter.baseInterface;

import com.telteren.activity.HomeActivity;

public interface Keyboard {
    void perform(HomeActivity context);
}
