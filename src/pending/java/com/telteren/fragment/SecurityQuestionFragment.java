/*
 * Runs a screen where the user picks two security questions from spinners and types an answer to
 * each, acting as the passive view for SecurityQuestionPresenter. onCreate reads the AGR_CODE
 * argument, then onCreateView inflates the layout, looks up the views, calls presenter.init and
 * only then attaches listeners, ending with presenter.loadData. Spinner input events, answer focus
 * changes, taps on the root and the submit button are all forwarded to the presenter. The
 * presenter calls back through the view interface to read answers and question ids, move and
 * resize views, and show or hide the keyboard. Several callbacks wrap their work in runOnUiThread,
 * so they can be called off the main thread.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.util.DensityUtil;
import com.telteren.mvp.view.SecurityQuestionView;
import com.telteren.manager.UserManager;
import com.telteren.presenter.base.fragment.action.ChangePwActions;
import com.telteren.presenter.fragmentpresenter.SecurityQuestionPresenter;
import com.telteren.view.TelterenSpinner;
import com.telteren.view.SubmitView;
import com.telteren.view.WaterLoadingView;

import java.util.Map;

@SuppressLint("ValidFragment")
public class SecurityQuestionFragment extends TelterenPresenterFragment<SecurityQuestionPresenter> implements SecurityQuestionView, ChangePwActions {

    private EditText answer1Edit;
    private EditText answer2Edit;
    private RelativeLayout rootLayout;
    private SubmitView submitView;
    private RelativeLayout contentLayout;

    private TextView tipText;
    private RelativeLayout changeLayout;
    private WaterLoadingView loadingView;
    private RelativeLayout titleLayout;

    private TelterenSpinner firstSpinner;
    private TelterenSpinner secondSpinner;

    /**
     * Filled from the AGR_CODE argument in onCreate and handed to the presenter through
     * getAgrCode; stays null when the fragment was created without arguments.
     */
    private String agrCode = null;

    /**
     * Must run after findViews and presenter.init, as onCreateView does, because every listener
     * dereferences a looked-up view; loadData is called only after all listeners are attached.
     */
    private void bindEvents() {
        bindFocusListeners();
        btnBack.setOnClickListener(v -> presenter.onBackClick());
        // A tap on the empty area around the form resets the input state held by the presenter.
        rootLayout.setOnClickListener(v -> presenter.resetInput());

        bindSubmitListener();

        bindSpinnerListeners();
        presenter.loadData();
    }

    /**
     * Each spinner reports the start, each change and the end of input separately; the two
     * listeners differ only in which presenter methods they call, so the presenter can track the
     * two spinners apart.
     */
    private void bindSpinnerListeners() {
        firstSpinner.setOnTextChangeListener(new TelterenSpinner.OnTextChangeListener() {
            @Override
            public void onInputStart() {
                presenter.onFirstInputStart();
            }

            @Override
            public void onInputChange(String determined) {
                presenter.onFirstInputChange(determined);
            }

            @Override
            public void onInputEnd() {
                presenter.onFirstInputEnd();
            }
        });
        secondSpinner.setOnTextChangeListener(new TelterenSpinner.OnTextChangeListener() {
            @Override
            public void onInputStart() {
                presenter.onSecondInputStart();
            }

            @Override
            public void onInputChange(String determined) {
                presenter.onSecondInputChange(determined);
            }

            @Override
            public void onInputEnd() {
                presenter.onSecondInputEnd();
            }
        });
    }

    private void bindSubmitListener() {
        submitView.setOnButtonClickListener(v -> presenter.submit());
    }

    /**
     * root must already hold the inflated layout, otherwise every lookup here fails.
     */
    private void findViews() {
        rootLayout = (RelativeLayout) root.findViewById(R.id.fragment_security_question_root);
        answer1Edit = (EditText) root.findViewById(R.id.security_question_answer1);
        answer2Edit = (EditText) root.findViewById(R.id.security_question_answer2);
        submitView = (SubmitView) root.findViewById(R.id.security_question_cc);
        contentLayout = (RelativeLayout) root.findViewById(R.id.fragment_security_question_content);

        firstSpinner = (TelterenSpinner) root.findViewById(R.id.security_question_spinner1);
        secondSpinner = (TelterenSpinner) root.findViewById(R.id.security_question_spinner2);
        tipText = (TextView) root.findViewById(R.id.fragment_security_question_tip);
        changeLayout = (RelativeLayout) root.findViewById(R.id.fragment_security_question_change);
        loadingView = (WaterLoadingView) root.findViewById(R.id.security_question_loading);
        titleLayout = (RelativeLayout) root.findViewById(R.id.fragment_security_question_title);
    }

    /**
     * Stores the code under AGR_CODE in the arguments, which onCreate reads back; a null code is
     * stored as is and leaves agrCode null.
     */
    public static SecurityQuestionFragment newInstance3(String agrCode) {
        SecurityQuestionFragment fragment3 = new SecurityQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AGR_CODE", agrCode);
        fragment3.setArguments(bundle);
        return fragment3;
    }

    /**
     * Swaps the loading animation for the form on the UI thread.
     */
    @Override
    public void showContent() {
        activity.runOnUiThread(() -> {
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        });

    }

    /**
     * Leading and trailing whitespace is trimmed, so an answer of only spaces comes back as an
     * empty string.
     */
    @Override
    public String getAnswer1() {
        return answer1Edit.getText().toString().trim();
    }

    @Override
    public String getAnswer2() {
        return answer2Edit.getText().toString().trim();
    }

    @Override
    public int getFirstQuestionId() {
        return firstSpinner.getQuestionId();
    }

    @Override
    public int getSecondQuestionId() {
        return secondSpinner.getQuestionId();
    }

    @Override
    public void playSubmitAnimation() {
        activity.runOnUiThread(() -> submitView.playAnimation());
    }

    @Override
    public String getAgrCode() {
        return agrCode;
    }

    @Override
    public void setFirstQuestionId(int questionId) {
        firstSpinner.setQuestionId(questionId);
    }

    @Override
    public void setSecondSpinnerLayoutParams(ViewGroup.LayoutParams params) {
        secondSpinner.setLayoutParams(params);
    }

    /**
     * Throws ClassCastException if the hosting activity is not a HomeActivity; the same cast is
     * used for the header, showFragment and UserManager calls.
     */
    @Override
    public void navigateTo(Class fragment) {
        ((HomeActivity) activity).navigateTo(fragment);
    }

    /**
     * state is passed straight to the spinner, which defines its meaning.
     */
    @Override
    public void showFirstQuestion(String question, final int state) {
        activity.runOnUiThread(() ->
                {
                    firstSpinner.setShowText(question);
                    firstSpinner.setQuestionState(state);
                }
        );

    }

    @Override
    public void setFirstQuestions(Map<Integer, String> questions, String firstQuestion) {
        firstSpinner.setQuestions(questions, firstQuestion);
    }

    /**
     * Both answers change together; turning focusability off also clears focus from whichever
     * answer holds it.
     */
    @Override
    public void setAnswersFocusable(final boolean focusable) {
        activity.runOnUiThread(() -> {
            answer1Edit.setFocusable(focusable);
            answer1Edit.setFocusableInTouchMode(focusable);
            answer2Edit.setFocusable(focusable);
            answer2Edit.setFocusableInTouchMode(focusable);
        });

    }

    @Override
    public void showTitle() {
        initTitle(titleLayout);
    }

    @Override
    public void setSecondQuestionId(int questionId) {
        secondSpinner.setQuestionId(questionId);
    }

    @Override
    public void setAnswer2LayoutParams(ViewGroup.LayoutParams params) {
        answer2Edit.setLayoutParams(params);
    }

    @Override
    public void openSecurityQuestion(final String agrCode) {
        // Shows a fresh instance of this same fragment, built through newInstance3 with the given
        // code, on the UI thread.
        activity.runOnUiThread(() -> ((HomeActivity) activity).showFragment(newInstance3(agrCode), true));
    }

    @Override
    public void showSecondQuestion(String question, final int state) {
        activity.runOnUiThread(() -> {
            secondSpinner.setShowText(question);
            secondSpinner.setQuestionState(state);
        });
    }

    @Override
    public void setSecondQuestions(Map<Integer, String> questions, String secondQuestion) {
        secondSpinner.setQuestions(questions, secondQuestion);
    }

    @Override
    public void setFirstShowState(int state) {
        firstSpinner.setShowState(state);
    }

    @Override
    public void setAnswer1LayoutParams(ViewGroup.LayoutParams params) {
        answer1Edit.setLayoutParams(params);
    }

    @Override
    public void setFirstShowText(String text) {
        firstSpinner.setShowText(text);
    }

    @Override
    public boolean hasAnswerFocus() {
        return answer1Edit.hasFocus() || answer2Edit.hasFocus();
    }

    // Toggling focusability off and on drops the current focus from the answers
    @Override
    public void refreshFocus() {
        // Both calls post to the UI thread, where they run in the order posted, so focusability is
        // off before it is turned back on.
        setAnswersFocusable(false);
        setAnswersFocusable(true);
    }

    @Override
    public void setSecondShowState(int state) {
        secondSpinner.setShowState(state);
    }

    @Override
    public void setSecondShowText(String text) {
        secondSpinner.setShowText(text);
    }

    @Override
    public void hideKeyboard() {
        // Hides the keyboard about 300 ms later, through a message posted to answer2Edit's
        // handler.
        answer2Edit.getHandler().postDelayed(() -> hideInputMethod(answer1Edit), 300);
    }

    @Override
    public void setButtonBackground(int res) {
        submitView.setButtonBackGround(res);
    }

    @Override
    public int getChangeTopMargin() {
        // The cast depends on changeLayout sitting inside a RelativeLayout; the margin returned is
        // in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) changeLayout.getLayoutParams();
        return layoutParams.topMargin;
    }

    @Override
    public void setTipHeight(final int height) {
        // The incoming height goes through DensityUtil.dpToPx before it is assigned to the tip's
        // layout params on the UI thread.
        activity.runOnUiThread(() -> tipText.getLayoutParams().height = DensityUtil.dpToPx(height));
    }

    @Override
    public View getChangeView() {
        return changeLayout;
    }

    @Override
    public void goBack() {
        activity.onBackPressed();
    }

    @Override
    public void showKeyboard() {
        showInputMethod(answer1Edit);
    }

    @Override
    public Class<SecurityQuestionPresenter> getPresenterClass() {
        return SecurityQuestionPresenter.class;
    }

    @Override
    public int getFirstShowHeight() {
        return firstSpinner.getShowHeight();
    }

    @Override
    public int getSecondShowHeight() {
        return secondSpinner.getShowHeight();
    }

    @Override
    public void clearFirstSpinner() {
        firstSpinner.clear();
    }

    @Override
    public void clearSecondSpinner() {
        secondSpinner.clear();
    }

    @Override
    public boolean isFirstSpinnerExpanded() {
        return firstSpinner.isExpanded();
    }

    /**
     * Arguments are read here, before onCreateView, so agrCode is set by the time presenter.init
     * or loadData can ask for it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            agrCode = args.getString("AGR_CODE");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied; the lint warning is suppressed for this.
        root = inflater.inflate(R.layout.fragment_security_question, null);
        findViews();
        // init runs after views are found but before any listener is attached.
        presenter.init();
        bindEvents();
        return root;
    }

    @Override
    public boolean isSecondSpinnerExpanded() {
        return secondSpinner.isExpanded();
    }

    /**
     * Same check as hasAnswerFocus, used by the blur callbacks below.
     */
    public boolean isAnyAnswerFocused() {
        return answer1Edit.hasFocus() || answer2Edit.hasFocus();
    }

    /**
     * Each blur resets input only when neither answer holds focus, so moving from one answer to
     * the other skips resetInput whenever the other answer already holds focus when the blur
     * arrives.
     */
    public void bindFocusListeners() {
        setOnFocusChangeListener(answer1Edit, new FocusCallback() {
            @Override
            public void onFocus() {
                presenter.onAnswer1Focus();
            }

            @Override
            public void onBlur() {
                if (!isAnyAnswerFocused()) {
                    presenter.resetInput();
                }
            }
        });

        setOnFocusChangeListener(answer2Edit, new FocusCallback() {
            @Override
            public void onFocus() {
                presenter.onAnswer2Focus();
            }

            @Override
            public void onBlur() {
                if (!isAnyAnswerFocused()) {
                    presenter.resetInput();
                }
            }
        });
    }

    /**
     * getTop is in pixels relative to the parent and is 0 before the first layout pass.
     */
    @Override
    public int getAnswer2Top() {
        return answer2Edit.getTop();
    }

    @Override
    public int getAnswer1Top() {
        return answer1Edit.getTop();
    }

    @Override
    public float getChangeTop() {
        return changeLayout.getTop();
    }

    @Override
    public void update() {
        presenter.resetInput();
    }

    /**
     * getY includes any translation applied to the content, unlike getTop.
     */
    @Override
    public float getContentY() {
        return contentLayout.getY();
    }

    @Override
    public void hideActivityHeader() {
        ((HomeActivity) activity).hideHeader();
    }

    @Override
    public void showActivityHeader() {
        ((HomeActivity)activity).showHeader();
    }

    @Override
    public void attachToUserManager() {
        // Registers the host activity with the UserManager singleton.
        UserManager.getInstance().attach((HomeActivity) activity);
    }
}
