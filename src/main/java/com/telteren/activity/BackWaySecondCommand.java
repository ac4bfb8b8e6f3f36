package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

/**
 * Has no canExecute override, so Command's own default applies.
 */
public final class BackWaySecondCommand extends Command {
    final BackWayActivity activity;
    BackWaySecondCommand(BackWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        BackWayActivity.presenterOf(activity).goToCaptcha();
    }
}
