/*
 * Runs a registration form of first and last name, email, password and confirmation fields,
 * leaving validation and submission to a RegisterIdActPresenter. onCreate stores the binding,
 * shows it, binds views and lets the presenter initialise before any listener is attached, so
 * every listener and text watcher comes from an initialised presenter. The presenter steers the
 * form back through the ButtonBarView callbacks: it locks fields, shakes a chosen field, sets the
 * privacy text and switches password masking. Submit goes through a RegisterCommand, and saved
 * state round-trips through the presenter's saveState and restoreState.
 */
package com.telteren.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.method.MovementMethod;
import android.widget.ImageButton;

import binding.ActivityRegisterByEmailAndPhoneBinding;
import app.util.StringUtil;
import app.util.ViewAnimations;
import app.util.ViewUtil;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.RegisterIdActPresenter;
import com.telteren.view.CustomHeightEditText;

import ui.base.BaseMvpBgActivity;

import view.contract.ButtonBarView;

public class RegisterByEmailAndPhoneActivity extends BaseMvpBgActivity implements ButtonBarView {
    /**
     * Gives RegisterCommand access to the presenter; the cast matches the type getPresenterClass
     * returns.
     */
    public static final RegisterIdActPresenter presenterOf(RegisterByEmailAndPhoneActivity registerByEmailAndPhoneActivity) {
        return (RegisterIdActPresenter) registerByEmailAndPhoneActivity.getPresenter();
    }

    /**
     * The action button toggles loading and the privacy icon toggles agreement through the
     * presenter; submit wraps each click in a fresh RegisterCommand. The email watcher is built by
     * the presenter for that specific field, so each email edit reaches the presenter as it
     * happens.
     */
    private final void bindListeners() {
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).actionButton.setOnClickListener(view -> ((RegisterIdActPresenter) getPresenter()).toggleLoading());
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).privacyPolicyState.setOnClickListener(view -> ((RegisterIdActPresenter) getPresenter()).toggleAgreement());
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).submitView.setOnButtonClickListener(view -> ((RegisterIdActPresenter) getPresenter()).executeCommand(new RegisterCommand(this)));
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailInput.addTextChangedListener(((RegisterIdActPresenter) getPresenter()).getOnTextChangedListener(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailInput));
    }

    private final void setupView() {
        bindViews();
    }

    /**
     * Every getPresenter cast in this class assumes the presenter has the type returned here.
     */
    @Override
    public Class getPresenterClass() {
        return RegisterIdActPresenter.class;
    }

    @Override
    public void clearContent() {
        hideInputMethod(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).firstNameInput);
    }

    @Override
    public void dismissLoading() {
        bindSizeListener();
    }

    @Override
    public void finishPage() {
        refreshSubmitView(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).submitView);
    }

    @Override
    protected int getNextFocusId() {
        return R.id.applyId_firstName;
    }

    /**
     * Returns the privacy-policy state button itself, so the presenter can act on that view
     * directly.
     */
    @Override
    public ImageButton getPrivacyButton() {
        ImageButton imageButton = ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).privacyPolicyState;
        return imageButton;
    }

    @Override
    public void onBackPressed2() {
        relayout();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setBinding(ActivityRegisterByEmailAndPhoneBinding.inflate(getLayoutInflater()));
        setContentView(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).getRoot());
        setupView();
        ((RegisterIdActPresenter) getPresenter()).initView();
        bindListeners();
    }

    @Override
    public void onKeyboardChanged() {
        ((RegisterIdActPresenter) getPresenter()).onTouchEvent();
    }

    /**
     * Android calls this only when saved state exists, after onStart; the presenter reads back
     * what saveState put into the bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        ((RegisterIdActPresenter) getPresenter()).restoreState(bundle);
    }

    /**
     * This two-argument variant also receives a PersistableBundle, but only the plain bundle
     * reaches the presenter's saveState, after the superclass has written its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
        ((RegisterIdActPresenter) getPresenter()).saveState(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ((RegisterIdActPresenter) getPresenter()).onConfigurationChanged();
    }

    /**
     * Starts cls with str stored under the extra key username.
     */
    @Override
    public void openLogin(Class cls, String str) {
        startActivityWithExtra(cls, "username", str);
    }

    /**
     * The confirm field gets a focus listener with no target view, while both name fields share
     * nameDivider as their target, so focus in either affects the same divider.
     */
    @Override
    public void refreshPage() {
        bindFocusListener(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).confirmInput);
        bindFocusListenerWithTarget(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).passwordInput, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).passwordDivider);
        bindFocusListenerWithTarget(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailInput, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailDivider);
        bindFocusListenerWithTarget(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).firstNameInput, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).nameDivider);
        bindFocusListenerWithTarget(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).lastNameInput, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).nameDivider);
    }

    /**
     * Applies i, a View visibility constant such as View.GONE, to the email and privacy dividers,
     * not to a name field.
     */
    @Override
    public void setFirstNameVisibility(int i) {
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailDivider.setVisibility(i);
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).privacyDivider.setVisibility(i);
    }

    @Override
    public void setConfirmVisibility(int i) {
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).confirmInput.setVisibility(i);
    }

    /**
     * z true restores focus and touch focus on all five inputs and clickability of the privacy
     * text and action button; false blocks them. The work is posted to the UI thread so the
     * presenter may call it from another thread.
     */
    @Override
    public void setLoading(boolean z) {
        runOnUiThread(() -> {
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).firstNameInput.setFocusable(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).firstNameInput.setFocusableInTouchMode(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).lastNameInput.setFocusable(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).lastNameInput.setFocusableInTouchMode(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).confirmInput.setFocusable(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).confirmInput.setFocusableInTouchMode(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).passwordInput.setFocusable(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).passwordInput.setFocusableInTouchMode(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailInput.setFocusable(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailInput.setFocusableInTouchMode(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).privacyText.setClickable(z);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).actionButton.setClickable(z);
        });
    }

    /**
     * A movement method is what lets clickable spans inside the privacy text respond to taps, so
     * it pairs with the SpannableString given to setPrivacyText.
     */
    @Override
    public void setMovementMethod(MovementMethod movementMethod) {
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).privacyText.setMovementMethod(movementMethod);
    }

    @Override
    public void setVisibleViews(int... iArr) {
    }

    @Override
    public void setPrivacyText(SpannableString spannableString) {
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).privacyText.setText(spannableString);
    }

    /**
     * Signals by shaking the privacy-policy icon rather than by showing text.
     */
    @Override
    public void showPrivacyPolicy() {
        ViewAnimations.shakeView(this, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).privacyPolicyState);
    }

    @Override
    public void showToast(int i) {
        ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).divisionLine.setDivisionText(getString(i));
    }

    /**
     * Adds a watcher that capitalises the first letter to both name fields; no text is removed
     * here.
     */
    @Override
    public void clearInputs() {
        CustomHeightEditText customHeightEditText = ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).firstNameInput;
        StringUtil.addUpperFirstCharWatcher(customHeightEditText);
        CustomHeightEditText customHeightEditText2 = ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).lastNameInput;
        StringUtil.addUpperFirstCharWatcher(customHeightEditText2);
    }

    /**
     * showKeyboard and the show...Keyboard methods below each shake one field; showKeyboard
     * targets passwordInput while showPasswordKeyboard targets confirmInput.
     */
    @Override
    public void showKeyboard() {
        ViewAnimations.shakeView(this, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).passwordInput);
    }

    @Override
    public void showLoading() {
        requestPadFocusOnUi();
    }

    /**
     * Unmasks passwordInput and sets actionButton to ciphertext_white; showPasswordField does the
     * opposite, masking with express_white, which is the reverse of QRPasswordActivity's methods
     * of the same names.
     */
    @Override
    public void hidePasswordField() {
        runOnUiThread(() -> {
            ViewUtil.showPassword(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).passwordInput);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).actionButton.setImageResource(R.drawable.ciphertext_white);
        });
    }

    @Override
    public void showPasswordField() {
        runOnUiThread(() -> {
            ViewUtil.maskPassword(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).passwordInput);
            ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).actionButton.setImageResource(R.drawable.express_white);
        });
    }

    @Override
    public void showLastNameKeyboard() {
        ViewAnimations.shakeView(this, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).lastNameInput);
    }

    @Override
    public void showFirstNameKeyboard() {
        ViewAnimations.shakeView(this, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).firstNameInput);
    }

    @Override
    public void showEmailKeyboard() {
        ViewAnimations.shakeView(this, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailInput);
    }

    @Override
    public void showPasswordKeyboard() {
        ViewAnimations.shakeView(this, ((ActivityRegisterByEmailAndPhoneBinding) getBinding()).confirmInput);
    }

    @Override
    public String getPasswordText() {
        return String.valueOf(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).passwordInput.getText()).trim();
    }

    @Override
    public String getConfirmText() {
        return String.valueOf(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).confirmInput.getText()).trim();
    }

    @Override
    public String getFirstNameText() {
        return String.valueOf(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).firstNameInput.getText()).trim();
    }

    @Override
    public String getLastNameText() {
        return String.valueOf(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).lastNameInput.getText()).trim();
    }

    @Override
    public String getEmailText() {
        return String.valueOf(((ActivityRegisterByEmailAndPhoneBinding) getBinding()).emailInput.getText()).trim();
    }
}
