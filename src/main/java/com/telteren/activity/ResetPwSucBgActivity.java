/*
 * Shows a password-reset success page whose single button sends the user to the welcome screen
 * through MidManager. onCreate sets the layout and then fills the subtitle before configuring the
 * page, and the binding field is assigned before either helper reads it.
 */
package com.telteren.activity;

import android.os.Bundle;

import app.binding.ActivityResetPwSucBinding;

import com.telteren.R;
import com.telteren.manager.MidManager;

import ui.base.BaseBgActivity;

/**
 * The type Reset pw suc activity.
 */
public final class ResetPwSucBgActivity
        extends BaseBgActivity {

    // --------------------- Resource ---------------------

    private ActivityResetPwSucBinding binding;

    // --------------------- Core ---------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityResetPwSucBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        showSubtitle();
        setupPage();
    }

    // --------------------- Reactive ---------------------

    private void setupPage() {
        setBackVisibility(4);
        relayout();
        setupButtons();
    }

    private void setupButtons() {
        binding.resetSucSubmit.setShowText(getString(R.string.T00107));
        // Pressing the button opens the welcome screen, but this activity is not finished here.
        binding.resetSucSubmit.setOnButtonClickListener((v) -> {
            MidManager.getInstance().openWelcome(this);
        });
    }

    private void showSubtitle() {
        // bindViews runs before the division text is set, so the base class binds its views ahead
        // of this text update.
        bindViews();
        binding.resetSucDivision.setDivisionText(getString(R.string.T00235));
    }

    @Override
    public void onKeyboardChanged() {
    }

    @Override
    protected int getNextFocusId() {
        return R.id.reset_suc_submit;
    }
}
