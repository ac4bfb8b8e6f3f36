package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

/**
 * Submit action for the question screen: canExecute asks the presenter to check both answers,
 * execute submits them.
 */
public final class BackQuestionCommand extends Command {
    final BackQuestionActivity activity;
    BackQuestionCommand(BackQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        BackQuestionActivity.presenterOf(activity).submitAnswers();
    }

    @Override
    public boolean canExecute() {
        return BackQuestionActivity.presenterOf(this.activity).validateAnswers();
    }
}
