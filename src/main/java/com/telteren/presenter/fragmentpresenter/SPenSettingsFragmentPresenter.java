package com.telteren.presenter.fragmentpresenter;

import android.view.View;

import app.ui.contract.FragmentSwitcherView;

import com.telteren.R;
import com.telteren.fragment.SPenOpenWayFragment;
import com.telteren.manager.OpenWaySettings;
import com.telteren.view.SwitchView;

import base.BasePresenter;

/**
 * Presenter for SPenSettingsFragment UI state and navigation.
 */
public final class SPenSettingsFragmentPresenter extends BasePresenter<FragmentSwitcherView> {

    /**
     * Opens the S Pen open way fragment.
     */
    private static void onSPenSettingsClicked(final SPenSettingsFragmentPresenter presenter, final View view) {
        // A new fragment instance is created on every click.
        SPenOpenWayFragment fragment = new SPenOpenWayFragment();
        presenter.getView().showFragment(fragment);
    }

    /**
     * Stores the switch state after a click.
     */
    private static void onSwitchOneChanged(boolean isChecked) {
        OpenWaySettings.setHoverOpen(isChecked);
    }

    /**
     * Stores the switch state after a swipe.
     */
    private static void onSwitchTwoChanged(boolean isChecked) {
        OpenWaySettings.setHoverOpen(isChecked);
    }

    /**
     * Creates open-way click listener.
     */
    public View.OnClickListener createSPenClickListener() {
        SPenSettingsFragmentPresenter presenter = this;
        return view -> onSPenSettingsClicked(presenter, view);
    }

    /**
     * Sets the title.
     */
    public void showTitle() {
        getView().setTitle(R.string.T00506);
    }

    /**
     * Binds the switch to the hover-open setting.
     */
    public void bindSwitches(SwitchView switchView) {
        // The switch shows the stored hover-open value before any listener is attached.
        switchView.setStatus(OpenWaySettings.isHoverOpen());
        // Click and swipe both write the same hover-open setting, so either gesture keeps the
        // stored value in step with the switch.
        switchView.setOnClick(newValue -> onSwitchOneChanged(newValue));
        switchView.setOnSwipeChangeStateListener(newValue -> onSwitchTwoChanged(newValue));
    }
}
