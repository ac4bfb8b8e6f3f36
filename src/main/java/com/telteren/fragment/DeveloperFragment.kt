/*
 * Shows a list of apps in a RecyclerView whose adapter and layout manager arrive through the
 * PagedListView callbacks, driven by DeveloperFragmentPresenter. onCreateView builds the binding
 * and title before starting the presenter, and onDestroy stops the presenter's heap updates. A
 * loading view is shown or hidden from callbacks that post to the UI thread.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentDeveloperBinding
import app.touchpoint2.TouchPointUtil
import app.ui.contract.PagedListView
import com.telteren.activity.HomeActivity
import com.telteren.presenter.fragmentpresenter.DeveloperFragmentPresenter

@SuppressLint("ValidFragment")
class DeveloperFragment : MvpFragment<DeveloperFragmentPresenter, FragmentDeveloperBinding>(), PagedListView {

    override fun getPresenterClass(): Class<*> {
        return DeveloperFragmentPresenter::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent and not attached, and the returned root is
        // handed back to the fragment framework to place.
        setBinding(FragmentDeveloperBinding.inflate(inflater, null, false))
        root = binding.root
        setupTitle()
        // Runs last because setAdapter, setLayoutManager and getRecyclerView all read binding,
        // which must already be set.
        loadDeveloperApps()
        return root
    }

    private fun setupTitle() {
        initTitle(binding.fragmentDeveloperTitle)
    }

    private fun loadDeveloperApps() {
        presenter.start()
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.fragmentDeveloperApps.setAdapter(adapter)
    }

    override fun getRecyclerView() = binding.fragmentDeveloperApps

    override fun setLayoutManager(manager: RecyclerView.LayoutManager) {
        binding.fragmentDeveloperApps.setLayoutManager(manager)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stopHeapUpdate()
    }

    override fun setTitle(resId: Int) {
        title_content.setText(resId)
    }

    override fun clearItems() {
        // Posts to the UI thread and there hides the loading view, since view changes from another
        // thread would throw.
        activity.runOnUiThread { hideEmptyStateOnUi() }
    }

    override fun notifyRangeChanged(positionStart: Int, itemCount: Int) {
        // Forwards the range to TouchPointUtil.onLoginResult; the cast throws ClassCastException
        // if the host activity is not a HomeActivity.
        TouchPointUtil.onLoginResult(positionStart, itemCount, activity as HomeActivity)
    }

    private fun hideEmptyStateOnUi() {
        binding.fragmentDeveloperWaterLoading.setVisibility(View.GONE)
    }

    private fun showEmptyStateOnUi() {
        binding.fragmentDeveloperWaterLoading.setVisibility(View.VISIBLE)
    }

    override fun hideMoreIndicator() {
        // Posts to the UI thread and makes the loading view visible again.
        activity.runOnUiThread { showEmptyStateOnUi() }
    }
}
