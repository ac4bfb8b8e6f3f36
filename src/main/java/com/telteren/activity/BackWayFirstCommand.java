package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

/**
 * Has no canExecute override, so Command's own default applies.
 */
public final class BackWayFirstCommand extends Command {
    final BackWayActivity activity;
    BackWayFirstCommand(BackWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        BackWayActivity.presenterOf(activity).goToQuestions();
    }
}
