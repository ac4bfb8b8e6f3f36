/*
 * Shows a searchable notification list with pull-to-refresh, acting as the NotificationListView
 * for SnoozedNotificationFraPresenter. Factory.create stores an Int that onCreate reads and
 * getItemCount hands back to the presenter. onCreateView lets the presenter initialise. It then
 * wires the bottom menu, the title's right text, the search field and swipe refresh, mostly with
 * listeners the presenter supplies. setRefreshing and loadMore post their view work with
 * runOnUiThread. onResume asks the presenter to resync notifications, and onDestroy unregisters
 * the presenter's change receiver.
 */
package com.telteren.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LastDaysNotificationBinding
import app.callback.DoneCallback
import app.navigation.NotificationDialogLauncher
import app.ui.contract.NotificationListView
import recycler.RecyclerUtils
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.model.NotificationInfo
import com.telteren.presenter.fragmentpresenter.SnoozedNotificationFraPresenter

class SnoozedNotificationFragment : MvpFragment<SnoozedNotificationFraPresenter, LastDaysNotificationBinding>(),
    NotificationListView {

    /**
     * Bundle.getInt gives 0 for a missing key, so this stays 0 when the fragment was built without
     * Factory.create.
     */
    private var paramIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramIndex = it.getInt(ARG_PARAM_1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setBinding(LastDaysNotificationBinding.inflate(inflater, null, false))
        root = binding.root
        setupViews()
        presenter.initView()
        bindListeners()
        return root
    }

    private fun bindListeners() {
        binding.bottomMenu.wrapChildrenInContainer()
        setOnRightTextClickListener(presenter.onRightClickListener())
        setRightText(R.string.T00193)
        binding.search.addTextChangedListener(presenter.createSearchWatcher())
        // Focus on the search field shows searchCancel and losing it hides the button, through
        // setEditMode.
        binding.search.setOnFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(v, hasFocus)
        }
        binding.searchCancel.setOnClickListener { view ->
            onSaveClicked(view)
        }
        // This first refresh is requested before the swipe listener exists, so it does not pass
        // through that listener.
        presenter.refreshIfOnline()
        binding.swipeRefresh.setOnRefreshListener(presenter.onRefreshListener())
    }

    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        setEditMode(hasFocus)
    }

    private fun onSaveClicked(v: View) {
        presenter.clearSearch()
    }

    private fun setupViews() {}

    private fun updateSaveButton(enabled: Boolean) {
        // true gives right_save the settings_title colour and enables it; false gives
        // title_slide_text_color and disables it, so the button follows setRefreshing.
        if (enabled) {
            right_save.setTextColor(activityRes.resources.getColor(R.color.settings_title))
            right_save.isEnabled = true
            return
        }
        right_save.setTextColor(activityRes.resources.getColor(R.color.title_slide_text_color))
        right_save.isEnabled = false
    }

    private fun showFilterAfterLayout(listener: DoneCallback) {
        showFilter(listener)
    }

    override fun setRefreshing(refreshing: Boolean) {
        // updateSaveButton touches views, so it is posted to the main thread.
        activity.runOnUiThread {
            updateSaveButton(refreshing)
        }
    }

    override fun loadMore() {
        // The refresh answers on a network thread.
        activity.runOnUiThread { binding.swipeRefresh.isRefreshing = false }
    }

    override fun clearList() {
        // Reapplies the settings colours to content, title and divider and re-skins the search
        // field; list data is untouched.
        binding.contentLayout.setBackgroundColor(activityRes.resources.getColor(R.color.settings_background))
        binding.title.root.setBackgroundColor(activityRes.resources.getColor(R.color.settings_background))
        binding.splitLine.setBackgroundColor(activityRes.resources.getColor(R.color.settings_line))
        binding.search.applySkin()
    }

    /**
     * While binding.list.isComputingLayout is true, the check repeats every 100 ms through
     * showFilterAfterLayout. doneCallback runs once, only after the check turns false.
     */
    override fun showFilter(doneCallback: DoneCallback) {
        // Example: if layout stays in progress for 250 ms, checks run at about 0, 100, 200 and 300
        // ms, and onDone fires at the 300 ms check.
        if (binding.list.isComputingLayout) {
            binding.list.postDelayed(
                { showFilterAfterLayout(doneCallback) },
                100
            )
        } else {
            doneCallback.onDone()
        }
    }

    override fun showProgress() {
        hideInputMethod(binding.search)
    }

    override fun hideProgress() {
        RecyclerUtils.refresh(binding.list)
    }

    override fun reload() {
        // setText("") also reaches the presenter's search watcher. clearFocus fires the focus
        // listener, which hides searchCancel, and root takes focus so the field does not regain
        // it.
        binding.search.setText("")
        binding.search.clearFocus()
        root.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        presenter.syncNotifications()
    }

    override fun showEmptyState() {
        // Focusing the search field shows searchCancel through the focus listener.
        binding.search.requestFocus()
    }

    fun onItemAction(position: Int, notification: NotificationInfo) {
        presenter.deleteNotification(null, notification, position)
    }

    fun onItemSelected(position: Int, notification: NotificationInfo) {
        // Unlike onItemAction, the position is not passed on; both calls pass null as the first
        // argument.
        presenter.updateNotificationItem(null, notification, null)
    }

    override fun updateNotification(notification: NotificationInfo, mode: Int) {
        // Assumes the host is HomeActivity; the mode is passed to the dialog unchanged.
        NotificationDialogLauncher.show(
            activityRes as HomeActivity, notification, 2, this, mode
        )
    }

    override fun setEditMode(editMode: Boolean) {
        if (editMode) {
            binding.searchCancel.visibility = View.VISIBLE
        } else {
            binding.searchCancel.visibility = View.GONE
        }
    }

    /**
     * Returns the Factory argument, not the adapter's size; for example, create(3) makes this 3.
     */
    override fun getItemCount(): Int
        = paramIndex

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change is handled by presenter.onResumeView.
        presenter.onResumeView()
    }

    override fun init() {
        initTitle(binding.title)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.list.adapter = adapter
    }

    override fun setLayoutManager(manager: RecyclerView.LayoutManager) {
        binding.list.layoutManager = manager
    }

    override fun getPresenterClass(): Class<*>
        = SnoozedNotificationFraPresenter::class.java

    override fun getRecyclerView(): RecyclerView {
        return binding.list
    }

    override fun onDestroy() {
        super.onDestroy()
        // The change receiver is unregistered after the base class's onDestroy has run.
        presenter.unregisterChangeReceiver()
    }

    companion object {
        private const val ARG_PARAM_1 = "param_1"

        @JvmField
        val FACTORY = Factory()
    }

    class Factory {
        fun create(paramCount: Int): SnoozedNotificationFragment {
            return SnoozedNotificationFragment().apply {
                val bundle = Bundle().apply {
                    putInt(ARG_PARAM_1, paramCount)
                }
                arguments = bundle

            }
        }
    }
}
