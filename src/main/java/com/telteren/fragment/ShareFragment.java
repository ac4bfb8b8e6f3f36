/*
 * Lists apps in the appList RecyclerView for a ShareFraPresenter through HighlightListView; the
 * adapter, layout manager and the list's visibility are all set from outside. onCreateView binds
 * the layout, sets up the base title bar, then the presenter's own title, and only then calls
 * loadShareApps.
 */
package com.telteren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.presenter.fragmentpresenter.ShareFraPresenter;

import app.binding.ShareAppsBinding;

import app.ui.contract.HighlightListView;

public final class ShareFragment extends MvpFragment<ShareFraPresenter, ShareAppsBinding> implements HighlightListView {

    @Override
    public void init() {
    }

    // ─── HighlightListView ────────────────────────────────────────────────────

    @Override
    public void setHighlight(int visibility) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the
        // whole list.
        getBinding().appList.setVisibility(visibility);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        getBinding().appList.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        getBinding().appList.setLayoutManager(manager);
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding comes first, since every view method here reads getBinding().
        setBinding(ShareAppsBinding.inflate(inflater, null, false));
        View root = getBinding().getRoot();
        this.root = root;
        setupTitle();
        ((ShareFraPresenter) getPresenter()).setupTitle();
        // Loading starts only after both title setups have run.
        requestData();
        return this.root;
    }

    @Override
    public Class<ShareFraPresenter> getPresenterClass() {
        return ShareFraPresenter.class;
    }

    // ─── Private Setup ────────────────────────────────────────────────────────

    private void setupTitle() {
        initTitle(getBinding().titleBar);
    }

    private void requestData() {
        ((ShareFraPresenter) getPresenter()).loadShareApps();
    }
}
