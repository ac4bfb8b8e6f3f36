/*
 * Adapts the confirm action to Command: canExecute returns the presenter's validatePassword result
 * and execute calls runStep, both on the presenter of the activity given at construction.
 */
package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

public final class QrPasswordCommand extends Command {
    final QRPasswordActivity activity;

    QrPasswordCommand(QRPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        QRPasswordActivity.presenterOf(this.activity).runStep();
    }

    @Override
    public boolean canExecute() {
        return QRPasswordActivity.presenterOf(this.activity).validatePassword();
    }
}
