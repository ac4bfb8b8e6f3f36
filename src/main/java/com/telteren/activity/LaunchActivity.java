/*
 * Entry screen that hands its work to the presenter's start call in onCreate. It also cancels
 * notifications on every resume and swaps its closing transition for anim_none.
 */
package com.telteren.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telteren.R;
import com.telteren.manager.NotificationHelper2;
import com.telteren.presenter.activitypresenter.LaunchActivityPresenter;

import ui.base.BaseMvpActivity;

import view.contract.BaseMainView;

public class LaunchActivity extends BaseMvpActivity implements BaseMainView {
    @Override
    public Activity getActivityRes() {
        return this;
    }

    @Override
    public Class<?> getPresenterClass() {
        return LaunchActivityPresenter.class;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, with anim_none for both the enter and the exit
        // animation.
        overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter field is read only after super.onCreate has run.
        super.onCreate(savedInstanceState);
        ((LaunchActivityPresenter) presenter).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first launch.
        NotificationHelper2.cancelAll2(this);
    }
}
