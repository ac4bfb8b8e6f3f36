package com.telteren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.binding.ExternalLinkWayBinding;
import app.ui.contract.ListRefreshView;

import com.telteren.presenter.fragmentpresenter.ExternalLinkWayFraPresenter;

/**
 * Presenter-driven list screen. The presenter sets the layout manager and adapter through this
 * view.
 */
public final class ExternalLinkWayFragment extends MvpFragment<ExternalLinkWayFraPresenter, ExternalLinkWayBinding> implements ListRefreshView {

    private void initTitleBar(){
        super.initTitle(getBinding().titleBar);
    }

    private void initPlaceholder(){

    }

    @Override
    public Class getPresenterClass() {
        return ExternalLinkWayFraPresenter.class;
    }

    @Override
    public void init() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must be set before initTitleBar and the presenter start, because both reach
        // it through getBinding.
        setBinding(ExternalLinkWayBinding.inflate(inflater,null,false));
        root = getBinding().getRoot();

        initTitleBar();
        initPlaceholder();

        // Started after the title setup, so the presenter finds a complete view.
        getPresenter().start();
        return root;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManger) {
        getBinding().recyclerView.setLayoutManager(layoutManger);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        getBinding().recyclerView.setAdapter(adapter);
    }

    @Override
    public void setLoadingEnabled(boolean enable) {
        ((SimpleItemAnimator)getBinding().recyclerView.getItemAnimator()).setSupportsChangeAnimations(enable);
    }

}
