/*
 * A command whose canExecute returns the presenter's validateCode result and whose execute calls
 * submitActivation.
 */
package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

public final class VerifyCommand
        extends Command {

    final VerifyActivity activity;

    VerifyCommand(VerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        VerifyActivity.presenterOf(activity).submitActivation();

    }

    @Override
    public boolean canExecute() {
        return VerifyActivity.presenterOf(activity).validateCode();
    }
}
