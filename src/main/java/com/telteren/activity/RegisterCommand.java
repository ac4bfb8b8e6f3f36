/*
 * Bridges the submit button to Command: canExecute returns the presenter's validateInput result
 * and execute calls submit, on the presenter of the activity given at construction.
 */
package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

public final class RegisterCommand extends Command {
    final RegisterByEmailAndPhoneActivity activity;

    RegisterCommand(RegisterByEmailAndPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        RegisterByEmailAndPhoneActivity.presenterOf(this.activity).submit();
    }

    @Override
    public boolean canExecute() {
        return RegisterByEmailAndPhoneActivity.presenterOf(this.activity).validateInput();
    }
}
