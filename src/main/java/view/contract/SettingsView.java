package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Screen contract for the two security questions and their answers.
 */
public interface SettingsView extends ActivityDialogController {

    String getAnswerOne();

    String getAnswerTwo();

    void showQuestionOne(String question);

    void shakeAnswerOne();

    void shakeAnswerTwo();

    void openActivityWithCode(Class<?> activityClass, String code);

    void setHintText(String question);
}
