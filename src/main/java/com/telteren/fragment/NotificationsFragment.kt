/*
 * Displays the notification list as the view half of an MVP pair. NotificationsFraPresenter calls
 * the NotificationScreenView methods, and most of them post their view changes with runOnUiThread
 * because the calls can arrive off the main thread. onCreateView sets up the title, lets the
 * presenter initialise the view, then binds the listeners. Lifecycle events go to the presenter:
 * resume refreshes switch status, and animation end, configuration change and destroy are
 * forwarded. Navigation opens other fragments or a dialog through HomeActivity.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.NotificationsFragmentBinding
import app.callback.DoneCallback
import app.callback.FinishCallback
import app.navigation.NotificationDialogLauncher
import app.navigation.RecyclerScroller
import app.ui.contract.NotificationScreenView
import app.util.Logger
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.model.NotificationInfo
import com.telteren.presenter.fragmentpresenter.NotificationsFraPresenter
import recycler.RecyclerUtils
import scroll.ScrollHelper

@SuppressLint("ValidFragment")
class NotificationsFragment : MvpFragment<NotificationsFraPresenter, NotificationsFragmentBinding>(), NotificationScreenView {

    /**
     * The presenter removes the item; this fragment does not own the list data.
     */
    fun onNotificationItemClick(position: Int, notificationInfo: NotificationInfo) {
        presenter.removeNotificationItem(position, notificationInfo)
    }

    override fun getPresenterClass(): Class<*> {
        return NotificationsFraPresenter::class.java
    }

    /**
     * The host must be a HomeActivity, or the cast throws.
     */
    override fun setSelectedIndex(index: Int) {
        (activity as HomeActivity).openFragment(HistoryNotificationFragment.newInstance(index))
    }

    override fun init() {
    }

    /**
     * Order is title bar, then presenter.initView, then the click and refresh listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NotificationsFragmentBinding.inflate(inflater, null, false)
        root = binding.root
        setupTitle()
        presenter.initView()
        bindListeners()
        return root
    }

    override fun onResume() {
        super.onResume()
        Logger.logError("NotificationFragment_onResume", "done")
        // Switch status is re-read on every resume.
        presenter.refreshSwitchStatus()
    }

    override fun setFilter(listener: DoneCallback) {
        // Rechecks every 100 ms for as long as recyclerView.isComputingLayout is true, with no retry
        // limit. onDone runs only after a false result.
        if (binding.recyclerView.isComputingLayout) {
            // Retry until the list is ready
            binding.recyclerView.postDelayed({ setFilter(listener) }, 100L)
        } else {
            listener.onDone()
        }
    }

    fun bindListeners() {
        // right_save acts as the clear-all button, and its click opens the presenter's
        // confirmation dialog.
        right_save.setOnClickListener { v -> onSaveClick(v) }
        right_save.setText(R.string.T00193)
        // Tapping the content area scrolls the list back to the top.
        binding.contentLayout.setOnClickListener { v -> onScrollToTopClick(v) }
        binding.swipeRefresh.setOnRefreshListener(presenter.createRefreshListener())
    }

    /**
     * ItemAnimator.isRunning calls the listener once the running item animations finish, or right
     * away if none run. A null animator throws.
     */
    override fun setListener(listener: FinishCallback) {
        binding.recyclerView.itemAnimator!!.apply {
            isRunning { listener.onFinished() }
        }
    }

    /**
     * True shows right_save in the settings_title color and enables it. False dims it and disables
     * it.
     */
    override fun setRefreshing(refreshing: Boolean) {
        activity.runOnUiThread { applyRightSaveState(refreshing) }
    }

    /**
     * Only recolours the content and title backgrounds; the list items are not touched.
     */
    override fun clearAll() {
        binding.contentLayout.setBackgroundColor(activityRes.resources.getColor(R.color.settings_background))
        binding.titleBar.root.setBackgroundColor(activityRes.resources.getColor(R.color.settings_background))
    }

    override fun setPosition(position: Int) {
        (activity as HomeActivity).openFragment(SnoozedNotificationFragment.FACTORY.create(position))
    }

    override fun loadMore() {
        // The refresh answers on a network thread.
        activity.runOnUiThread { binding.swipeRefresh.isRefreshing = false }
    }

    fun resendNotification(adapterPosition: Int, notificationInfo: NotificationInfo) {
        // Both trailing arguments are passed as null.
        presenter.toggleNotificationItem(notificationInfo, adapterPosition, null, null)
    }

    /**
     * Only toggles the empty text; the list's own visibility is unchanged.
     */
    override fun setEmptyVisible(visible: Boolean) {
        activity.runOnUiThread { applyContentVisibility(visible) }
    }

    override fun setErrorVisible(visible: Boolean) {
        // Pull-to-refresh is enabled while no error shows. Posted like the setters above: the
        // presenter loads on a pool thread.
        activity.runOnUiThread { binding.swipeRefresh.isEnabled = !visible }
    }

    /**
     * Exposes the list so the presenter can attach adapters and read its state.
     */
    override fun getRecyclerView(): RecyclerView
        = binding.recyclerView

    override fun setRightText(text: String) {
        activity.runOnUiThread { applyRightSaveText(text) }
    }

    override fun setRightTextVisible(visible: Int) {
        // Takes a View visibility constant and applies it unchanged.
        activity.runOnUiThread { applyRightSaveVisibility(visible) }
    }

    private fun applyRightSaveState(isLoading: Boolean) {
        if (isLoading) {
            right_save.setTextColor(activityRes.resources.getColor(R.color.settings_title))
            right_save.isEnabled = true
        } else {
            right_save.setTextColor(activityRes.resources.getColor(R.color.title_slide_text_color))
            right_save.isEnabled = false
        }
    }

    private fun applyRightSaveText(text: String) {
        right_save.text = text
    }

    private fun applyRightSaveVisibility(visible: Int) {
        right_save.visibility = visible
    }

    private fun applyContentVisibility(visible: Boolean) {
        if (visible) {
            binding.emptyText.visibility = View.VISIBLE
        } else {
            binding.emptyText.visibility = View.GONE
        }
    }

    override fun refresh() {
        RecyclerUtils.refresh(binding.recyclerView)
    }

    override fun updateNotificationAt(info: NotificationInfo, index: Int, position: Int) {
        // The host must be a HomeActivity. The fragment itself and the list position go to the
        // dialog launcher.
        NotificationDialogLauncher.show(activityRes as HomeActivity, info, 1, this, position)
    }

    override fun onFragmentAnimationEnd(open: Boolean, anim: Animation?) {
        super.onFragmentAnimationEnd(open, anim)
        // Lets the presenter react once the open or close transition has finished.
        presenter.onFragmentAnimationEnd()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.logError("NotificationsFra", "onConfigurationChanged done")
        // A configuration change is handed to the presenter as onPause.
        presenter!!.onPause()
    }

    override fun setLoadingEnabled(enabled: Boolean) {
        (binding.recyclerView.itemAnimator as SimpleItemAnimator?)!!.setSupportsChangeAnimations(enabled)
    }

    override fun setItemCount(index: Int) {
        // Scrolls to the given index through RecyclerScroller.
        RecyclerScroller(binding.recyclerView).scrollToPosition(index)
    }

    private fun onSaveClick(v: View) {
        presenter.showClearAllDialog()
    }

    private fun onScrollToTopClick(v: View) {
        ScrollHelper.scrollToTop(binding.recyclerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told after the fragment's own teardown.
        presenter.onDestroy()
    }

    private fun setupTitle() {
        initTitle(binding.titleBar)
    }
}
