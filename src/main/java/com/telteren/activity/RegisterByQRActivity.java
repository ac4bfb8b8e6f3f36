/*
 * Shows a frame into which a CaptureFragment is added on first creation, framed by slide
 * animations on entry and exit. onCreate inflates the layout and sets the entering transition;
 * finish and onBackPressed each close first, log at verbose level, then apply the reverse slide.
 */
package com.telteren.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.telteren.R;
import com.telteren.fragment.CaptureFragment;

import app.binding.LayoutRegisterQrBinding;

import app.util.Logger;

import ui.base.BaseActivity;

import input.KeyEventHandler;

public final class RegisterByQRActivity extends BaseActivity {
    private LayoutRegisterQrBinding binding;

    private final void addScannerFragment() {
        FragmentTransaction mvpFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mvpFragmentTransaction.add(R.id.activity_register_by_qr_frame, CaptureFragment.newInstance(64, 256, null, false, false));
        mvpFragmentTransaction.commit();
    }

    private final void setupNothing() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // KeyEventHandler sees every key event first. Its result is ignored, and the event always
        // continues to the default dispatch.
        KeyEventHandler.handle(keyEvent, this);
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void finish() {
        super.finish();
        Logger.logVerbose("RegisterByQRAct", "finish done");
        // overridePendingTransition has to follow finish so the default exit animation is replaced
        // by the left-to-right slide.
        overridePendingTransition(R.anim.tran_in_left, R.anim.tran_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.logVerbose("RegisterByQRAct", "onBackPressed done");
        overridePendingTransition(R.anim.tran_in_left, R.anim.tran_out_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.logVerbose("RegisterByQRAct_onCreate", "done");
        LayoutRegisterQrBinding inflate = LayoutRegisterQrBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());
        overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
        setupNothing();
        // When bundle is non-null the fragment manager restores the fragment added earlier, so
        // adding only on a fresh start keeps a single scanner in the frame.
        if (bundle == null) {
            addScannerFragment();
        }
    }
}
