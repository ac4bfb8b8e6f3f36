/*
 * A command whose canExecute returns the presenter's validateInput result and whose execute calls
 * requestStoragePermission, both reached through WelcomeActivity.presenterOf.
 */
package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

public final class WelcomeCommand
        extends Command {

    final WelcomeActivity activity;

    WelcomeCommand(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        WelcomeActivity.presenterOf(activity).requestStoragePermission();
    }

    @Override
    public boolean canExecute() {
        return WelcomeActivity.presenterOf(activity).validateInput();
    }
}
