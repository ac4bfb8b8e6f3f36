/*
 * Drives the email confirmation screen where the user enters a code, keeping only widget handling
 * here while VerifyEmailPresenter makes the decisions. onCreate inflates the layout, assigns the
 * widgets, initialises the presenter and then attaches the submit and resend listeners inline. The
 * submit button passes a SubmitCallback whose validate checks isInputValid and whose onSubmit
 * calls sendCode. Moving on goes through the inherited navigateTo with no extras.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.presenter.activity.VerifyEmailPresenter;
import com.telteren.presenter.callback.SubmitCallback;
import com.telteren.util.CodeCountDownTimer;
import com.telteren.util.KeyboardUtils;
import com.telteren.viewinterface.activity.VerifyEmailView;
import com.telteren.view.DivisionLineView;
import com.telteren.view.SubmitView;

/**
 * 邮箱验证
 */
public class VerifyEmailActivity extends BaseMvpActivity<VerifyEmailPresenter> implements VerifyEmailView {
    
    /**
     * Source of getInputText and target of the focus, shake and keyboard helpers.
     */
    private EditText codeInput;
    
    /**
     * Also passed to every countdown timer started here.
     */
    private Button resendButton;
    
    private SubmitView submitView;
    
    private DivisionLineView divisionLine;
    
    private TextView contentText;
    
    /**
     * 初始化控件
     */
    private void findViews() {
        // bgView, viewUp, viewDown and layoutView are inherited fields read by the base class's
        // animations, so they need assigning before any of them play.
        bgView = findViewById(R.id.bgView);
        viewUp = findViewById(R.id.view_up);
        viewDown = findViewById(R.id.view_down);
        layoutView = findViewById(R.id.emailConfirm_layout);
        codeInput = findViewById(R.id.emailConfirm_et);
        submitView = findViewById(R.id.emailConfirm_sign);
        resendButton = findViewById(R.id.emailConfirm_resend);
        contentText = findViewById(R.id.emailConfirm_content);
        divisionLine = findViewById(R.id.emailConfirm_division);
    }
    
    @Override
    public Class<VerifyEmailPresenter> getPresenterClass() {
        return VerifyEmailPresenter.class;
    }
    
    @Override
    public void showSubmitText(final int resId) {
        // Posts to the UI thread, so this may be called off the main thread, unlike the other view
        // methods here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitView.setShowText(getString(resId));
            }
        });
    }
    
    @Override
    public void setClickListenerById(int id, View.OnClickListener listener) {
        bindClickById(id, listener);
    }
    
    @Override
    public void showContent(SpannableString text) {
        contentText.setText(text);
    }
    
    @Override
    public void openNextActivity(Class clazz) {
        // No code or other extra is attached to the next activity.
        navigateTo(clazz);
    }
    
    @Override
    public void setClickListenerByText(String text, View.OnClickListener listener) {
        bindClickByText(text, listener);
    }
    
    @Override
    public void setInputEnabled(boolean enabled) {
        // Locks or unlocks the field and the resend button together without touching the entered
        // text.
        codeInput.setFocusable(enabled);
        codeInput.setFocusableInTouchMode(enabled);
        resendButton.setClickable(enabled);
    }
    
    @Override
    public String getInputText() {
        // Surrounding whitespace is removed, so whitespace-only input reads as "".
        return codeInput.getText().toString().trim();
    }
    
    @Override
    public void showDivisionText(int resId) {
        divisionLine.setDivisionText(getString(resId));
    }
    
    @Override
    public void showLayoutAnimation() {
        playLayoutAnimation(viewUp, viewDown, bgView);
    }
    
    @Override
    public void focusCodeInput() {
        focusInput(codeInput);
    }
    
    @Override
    public void collapseLayout() {
        collapseAnimation();
    }
    
    @Override
    public void expandLayout() {
        expandAnimation();
    }
    
    @Override
    public void shakeInput() {
        shakeView(codeInput);
    }
    
    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(this, codeInput);
    }
    
    @Override
    public void startCountdown() {
        // A new timer on resendButton is created for every call, so nothing stops a previous one
        // still running.
        new CodeCountDownTimer(60000L, 1000L, this, resendButton).start();
    }
    
    @Override
    public void startSubmitAnimation() {
        animateSubmit(submitView);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only after the superclass has handled the change.
        presenter.onConfigurationChanged();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailconfirm);
        // The widgets must be found before presenter.init and the listener setup, which
        // dereference them.
        findViews();
        presenter.init();
        submitView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit(new SubmitCallback() {
                    @Override
                    public void onSubmit() {
                        presenter.sendCode();
                    }
                    
                    @Override
                    public boolean validate() {
                        return presenter.isInputValid();
                    }
                });
            }
        });
        // Resend reaches the presenter only while the button is clickable.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.resend();
            }
        });
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches no child consumed; the presenter hears of it before the default
        // handling returns.
        presenter.onTouch();
        return super.onTouchEvent(event);
    }
}
