/*
 * Shows the notification history of one app as a list with a search box, read and received
 * filters, an expandable bottom menu and pull-to-refresh. The presenter owns the data and the
 * listeners: setupViews attaches the presenter's listeners and starts loadNotifications, and the
 * presenter then drives the screen through the NotificationPageView methods overridden here. The
 * app id must arrive through newInstance, because onCreate reads it from the arguments before
 * onCreateView builds the binding. Every view method dereferences binding, so none of them may run
 * before onCreateView.
 */
package com.telteren.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LastDaysNotificationBinding
import app.navigation.NotificationDialogLauncher
import app.ui.contract.NotificationPageView
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.model.NotificationInfo
import com.telteren.presenter.fragmentpresenter.HistoryNotificationFraPresenter
import recycler.RecyclerUtils

class HistoryNotificationFragment  : MvpFragment<HistoryNotificationFraPresenter, LastDaysNotificationBinding>(), NotificationPageView {


    /**
     * App id taken from the fragment arguments; it stays 0 when the fragment was created without
     * them, and it is what getSelectedCount returns.
     */
    private var appId: Int = 0

    companion object {

        /**
         * Stores appId under the "appId" key, which onCreate reads back; the arguments bundle is
         * restored when the system re-creates the fragment, unlike a constructor parameter.
         */
        fun newInstance(appId: Int): HistoryNotificationFragment {

            val fragment = HistoryNotificationFragment()
            val arguments = Bundle()
            arguments.putInt("appId", appId)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            appId = args.getInt("appId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Every binding!! below relies on this assignment, so none of the view methods can be
        // called before onCreateView has run.
        binding = LastDaysNotificationBinding.inflate(inflater, null, false)
        root = binding!!.root
        setupToolbar()
        setupViews()
        presenter.onViewsReady()
        return root
    }

    private fun setupToolbar() {
        initTitle(binding!!.title)
    }

    private fun setupViews() {
        binding!!.bottomMenu.wrapChildrenInContainer()
        binding!!.cancelButton.setOnClickListener { view -> onBackClick(view) }
        // The read and received layouts take their listeners from the presenter, and the visible
        // status indicator is switched back through collapseAll and scrollToEnd.
        binding!!.readLayout.setOnClickListener(presenter.createReadClickListener())
        binding!!.receivedLayout.setOnClickListener(presenter.createReceivedClickListener())
        binding!!.deleteButton.setOnClickListener { view -> onFilterClick(view) }
        setTitleBottomLineVisible(View.GONE)
        setTitle(getString(R.string.T00194))
        presenter.initViews()
        // The watcher is registered after presenter.initViews, so text set during init does not
        // reach it.
        binding!!.search.addTextChangedListener(presenter.createSearchTextWatcher())
        binding!!.search.setOnFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
        binding!!.searchCancel.setOnClickListener { view -> onDeleteAllClick(view) }
        binding!!.swipeRefresh.setOnRefreshListener(presenter.createRefreshListener())
        presenter.loadNotifications()
    }

    private fun onBackClick(view: View) {
        expandAll()
    }

    private fun onFilterClick(view: View) {
        presenter.onDeleteClick()
    }

    private fun onDeleteAllClick(view: View) {
        presenter.cancelSearch()
    }

    // 1 shows the search cancel button, 3 hides it
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            setPageIndex(1)
        } else {
            setPageIndex(3)
        }
    }

    /**
     * Forwards to the presenter with its two trailing arguments left null; the presenter takes
     * info before position.
     */
    fun removeNotification(position: Int, info: NotificationInfo) {
        presenter.removeNotification(info, position, null, null)
    }

    fun replaceNotification(position: Int, info: NotificationInfo) {
        presenter.replaceNotification(position, info)
    }

    /**
     * Takes (position, info), unlike the override updateNotification(info, position) further down,
     * which opens a dialog instead of forwarding to the presenter.
     */
    fun updateNotification(position: Int, info: NotificationInfo) {
        presenter.updateNotification(info, position, null)
    }

    override fun setRightText(right_save_text: String) {
        // runOnUiThread lets the presenter call this from a worker thread.
        activity.runOnUiThread { right_save.setText(right_save_text) }
    }

    override fun setRightTextVisible(visibility: Int) {
        activity.runOnUiThread { right_save.setVisibility(visibility) }
    }

    override fun setPageIndex(type: Int) {
        when (type) {
            // post defers the change to the view's message queue, so it is applied on the UI
            // thread; any type other than 1 or 3 is ignored.
            1 -> binding!!.searchCancel.post { binding!!.searchCancel.visibility = View.VISIBLE }
            3 -> binding!!.searchCancel.post { binding!!.searchCancel.visibility = View.GONE }
        }
    }

    override fun getSelectedCount(): Int {
        return appId
    }

    override fun loadNextPage() {
        // Expands only when collapsed, so onBottomMenuShown fires once per expansion and repeated
        // calls while expanded do nothing.
        if (!binding!!.bottomMenu.isExpanded()) {
            binding!!.bottomMenu.expand()
            presenter.onBottomMenuShown()
        }
    }

    override fun showHint() {
        binding!!.search.requestFocus()

    }

    override fun showProgress() {
        hideInputMethod(binding!!.search)
    }

    override fun collapseAll() {
        // collapseAll and scrollToEnd toggle the same pair, so exactly one of readStatus and
        // receivedStatus is visible.
        binding!!.readStatus.visibility = View.VISIBLE
        binding!!.receivedStatus.visibility = View.GONE
    }

    override fun reload() {
        // Clearing the text passes through the presenter's search TextWatcher, and losing focus
        // runs onSearchFocusChanged(false), which hides the cancel button; root then takes the
        // focus.
        binding!!.search.setText("")
        binding!!.search.clearFocus()
        root!!.requestFocus()

    }

    override fun hideProgress() {
        RecyclerUtils.refresh(binding!!.list)
    }

    override fun expandAll() {
        binding!!.bottomMenu.collapse()
    }

    override fun loadMore() {
        binding!!.swipeRefresh.isRefreshing = false
    }

    override fun clearSelection() {
        binding!!.contentLayout.setBackgroundColor(activityRes.resources.getColor(R.color.settings_background))
        binding!!.title.root.setBackgroundColor(activityRes.resources.getColor(R.color.settings_background))
        binding!!.splitLine.setBackgroundColor(activityRes.resources.getColor(R.color.settings_line))
        binding!!.search.applySkin()
    }

    override fun scrollToEnd() {
        binding!!.readStatus.visibility = View.GONE
        binding!!.receivedStatus.visibility = View.VISIBLE

    }

    override fun getRecyclerView(): RecyclerView {
        return binding!!.list
    }


    override fun updateNotification(info: NotificationInfo, position: Int) {
        // Casts activityRes to HomeActivity, so this page must be hosted by it; the fragment and
        // the position are handed to the launcher with the notification.
        NotificationDialogLauncher.show(activityRes as HomeActivity, info, 3, this@HistoryNotificationFragment, position)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.onConfigurationChanged()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's update receiver.
        presenter.onDestroy()
    }

    override fun getPresenterClass(): Class<HistoryNotificationFraPresenter> {
        return HistoryNotificationFraPresenter::class.java
    }
}
