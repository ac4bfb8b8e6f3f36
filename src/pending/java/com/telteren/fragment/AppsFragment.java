/*
 * Fragment that shows a searchable list with loading and reload states and serves as the AppsView
 * for AppsPresenter. onCreateView inflates the layout, finds the widgets and initialises the
 * presenter. It then binds widget events to presenter calls, starting the presenter along the way.
 * The presenter drives the screen back through the AppsView setters for visibility, text, focus,
 * keyboard and adapter.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.iview.fragmentview.AppsView;
import com.telteren.presenter.fragmentpresenter.AppsPresenter;
import com.telteren.view.SubmitView;
import com.telteren.view.WaterLoadingView;

public class AppsFragment extends TelterenPresenterFragment<AppsPresenter> implements AppsView {
	private ListView listView;
	private ImageButton searchIcon;
	private Button searchCancel;
	private EditText searchInput;
	private ImageButton clearButton;
	private WaterLoadingView loadingView;
	private SubmitView reloadButton;
	private RelativeLayout reloadLayout;
    private RelativeLayout titleLayout;

	/** 绑定相关的各种监听 */
	private void bindListeners() {
		clearButton.setOnClickListener(v -> (presenter).onClearClick());
		btnBack.setOnClickListener(v -> (presenter).onBackClick());
		searchIcon.setOnClickListener(v -> (presenter).onSearchIconClick());
		listView.setOnItemClickListener((parent, view, position, id) -> (presenter).onItemClick(parent, position));
		(presenter).start();
		// These listeners are attached only after start above has run, so text or focus changes
		// made during start do not call back into the presenter.
		searchInput.setOnFocusChangeListener((v, hasFocus) -> {
			// Losing focus cancels the search; gaining focus does nothing here.
			if (!hasFocus) {
				(presenter).cancelSearch();
			}
		});
		// The presenter's return value tells the editor whether the action was consumed.
		searchInput.setOnEditorActionListener((v, actionId, event) -> (presenter).onEditorAction(actionId, event));
		searchCancel.setOnClickListener(v -> presenter.cancelSearch());
		reloadButton.setOnButtonClickListener(v -> presenter.onReloadClick());
		addSearchTextWatcher();
	}

	/**
	 * Only onTextChanged acts: every edit, including setText from setSearchText, sends the full
	 * current text to the presenter.
	 */
	private void addSearchTextWatcher() {
		// 为editText添加文字监听
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				presenter.onSearchTextChanged(s);
			}
		});
	}

	/**
	 * Needs root already inflated, and must run before bindListeners, which uses these fields.
	 */
	private void findViews() {
		titleLayout = (RelativeLayout) root.findViewById(R.id.fragment_apps_public_title);
		listView = (ListView) root.findViewById(R.id.fragment_apps_lv);
		searchInput = (EditText) root.findViewById(R.id.search_input);
		searchCancel = (Button) root.findViewById(R.id.search_cancel);
		searchIcon = (ImageButton) root.findViewById(R.id.search_icon);
		clearButton = (ImageButton) root.findViewById(R.id.search_clear);
		reloadLayout = (RelativeLayout) root.findViewById(R.id.fragment_apps_reloadLayout);
		reloadButton = (SubmitView) root.findViewById(R.id.fragment_apps_reload);
		loadingView = (WaterLoadingView) root.findViewById(R.id.fragment_apps_water_loading);
	}

	@Override
    public Class<AppsPresenter> getPresenterClass() {
	    return AppsPresenter.class;
	}

	@Override
	public boolean isAppsPageTop() {
		// True only if the fragment stack's top entry exists and its exact class is AppsFragment;
		// a subclass on top yields false.
		return ((HomeActivity) activity).getFragmentStack().peek() != null && ((HomeActivity) activity).getFragmentStack().peek().getClass() == AppsFragment.class;
	}


	@Override
	public void openDetailFragment() {
		((HomeActivity) activity).openFragment(new DetailFragment());
	}

	@Override
	public void goBack() {
		activity.onBackPressed();
	}

	@Override
	public boolean isSearchFocused() {
		return searchInput.hasFocus();
	}

	@Override
	public void setListVisibility(final int visibility) {
		// runOnUiThread applies the change at once on the UI thread or posts it from any other
		// thread, so the presenter may call this from a background thread.
		activity.runOnUiThread(() -> listView.setVisibility(visibility));
	}

	@Override
	public void setReloadLayoutVisibility(final int visibility) {
		// Same UI-thread hand-off as setListVisibility.
		activity.runOnUiThread(() -> reloadLayout.setVisibility(visibility));
	}

	@Override
	public void requestSearchFocus() {
		searchInput.requestFocus();
	}

	@Override
	public void hideKeyboard() {
		hideInputMethod(searchInput);
	}

	@Override
	public void showKeyboard() {
		showInputMethod(searchInput);
	}

	@Override
	public void setLoadingVisibility(final int visibility) {
		activity.runOnUiThread(() -> loadingView.setVisibility(visibility));
	}

	@Override
	public void setSearchText(String key) {
		searchInput.setText(key);
	}

	@Override
	public void setSearchVisibility(int visibility) {
		// The input, cancel and clear buttons always share one visibility; the search icon is set
		// on its own.
		searchInput.setVisibility(visibility);
		searchCancel.setVisibility(visibility);
		clearButton.setVisibility(visibility);
	}

	@Override
	public void setSearchIconVisibility(int visibility) {
		searchIcon.setVisibility(visibility);
	}

	@Override
	public void setSearchIconClickable(boolean clickable) {
		searchIcon.setClickable(clickable);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public void setSearchEditable(boolean editable) {
		// Both flags change together so touch and key focus stay in step.
		searchInput.setFocusable(editable);
		searchInput.setFocusableInTouchMode(editable);
	}

	@Override
	public void setReloadText(int resId) {
		// resId names a string resource; the resolved text goes to the button.
		reloadButton.setShowText(getString(resId));
	}

	@Override
	public void setReloadButtonTextColor(int resId) {
		// resId names a colour resource; the button gets the resolved colour value.
		reloadButton.setTextColor(getResources().getColor(resId));
	}

	@Override
	public void setReloadButtonBackground(int resId) {
		reloadButton.setButtonBackGround(resId);
	}

	@Override
	public void setSubmitTextSize(float size) {
		reloadButton.setTextSize(size);
	}

	@Override
	public void resetReloadButton() {
		// Reset is posted to the UI thread like the visibility setters.
		activity.runOnUiThread(reloadButton::reset);
	}

    @Override
    public void setupTitle() {
        initTitle(titleLayout);
    }

    @SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, layout attributes on the layout's root element are not turned into
		// layout parameters; SuppressLint hides the warning about it.
		root = inflater.inflate(R.layout.fragment_apps, null);
		findViews();
		// init must follow findViews and precede bindListeners, where start is called.
		presenter.init();
		bindListeners();
		return root;
	}

}
