/*
 * Shows a screen whose contract methods act mostly on one RecyclerView, binding.fragmentAppsLogin,
 * paired with an InstallAppFraPresenter. onCreateView inflates the binding, then calls
 * presenter.initPage, then wires listeners, so every view is in place before the presenter starts.
 * Resume refresh and destroy only forward to the presenter (updateApp, stopRefreshTimer).
 * Touch-point changes go through the host, which must be a HomeActivity.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.InstallAppBinding
import app.ui.contract.WebContentView
import app.util.Logger
import com.telteren.activity.HomeActivity
import com.telteren.presenter.fragmentpresenter.InstallAppFraPresenter
import recycler.RecyclerUtils
import recycler.animation.CustomItemAnimator
import swipe.SwipeUtil

@SuppressLint("ValidFragment")
class InstallAppFragment : MvpFragment<InstallAppFraPresenter, InstallAppBinding>(),
    WebContentView {
    override fun init() {
        initTitle(  binding.titleBar)
    }

    /**
     * Not an override of onResume, so the fragment lifecycle does not call it; another class must.
     */
    fun onResumeRefresh() {
        presenter.updateApp()
    }

    private fun initViewsStub() {
    }

    /**
     * A tap on the root layout or on the list closes any open swipe button in the list. Back asks
     * the presenter to check sign-out status instead of leaving directly.
     */
    private fun initListeners() {
        binding.rootLayout
            .setOnClickListener(View.OnClickListener {
                Logger.logVerbose("InstallAppFragment_initData", "root layout click.")
                SwipeUtil.hideSlipButton(binding.fragmentAppsLogin)
            })
        binding.fragmentAppsLogin.setOnClickListener(View.OnClickListener { SwipeUtil.hideSlipButton(binding.fragmentAppsLogin) })
        btnBack.setOnClickListener { view -> presenter.checkSignOutStatus() }
    }

    /**
     * The header flag only changes whether the list can take focus.
     */
    override fun setHasHeader(hasHeader: Boolean) {
        binding.fragmentAppsLogin.isFocusable = (hasHeader)
    }

    override fun getRecyclerView(): RecyclerView {
        return binding.fragmentAppsLogin
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.onConfigChanged(newConfig)
    }

    /**
     * get class object for presenter.
     */
    override fun getPresenterClass(): Class<InstallAppFraPresenter> {
        return InstallAppFraPresenter::class.java
    }

    /**
     * True when the list has no laid-out child views, such as before the adapter has produced
     * rows.
     */
    override fun isAttached(): Boolean {
        return binding.fragmentAppsLogin.childCount == 0
    }

    /**
     * Indexes laid-out child views, not adapter positions; after scrolling, child 0 can be adapter
     * item 7.
     */
    override fun getItemView(position: Int): View {
        return binding.fragmentAppsLogin.getChildAt(position)
    }

    /**
     * The cast throws ClassCastException if the host is not a HomeActivity.
     */
    override fun release() {
        (activity as HomeActivity).hideTouchPointInternal()
    }

    /**
     * Only removes the given WebView from webContainer; the list is left as it is.
     */
    override fun attachWebView(webView: WebView) {
        binding.webContainer.removeView(webView)
    }

    /**
     * Returns the number of child views in the list.
     */
    override fun getWebProgress(): Int {
        return binding.fragmentAppsLogin.childCount
    }

    override fun setScrollTo(position: Int) {
    }

    /**
     * Closes any open swipe button as a side effect and returns whatever hideSlipButton reports.
     */
    override fun isScrollable(): Boolean {
        return (SwipeUtil.hideSlipButton(binding.fragmentAppsLogin))
    }

    override fun setWebEnabled(canClick: Boolean) {
        binding.fragmentAppsLogin.isClickable = (canClick)
    }

    override fun clearCache() {
        // Replace the item animator and zero all of its durations
        binding.fragmentAppsLogin.itemAnimator =
            CustomItemAnimator()
        // With every duration at 0, adds, changes, moves and removals apply at once. The !! calls
        // rely on the animator just assigned, and the cast relies on CustomItemAnimator being a
        // SimpleItemAnimator.
        binding.fragmentAppsLogin.itemAnimator!!.addDuration = 0
        binding.fragmentAppsLogin.itemAnimator!!.changeDuration = 0
        binding.fragmentAppsLogin.itemAnimator!!.moveDuration = 0
        binding.fragmentAppsLogin.itemAnimator!!.removeDuration = 0
        (binding.fragmentAppsLogin.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations =
            false
    }

    /**
     * Stopping is handed to the host's back handling, so it behaves like a back press.
     */
    override fun stop() {
        activity.onBackPressed()
    }

    override fun setLayoutManager(manager: RecyclerView.LayoutManager) {
        binding.fragmentAppsLogin.layoutManager = manager
    }

    override fun reset() {
        RecyclerUtils.refresh(binding.fragmentAppsLogin)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.fragmentAppsLogin.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stopRefreshTimer()
    }

    /**
     * The binding is inflated with no parent and not attached; the fragment manager attaches the
     * returned root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = InstallAppBinding.inflate(inflater, null, false)
        root = binding.root
        initViewsStub()
        // Runs after binding and root are assigned, so any view method it calls finds inflated
        // views.
        presenter.initPage()
        initListeners()
        return root
    }
}
