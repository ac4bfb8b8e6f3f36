/*
 * Touch-point style screen with a recycler list and an alpha seek bar, both filled by the
 * presenter through IconListView. onCreateView sets up the title, lets the presenter load its
 * state, and only then attaches the seek bar listener.
 */
package com.telteren.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.FragmentCustomTouchPointStyleBinding;

import app.ui.contract.IconListView;

import com.telteren.presenter.fragmentpresenter.CustomTouchPointStyleFraPresenter;

public final class CustomTouchPointStyleFragment extends MvpFragment<CustomTouchPointStyleFraPresenter, FragmentCustomTouchPointStyleBinding> implements IconListView {
	
	private void bindSeekBarListener() {
		getBinding().fragmentCustomTouchPointStyleSeekbar.setOnSeekBarChangeListener(getPresenter().getAlphaChangeListener());
	}
	
	private void setupTitle() {
		initTitle(getBinding().fragmentCustomTouchPointStyleTitle);
	}
	
	@Override
	public Class getPresenterClass() {
		return CustomTouchPointStyleFraPresenter.class;
	}
	
	@Override
	public void init() {
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setBinding(FragmentCustomTouchPointStyleBinding.inflate(inflater,null,false));
		root = getBinding().getRoot();
		setupTitle();
		// Progress the presenter sets during loadState comes before the listener below is
		// attached, so it is not reported to that listener.
		getPresenter().loadState();
		bindSeekBarListener();
		return root;
	}
	
	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		getBinding().fragmentCustomTouchPointStyle.setAdapter(adapter);
	}
	
	@Override
	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		getBinding().fragmentCustomTouchPointStyle.setLayoutManager(layoutManager);
	}
	@Override
	public void setIconResource(int resId) {
		// The int is used as seek bar progress, not as a drawable id, and ProgressBar clamps
		// values outside its range.
		getBinding().fragmentCustomTouchPointStyleSeekbar.setProgress(resId);
	}
	
	@Override
	public void setIconDrawable(Drawable iconDrawable) {
		getBinding().fragmentCustomTouchPointStyleSeekbar.setProgressDrawable(iconDrawable);
	}
	
}
