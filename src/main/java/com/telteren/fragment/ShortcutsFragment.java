/*
 * Hosts the optionList RecyclerView for a ShortcutsFraPresenter through RecyclerOwnerView: adapter
 * and layout manager are set from outside, and getRecyclerView hands the list back. onCreateView
 * binds the layout, sets up the title bar and calls the presenter's setupViews. The presenter's
 * refreshAdapter runs in both onPause and onDestroy, each after the superclass call, so closing
 * the screen triggers it twice.
 */
package com.telteren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.presenter.fragmentpresenter.ShortcutsFraPresenter;

import app.binding.ShortcutsBinding;

import app.ui.contract.RecyclerOwnerView;

public final class ShortcutsFragment extends MvpFragment<ShortcutsFraPresenter, ShortcutsBinding> implements RecyclerOwnerView {

    @Override
    public void init() {
    }

    // ─── RecyclerOwnerView ────────────────────────────────────────────────────

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        getBinding().optionList.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        getBinding().optionList.setLayoutManager(manager);
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is set before setupViews because setAdapter, setLayoutManager and
        // getRecyclerView all read getBinding().
        setBinding(ShortcutsBinding.inflate(inflater, null, false));
        View root = getBinding().getRoot();
        this.root = root;
        setupTitle();
        ((ShortcutsFraPresenter) getPresenter()).setupViews();
        requestData();
        return this.root;
    }

    @Override
    public Class<ShortcutsFraPresenter> getPresenterClass() {
        return ShortcutsFraPresenter.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ShortcutsFraPresenter) getPresenter()).refreshAdapter();
    }

    @Override
    public void onPause() {
        // Runs on every pause, not only at teardown, so the refresh repeats each time the screen
        // leaves the foreground.
        super.onPause();
        ((ShortcutsFraPresenter) getPresenter()).refreshAdapter();
    }

    // ─── Private Setup ────────────────────────────────────────────────────────

    private void setupTitle() {
        initTitle(getBinding().titleBar);
    }

    private void requestData() {
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns the same list that setAdapter and setLayoutManager configure.
        RecyclerView optionList = getBinding().optionList;
        return optionList;
    }
}
