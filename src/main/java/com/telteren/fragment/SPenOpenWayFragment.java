/*
 * Shows a RecyclerView, openWayList, whose adapter and layout manager are handed in through
 * RecyclerBindingView. onCreateView inflates the binding, sets up the title bar, then makes two
 * presenter calls in order: loadSelectedWay, then setupList.
 */
package com.telteren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.presenter.fragmentpresenter.SPenOpenWayFragmentPresenter;

import app.binding.SpenOpenWayBinding;

import app.ui.contract.RecyclerBindingView;

public final class SPenOpenWayFragment extends MvpFragment<SPenOpenWayFragmentPresenter, SpenOpenWayBinding> implements RecyclerBindingView {

    // ─── RecyclerBindingView ──────────────────────────────────────────────────

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        getBinding().openWayList.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        getBinding().openWayList.setLayoutManager(manager);
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before the presenter calls, since setAdapter and setLayoutManager
        // read getBinding().
        setBinding(SpenOpenWayBinding.inflate(inflater, null, false));
        View root = getBinding().getRoot();
        this.root = root;
        setupTitle();
        ((SPenOpenWayFragmentPresenter) getPresenter()).loadSelectedWay();
        // Runs after loadSelectedWay, so setupList is the second presenter call.
        requestData();
        return this.root;
    }

    @Override
    public Class<SPenOpenWayFragmentPresenter> getPresenterClass() {
        return SPenOpenWayFragmentPresenter.class;
    }

    // ─── Private Setup ────────────────────────────────────────────────────────

    private void setupTitle() {
        initTitle(getBinding().titleBar);
    }

    private void requestData() {
        ((SPenOpenWayFragmentPresenter) getPresenter()).setupList();
    }
}
