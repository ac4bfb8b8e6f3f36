/*
 * Drives a three-field password form (oldPasswordText, passwordText, confirmText) for a
 * ChangePwFraPresenter through AccountSettingsView and Observer. onCreateView builds the binding,
 * lets the presenter set up the view, then wires clicks, focus changes and the submit button, each
 * forwarding to a presenter method. The view-side methods mask or reveal each field together with
 * its state icon, shake a field, lock or unlock the form, open or close keyboards and leave the
 * screen, while the getters return trimmed field text. Methods using activity.runOnUiThread or a
 * posted handler may be called off the main thread; the rest must run on it.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.R;
import com.telteren.presenter.activitypresenter.difference.interfaces.Observer;
import com.telteren.presenter.fragmentpresenter.ChangePwFraPresenter;
import com.telteren.view.CustomHeightEditText;

import app.binding.FragmentChangePwBinding;

import app.ui.contract.AccountSettingsView;

import app.util.ViewAnimations;

import app.util.ViewUtil;

@SuppressLint("ValidFragment")
public final class ChangePwFragment extends MvpFragment<ChangePwFraPresenter, FragmentChangePwBinding> implements View.OnClickListener, AccountSettingsView, Observer {

    /**
     * Every field starts masked, and each state icon's click reaches onClick, which asks the
     * presenter to toggle that field.
     */
    private final void setupInputs() {
        CustomHeightEditText oldPassword = getBinding().oldPasswordText;
        ViewUtil.maskPassword(oldPassword);
        CustomHeightEditText password = getBinding().passwordText;
        ViewUtil.maskPassword(password);
        CustomHeightEditText confirm = getBinding().confirmText;
        ViewUtil.maskPassword(confirm);
        getBinding().oldPasswordState.setOnClickListener(this);
        getBinding().passwordState.setOnClickListener(this);
        getBinding().confirmState.setOnClickListener(this);
    }

    private final void setupListeners() {
        // The back button forwards to the presenter's onNextClick through onBackClicked.
        this.btnBack.setOnClickListener(view -> ChangePwFragment.onBackClicked(this, view));
        // A tap on rootLayout itself ends editing through finishEdit.
        getBinding().rootLayout.setOnClickListener(view -> ChangePwFragment.onNextClicked(this, view));
        setupInputs();
        setupFocusListeners();
        // submitView is wired last; its button starts submitPasswordChange.
        getBinding().submitView.setOnButtonClickListener(view -> ChangePwFragment.onSaveClicked(this, view));
    }


    private void setupFocusListeners() {
        // Only confirmText reacts to losing focus; the old and new fields forward focus gains
        // alone, each to a different presenter method.
        setOnFocusChangeListener(getBinding().oldPasswordText, new BaseFragment.OnFocusChangeCallback() {

            @Override
            public void onFocusGained() {
                ((ChangePwFraPresenter) ChangePwFragment.this.getPresenter()).onFocusLost();
            }

            @Override
            public void onFocusLost() {
            }
        });
        setOnFocusChangeListener(getBinding().passwordText, new BaseFragment.OnFocusChangeCallback() {

            @Override
            public void onFocusGained() {
                ((ChangePwFraPresenter) ChangePwFragment.this.getPresenter()).onKeyboardClosed();
            }

            @Override
            public void onFocusLost() {
            }
        });
        setOnFocusChangeListener(getBinding().confirmText, new BaseFragment.OnFocusChangeCallback() {

            @Override
            public void onFocusGained() {
                ((ChangePwFraPresenter) ChangePwFragment.this.getPresenter()).onKeyboardOpened();
            }

            @Override
            public void onFocusLost() {
                ((ChangePwFraPresenter) ChangePwFragment.this.getPresenter()).finishEdit();
            }
        });
    }

    @Override
    public void init() {
    }

    // ─── State Management ──────────────────────────────────────────────────────

    @Override
    public void showLoading() {
        // The confirm keyboard closes 300 ms later on confirmText's handler, which needs the view
        // attached to a window, while presenter.onPause runs at once, before the keyboard closes.
        getBinding().confirmText.getHandler().postDelayed(() -> ChangePwFragment.hideConfirmKeyboard(this),
                300L);
        ((ChangePwFraPresenter) getPresenter()).onPause();
    }

    @Override
    public void hideLoading() {
        // Reveals the new password with the ciphertext_blue icon; reload masks it with
        // express_blue. Every reveal/mask pair keeps icon and field in step: plain text with
        // ciphertext_blue, masked with express_blue.
        CustomHeightEditText password = getBinding().passwordText;
        ViewUtil.showPassword(password);
        getBinding().passwordState.setImageResource(R.drawable.ciphertext_blue);
    }

    @Override
    public void showSuccess() {
        // Shakes confirmText; onRetry and restartScreen shake the new and old fields.
        ViewAnimations.shakeView(this.activity, getBinding().confirmText);
    }

    @Override
    public void onRetry() {
        ViewAnimations.shakeView(this.activity, getBinding().passwordText);
    }

    @Override
    public void showError() {
        // Posted to the UI thread; stops the loading indicator on submitView.
        this.activity.runOnUiThread(() -> ChangePwFragment.hideProgressView(this));
    }

    @Override
    public void dismissDialog() {
        // Masks the confirm field; hideEmpty reveals it again.
        CustomHeightEditText confirm = getBinding().confirmText;
        ViewUtil.maskPassword(confirm);
        getBinding().confirmState.setImageResource(R.drawable.express_blue);
    }

    @Override
    public void showEmpty() {
        // Both calls post to the UI thread and run in call order, so the form ends up unlocked;
        // called from the main thread, each runs immediately.
        setNotifyEnabled(false);
        setNotifyEnabled(true);
    }

    @Override
    public void hideEmpty() {
        CustomHeightEditText confirm = getBinding().confirmText;
        ViewUtil.showPassword(confirm);
        getBinding().confirmState.setImageResource(R.drawable.ciphertext_blue);
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        // Posted so it can be called from any thread; applyEditableState does the actual
        // switching.
        this.activity.runOnUiThread(() -> ChangePwFragment.applyEditableState(this, enabled));
    }

    @Override
    public void reload() {
        CustomHeightEditText password = getBinding().passwordText;
        ViewUtil.maskPassword(password);
        getBinding().passwordState.setImageResource(R.drawable.express_blue);
    }

    @Override
    public void openSettings() {
        // Masks the old password field with express_blue; logout reveals it with ciphertext_blue.
        CustomHeightEditText oldPassword = getBinding().oldPasswordText;
        ViewUtil.maskPassword(oldPassword);
        getBinding().oldPasswordState.setImageResource(R.drawable.express_blue);
    }

    @Override
    public void logout() {
        CustomHeightEditText oldPassword = getBinding().oldPasswordText;
        ViewUtil.showPassword(oldPassword);
        getBinding().oldPasswordState.setImageResource(R.drawable.ciphertext_blue);
    }

    @Override
    public void restartScreen() {
        ViewAnimations.shakeView(this.activity, getBinding().oldPasswordText);
    }

    @Override
    public void clearData() {
        // Opens the soft keyboard on confirmText.
        showInputMethod(getBinding().confirmText);
    }

    @Override
    public void refreshData() {
        // Leaves the screen through the activity's back handling.
        this.activity.onBackPressed();
    }

    // ─── Input State ───────────────────────────────────────────────────────────

    @Override
    public String getUserId() {
        // Returns passwordText's content trimmed of characters at or below ' ' at either end.
        CharSequence text = String.valueOf(getBinding().passwordText.getText());
        // Strips leading and trailing characters up to ' '
        int endIndex = text.length() - 1;
        boolean startFound = false;
        int startIndex = 0;
        // Example: " pw " ends with startIndex 1 and endIndex 2, so "pw" is returned; all-blank
        // text returns an empty string.
        while (startIndex <= endIndex) {
            boolean isBlank = text.charAt(!startFound ? startIndex : endIndex) <= ' ';
            if (startFound) {
                if (!isBlank) {
                    break;
                }
                endIndex--;
            } else if (isBlank) {
                startIndex++;
            } else {
                startFound = true;
            }
        }
        return text.subSequence(startIndex, endIndex + 1).toString();
    }

    @Override
    public String getAccountName() {
        // Same trim rule applied to confirmText.
        CharSequence text = String.valueOf(getBinding().confirmText.getText());
        // Strips leading and trailing characters up to ' '
        int endIndex = text.length() - 1;
        boolean startFound = false;
        int startIndex = 0;
        while (startIndex <= endIndex) {
            boolean isBlank = text.charAt(!startFound ? startIndex : endIndex) <= ' ';
            if (startFound) {
                if (!isBlank) {
                    break;
                }
                endIndex--;
            } else if (isBlank) {
                startIndex++;
            } else {
                startFound = true;
            }
        }
        return text.subSequence(startIndex, endIndex + 1).toString();
    }


    @Override
    public int getRetryCount() {
        // Returns passwordText's top edge in pixels relative to its parent; getScrollPosition does
        // the same for confirmText.
        return getBinding().passwordText.getTop();
    }

    @Override
    public int getScrollPosition() {
        return getBinding().confirmText.getTop();
    }

    private static final void onBackClicked(ChangePwFragment this$0, View view) {
        ((ChangePwFraPresenter) this$0.getPresenter()).onNextClick();
    }

    private static final void onNextClicked(ChangePwFragment this$0, View view) {
        ((ChangePwFraPresenter) this$0.getPresenter()).finishEdit();
    }

    private static final void onSaveClicked(ChangePwFragment this$0, View view) {
        ((ChangePwFraPresenter) this$0.getPresenter()).submitPasswordChange();
    }

    private static final void hideConfirmKeyboard(ChangePwFragment this$0) {
        // Runs from the delayed post in showLoading.
        this$0.hideInputMethod(this$0.getBinding().confirmText);
    }

    private static final void applyEditableState(ChangePwFragment this$0, boolean z) {
        // false makes all three fields unfocusable and all three state icons unclickable, locking
        // the form; true unlocks everything.
        this$0.getBinding().oldPasswordText.setFocusable(z);
        this$0.getBinding().oldPasswordText.setFocusableInTouchMode(z);
        this$0.getBinding().passwordText.setFocusable(z);
        this$0.getBinding().passwordText.setFocusableInTouchMode(z);
        this$0.getBinding().confirmText.setFocusable(z);
        this$0.getBinding().confirmText.setFocusableInTouchMode(z);
        this$0.getBinding().oldPasswordState.setClickable(z);
        this$0.getBinding().passwordState.setClickable(z);
        this$0.getBinding().confirmState.setClickable(z);
    }

    private static final void hideProgressView(ChangePwFragment this$0) {
        this$0.getBinding().submitView.hideLoading();
    }

    @Override
    public void setScrollPosition(int position) {
        // The int is a string resource id resolved through getResources(); a value that is not a
        // string resource throws Resources.NotFoundException.
        getBinding().submitView.setShowText(getResources().getString(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created before the presenter's setupView because every method here reads
        // getBinding(); listeners are attached after it.
        setBinding(FragmentChangePwBinding.inflate(inflater, null, false));
        View root = getBinding().getRoot();
        this.root = root;
        setupTitle();
        ((ChangePwFraPresenter) getPresenter()).setupView();
        setupListeners();
        return this.root;
    }

    @Override
    public Class<ChangePwFraPresenter> getPresenterClass() {
        return ChangePwFraPresenter.class;
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first, then the presenter is notified through onResumeView.
        super.onDestroy();
        ((ChangePwFraPresenter) getPresenter()).onResumeView();
    }

    /**
     * Observer callback; any notification ends editing through finishEdit, the same as a
     * rootLayout tap or confirmText losing focus.
     */
    @Override
    public void onUpdate() {
        ((ChangePwFraPresenter) getPresenter()).finishEdit();
    }

    @Override
    public String getSavedToken() {
        // Returns the old password field trimmed by the same rule as getUserId.
        CharSequence text = String.valueOf(getBinding().oldPasswordText.getText());
        // Strips leading and trailing characters up to ' '
        int endIndex = text.length() - 1;
        boolean startFound = false;
        int startIndex = 0;
        while (startIndex <= endIndex) {
            boolean isBlank = text.charAt(!startFound ? startIndex : endIndex) <= ' ';
            if (startFound) {
                if (!isBlank) {
                    break;
                }
                endIndex--;
            } else if (isBlank) {
                startIndex++;
            } else {
                startFound = true;
            }
        }
        return text.subSequence(startIndex, endIndex + 1).toString();
    }

    @Override
    public boolean isLoggedIn() {
        // True while any one of the three password fields holds focus, false once none does.
        return getBinding().passwordText.hasFocus() || getBinding().oldPasswordText.hasFocus() || getBinding().confirmText.hasFocus();
    }

    private void setupTitle() {
        initTitle(getBinding().titleBar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each state icon id maps to the toggle for its own field; any other id is ignored.
        if (id == R.id.fragment_changePw_confirm_state) {
            ((ChangePwFraPresenter) getPresenter()).togglePasswordVisibility();
        } else if (id == R.id.fragment_changePw_old_password_state) {
            ((ChangePwFraPresenter) getPresenter()).toggleOldPasswordVisibility();
        } else if (id == R.id.fragment_changePw_password_state) {
            ((ChangePwFraPresenter) getPresenter()).toggleNewPasswordVisibility();
        }
    }
}
