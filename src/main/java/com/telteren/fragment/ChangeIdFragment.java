/*
 * Binds a ChangeBinding layout and exposes its widgets to a ChangeIdFraPresenter through the
 * TextInputView methods. The presenter can write text into firstNameEdit, lastNameEdit, midEdit,
 * midIdText and midNameButton, read trimmed text back, shake fields, toggle focusability, show or
 * hide loadingView and swap the two title-bar buttons. onCreateView must run before any of these,
 * since every one reads getBinding(). Title-bar clicks flow back to the presenter as cancelEdit or
 * save. Methods posting through activity.runOnUiThread may be called from any thread; the others
 * touch views directly and need the main thread.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telteren.R;
import com.telteren.presenter.fragmentpresenter.ChangeIdFraPresenter;
import com.telteren.view.WaterLoadingView;

import app.binding.ChangeBinding;

import app.ui.contract.TextInputView;

import util.EditTextUtils;

import app.util.ViewAnimations;

import kotlin.text.StringsKt;

@SuppressLint("ValidFragment")
public final class ChangeIdFragment extends MvpFragment<ChangeIdFraPresenter, ChangeBinding> implements View.OnClickListener, TextInputView {

    @Override
    public void init() {
    }

    // ─── Input Management ─────────────────────────────────────────────────────

    @Override
    public void setHint(String last) {
        // Writes lastNameEdit directly on the calling thread; unlike setInputText it does not post
        // to the UI thread, so the caller must already be on the main thread.
        getBinding().lastNameEdit.setText(last);
    }

    @Override
    public void setPlaceholder(String first) {
        // Same direct, unposted write as setHint, but into firstNameEdit.
        getBinding().firstNameEdit.setText(first);
    }

    @Override
    public void setInputText(String abbreviation) {
        // Posted to the UI thread so it may be called from a background thread; the text lands on
        // midNameButton, not on an edit field.
        this.activity.runOnUiThread(() -> setAbbreviationText(ChangeIdFragment.this, abbreviation));
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // true shows right_img and hides right_save, false does the reverse, so exactly one of the
        // two title-bar buttons is visible after each call.
        this.activity.runOnUiThread(() -> applyRightButtonsState(enabled, ChangeIdFragment.this));
    }

    // ─── Input Getters ────────────────────────────────────────────────────────

    @Override
    public String getInputText() {
        // Trimmed by Kotlin's whitespace rule, which is not the same test as the <= ' ' loop in
        // getHintText, so the two getters can differ on unusual characters.
        return StringsKt.trim(getBinding().firstNameEdit.getText().toString()).toString();
    }

    @Override
    public String getHintText() {
        CharSequence text = getBinding().lastNameEdit.getText().toString();

        // Strips leading and trailing characters up to ' '
        int endIndex = text.length() - 1;
        boolean startFound = false;
        int startIndex = 0;
        // Example: "  ab " has endIndex 4; the front pass moves startIndex to 2 and sets
        // startFound, the back pass drops endIndex to 3, giving "ab". Empty or all-blank text
        // leaves startIndex past endIndex and yields an empty string.
        while (startIndex <= endIndex) {
            // Until startFound is set only the front character is tested; after the first
            // non-blank one only the back is.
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

    // ─── Input Feedback ───────────────────────────────────────────────────────

    @Override
    public void focusInput() {
        // Only shakes firstNameEdit; focus is moved by showKeyboard.
        ViewAnimations.shakeView(this.activity, getBinding().firstNameEdit);
    }

    @Override
    public void clearInput() {
        // Posted to the UI thread; makes loadingView visible, and submit hides it again.
        this.activity.runOnUiThread(() -> showLoadingView(ChangeIdFragment.this));
    }

    @Override
    public void setErrorText(String midName) {
        // The same string goes into both midEdit and midIdText.
        getBinding().midEdit.setText(midName);
        getBinding().midIdText.setText(midName);
    }

    @Override
    public void hideKeyboard() {
        // Shakes lastNameEdit, the counterpart of focusInput shaking firstNameEdit.
        ViewAnimations.shakeView(this.activity, getBinding().lastNameEdit);
    }

    @Override
    public void showKeyboard() {
        // Focuses firstNameEdit and puts the cursor at the length of the trimmed text, e.g. after
        // the b of "ab".
        getBinding().firstNameEdit.requestFocus();
        getBinding().firstNameEdit.setSelection(getInputText().length());
    }

    @Override
    public void setLoading(boolean loading) {
        // The flag applies to both name fields for touch and non-touch focus; false makes neither
        // focusable, true restores both.
        getBinding().firstNameEdit.setFocusable(loading);
        getBinding().firstNameEdit.setFocusableInTouchMode(loading);
        getBinding().lastNameEdit.setFocusable(loading);
        getBinding().lastNameEdit.setFocusableInTouchMode(loading);
    }

    @Override
    public void dismiss() {
        // Closes the soft keyboard through the base class, keyed on firstNameEdit.
        hideInputMethod(getBinding().firstNameEdit);
    }

    @Override
    public void submit() {
        // Posted to the UI thread; sets loadingView to GONE, undoing clearInput.
        this.activity.runOnUiThread(() -> hideLoadingView(ChangeIdFragment.this));
    }

    @Override
    public void reset() {
        EditText firstNameEdit = getBinding().firstNameEdit;
        EditTextUtils.reset(firstNameEdit);
        EditText lastNameEdit = getBinding().lastNameEdit;
        EditTextUtils.reset(lastNameEdit);
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before the presenter's setupView runs, because every view method
        // here reads getBinding().
        setBinding(ChangeBinding.inflate(inflater, null, false));
        View root = getBinding().getRoot();
        this.root = root;
        // The title bar is set up before the presenter runs, and click listeners are bound last.
        setupTitle();
        ((ChangeIdFraPresenter) getPresenter()).setupView();
        bindClickListeners();
        return this.root;
    }

    @Override
    public Class<ChangeIdFraPresenter> getPresenterClass() {
        return ChangeIdFraPresenter.class;
    }

    // ─── Private Setup ────────────────────────────────────────────────────────

    private void setupTitle() {
        initTitle(getBinding().titleBar);
        WaterLoadingView loadingView = getBinding().loadingView;
    }

    private void bindClickListeners() {
        // right_img and right_save are inherited fields; both are routed to onClick below.
        this.right_img.setOnClickListener(this);
        this.right_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: right_img cancels the edit, right_save saves, any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.fragment_title_right_img:
                ((ChangeIdFraPresenter) getPresenter()).cancelEdit();
                return;
            case R.id.fragment_title_right_save:
                ((ChangeIdFraPresenter) getPresenter()).save();
                return;
            default:
                return;
        }
    }

    // ─── Inner Action Binders ─────────────────────────────────────────────────

    private static final void setAbbreviationText(ChangeIdFragment this$0, String $abbreviation) {
        this$0.getBinding().midNameButton.setText($abbreviation);
    }

    private static final void applyRightButtonsState(boolean z, ChangeIdFragment this$0) {
        if (z) {
            this$0.right_img.setVisibility(View.VISIBLE);
            this$0.right_save.setVisibility(View.GONE);
        } else {
            this$0.right_img.setVisibility(View.GONE);
            this$0.right_save.setVisibility(View.VISIBLE);
        }
    }

    private static final void showLoadingView(ChangeIdFragment this$0) {
        this$0.getBinding().loadingView.setVisibility(View.VISIBLE);
    }

    private static final void hideLoadingView(ChangeIdFragment this$0) {
        this$0.getBinding().loadingView.setVisibility(View.GONE);
    }
}
