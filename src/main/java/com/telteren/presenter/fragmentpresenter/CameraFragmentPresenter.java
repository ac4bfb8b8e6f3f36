/*
 * Supplies a close listener for a camera fragment's view.
 */
package com.telteren.presenter.fragmentpresenter;

import android.view.View;

import com.telteren.manager.ErrorMessages;

import app.ui.contract.MessageView;

import base.BasePresenter;

public final class CameraFragmentPresenter extends BasePresenter {
    /**
     * Shows the cancellation message, with false as its second argument, before calling
     * onBackPressed on the view's activity, so the message is issued before the back press.
     */
    private static final void onCloseClick(CameraFragmentPresenter presenter, View view) {
        ((MessageView) presenter.getView()).showMessage(ErrorMessages.cancelledByUser4(), false);
        ((MessageView) presenter.getView()).getActivityRes().onBackPressed();
    }

    public final View.OnClickListener getCloseListener() {
        CameraFragmentPresenter presenter = this;

        View.OnClickListener onClickListener = view -> onCloseClick(presenter, view);

        return onClickListener;
    }

    public void onViewReady() {
    }
}
