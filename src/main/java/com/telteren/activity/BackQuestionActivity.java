/*
 * Screen showing two questions, each with an answer field, and one submit button, driven by its
 * presenter through SettingsView. onCreate asks the presenter to loadQuestions, and the presenter
 * fills the question labels back through showQuestionOne and setHintText, both posted to the UI
 * thread. A submit tap hands the presenter a BackQuestionCommand that calls validateAnswers and
 * submitAnswers through presenterOf. getAnswerOne and getAnswerTwo return the trimmed field texts.
 * shakeAnswerOne and shakeAnswerTwo animate the matching field.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.binding.BackQuestionsBinding;
import app.util.ViewAnimations;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.BackQuestionActPresenter;

import ui.base.BaseMvpBgActivity;

import view.contract.SettingsView;

public final class BackQuestionActivity extends BaseMvpBgActivity implements SettingsView {
    // Gives the commands access to this screen's presenter.
    public static final BackQuestionActPresenter presenterOf(BackQuestionActivity activity) {
        // The cast matches getPresenterClass; a presenter of another type throws
        // ClassCastException.
        return (BackQuestionActPresenter) activity.getPresenter();
    }

    private final void initView() {
        bindViews();
    }

    /**
     * Both answer fields get the same flag, for focusable and for focusable-in-touch-mode.
     */
    private static final void setInputEnabled(BackQuestionActivity this$0, boolean flag) {
        ((BackQuestionsBinding) this$0.getBinding()).questionOneAnswer.setFocusable(flag);
        ((BackQuestionsBinding) this$0.getBinding()).questionOneAnswer.setFocusableInTouchMode(flag);
        ((BackQuestionsBinding) this$0.getBinding()).questionTwoAnswer.setFocusable(flag);
        ((BackQuestionsBinding) this$0.getBinding()).questionTwoAnswer.setFocusableInTouchMode(flag);
    }

    private static final void onButtonClick(BackQuestionActivity this$0, View view) {
        ((BackQuestionActPresenter) this$0.getPresenter()).execute(new BackQuestionCommand(this$0));
    }

    private static final void setQuestionText(BackQuestionActivity this$0, String question) {
        ((BackQuestionsBinding) this$0.getBinding()).questionOne.setText(question);
    }

    @Override
    public void setHintText(String question) {
        // Writes the text into the questionTwo label on the UI thread, through
        // setSecondQuestionText.
        this.runOnUiThread(() -> {
            setSecondQuestionText(this, question);
        });
    }

    @Override
    public void showQuestionOne(String question) {
        // Posted to the UI thread; sets the questionOne label.
        this.runOnUiThread(() -> {
            setQuestionText(this, question);
        });
    }

    @Override
    public void finishPage() {
        this.refreshSubmitView(((BackQuestionsBinding) getBinding()).submit);
    }

    @Override
    public void showLoading() {
        requestPadFocusOnUi();
    }

    @Override
    public void dismissLoading() {
        bindSizeListener();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The flag reaches setInputEnabled unchanged, so true makes both answer fields focusable.
        runOnUiThread(() -> {
            setInputEnabled(this, isLoading);
        });
    }

    @Override
    public void onKeyboardChanged() {
        ((BackQuestionActPresenter) this.getPresenter()).onTouchEvent();
    }

    @Override
    public void refreshPage() {
        // Both answer fields get the focus listener, the first one before the second.
        bindFocusListener(((BackQuestionsBinding) this.getBinding()).questionOneAnswer);
        bindFocusListener(((BackQuestionsBinding) this.getBinding()).questionTwoAnswer);
    }

    @Override
    public void shakeAnswerOne() {
        ViewAnimations.shakeView(this, ((BackQuestionsBinding) this.getBinding()).questionOneAnswer);
    }

    @Override
    public String getAnswerOne() {
        CharSequence text = String.valueOf(((BackQuestionsBinding) getBinding()).questionOneAnswer.getText());
        // Strips leading and trailing characters up to and including ' '.
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;
        // Example: " yes  " moves start to 1, then end from 5 down to 3, and returns "yes". Empty
        // or all-blank input gives "".
        while (start <= end) {
            boolean isBlank = text.charAt(startFound ? end : start) <= ' ';
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isBlank) {
                    break;
                }
                end--;
            }
        }
        return text.subSequence(start, end + 1).toString();
    }

    @Override
    public void shakeAnswerTwo() {
        ViewAnimations.shakeView(this, ((BackQuestionsBinding) this.getBinding()).questionTwoAnswer);
    }

    @Override
    public String getAnswerTwo() {
        CharSequence text = String.valueOf(((BackQuestionsBinding) getBinding()).questionTwoAnswer.getText());
        // Strips leading and trailing characters up to and including ' '.
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;
        // Same loop as getAnswerOne, applied to questionTwoAnswer; keep the two in step if the
        // trimming rule changes.
        while (start <= end) {
            boolean isBlank = text.charAt(startFound ? end : start) <= ' ';
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isBlank) {
                    break;
                }
                end--;
            }
        }
        return text.subSequence(start, end + 1).toString();
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    public void clearContent() {
        // Only the first answer field is passed to hideInputMethod.
        hideInputMethod(((BackQuestionsBinding) this.getBinding()).questionOneAnswer);
    }

    @Override
    public void openActivityWithCode(Class<?> activityClass, String code) {
        // The code string travels under the extra key "code".
        startActivityWithExtra(activityClass, "code", code);
    }

    @Override
    public Class<?> getPresenterClass() {
        return BackQuestionActPresenter.class;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework's handling runs first, then the presenter is notified.
        super.onConfigurationChanged(newConfig);
        ((BackQuestionActPresenter) this.getPresenter()).onConfigChanged();
    }

    @Override
    protected int getNextFocusId() {
        return R.id.backQuestion_one_answer;
    }

    @Override
    public void showToast(int messageRes) {
        ((BackQuestionsBinding) this.getBinding()).divisionLine.setDivisionText(getString(messageRes));
    }

    @Override
    public void setVisibleViews(int... res) {
        this.runOnUiThread(() -> {
            showErrorText(res, this);
        });
    }

    /**
     * Called only from setHintText's UI-thread task.
     */
    private static final void setSecondQuestionText(BackQuestionActivity this$0, String question) {
        ((BackQuestionsBinding) this$0.getBinding()).questionTwo.setText(question);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is stored first, because setContentView and every later call read it through
        // getBinding().
        setBinding(BackQuestionsBinding.inflate(getLayoutInflater()));
        setContentView(((BackQuestionsBinding) getBinding()).getRoot());
        // Right after this, onCreate asks the presenter to loadQuestions instead of calling its
        // initView, as the other screens do.
        initView();
        ((BackQuestionActPresenter) getPresenter()).loadQuestions();
        ((BackQuestionsBinding) getBinding()).submit.setOnButtonClickListener(view -> {
            // Each tap builds a fresh BackQuestionCommand through onButtonClick.
            onButtonClick(this, view);
        });
    }

    private static final void showErrorText(int res[], BackQuestionActivity this$0) {
        // An empty array leaves the button text as it is; only the first id is shown.
        if (res.length > 0)
            ((BackQuestionsBinding) this$0.getBinding()).submit.setShowText(this$0.getString(res[0]));
    }
}
