/*
 * Runs the sign-up form, where a user registers with first name, last name and password plus
 * either a phone number or an e-mail address. initView reads the REGISTER_WAY intent extra into
 * phoneRegister. That flag then decides which input validateInput reads and which value submit
 * sends as the username. validateInput must succeed before submit, because only validateInput
 * copies the view texts into the fields that submit encodes into the form body for postRegister.
 * stateFlag and phoneRegister survive activity recreation through saveState and restoreState.
 */
package com.telteren.presenter.activitypresenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BasePresenter;

import com.telteren.R;
import com.telteren.activity.TelterenIdActivity;
import com.telteren.activity.VerifyActivity;
import com.telteren.manager.LanguageUtils;

import view.contract.ButtonBarView;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import app.net.callback.NetCallback;

import app.callback.AbstractTask;

import text.TextUtils2;

import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

public final class RegisterIdActPresenter extends BasePresenter {
    /**
     * Starts false; toggleAgreement flips it, and validateInput refuses to pass while it is false.
     */
    private boolean agreed;
    private String email;
    private String firstName;
    private String lastName;
    private String password;
    private String phone;
    /**
     * Set by applyRegisterWay or restoreState; it picks both the input that validateInput reads
     * and the username that submit and the verify screen use.
     */
    private boolean phoneRegister;
    /**
     * Flipped by toggleLoading together with the password field's visibility, and kept across
     * recreation under the key "state".
     */
    private boolean stateFlag;

    /**
     * Clickable text range that forwards taps to the given listener and draws its text in a plain
     * style instead of the default link look.
     */
    private final class SpanClick extends ClickableSpan {
        private final View.OnClickListener listener;

        public SpanClick(View.OnClickListener listener) {
            this.listener = listener;
        }

        public void onClick(View widget) {
            // Highlight colour 0 is fully transparent, so the tapped range gets no tint after a
            // click.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(0);
            }
            this.listener.onClick(widget);
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // -1 is the ARGB int for opaque white; the underline and shadow are removed so the
            // range reads as styled text rather than a default link.
            ds.setColor(-1);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

    /**
     * Opens TelterenIdActivity with the int extra mode=1; the first clickable range of the privacy
     * prompt is bound to this.
     */
    private final void openTelterenIdModeOne(RegisterIdActPresenter presenter, View v) {
        ((ButtonBarView) presenter.getView()).startActivityWithIntExtra(TelterenIdActivity.class, "mode", 1);
    }

    /**
     * Same as the mode 1 opener but passes mode=2; the second clickable range, which runs to the
     * end of the prompt, is bound to this.
     */
    private final void openTelterenIdModeTwo(RegisterIdActPresenter presenter, View v) {
        ((ButtonBarView) presenter.getView()).startActivityWithIntExtra(TelterenIdActivity.class, "mode", 2);
    }

    /**
     * The parameter is an already URL-encoded query string, which is parsed into form fields and
     * posted without auth; failures and ordinary responses go to the shared baseCallback.
     */
    private final void postRegister(String parameter) {
        HttpUtil.postFormNoAuth("https://id.app.example/api/v2/account/register", StringUtil.parseEncodedQueryString(parameter), new NetCallback() {
            public void onFailure(Call call, IOException e) {
                RegisterIdActPresenter.this.baseCallback.onFailure(call, e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                RegisterIdActPresenter.this.baseCallback.onResponse(call, response);
            }

            public void onRedirect(Call call, Response response) throws IOException {
                ResponseBody e = response.body();
                Logger.logVerbose("RegisterActPre_registerId", "success=>" + e.string());
                RegisterIdActPresenter.this.hideLoading();
                // The verify screen gets the same value that submit sent as the username: the
                // phone in phone mode, otherwise the e-mail.
                if (RegisterIdActPresenter.this.phoneRegister) {
                    ((ButtonBarView) RegisterIdActPresenter.this.getView()).openLogin(VerifyActivity.class, RegisterIdActPresenter.this.phone);
                    return;
                }
                ((ButtonBarView) RegisterIdActPresenter.this.getView()).openLogin(VerifyActivity.class, RegisterIdActPresenter.this.email);
            }
        });
    }

    /**
     * Builds the privacy prompt from string T00201 and makes two parts of it clickable;
     * dispatchByLanguage runs either perform or cancel, and each uses its own character ranges.
     */
    private final void setPrompts() {
        final SpannableString span = new SpannableString(((ButtonBarView) getView()).getActivityRes().getString(R.string.T00201));
        // The clickable ranges depend on the language of the prompt text
        LanguageUtils.dispatchByLanguage(new AbstractTask() {
            public void perform() {
                // Characters 35 to 52 open mode 1 and 56 to the end open mode 2, so this branch's
                // prompt text must be at least 56 characters long or setSpan throws
                // IndexOutOfBoundsException.
                span.setSpan(RegisterIdActPresenter.this.new SpanClick(v -> openTelterenIdModeOne(RegisterIdActPresenter.this, v)), 35, 52, 17);
                span.setSpan(RegisterIdActPresenter.this.new SpanClick(v -> openTelterenIdModeTwo(RegisterIdActPresenter.this, v)), 56, span.length(), 17);
            }

            public void cancel() {
                // Here the ranges are 5 to 9 and 10 to the end, so the prompt text must be at
                // least 10 characters long.
                span.setSpan(RegisterIdActPresenter.this.new SpanClick(v -> openTelterenIdModeOne(RegisterIdActPresenter.this, v)), 5, 9, 17);
                span.setSpan(RegisterIdActPresenter.this.new SpanClick(v -> openTelterenIdModeTwo(RegisterIdActPresenter.this, v)), 10, span.length(), 17);
            }
        });
        ((ButtonBarView) getView()).setPrivacyText(span);
        ((ButtonBarView) getView()).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Any REGISTER_WAY value other than "phone", including a missing extra, falls through to
     * e-mail mode.
     */
    private final void applyRegisterWay() {
        if (TextUtils2.equals("phone", ((ButtonBarView) getView()).getActivityRes().getIntent().getStringExtra("REGISTER_WAY"), true)) {
            // setFirstNameVisibility shows or hides the phone row and its description,
            // setConfirmVisibility the e-mail input.
            this.phoneRegister = true;
            ((ButtonBarView) getView()).setFirstNameVisibility(View.VISIBLE);
            ((ButtonBarView) getView()).setConfirmVisibility(View.GONE);
            return;
        }
        // Also hides the phone row and shows the e-mail input, as the inverse of the phone branch.
        this.phoneRegister = false;
        ((ButtonBarView) getView()).setFirstNameVisibility(View.GONE);
        ((ButtonBarView) getView()).setConfirmVisibility(View.VISIBLE);
    }

    /**
     * Returns a watcher that caps the given field at 11 characters; for example, pasting 13 digits
     * leaves the first 11 with the cursor after them. The setText call re-enters the watcher with
     * length 11, which passes the check, so the truncation happens only once.
     */
    public final TextWatcher getOnTextChangedListener(final EditText et) {
        return new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 11) {
                    et.setText(s.subSequence(0, 11));
                    et.setSelection(11);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * applyRegisterWay runs before clearInputs and setPrompts, so the phone/e-mail mode is fixed
     * before the form is reset and the prompt is built.
     */
    public void initView() {
        ((ButtonBarView) getView()).onBackPressed2();
        setTitles(R.string.T00226, 0);
        ((ButtonBarView) getView()).showPasswordField();
        applyRegisterWay();
        ((ButtonBarView) getView()).clearInputs();
        setPrompts();
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so a bundle without these entries
     * restores e-mail mode and a false stateFlag.
     */
    public final void restoreState(Bundle savedInstanceState) {
        this.stateFlag = savedInstanceState.getBoolean("state");
        this.phoneRegister = savedInstanceState.getBoolean("isPhoneRegister");
        Logger.logVerbose("RegisterIdActPre_onRestoreInstanceState", "state&isPhoneRegister=>" + this.stateFlag + '&' + this.phoneRegister);
    }

    public final void saveState(Bundle outState) {
        Logger.logVerbose("RegisterIdActPre_onSaveInstanceState", "state&isPhoneRegister=>" + this.stateFlag + '&' + this.phoneRegister);
        outState.putBoolean("state", this.stateFlag);
        outState.putBoolean("isPhoneRegister", this.phoneRegister);
    }

    /**
     * Only call this after validateInput has returned true, because that is where firstName,
     * lastName, phone or email, and password are filled in.
     */
    public final void submit() {
        String confirm;
        if (this.phoneRegister) {
            confirm = this.phone;
        } else {
            confirm = this.email;
        }
        // Each value is encoded on its own so that '&' or '=' inside an input cannot split the
        // form; for example, firstName "Ann Lee" is sent as "Ann%20Lee".
        postRegister("firstName=" + Uri.encode(this.firstName) + "&lastName=" + Uri.encode(this.lastName) + "&username=" + Uri.encode(confirm) + "&password=" + Uri.encode(this.password));
    }

    /**
     * The icon is set from the old value before the flip, so when agreed goes false → true the
     * checked icon is shown.
     */
    public final void toggleAgreement() {
        if (this.agreed) {
            View privacyButton = ((ButtonBarView) getView()).getPrivacyButton();
            privacyButton.setBackgroundResource(R.drawable.unchecked_icon);
        } else {
            View privacyButton2 = ((ButtonBarView) getView()).getPrivacyButton();
            privacyButton2.setBackgroundResource(R.drawable.checked_icon);
        }
        this.agreed = !this.agreed;
    }

    /**
     * When stateFlag is true the password field is shown, otherwise it is hidden; either way
     * stateFlag ends up negated. For example, true shows the field and leaves the flag false.
     */
    public final void toggleLoading() {
        boolean z;
        boolean z2 = false;
        if (this.stateFlag) {
            ((ButtonBarView) getView()).showPasswordField();
            if (!this.stateFlag) {
                z2 = true;
            }
            z = z2;
        } else {
            ((ButtonBarView) getView()).hidePasswordField();
            if (!this.stateFlag) {
                z2 = true;
            }
            z = z2;
        }
        this.stateFlag = z;
    }

    /**
     * Checks first name, last name, the phone or e-mail, password, then agreement, and stops at
     * the first failure: it hides loading, puts the focus or keyboard on that input, and returns
     * false. In phone mode the phone number is read from getEmailText; in e-mail mode the address
     * comes from getConfirmText.
     */
    public final boolean validateInput() {
        this.firstName = ((ButtonBarView) getView()).getFirstNameText();
        if (StringUtil.isBlank(this.firstName)) {
            hideLoading();
            ((ButtonBarView) getView()).showFirstNameKeyboard();
            return false;
        }
        this.lastName = ((ButtonBarView) getView()).getLastNameText();
        if (StringUtil.isBlank(this.lastName)) {
            hideLoading();
            ((ButtonBarView) getView()).showLastNameKeyboard();
            return false;
        }
        if (this.phoneRegister) {
            this.phone = ((ButtonBarView) getView()).getEmailText();
            if (StringUtil.isBlank(this.phone)) {
                hideLoading();
                ((ButtonBarView) getView()).showEmailKeyboard();
                return false;
            }
        } else {
            this.email = ((ButtonBarView) getView()).getConfirmText();
            if (StringUtil.isBlank(this.email)) {
                hideLoading();
                ((ButtonBarView) getView()).showPasswordKeyboard();
                return false;
            }
        }
        this.password = ((ButtonBarView) getView()).getPasswordText();
        if (StringUtil.isBlank(this.password)) {
            hideLoading();
            ((ButtonBarView) getView()).showKeyboard();
            return false;
        } else if (this.agreed) {
            return true;
        } else {
            hideLoading();
            ((ButtonBarView) getView()).showPrivacyPolicy();
            return false;
        }
    }
}
