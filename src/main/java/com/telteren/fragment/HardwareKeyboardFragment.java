package com.telteren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.binding.HardwareKeyboardBinding;
import app.ui.contract.TitledListView;

import com.telteren.presenter.fragmentpresenter.HardwareKeyboardFraPresenter;

/**
 * Titled list screen whose layout manager and adapter are supplied by the presenter.
 */
public final class HardwareKeyboardFragment extends MvpFragment<HardwareKeyboardFraPresenter, HardwareKeyboardBinding> implements TitledListView {

    private void initTitleBar(){
        super.initTitle(getBinding().titleBar);
    }

    private void initPlaceholder(){

    }

    @Override
    public Class getPresenterClass() {
        return HardwareKeyboardFraPresenter.class;
    }

    @Override
    public void init() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created before initTitleBar and initView, which both read it.
        setBinding(HardwareKeyboardBinding.inflate(inflater,null,false));
        root = getBinding().getRoot();

        initTitleBar();
        initPlaceholder();

        // Called last, once the title bar is set up and the list views exist.
        getPresenter().initView();
        return root;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getBinding().recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        getBinding().recyclerView.setAdapter(adapter);
    }

    @Override
    public void setLoadingEnabled(boolean enabled) {
        ((SimpleItemAnimator)getBinding().recyclerView.getItemAnimator()).setSupportsChangeAnimations(enabled);
    }

}
