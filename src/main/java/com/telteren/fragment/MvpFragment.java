/*
 * Generic base that pairs a fragment with a presenter, created by reflection during construction,
 * and a view binding, which the subclass sets later in onCreateView.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;

import base.BasePresenter;
import app.ui.page.TitleBarView;
import androidx.viewbinding.ViewBinding;

@SuppressLint("ValidFragment")
public abstract class MvpFragment<P extends BasePresenter, Q extends ViewBinding> extends BaseFragment implements TitleBarView {
	
	public abstract Class getPresenterClass();
	
	protected P presenter;
	
	@SuppressLint("ValidFragment")
	public MvpFragment() {
		try {
			// getPresenterClass runs inside the constructor, so it must not rely on subclass
			// fields. newInstance needs a public no-argument constructor, and on any failure the
			// stack trace is printed and the presenter stays null.
			setPresenter((P) getPresenterClass().newInstance());
			getPresenter().attachView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected final P getPresenter() {
		return this.presenter;
	}
	
	protected final Q getBinding() {
		// Null until setBinding runs.
		return this.iBinding;
	}
	
	protected final void setPresenter(P presenter) {
		this.presenter = presenter;
	}
	
	protected final void setBinding(Q viewBinding) {
		this.iBinding = viewBinding;
	}
	
	protected Q iBinding;
}
