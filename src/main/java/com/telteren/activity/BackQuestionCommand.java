package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

/**
 * Submit action for the question screen: isValid asks the presenter to check both answers, run
 * submits them.
 */
public final class BackQuestionCommand extends Command {
    final BackQuestionActivity activity;
    BackQuestionCommand(BackQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackQuestionActivity.presenterOf(activity).submitAnswers();
    }

    @Override
    public boolean isValid() {
        return BackQuestionActivity.presenterOf(this.activity).validateAnswers();
    }
}
