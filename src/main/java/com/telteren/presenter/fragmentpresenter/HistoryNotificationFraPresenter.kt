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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.ResultCallback
import app.callback.StringResultCallback
import app.callback.SwipeListener
import app.dialog.DialogManager
import app.ui.contract.NotificationPageView
import app.util.Logger
import app.util.StringUtil
import base.BasePresenter
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.base.FooterAdapter
import com.telteren.listener.OnCallBackListener
import com.telteren.manager.NetworkApi
import com.telteren.manager.NotificationHelper
import com.telteren.manager.NotificationTexts
import com.telteren.manager.ThreadManager
import com.telteren.model.NotificationInfo
import com.telteren.presenter.factory.NotificationsFactoryKt
import notification.ReadStateManager
import receiver.ReceiverRegistrar
import swipe.SwipeUtil
import java.util.ArrayList
import java.util.Locale

/**
 * View：NotificationPageView. The read notifications of one app (the view's selected count is the
 * app id), sorted by received time (type 1) or read time (type 2) through NotificationsFactoryKt,
 * with a search over title and body. Rows can be snoozed (removeNotification), put back unread
 * (replaceNotification) or deleted (updateNotification).
 */
class HistoryNotificationFraPresenter : BasePresenter<Any>() {

    companion object {
        private const val SORT_BY_RECEIVED_TIME = 1
        private const val SORT_BY_READ_TIME = 2
    }

    private val matchedNotifications = ArrayList<NotificationInfo>()
    private var notifications: MutableList<NotificationInfo> = ArrayList()
    private var visibleNotifications: MutableList<NotificationInfo> = notifications
    private var adapter: HistoryNotificationAdapter? = null
    private var sortType = SORT_BY_RECEIVED_TIME
    private var searchText: String = ""
    private var updateReceiver: HistoryUpdateReceiver? = null
    private var bottomLineView: View? = null

    private fun pageView(): NotificationPageView {
        return getView() as NotificationPageView
    }

    /**
     * Sets up the list and the title's "more" button, which opens the bottom menu (sort by read or
     * received time, delete all).
     */
    fun initViews() {
        val view = pageView()
        val layoutManager = LinearLayoutManager(view.activityRes)
        layoutManager.orientation = RecyclerView.VERTICAL
        view.recyclerView.layoutManager = layoutManager
        adapter = HistoryNotificationAdapter()
        view.recyclerView.adapter = adapter
        view.setRightImage(R.drawable.ic_more)
        view.setOnRightImageClickListener { view.loadNextPage() }
    }

    /**
     * Runs once every listener of the page is attached: listens for changes of the stored
     * notifications, which reload the history.
     */
    fun onViewsReady() {
        val view = pageView()
        val filter = IntentFilter()
        filter.addAction("com.telteren.fragment.notification.update")
        updateReceiver = HistoryUpdateReceiver()
        ReceiverRegistrar.register(view.activityRes, updateReceiver, filter)
    }

    /**
     * Reads the history from the database on a pool thread and shows it, filtered by the current
     * search.
     */
    fun loadNotifications() {
        ThreadManager.getPool().execute { loadOnWorker() }
    }

    private fun loadOnWorker() {
        val view = pageView()
        val source = NotificationsFactoryKt.createNotifications(sortType)
        val list = ArrayList<NotificationInfo>()
        for (item in source.getNotifications(view.activityRes, view.selectedCount)) {
            list.add(item as NotificationInfo)
        }
        view.activityRes.runOnUiThread {
            notifications = list
            visibleNotifications = notifications
            if (StringUtil.isBlank(searchText)) {
                adapter?.notifyDataSetChanged()
            } else {
                applyFilterAsync()
            }
        }
    }

    fun createReadClickListener(): View.OnClickListener {
        return View.OnClickListener { changeSort(SORT_BY_READ_TIME) }
    }

    fun createReceivedClickListener(): View.OnClickListener {
        return View.OnClickListener { changeSort(SORT_BY_RECEIVED_TIME) }
    }

    private fun changeSort(type: Int) {
        val view = pageView()
        sortType = type
        showSortState()
        view.expandAll()
        loadNotifications()
    }

    /**
     * The menu marks the sort in use: collapseAll checks "read", scrollToEnd checks "received".
     */
    fun onBottomMenuShown() {
        showSortState()
    }

    private fun showSortState() {
        val view = pageView()
        if (sortType == SORT_BY_READ_TIME) {
            view.collapseAll()
        } else {
            view.scrollToEnd()
        }
    }

    /**
     * The menu's delete: after a confirm, every read notification of the app is deleted.
     */
    fun onDeleteClick() {
        val view = pageView()
        view.expandAll()
        if (notifications.isEmpty()) {
            return
        }
        view.showConfirmDialog(
            view.activityRes.getString(R.string.T00190),
            view.activityRes.getString(R.string.T00322),
            view.activityRes.getString(R.string.T00104),
            View.OnClickListener { deleteAll() }, null
        )
    }

    private fun deleteAll() {
        val view = pageView()
        NotificationHelper.isNotificationRemoved(view.activityRes, view.selectedCount)
        notifications.clear()
        matchedNotifications.clear()
        visibleNotifications = notifications
        adapter?.notifyDataSetChanged()
        NotificationHelper.sendNotificationUpdateBroadcast(view.activityRes)
    }

    fun createSearchTextWatcher(): TextWatcher {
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
     * The search field's cancel: empties and leaves the search, and closes the keyboard.
     */
    fun cancelSearch() {
        val view = pageView()
        searchText = ""
        view.setPageIndex(3)
        view.showProgress()
        view.reload()
    }

    private fun applyFilterAsync() {
        ThreadManager.getPool().execute { filterOnWorker() }
    }

    /**
     * Same matching as the snoozed list: the body, then the body title when set, else the title,
     * case-insensitively.
     */
    private fun filterOnWorker() {
        val source = ArrayList(notifications)
        val query = searchText.lowercase(Locale.getDefault())
        val matches = ArrayList<NotificationInfo>()
        if (!StringUtil.isBlank(searchText)) {
            for (item in source) {
                val body = item.body
                if (!StringUtil.isBlank(body) && body!!.lowercase(Locale.getDefault()).contains(query)) {
                    matches.add(item)
                    continue
                }
                val heading = if (StringUtil.isBlank(item.bodyTitle)) item.title else item.bodyTitle
                if (!StringUtil.isBlank(heading) && heading!!.lowercase(Locale.getDefault()).contains(query)) {
                    matches.add(item)
                }
            }
        }
        val view = pageView()
        view.activityRes.runOnUiThread {
            if (StringUtil.isBlank(searchText)) {
                visibleNotifications = notifications
            } else {
                matchedNotifications.clear()
                matchedNotifications.addAll(matches)
                visibleNotifications = matchedNotifications
            }
            adapter?.notifyDataSetChanged()
        }
    }

    fun createRefreshListener(): SwipeRefreshLayout.OnRefreshListener {
        return SwipeRefreshLayout.OnRefreshListener { refreshFromServer() }
    }

    private fun refreshFromServer() {
        val view = pageView()
        NetworkApi.getNotifications(view.activityRes, object : OnCallBackListener() {
            override fun onCallBack(result: String?, success: Boolean) {
                view.activityRes.runOnUiThread { view.loadMore() }
                loadNotifications()
            }
        })
    }

    /**
     * Snoozes the notification (the snooze dialog); once snoozed it leaves the history.
     */
    fun removeNotification(info: NotificationInfo, position: Int, content: RelativeLayout?, button: View?) {
        val view = pageView()
        if (content != null && button != null) {
            SwipeUtil.resetSwipeItemWithWidth(view.activityRes, content, button, null)
        }
        DialogManager.getInstance(view.activityRes)
            .showSnooze(view.activityRes, view.selectedCount, info, false, object : ResultCallback {
                override fun onSuccess() {
                    removeRow(info)
                }

                override fun onFailure(failure: String) {
                }

                override fun onError(e: Exception) {
                }
            })
    }

    /**
     * Puts the notification back among the unread ones, here and on the server.
     */
    fun replaceNotification(position: Int, info: NotificationInfo) {
        val view = pageView()
        NotificationHelper.setNotificationStatus(view.activityRes, info.appId, info.messageId)
        NotificationHelper.sendNotificationUpdateBroadcast(view.activityRes)
        removeRow(info)
        ReadStateManager.updateUnreadState(view.activityRes, info.appId, info.messageId.toString(),
            object : StringResultCallback {
                override fun onSuccess(success: String) {
                }

                override fun onFailure(failure: String) {
                    Logger.logVerbose("HistoryNotificationFraPre_replace", "failure=>$failure")
                }

                override fun onError(e: Exception) {
                    Logger.logVerbose("HistoryNotificationFraPre_replace", "error=>" + e.message)
                }
            })
    }

    /**
     * Deletes the notification from the stored history.
     */
    fun updateNotification(info: NotificationInfo, position: Int, content: RelativeLayout?) {
        val view = pageView()
        if (content != null) {
            SwipeUtil.resetSwipeItem(content, null)
        }
        NotificationHelper.updateNotificationCounter(view.activityRes, info.appId, info.messageId)
        removeRow(info)
    }

    private fun removeRow(info: NotificationInfo) {
        val index = visibleNotifications.indexOf(info)
        notifications.remove(info)
        if (visibleNotifications !== notifications) {
            visibleNotifications.remove(info)
        }
        if (index >= 0) {
            adapter?.notifyItemRemoved(index)
            // Rows capture their position when bound, so all of them are bound again.
            adapter?.notifyItemRangeChanged(0, visibleNotifications.size)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A configuration change recolours the page and binds every row again.
     */
    override fun onConfigurationChanged() {
        val view = pageView()
        view.clearSelection()
        view.hideProgress()
    }

    fun onResume() {
        val view = pageView()
        NetworkApi.getNotifications(view.activityRes, null)
    }

    fun onDestroy() {
        if (updateReceiver != null) {
            pageView().activityRes.unregisterReceiver(updateReceiver)
            updateReceiver = null
        }
    }

    inner class HistoryUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadNotifications()
        }
    }

    inner class HistoryNotificationAdapter : FooterAdapter() {

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getContentCount(): Int {
            return visibleNotifications.size
        }

        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(pageView().activityRes)
                .inflate(R.layout.item_notification_data, parent, false)
            return HistoryViewHolder(itemView)
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as HistoryViewHolder
            val info = visibleNotifications[position]
            val view = pageView()
            val context = view.activityRes
            if (position <= 0) {
                bottomLineView = null
            }
            itemHolder.titleView.text = NotificationTexts.bodyTitleOrTitle(info)
            itemHolder.contentView.text = NotificationTexts.notificationBody(context, info)
            // The time shown follows the sort: when it was read, or when it arrived.
            itemHolder.timeView.text = if (sortType == SORT_BY_READ_TIME) {
                NotificationTexts.modifiedDateText(context, info)
            } else {
                NotificationTexts.createdDateText(context, info)
            }
            itemHolder.iconTime.visibility = View.GONE
            val params = itemHolder.bottomLineView.layoutParams as RelativeLayout.LayoutParams
            if (position != visibleNotifications.size - 1) {
                params.marginStart = context.resources.getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal)
            } else {
                params.marginStart = 0
            }
            itemHolder.contentLayout.background =
                ContextCompat.getDrawable(context, R.drawable.settings_cell_background_selector)
            itemHolder.titleView.setTextColor(context.resources.getColor(R.color.settings_name))
            itemHolder.contentView.setTextColor(context.resources.getColor(R.color.setting_prompt))
            itemHolder.timeView.setTextColor(context.resources.getColor(R.color.setting_prompt))
            itemHolder.bottomLineView.setBackgroundColor(context.resources.getColor(R.color.settings_line))

            itemHolder.updateButton.setText(R.string.T00484)
            itemHolder.uninstallButton.setText(R.string.T00411)
            itemHolder.contentLayout.setOnClickListener {
                // A tap first closes any row whose buttons are open.
                if (!SwipeUtil.hideSlipButton(view.recyclerView)) {
                    NotificationHelper.openNotificationTarget(context as HomeActivity, info)
                }
            }
            itemHolder.contentLayout.setOnLongClickListener {
                SwipeUtil.resetSwipeItem(itemHolder.contentLayout, null)
                view.updateNotification(info, position)
                true
            }
            val swipeListener = SwipeListener(itemHolder.itemView, null, 8, info.messageId, view.recyclerView,
                false, true, bottomLineView, object : SwipeListener.SwipeController {
                    override fun notifyLayoutChanged() {
                        context.runOnUiThread {
                            removeNotification(info, position, itemHolder.contentLayout, itemHolder.uninstallButton)
                        }
                    }

                    override fun canSwipe(position: Int): Boolean {
                        return true
                    }

                    override fun onSwipeReset() {
                        context.runOnUiThread { updateNotification(info, position, itemHolder.contentLayout) }
                    }
                })
            itemHolder.updateButton.setOnClickListener { updateNotification(info, position, itemHolder.contentLayout) }
            itemHolder.uninstallButton.setOnClickListener {
                removeNotification(info, position, itemHolder.contentLayout, itemHolder.uninstallButton)
            }
            itemHolder.contentLayout.visibility = View.VISIBLE
            itemHolder.contentLayout.translationX = 0.0f
            itemHolder.contentLayout.setOnTouchListener(swipeListener)
            bottomLineView = itemHolder.bottomLineView
            itemHolder.contentLayout.tag = swipeListener
        }

        inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val contentLayout: RelativeLayout = itemView.findViewById(R.id.item_content)!!
            val titleView: TextView = itemView.findViewById(R.id.title)!!
            val contentView: TextView = itemView.findViewById(R.id.content)!!
            val timeView: TextView = itemView.findViewById(R.id.time)!!
            val iconTime: ImageView = itemView.findViewById(R.id.icon_time)!!
            val updateButton: Button = itemView.findViewById(R.id.item_update)!!
            val uninstallButton: Button = itemView.findViewById(R.id.item_uninstall)!!
            val bottomLineView: View = itemView.findViewById(R.id.bottom_line)!!
        }
    }
}
