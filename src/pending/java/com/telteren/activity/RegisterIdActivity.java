/*
 * Collects a registration form (first and last name, email, phone number, password) plus a
 * privacy-policy toggle, and hands every decision to RegisterIdPresenter. The presenter reads
 * trimmed field values through the getters and drives the screen back through RegisterIdView
 * callbacks for password visibility, field errors, keyboards and focus. Submitting goes through
 * SubmitView: its click calls presenter.submit with a callback whose canSubmit runs validateInput
 * and whose onSubmit runs doSubmit. Saved state, restored state and configuration changes are
 * forwarded to the presenter.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.method.MovementMethod;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.contract.view.RegisterIdView;
import com.telteren.presenter.callback.SubmitCallback;
import com.telteren.presenter.impl.RegisterIdPresenter;
import com.telteren.util.EditTextUtils;
import com.telteren.util.InputMethodHelper;
import com.telteren.util.StringUtil;
import com.telteren.view.DivisionLineView;
import com.telteren.view.SubmitView;

public class RegisterIdActivity extends PresenterActivity<RegisterIdPresenter> implements RegisterIdView {
    private LinearLayout phoneLayout;
    private LinearLayout nameLayout;
    private RelativeLayout passwordLayout;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText phoneNumberEdit;
    private EditText emailEdit;
    private EditText passwordEdit;
    private TextView privacyPolicyText;
    private TextView registerDescription;
    private ImageButton privacyPolicyStateButton;
    private ImageButton passwordStateButton;
    private DivisionLineView divisionLine;
    private SubmitView submitView;

    private void initViews() {
        initBaseViews();
        firstNameEdit = (EditText) findViewById(R.id.applyId_firstName);
        lastNameEdit = (EditText) findViewById(R.id.applyId_lastName);
        emailEdit = (EditText) findViewById(R.id.applyId_email);
        passwordEdit = (EditText) findViewById(R.id.applyId_password);
        submitView = (SubmitView) findViewById(R.id.applyId_submit);
        nameLayout = (LinearLayout) findViewById(R.id.applyId_name);
        privacyPolicyText = (TextView) findViewById(R.id.applyId_privacy_policy);
        passwordStateButton = (ImageButton) findViewById(R.id.applyId_password_state);
        passwordLayout = (RelativeLayout) findViewById(R.id.applyId_password_layout);
        divisionLine = (DivisionLineView) findViewById(R.id.applyId_division);
        phoneLayout = (LinearLayout) findViewById(R.id.applyId_phone);
        phoneNumberEdit = (EditText) findViewById(R.id.applyId_phone_number);
        registerDescription = (TextView) findViewById(R.id.applyId_register_description);
        privacyPolicyStateButton = (ImageButton) findViewById(R.id.applyId_privacy_policy_state);
    }

    private void setListeners() {
        // Both toggles only notify the presenter; the password icon changes only when showPassword
        // or hidePassword is called back.
        passwordStateButton.setOnClickListener(view -> presenter.togglePasswordVisibility());
        privacyPolicyStateButton.setOnClickListener(view -> presenter.togglePrivacyPolicy());
        // presenter.submit receives a callback in which canSubmit returns the result of
        // validateInput and onSubmit triggers doSubmit. RegisterIdActivity.this is needed because
        // plain this here is the anonymous SubmitCallback.
        submitView.setOnButtonClickListener(view -> presenter.submit(new SubmitCallback() {
            @Override
            public void onSubmit() {
                RegisterIdActivity.this.presenter.doSubmit();
            }

            @Override
            public boolean canSubmit() {
                return RegisterIdActivity.this.presenter.validateInput();
            }
        }));

        // The watcher is built by the presenter and bound to phoneNumberEdit, so whatever it does
        // with typed text lives in the presenter.
        phoneNumberEdit.addTextChangedListener(presenter.createPhoneWatcher(phoneNumberEdit));
    }

    @Override
    public Class<RegisterIdPresenter> getPresenterClass() {
        return RegisterIdPresenter.class;
    }

    @Override
    public String getFirstName() {
        // All five getters trim surrounding whitespace, so a field of only spaces reads as an
        // empty string. The password is trimmed too, so leading or trailing spaces in it are lost.
        return firstNameEdit.getText().toString().trim();
    }

    @Override
    public String getLastName() {
        return lastNameEdit.getText().toString().trim();
    }

    @Override
    public String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumberEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void showButtonTexts(int... rids) {

    }

    @Override
    public void setUsername(Class clz, String key) {
        // Opens the activity class clz, passing key under the extra name "username".
        openActivity(clz, "username", key);
    }

    @Override
    public void setInputsFocusable(boolean focusable) {
        // Both focus flags are set per field because setFocusable(true) alone does not restore
        // focus in touch mode. With false, the fields stop taking focus and the policy text and
        // password toggle stop taking clicks.
        runOnUiThread(() -> {
            firstNameEdit.setFocusable(focusable);
            firstNameEdit.setFocusableInTouchMode(focusable);
            lastNameEdit.setFocusable(focusable);
            lastNameEdit.setFocusableInTouchMode(focusable);
            emailEdit.setFocusable(focusable);
            emailEdit.setFocusableInTouchMode(focusable);
            passwordEdit.setFocusable(focusable);
            passwordEdit.setFocusableInTouchMode(focusable);
            phoneNumberEdit.setFocusable(focusable);
            phoneNumberEdit.setFocusableInTouchMode(focusable);
            privacyPolicyText.setClickable(focusable);
            passwordStateButton.setClickable(focusable);
        });
    }

    @Override
    public void showDescription(int visibility) {
        // The given View visibility value is applied to the phone row and the description text
        // together. Unlike showPassword or setInputsFocusable, this does not go through
        // runOnUiThread, so it must be called on the UI thread.
        phoneLayout.setVisibility(visibility);
        registerDescription.setVisibility(visibility);
    }

    @Override
    public void setEmailVisibility(int visibility) {
        emailEdit.setVisibility(visibility);
    }

    @Override
    public void showPassword() {
        // Posted with runOnUiThread so the presenter may call it from another thread; the icon and
        // the text mode change in the same step.
        runOnUiThread(
                () -> {
                    EditTextUtils.showPlainText(passwordEdit);
                    passwordStateButton.setImageResource(R.mipmap.express_blue);
                }
        );
    }

    @Override
    public void hidePassword() {
        runOnUiThread(
                () -> {
                    EditTextUtils.showCipherText(passwordEdit);
                    passwordStateButton.setImageResource(R.mipmap.ciphertext_blue);
                }
        );
    }

    @Override
    public void hidePasswordKeyboard() {
        EditTextUtils.hideSoftInput(passwordEdit);
    }

    @Override
    public ImageButton getPrivacyPolicyStateButton() {
        return privacyPolicyStateButton;
    }

    @Override
    public void showFieldErrors() {
        // Email is marked on the field itself, the other inputs together with their container
        // layout. First and last name are both passed with the shared nameLayout.
        markFieldError(emailEdit);
        markFieldLayoutError(passwordEdit, passwordLayout);
        markFieldLayoutError(phoneNumberEdit, phoneLayout);
        markFieldLayoutError(firstNameEdit, nameLayout);
        markFieldLayoutError(lastNameEdit, nameLayout);
    }

    @Override
    public void resetSubmitButton() {
        resetSubmitView(submitView);
    }

    @Override
    public void hideKeyboards() {
        // Only the two name fields are asked to drop the keyboard here.
        StringUtil.hideKeyboard(firstNameEdit);
        StringUtil.hideKeyboard(lastNameEdit);
    }

    @Override
    public void focusFirstName() {
        requestInputFocus(firstNameEdit);
    }

    @Override
    public void showOptions() {
        // Opens the activity held in the inherited targetClass with extraKey mapped to extraValue.
        openActivity(targetClass, extraKey, extraValue);
    }

    @Override
    public void setPrivacyText(SpannableString spannableString) {
        privacyPolicyText.setText(spannableString);
    }

    @Override
    public void showDivisionText(int resId) {
        divisionLine.setDivisionText(getString(resId));
    }

    @Override
    public void showFirstNameKeyboard() {
        InputMethodHelper.showSoftInput(this, firstNameEdit);
    }

    @Override
    public void showLastNameKeyboard() {
        InputMethodHelper.showSoftInput(this, lastNameEdit);
    }

    @Override
    public void showEmailKeyboard() {
        InputMethodHelper.showSoftInput(this, emailEdit);
    }

    @Override
    public void showPhoneKeyboard() {
        InputMethodHelper.showSoftInput(this, phoneNumberEdit);
    }

    @Override
    public void showPasswordKeyboard() {
        InputMethodHelper.showSoftInput(this, passwordEdit);
    }

    @Override
    public void showPrivacyKeyboard() {
        // The privacy image button is passed to showSoftInput in the same way as the text fields.
        InputMethodHelper.showSoftInput(this, privacyPolicyStateButton);
    }

    @Override
    public void setPrivacyMovementMethod(MovementMethod method) {
        privacyPolicyText.setMovementMethod(method);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, and presenter.init runs before
        // setListeners so the presenter is ready when listeners and the phone watcher are
        // attached.
        setContentView(R.layout.activity_applyid);
        initViews();
        presenter.init();
        setListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The platform calls this after onCreate, so presenter.init has already run when
        // restoreState sees the saved bundle.
        super.onRestoreInstanceState(savedInstanceState);
        presenter.restoreState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.onConfigurationChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super runs first, then the presenter adds its entries to the same bundle that
        // onRestoreInstanceState later hands to restoreState.
        presenter.saveState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The platform default for this overload calls the one-argument onSaveInstanceState, so
        // presenter state is still saved through the override above.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onConfigChanged() {
        // The work is done by the inherited handleConfigChange.
        handleConfigChange();
    }

    @Override
    public void resetFocus() {
        clearInputFocus();
    }

    @Override
    public void submitForm() {
        // Forwards the view-level submit request back to the presenter's submitForm.
        presenter.submitForm();
    }
}
