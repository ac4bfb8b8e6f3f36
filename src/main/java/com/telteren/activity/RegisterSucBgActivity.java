/*
 * Shows a success screen whose division line and submit label come from string resources, with the
 * back control hidden; tapping submit asks the MidManager singleton to open the welcome screen.
 */
package com.telteren.activity;

import android.os.Bundle;

import app.binding.SucApplyBinding;

import com.telteren.R;
import com.telteren.manager.MidManager;

import ui.base.BaseBgActivity;

public final class RegisterSucBgActivity extends BaseBgActivity {
    private SucApplyBinding binding;

    private final void setupButtons() {
        this.binding.submitButton.setShowText(getString(R.string.T00107));
        this.binding.submitButton.setOnButtonClickListener(view -> MidManager.getInstance().openWelcome(this));
    }

    private final void setupDivision() {
        // bindViews runs before the division text is set, so the base class's view setup comes
        // first.
        bindViews();
        this.binding.divisionLine.setDivisionText(getString(R.string.T00235));
    }

    private final void setupSuccessView() {
        // 4 equals View.INVISIBLE, so the back control keeps its space in the layout but is not
        // drawn.
        setBackVisibility(4);
        relayout();
        setupButtons();
    }

    @Override
    protected int getNextFocusId() {
        return R.id.sucapply_submit;
    }

    @Override
    public void onKeyboardChanged() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SucApplyBinding inflate = SucApplyBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());
        setupDivision();
        setupSuccessView();
    }
}
