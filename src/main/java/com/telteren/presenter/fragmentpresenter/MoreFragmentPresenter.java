package com.telteren.presenter.fragmentpresenter;

import android.view.View;

import app.ui.contract.FragmentHostView;

import com.telteren.R;
import com.telteren.fragment.ExternalLinkWayFragment;

import base.BasePresenter;

/**
 * Presenter for MoreFragment UI state and navigation.
 */
public final class MoreFragmentPresenter extends BasePresenter<FragmentHostView> {

    /**
     * Opens the external link way fragment.
     */
    private static void onMoreItemClicked(final MoreFragmentPresenter presenter, final View view) {
        // A new ExternalLinkWayFragment is created on every click; no instance is reused.
        presenter.getView().setFragment(new ExternalLinkWayFragment());
    }

    /**
     * Creates the click listener for the more item.
     */
    public View.OnClickListener createClickListener() {
        MoreFragmentPresenter presenter = this;
        // The returned listener keeps a reference to this presenter.
        return view -> onMoreItemClicked(presenter, view);
    }

    /**
     * Initializes the view and sets the title.
     */
    public void setupView() {
        getView().init();
        getView().setTitle(R.string.T00456);
    }
}
