package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

/**
 * Submit action for the code screen: canExecute asks the presenter to check the input, execute
 * submits.
 */
public final class BackCaptchaCommand extends Command {
    final BackCaptchaActivity activity;
    BackCaptchaCommand(BackCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        BackCaptchaActivity.presenterOf(activity).submitCaptcha();
    }

    @Override
    public boolean canExecute() {
        return BackCaptchaActivity.presenterOf(this.activity).checkCaptcha();
    }
}
