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
		getBinding().installButton.setOnClickListener(v->{
			getPresenter().onInstallClick();
		});
		getBinding().stateButton.setOnClickListener(v->{
			getPresenter().onStateClick();
		});
	}
	
	private void setupTitle() {
		initTitle(getBinding().titleBar);
	}
	
	@Override
	public String getHeaderText() {
		// Trimmed text is returned, so surrounding whitespace in the label does not affect
		// comparisons.
		return getBinding().stateButton.getText().toString().trim();
	}
	
	@Override
	public String getSecondaryText() {
		return getBinding().installButton.getText().toString().trim();
	}
	
	@Override
	public void clearIcon() {
		// setAvatarView only appends, so clear before adding screenshots again to avoid
		// duplicates.
		getBinding().screenshotsLayout.removeAllViews();
	}
	
	@Override
	public ImageView getAvatarView() {
		return getBinding().image;
	}
	
	@Override
	public void setAvatarView(ImageView imageView) {
		getBinding().screenshotsLayout.addView(imageView);
	}
	
	@Override
	public void setIconColor(int visibility) {
		// The argument is applied as the screenshots view's visibility.
		getBinding().screenshots.setVisibility(visibility);
	}
	
	@Override
	public void setPrimaryColor(int color) {
		// The argument is applied as detailScroll's visibility.
		getBinding().detailScroll.setVisibility(color);
	}
	
	@Override
	public void setPrimaryText(String primary) {
		getBinding().packageReleaseNotes.setText(primary);
	}
	
	@Override
	public void setSecondaryText(String secondary) {
		getBinding().downloadText.setText(secondary);
	}
	
	@Override
	public void setTertiaryText(String tertiary) {
		getBinding().packageDescription.setText(tertiary);
	}
	
	@Override
	public void setCaption(String caption) {
		getBinding().packageData.setText(caption);
	}
	
	@Override
	public void setFooterText(String footer) {
		getBinding().packageVersion.setText(footer);
	}
	
	@Override
	public void setBadgeColor(int stateTextResId) {
		// The argument is a string resource id shown on the state button.
		getBinding().stateButton.setText(stateTextResId);
	}
	
	@Override
	public void setBadgeCount(int badgeCountResId) {
		// Resolved through activity, so this requires an attached fragment.
		getBinding().installButton.setText(activity.getString(badgeCountResId));
	}
	
	@Override
	public void setHeaderText(String headerText) {
		// title_company_name comes from initTitle. onCreateView runs setupTitle before initPage so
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
		// Here initPage runs before the click listeners are bound, so no click reaches the
		// presenter while the page is initializing.
		getPresenter().initPage();
		bindClickListeners();
		return root;
	}
}
