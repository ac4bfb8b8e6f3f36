/*
 * Presents a list of snoozed notifications through a NotificationListView, loading them with
 * NotificationHelper and showing them in a RecyclerView adapter defined inside the presenter. The
 * shared state is the loaded list, the list the adapter actually shows, and the current search
 * text. The shown list points either at the loaded list itself or at a separate list of search
 * matches. Search filtering runs on a pool thread and applies its result on the UI thread. Row
 * actions (snooze update, delete, clear all) go through dialogs or NetworkApi, then reload or edit
 * the lists. initView must run before anything else, because every later method dereferences the
 * lists with !!.
 */
package com.telteren.presenter.fragmentpresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.ResultCallback
import app.callback.StringResultCallback
import app.callback.SwipeListener
import app.dialog.DialogController
import app.dialog.DialogManager
import base.BasePresenter
import receiver.ReceiverRegistrar
import app.ui.contract.NotificationListView
import app.util.Logger
import app.util.StringUtil
import app.util.hasHardKeyboard
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.base.FooterAdapter
import com.telteren.listener.OnCallBackListener
import com.telteren.manager.NetworkApi
import com.telteren.manager.NotificationHelper
import com.telteren.manager.NotificationTexts
import com.telteren.manager.ThreadManager
import com.telteren.model.NotificationInfo
import swipe.SwipeUtil
import java.util.ArrayList
import java.util.Locale

/**
 * View：NotificationListView
 */
class SnoozedNotificationFraPresenter : BasePresenter<Any>() {
    /**
     * Reused list of search matches; it is cleared and refilled on the UI thread on each filter
     * pass that is still current, and visibleNotifications points here while a search is active.
     */
    private val matchedNotifications = ArrayList<NotificationInfo>()
    /**
     * List loaded from NotificationHelper; reassigned on each reload, so any alias to it in
     * visibleNotifications only follows once reloadAfterUpdate or a filter pass reassigns that
     * field.
     */
    private var notifications: MutableList<NotificationInfo>? = null
    /**
     * List the adapter reads; it is the same object as notifications when the search text is
     * blank, and matchedNotifications otherwise.
     */
    private var visibleNotifications: MutableList<NotificationInfo>? = null
    private var adapter: SnoozedNotificationAdapter? = null

    /**
     * Latest search text; a filter pass compares its captured copy against this to tell whether
     * its result is still wanted.
     */
    private var searchText: String = ""
    private var changedReceiver: SnoozedNotificationChangedReceiver? = null
    /**
     * Bottom line view of the row bound most recently by the adapter with a schedule; it is handed
     * to the next row's SwipeListener and reset to null when position 0 is bound.
     */
    private var bottomLineView: View? = null

    /**
     * Order matters: the list must be loaded before refreshEmptyState dereferences it, and the
     * shown list must be set before setupAdapter, whose adapter reads it with !!.
     */
    override fun initView() {
        val view = getView() as NotificationListView
        view.init()
        view.setTitle(view.activityRes.getString(R.string.T00436))
        // The receiver registered here stays active until unregisterChangeReceiver is called.
        registerChangeReceiver()
        notifications = NotificationHelper.getNotificationsByCategory(view.activityRes, view.getItemCount())
        visibleNotifications = notifications
        refreshEmptyState()
        setupAdapter()
    }

    /**
     * Clears the view's list and hides its progress indicator; the presenter's own lists are left
     * as they are.
     */
    fun onResumeView() {
        val view = getView() as NotificationListView
        view.clearList()
        view.hideProgress()
    }


    /**
     * Does nothing when initView has not registered a receiver.
     */
    fun unregisterChangeReceiver() {
        val view = getView() as NotificationListView
        if (changedReceiver != null) {
            view.activityRes.unregisterReceiver(changedReceiver)
        }
    }

    private fun registerChangeReceiver() {
        val view = getView() as NotificationListView
        val filter = IntentFilter()
        filter.addAction("com.telteren.fragment.snoozed.notification.update")
        changedReceiver = SnoozedNotificationChangedReceiver()
        ReceiverRegistrar.register(view.activityRes, changedReceiver, filter)
    }

    /**
     * Resets the row's swipe offset, then opens the snooze dialog for the item; only success
     * triggers a full reload, while failure and error leave the list unchanged.
     */
    fun updateNotificationItem(contentLayout: RelativeLayout?, notificationInfo: NotificationInfo, deleteButton: View?) {
        val view = getView() as NotificationListView
        if (contentLayout != null) {
            SwipeUtil.resetSwipeItemWithWidth(view.activityRes, contentLayout, deleteButton, null)
        }
        // The view's getItemCount() value is passed through as the category argument of
        // sendSnoozeUpdate.
        sendSnoozeUpdate(view.getItemCount(), notificationInfo, object : ResultCallback {
            override fun onFailure(failure: String) {

            }

            override fun onSuccess() {
                reloadNotificationList()
            }

            override fun onError(e: Exception) {

            }
        })
    }


    /**
     * Shows the view's empty state only when hasHardKeyboard returns true for the activity;
     * otherwise it does nothing.
     */
    fun refreshIfOnline() {
        val view = getView() as NotificationListView
        val activity = view.activityRes
        if (hasHardKeyboard(activity)) {
            view.showEmptyState()
        }
    }

    /**
     * Starts a notification fetch with no callback, so nothing here reacts to its result.
     */
    fun syncNotifications() {
        val view = getView() as NotificationListView
        NetworkApi.getNotifications(view.activityRes, null)
    }

    /**
     * Reloads the loaded list at once, but the shown list and adapter are only updated later, on
     * the UI thread, once the view's showFilter callback fires.
     */
    fun reloadNotificationList() {
        val view = getView() as NotificationListView
        notifications = NotificationHelper.getNotificationsByCategory(view.activityRes, view.getItemCount())
        refreshEmptyState()
        view.showFilter { reloadOnUiThread() }
    }
    private fun reloadOnUiThread() {
        val view = getView() as NotificationListView
        view.activityRes.runOnUiThread { reloadAfterUpdate() }
    }

    /**
     * With an active search the new list is filtered again instead of shown directly, so the
     * result keeps matching the search box. With a blank search it aliases the loaded list and
     * refreshes the existing adapter, building one only if none exists yet.
     */
    private fun reloadAfterUpdate() {
        if (!StringUtil.isBlank(searchText)) {
            applyFilterAsync()
            return
        }
        visibleNotifications = notifications
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        } else {
            setupAdapter()
        }
    }

    /**
     * Resetting searchText here makes any filter pass still running drop its result, because its
     * captured query no longer matches.
     */
    fun clearSearch() {
        val view = getView() as NotificationListView
        searchText = ""
        view.setEditMode(false)
        view.showProgress()
        view.reload()
    }

    /**
     * Each call starts an independent pass; passes can overlap, and only the one whose query still
     * equals searchText applies its result.
     */
    private fun applyFilterAsync() {
        ThreadManager.getPool().execute { filterNotificationsOnWorker() }
    }

    /**
     * Matching is case-insensitive in the default locale and tries the body first. If the body
     * does not match, it tries bodyTitle when that is not blank, and otherwise title, so title is
     * never checked for an item that has a bodyTitle. Example: query "Meet" with a blank body and
     * bodyTitle "Team meeting" gives "team meeting", which contains "meet", so the item matches. A
     * blank query adds nothing and restores the full list.
     */
    private fun filterNotificationsOnWorker() {
        val query = searchText
        val matches = ArrayList<NotificationInfo>()
        if (!StringUtil.isBlank(query)) {
            val count = notifications!!.size
            for (i in 0 until count) {
                val item = notifications!![i]
                val title = item.title
                val bodyTitle = item.bodyTitle
                val body = item.body
                if (!StringUtil.isBlank(body)) {
                    val normalizedBody = body!!.lowercase(Locale.getDefault())
                    if (normalizedBody.contains(query.lowercase(Locale.getDefault()))) {
                        matches.add(item)
                        continue
                    }
                }
                if (StringUtil.isBlank(bodyTitle)) {
                    if (!StringUtil.isBlank(title)) {
                        val normalizedTitle = title!!.lowercase(Locale.getDefault())
                        if (normalizedTitle.contains(query.lowercase(Locale.getDefault()))) {
                            matches.add(item)
                        }
                    }
                } else {
                    val normalizedBodyTitle = bodyTitle!!.lowercase(Locale.getDefault())
                    if (normalizedBodyTitle.contains(query.lowercase(Locale.getDefault()))) {
                        matches.add(item)
                    }
                }
            }
        }
        val view = getView() as NotificationListView
        // Filtering runs on a pool thread, but the lists and the adapter are only changed on the UI thread.
        view.activityRes.runOnUiThread {
            // A pass whose search text is no longer current is dropped.
            if (query == searchText) {
                matchedNotifications.clear()
                if (StringUtil.isBlank(query)) {
                    visibleNotifications = notifications
                } else {
                    matchedNotifications.addAll(matches)
                    visibleNotifications = matchedNotifications
                }
                notifyAdapterOnUi()
            }
        }
    }

    /**
     * Requires setupAdapter to have run; the adapter is dereferenced with !!.
     */
    private fun notifyAdapterOnUi() {
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Builds a fresh vertical layout manager and adapter on each call; the adapter reads
     * visibleNotifications directly rather than holding a copy.
     */
    private fun setupAdapter() {
        val view = getView() as NotificationListView

        val layoutManager = LinearLayoutManager(view.activityRes)
        layoutManager.orientation = RecyclerView.VERTICAL
        view.setLayoutManager(layoutManager)
        adapter = SnoozedNotificationAdapter()
        view.setAdapter(adapter!!)
    }

    /**
     * index is the adapter position captured when the row was bound, and it is used as is for the
     * removal notification.
     */
    fun deleteNotification(
        contentLayout: RelativeLayout?,
        notificationInfo: NotificationInfo,
        index: Int
    ) {
        val view = getView() as NotificationListView
        if (contentLayout != null) {
            SwipeUtil.resetSwipeItem(contentLayout, null)
        }
        // The progress dialog is dismissed in each of the three callbacks, so it closes whatever
        // the outcome.
        DialogController.getInstance().showProgressDialog(view.activityRes)
        NetworkApi.deleteNotificationSchedule(view.activityRes, view.getItemCount(), notificationInfo.schedule.id, object : StringResultCallback {
            override fun onFailure(failure: String) {
                DialogController.getInstance().dismissProgressDialog()
            }

            override fun onSuccess(success: String) {
                DialogController.getInstance().dismissProgressDialog()
                NotificationHelper.isNotificationMarked(view.activityRes, view.getItemCount(), notificationInfo.messageId)
                view.activityRes.runOnUiThread {
                    // List edits and adapter notifications run on the UI thread, the same thread
                    // that filter results use to replace the lists.
                    visibleNotifications!!.remove(notificationInfo)
                    adapter!!.notifyItemRemoved(index)
                    // Rebinding every remaining row refreshes the positions captured by each row's
                    // listeners. Example: after removing index 2 from five rows, rows 0 to 3 are
                    // rebound, and the former row 3 now carries position 2.
                    adapter!!.notifyItemRangeChanged(0, visibleNotifications!!.size)
                    // With a blank search the shown list is the loaded list, so the removal above
                    // already covered it. During a search the shown list holds only matches, so
                    // the item must also be taken out of the loaded list, or it would return when
                    // the search is cleared.
                    if (!StringUtil.isBlank(searchText)){
                        notifications!!.remove(notificationInfo)
                    }
                    refreshEmptyState()
                }
            }

            override fun onError(e: Exception) {
                DialogController.getInstance().dismissProgressDialog()
            }
        })
    }

    /**
     * Shows the snooze dialog through DialogManager; the callback is passed through unchanged, so
     * the caller decides what success does.
     */
    private fun sendSnoozeUpdate(category: Int, notificationInfo: NotificationInfo, callback: ResultCallback) {
        val view = getView() as NotificationListView
        val dialogManager = DialogManager.getInstance(view.activityRes)
        dialogManager.showSnooze(view.activityRes, category, notificationInfo, true, callback)
    }

    /**
     * Passes whether the loaded list is non-empty to the view's setRefreshing; it throws if called
     * before the list has been loaded.
     */
    private fun refreshEmptyState() {
        val view = getView() as NotificationListView
        view.setRefreshing(notifications!!.size > 0)
    }

    /**
     * Every text change stores the new text and starts a filter pass; clearing the box starts a
     * pass with a blank query, which restores the full list.
     */
    fun createSearchWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchText = s.toString()
                applyFilterAsync()
            }

            override fun afterTextChanged(s: Editable) {}
        }
    }
    /**
     * The confirmation dialog only appears when there is at least one loaded notification, and
     * nothing is passed as the second listener.
     */
    private fun onClearAllClicked(v: View?) {
        if (notifications != null && notifications!!.size > 0) {
            val view = getView() as NotificationListView
            view.showConfirmDialog(view.activityRes.getString(R.string.T00190),
                view.activityRes.getString(R.string.T00322),
                view.activityRes.getString(R.string.T00104),
                View.OnClickListener { v -> confirmClearAll(v) }, null
            )
        }
    }

    /**
     * On success, clearSearch runs first, so the search text is blank before the lists are
     * emptied. Both lists are then cleared, which also covers the case where the shown list is the
     * match list.
     */
    private fun confirmClearAll(v: View) {
        val view = getView() as NotificationListView
        DialogController.getInstance().showProgressDialog(view.activityRes)
        NetworkApi.deleteNotificationSchedules(view.activityRes, view.getItemCount(), object : StringResultCallback {
            override fun onFailure(failure: String) {
                DialogController.getInstance().dismissProgressDialog()
            }

            override fun onSuccess(success: String) {
                DialogController.getInstance().dismissProgressDialog()
                NotificationHelper.isNotificationCompleted(view.activityRes, view.getItemCount())
                view.activityRes.runOnUiThread {
                    clearSearch()
                    notifications!!.clear()
                    visibleNotifications!!.clear()
                    adapter!!.notifyDataSetChanged()
                    refreshEmptyState()
                }
            }

            override fun onError(e: Exception) {
                DialogController.getInstance().dismissProgressDialog()
            }
        })
    }

    /**
     * Returned to the view for its right-hand action, which leads to the clear-all confirmation.
     */
    fun onRightClickListener(): View.OnClickListener {
        return View.OnClickListener { v -> onClearAllClicked(v) }
    }

    fun onRefreshListener(): SwipeRefreshLayout.OnRefreshListener {
        return SwipeRefreshLayout.OnRefreshListener { onRefreshRequested() }
    }

    /**
     * Fetches notifications and then asks the view to load more from the callback, whether or not
     * the result came from cache.
     */
    private fun onRefreshRequested() {
        val view = getView() as NotificationListView
        NetworkApi.getNotifications(view.activityRes, object : OnCallBackListener() {
            override fun onCallBack(result: String?, fromCache: Boolean) {
                view.loadMore()
            }
        })
    }


    /**
     * Any broadcast with the update action registered in registerChangeReceiver triggers a full
     * reload.
     */
    inner class SnoozedNotificationChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadNotificationList()
        }
    }

    inner class SnoozedNotificationAdapter : FooterAdapter() {
        /**
         * Ids equal positions, so an item's id changes whenever the rows before it are removed.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getContentCount(): Int {
            return visibleNotifications!!.size
        }

        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = getView() as NotificationListView
            val itemView = LayoutInflater.from(view.activityRes).inflate(R.layout.item_snooze_notification_data, parent, false)
            return SnoozedNotificationViewHolder(itemView)
        }

        /**
         * Rows are styled on every bind, because holders are recycled and may carry colours or
         * listeners from another item.
         */
        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as SnoozedNotificationViewHolder
            val notificationInfo = visibleNotifications!![position]
            // Position 0 has no row above it, so its SwipeListener is given no bottom line view.
            if (position <= 0) {
                bottomLineView = null
            }
            val view = getView() as NotificationListView
            itemHolder.titleView.text = NotificationTexts.bodyTitleOrTitle(notificationInfo)
            Logger.logError("test__", notificationInfo.title + "||" + notificationInfo.modifiedDate +
                    "||" + NotificationTexts.scheduledTimeText(view.activityRes, notificationInfo) +
                    "||" + NotificationTexts.modifiedDateText(view.activityRes, notificationInfo) + "||" + notificationInfo.modifiedDate)
            itemHolder.contentView.text = NotificationTexts.notificationBody(view.activityRes, notificationInfo)
            var params = itemHolder.bottomLineView.layoutParams as RelativeLayout.LayoutParams
            // Every row except the last gets a start margin on its bottom line; the last row's
            // line runs full width.
            if (position != visibleNotifications!!.size - 1) {
                params.setMarginStart(view.activityRes.resources.getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal))
            } else {
                params.setMarginStart(0)
            }
            itemHolder.timeView.text = NotificationTexts.scheduledTimeText(view.activityRes, notificationInfo)
            val drawable = ContextCompat.getDrawable(view.activityRes, R.drawable.settings_cell_background_selector)
            itemHolder.contentLayout.background = drawable
            itemHolder.titleView.setTextColor(view.activityRes.resources.getColor(R.color.settings_name))
            itemHolder.contentView.setTextColor(view.activityRes.resources.getColor(R.color.setting_prompt))
            itemHolder.timeView.setTextColor(view.activityRes.resources.getColor(R.color.setting_prompt))
            itemHolder.bottomLineView.setBackgroundColor(view.activityRes.resources.getColor(R.color.settings_line))
            // Rows without a schedule lose every listener and tag a recycled holder might still
            // carry, so they cannot be clicked or swiped; they also skip the visibility and
            // translation reset and do not update bottomLineView.
            if (notificationInfo.schedule == null) {
                itemHolder.contentLayout.setOnClickListener(null)
                itemHolder.contentLayout.setOnLongClickListener(null)
                itemHolder.contentLayout.setOnTouchListener(null)
                itemHolder.contentLayout.tag = null
                itemHolder.updateButton.setOnClickListener(null)
                itemHolder.uninstallButton.setOnClickListener(null)
                return
            }
            itemHolder.updateButton.setText(R.string.T00496)
            itemHolder.uninstallButton.setText(R.string.T00411)
            val finalItemHolder1 = itemHolder
            itemHolder.contentLayout.setOnClickListener { v -> openNotificationDetail(notificationInfo, v) }
            itemHolder.contentLayout.setOnLongClickListener { v ->
                onItemLongClick(
                    finalItemHolder1,
                    notificationInfo,
                    position,
                    v
                )
            }
            // The swipe controller always allows swiping; a layout change leads to the snooze
            // update, and a swipe reset leads to deleteNotification with the position captured at
            // bind time.
            val swipeListener: SwipeListener = SwipeListener(itemHolder.view, null, 8, notificationInfo.messageId, view.getRecyclerView(), false, true, bottomLineView, object : SwipeListener.SwipeController {
                override fun notifyLayoutChanged() {
                    updateNotificationItem(finalItemHolder1.contentLayout, notificationInfo, finalItemHolder1.uninstallButton)
                }

                override fun canSwipe(position: Int): Boolean {
                    return true
                }

                override fun onSwipeReset() {
                    deleteNotification(finalItemHolder1.contentLayout, notificationInfo, position)
                }
            })
            itemHolder.updateButton.setOnClickListener { v -> onUpdateClick(finalItemHolder1, notificationInfo, position, v) }
            itemHolder.uninstallButton.setOnClickListener { v -> onDeleteClick(finalItemHolder1, notificationInfo, v) }
            // Resetting visibility and translation clears any swipe offset a recycled holder kept
            // from an earlier item.
            itemHolder.contentLayout.visibility = View.VISIBLE
            itemHolder.contentLayout.translationX = 0.0f
            itemHolder.contentLayout.setOnTouchListener(swipeListener)
            // Stored after building this row's listener, so the next row bound receives this row's
            // bottom line.
            bottomLineView = itemHolder.bottomLineView
            // The tag holds this row's SwipeListener; rows without a schedule have it set to null
            // instead.
            itemHolder.contentLayout.tag = swipeListener
        }

        private fun onDeleteClick(holder: SnoozedNotificationViewHolder, notificationInfo: NotificationInfo, v: View?) {
            updateNotificationItem(holder.contentLayout, notificationInfo, holder.uninstallButton)
        }

        private fun onUpdateClick(holder: SnoozedNotificationViewHolder, notificationInfo: NotificationInfo, position: Int, v: View?) {
            deleteNotification(holder.contentLayout, notificationInfo, position)
        }

        /**
         * Resets any swipe on the row before passing the item and its bound position to the view;
         * returning true consumes the long click.
         */
        private fun onItemLongClick(holder: SnoozedNotificationViewHolder, notificationInfo: NotificationInfo, position: Int, v: View?): Boolean {
            val view = getView() as NotificationListView
            SwipeUtil.resetSwipeItem(holder.contentLayout, null)
            view.updateNotification(notificationInfo, position)
            return true
        }

        /**
         * When hideSlipButton returns true, the click ends there and no target opens. The cast
         * requires the hosting activity to be a HomeActivity, or it throws ClassCastException.
         */
        private fun openNotificationDetail(notificationInfo: NotificationInfo, v: View?) {
            val view = getView() as NotificationListView
            if (SwipeUtil.hideSlipButton(view.getRecyclerView())) {
                return
            }
            NotificationHelper.openNotificationTarget(view.activityRes as HomeActivity, notificationInfo)
        }

        /**
         * Each findViewById result is asserted non-null, so a layout missing one of these ids
         * fails when the holder is created.
         */
        inner class SnoozedNotificationViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val contentLayout: RelativeLayout = itemView.findViewById(R.id.item_content)!!
            val titleView: TextView = itemView.findViewById(R.id.title)!!
            val contentView: TextView = itemView.findViewById(R.id.content)!!
            val timeView: TextView = itemView.findViewById(R.id.time)!!
            val updateButton: Button = itemView.findViewById(R.id.item_update)!!
            private val deleteButton: Button
            val uninstallButton: Button
            val bottomLineView: View

            init {
                deleteButton = itemView.findViewById(R.id.item_delete)!!
                uninstallButton = itemView.findViewById(R.id.item_uninstall)!!
                bottomLineView = itemView.findViewById(R.id.bottom_line)!!

            }
        }
    }
}
