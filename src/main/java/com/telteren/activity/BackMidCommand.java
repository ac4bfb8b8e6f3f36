package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

/**
 * Submit action for the name screen: canExecute asks the presenter to check the name, execute
 * moves on.
 */
public final class BackMidCommand extends Command {
    final BackMidActivity activity;
    BackMidCommand(BackMidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        BackMidActivity.presenterOf(activity).existQuestions();
    }

    @Override
    public boolean canExecute() {
        return BackMidActivity.presenterOf(this.activity).checkUsername();
    }
}
