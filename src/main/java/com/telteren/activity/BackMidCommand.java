package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

/**
 * Submit action for the name screen: isValid asks the presenter to check the name, run moves on.
 */
public final class BackMidCommand extends Command {
    final BackMidActivity activity;
    BackMidCommand(BackMidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackMidActivity.presenterOf(activity).proceedToVerify();
    }

    @Override
    public boolean isValid() {
        return BackMidActivity.presenterOf(this.activity).checkUsername();
    }
}
