/*
 * Shows an account list in a RecyclerView for TPAccountFraPresenter. The presenter fills it
 * through setAdapter, setLayoutManager and refresh, and opens details with showDetailFragment,
 * which pushes onto HomeActivity. The touch-point methods forward to HomeActivity, one enabling it
 * and one hiding it.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TpAccountBinding
import app.ui.contract.FragmentListView
import recycler.RecyclerUtils
import com.telteren.activity.HomeActivity
import com.telteren.presenter.fragmentpresenter.TPAccountFraPresenter

@SuppressLint("ValidFragment")
class TPAccountFragment : MvpFragment<TPAccountFraPresenter, TpAccountBinding>(), FragmentListView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setBinding(TpAccountBinding.inflate(inflater, null, false))
        root = binding.root
        // noop2 and noop have empty bodies, so onCreateView only inflates and lets the presenter
        // initialise.
        noop2()
        presenter.initView()
        noop()
        return root
    }

    override fun enableTouchPoint() {
        (activity as HomeActivity).setTouchPointEnabled(true)
    }

    override fun hideTouchPoint() {
        (activity as HomeActivity).hideTouchPointInternal()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.onConfigurationChanged(newConfig)
    }

    private fun noop() {}

    private fun noop2() {}

    override fun init() {
        // Title setup happens when the presenter calls init, not in onCreateView.
        initTitle(binding.titleBar)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.recyclerView.adapter = adapter
    }

    override fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        binding.recyclerView.layoutManager = layoutManager
    }

    override fun refresh() {
        // RecyclerUtils.refresh rebinds every row of the list view.
        RecyclerUtils.refresh(binding.recyclerView)
    }

    override fun showDetailFragment(fragment: BaseFragment) {
        (activityRes as HomeActivity).pushFragment(fragment)
    }

    override fun getPresenterClass(): Class<*>
        = TPAccountFraPresenter::class.java
}
