/*
 * Version-check screen that the presenter drives through LayoutStyleView calls, each of which maps
 * onto one bound view, often unrelated to the method's name. onCreateView inflates the binding,
 * sets up the title, binds the release-notes click and only then calls initPage, so views and
 * title fields exist when the presenter first calls back.
 */
package com.telteren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.FragmentCheckVersionBinding;

import app.ui.contract.LayoutStyleView;

import com.telteren.presenter.fragmentpresenter.CheckVersionFraPresenter;

public final class CheckVersionFragment extends MvpFragment<CheckVersionFraPresenter, FragmentCheckVersionBinding> implements LayoutStyleView{
	
	private void bindClickListeners() {
		getBinding().fragmentCheckVersionReleaseNotes.setOnClickListener(getPresenter().getReleaseNotesClickListener());
	}
	
	private void setupTitle() {
		initTitle(getBinding().fragmentCheckVersionTitle);
	}
	@Override
	public void setGravity(int gravity) {
		// The int is used as a string resource id, and its text is shown on the download view.
		getBinding().fragmentCheckVersionDownload.setShowText(getResources().getString(gravity));
	}
	
	@Override
	public void setPadding(int padding) {
		// Posted to the UI thread so presenter work on other threads can call it. The value is a
		// View visibility constant for the loading layout.
		activity.runOnUiThread(()-> getBinding().fragmentCheckVersionLoadingLayout.setVisibility(padding));
	}
	
	@Override
	public void setMinHeight(int height) {
		activity.runOnUiThread(()-> getBinding().fragmentCheckVersionDownload.setVisibility(height));
	}
	
	@Override
	public void setOpacity(float opacity) {
		// The float becomes the download view's text size, and it runs on the calling thread,
		// unlike the posted setters, so call it from the UI thread.
		getBinding().fragmentCheckVersionDownload.setTextSize(opacity);
	}
	
	@Override
	public void setTextSize(int textSize) {
		activity.runOnUiThread(()-> getBinding().fragmentCheckVersionResultLayout.setVisibility(textSize));
	}
	
	@Override
	public void setLabel(String label) {
		activity.runOnUiThread(()-> getBinding().fragmentCheckVersionV.setText(label));
	}
	
	@Override
	public void setTopMargin(int topMargin) {
		// setText(int) reads this value as a string resource id, not as a number to display.
		activity.runOnUiThread(()-> getBinding().fragmentCheckVersionResult.setText(topMargin));
	}

	@Override
	public void resetLayout() {
		getBinding().fragmentCheckVersionDownload.hideLoading();
	}
	
	@Override
	public void setActionClickListener(View.OnClickListener onClickListener) {
		getBinding().fragmentCheckVersionDownload.setOnButtonClickListener(onClickListener);
	}
	
	@Override
	public Class getPresenterClass() {
		return CheckVersionFraPresenter.class;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setBinding(FragmentCheckVersionBinding.inflate(inflater,null,false));
		root = getBinding().getRoot();
		setupTitle();
		bindClickListeners();
		getPresenter().initPage();
		return root;
	}
}
