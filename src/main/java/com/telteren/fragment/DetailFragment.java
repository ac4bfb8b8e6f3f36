/*
 * Detail page whose texts, visibilities and screenshot images the presenter sets through
 * ProfileHeaderView, and whose install and description-state labels it reads back. onCreateView
 * inflates the binding, sets up the title, lets the presenter load, and then binds both clicks to
 * the presenter.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.binding.FragmentDetailBinding;

import app.ui.contract.ProfileHeaderView;

import com.telteren.presenter.fragmentpresenter.DetailFraPresenter;

@SuppressLint("ValidFragment")
public final class DetailFragment extends MvpFragment<DetailFraPresenter, FragmentDetailBinding> implements ProfileHeaderView {
	
	private void bindClickListeners() {
		getBinding().fragmentDetailInstall.setOnClickListener(v->{
			getPresenter().onActionClick();
		});
		getBinding().fragmentDetailDescriptionState.setOnClickListener(v->{
			getPresenter().toggleHeaderState();
		});
	}
	
	private void setupTitle() {
		initTitle(getBinding().fragmentDetailTitle);
	}
	
	@Override
	public String getHeaderText() {
		// Returns the description-state label last set by setBadgeColor, with surrounding spaces
		// trimmed.
		return getBinding().fragmentDetailDescriptionState.getText().toString().trim();
	}
	
	@Override
	public String getSecondaryText() {
		// Returns the install label last set by setBadgeCount, also trimmed.
		return getBinding().fragmentDetailInstall.getText().toString().trim();
	}
	
	@Override
	public void clearIcon() {
		// Removes every image view that setAvatarView has added to the screenshots container.
		getBinding().fragmentDetailScreenshots.removeAllViews();
	}
	
	@Override
	public ImageView getAvatarView() {
		return getBinding().fragmentDetailImg;
	}
	
	@Override
	public void setAvatarView(ImageView imageView) {
		// Appends instead of replacing, so images pile up until clearIcon runs.
		getBinding().fragmentDetailScreenshots.addView(imageView);
	}
	
	@Override
	public void setIconColor(int visibility) {
		// Takes a View visibility constant for the screenshots row, not a color.
		getBinding().screenshotsLl.setVisibility(visibility);
	}
	
	@Override
	public void setPrimaryColor(int color) {
		// Also a visibility constant, applied to the description view.
		getBinding().fragmentDetailDescription.setVisibility(color);
	}
	
	@Override
	public void setPrimaryText(String primary) {
		getBinding().fragmentDetailPackageReleasenotes.setText(primary);
	}
	
	@Override
	public void setSecondaryText(String secondary) {
		getBinding().fragmentDetailDownload.setText(secondary);
	}
	
	@Override
	public void setTertiaryText(String tertiary) {
		getBinding().fragmentDetailPackageDescription.setText(tertiary);
	}
	
	@Override
	public void setCaption(String caption) {
		getBinding().fragmentDetailPackageData.setText(caption);
	}
	
	@Override
	public void setFooterText(String footer) {
		getBinding().fragmentDetailPackageVersion.setText(footer);
	}
	
	@Override
	public void setBadgeColor(int stateTextResId) {
		// The int is a string resource id shown on the description-state view.
		getBinding().fragmentDetailDescriptionState.setText(stateTextResId);
	}
	
	@Override
	public void setBadgeCount(int badgeCountResId) {
		// The id is resolved through the stored activity, so the fragment must be attached.
		getBinding().fragmentDetailInstall.setText(activity.getString(badgeCountResId));
	}
	
	@Override
	public void setHeaderText(String headerText) {
		// title_company_name comes from initTitle. onCreateView runs setupTitle before load so
		// that this field is set.
		title_company_name.setVisibility(View.VISIBLE);
		title_company_name.setText(headerText);
	}
	
	@Override
	public Class getPresenterClass() {
		return DetailFraPresenter.class;
	}
	
	@Override
	public void init() {
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setBinding(FragmentDetailBinding.inflate(inflater,null,false));
		root = getBinding().getRoot();
		setupTitle();
		// Here load runs before the click listeners are bound, so no click reaches the
		// presenter while the page is initializing.
		getPresenter().load();
		bindClickListeners();
		return root;
	}
}
