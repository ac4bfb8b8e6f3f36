/*
 * Adds a presenter to TelterenFragment: each instance creates its presenter reflectively in the
 * constructor and attaches itself as the presenter's view.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;

import base.BasePresenter;
import com.telteren.base.BaseView;

@SuppressLint("ValidFragment")
public abstract class TelterenPresenterFragment<P extends BasePresenter> extends TelterenFragment implements BaseView {

    protected P presenter;

    public TelterenPresenterFragment() {
        try {
            // getPresenterClass runs before subclass fields are initialized, so overrides must
            // return a class literal without touching instance state. The presenter needs a public
            // no-argument constructor. If instantiation fails, the stack trace is printed and
            // presenter stays null.
            presenter = getPresenterClass().newInstance();
            presenter.attachView(this);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public abstract Class<P> getPresenterClass();

}
