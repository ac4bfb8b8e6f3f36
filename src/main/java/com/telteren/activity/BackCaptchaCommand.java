package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

/**
 * Submit action for the code screen: isValid asks the presenter to check the input, run submits.
 */
public final class BackCaptchaCommand extends Command {
    final BackCaptchaActivity activity;
    BackCaptchaCommand(BackCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackCaptchaActivity.presenterOf(activity).submitCaptcha();
    }

    @Override
    public boolean isValid() {
        return BackCaptchaActivity.presenterOf(this.activity).checkCaptchaInput();
    }
}
