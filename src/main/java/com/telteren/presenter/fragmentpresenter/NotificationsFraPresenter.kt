/*
 * Drives a notifications screen that lists apps as group headers, each optionally followed by its
 * messages, in a RecyclerView. Loading runs on a pool thread and produces one flat list of headers
 * and, for an expanded group, its messages; that list is handed to the adapter on the UI thread.
 * The adapter puts a fixed enable-switch row at position 0 ahead of that list. Its rows wire
 * switch, tap, long-press and swipe handlers back into the presenter, which expands, collapses,
 * dismisses, snoozes or changes a group's notification status. displayList is the state shared by
 * the adapter and every editing method, and edits lock on the presenter's class object. initView
 * must run first, since it reads preferences, registers the update receiver and starts loading;
 * the adapter is not created before onFragmentAnimationEnd marks the entry animation as finished.
 */
package com.telteren.presenter.fragmentpresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.ResultCallback
import app.callback.SwipeListener
import app.dialog.DialogManager
import app.localconfig.ResponseParser
import app.ui.contract.NotificationScreenView
import app.util.areNotificationsEnabled
import app.util.FileUtil
import app.util.HttpUtil
import app.util.Logger
import app.util.StringUtil
import app.util.ThreadUtils
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.base.FooterAdapter
import com.telteren.fragment.manager.LinearLayoutManagerWrapper
import com.telteren.listener.OnCallBackListener
import com.telteren.manager.AppConfig
import com.telteren.manager.AppPathProvider
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.ImageLoader
import com.telteren.manager.LoginAppManager
import com.telteren.manager.NetworkApi
import com.telteren.manager.NotificationHelper
import com.telteren.manager.NotificationHelper2
import com.telteren.manager.NotificationTexts
import com.telteren.manager.ThreadManager
import com.telteren.model.NotificationInfo
import com.telteren.view.SwitchView
import net.renvanix.impl.NotificationStateServer
import swipe.SwipeUtil
import receiver.ReceiverRegistrar
import base.BasePresenter

class NotificationsFraPresenter : BasePresenter<NotificationScreenView>() {

    /**
     * View-type codes returned by getContentType and matched in createContentHolder; headerCount
     * is the single enable-switch row ahead of displayList, so adapter position p shows
     * displayList[p - 1].
     */
    companion object {
        private val typeTitle = 0
        private val typeItem = 1
        private val typeFirstItem = 2
        private val typeEnable = 3
        private val headerCount = 1
    }

    /**
     * Kept so onDestroy can unregister it; stays null until registerUpdateReceiver runs.
     */
    private var updateReceiver: NotificationUpdateReceiver? = null

    /**
     * Collects loadShowList results on the UI thread and is the first list pushed to the adapter;
     * once pushed it becomes displayList itself, so later in-place edits change it too.
     */
    private val showList: MutableList<NotificationInfo> = mutableListOf()
    /**
     * The list the adapter reads; replaced wholesale by applyNotificationList and edited in place
     * by expand, collapse and remove.
     */
    private var displayList: MutableList<NotificationInfo> = mutableListOf()
    /**
     * Group headers for available apps only, assigned at the end of loadShowList; read by the
     * receiver reload and by clear-all.
     */
    private var allNotifications: MutableList<NotificationInfo>? = null

    private var adapter: NotificationsAdapter? = null
    /**
     * Read from preferences in initView; when midEnabled is false, the group whose appId equals
     * midAppId is loaded expanded.
     */
    private var midEnabled: Boolean = false
    private var midAppId: Int = 0
    /**
     * Index of that expanded header in the loaded list; setupAdapter passes scrollIndex + 1 to
     * setItemCount, the + 1 covering the enable row.
     */
    private var scrollIndex = 0
    /**
     * Overwritten on every bind, with appId for header rows and messageId for message rows, then
     * passed to the SwipeListener created in the same bind.
     */
    private var currentAppId: Int = 0
    /**
     * Set only when a header row binds, from app availability; message rows reuse whatever the
     * last bind left, and that value decides whether they get swipe handling.
     */
    private var enabled = false
    /**
     * Bottom line of the last row given a swipe listener, handed to the next listener created;
     * cleared when the enable row binds.
     */
    private var currentView: View? = null
    /**
     * Switch of the enable row, kept so refreshSwitchStatus can update it later.
     */
    private var switchView: SwitchView? = null
    /**
     * Set by onFragmentAnimationEnd; until then loadShowList only fills showList and does not push
     * it.
     */
    private var animationEnded = false

    /**
     * Posts to the UI thread because callers include pool-thread and delayed-task paths, and
     * updateClearAllState touches views.
     */
    private fun postClearAllStateUpdate() {
        view!!.activityRes.runOnUiThread { updateClearAllState() }
    }

    /**
     * Registered for the update action in registerUpdateReceiver; broadcasts arriving before the
     * adapter exists are ignored, and the reload runs on the pool because it reads storage for
     * every group.
     */
    inner class NotificationUpdateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            Logger.logVerbose("NotificationsFraPre_onReceive", "done")

            adapter?.let {
                Logger.logError("NotificationsFraPre_onReceive", "anim finish1=>" + animationEnded)
                ThreadManager.getPool().execute { reloadUnreadMessages() }
            }
        }


        /**
         * Rebuilds the flat list from allNotifications, re-reading each group's messages and
         * inserting them after the header only when the group is expanded. Example: A expanded
         * with 2 messages and B collapsed with 5 gives [A, a1, a2, B]. It relies on loadShowList
         * having assigned allNotifications, and it shares the class-object lock with the other
         * list edits.
         */
        private fun reloadUnreadMessages() {
            synchronized(NotificationsFraPresenter::class.java) {
                val newList = mutableListOf<NotificationInfo>()
                allNotifications!!.forEach { info ->
                    val dbMessages: MutableList<NotificationInfo> = NotificationHelper.getNotificationsByKey(
                        view!!.activityRes,
                        info.appId.toString()
                    )
                    // Stores the fresh message objects on the header so that a later collapse,
                    // which removes those same objects from displayList, and the clear confirm
                    // both see what was actually inserted.
                    info.notificationMessages = dbMessages
                    newList.add(info)

                    if (info.isShow) {
                        newList.addAll(dbMessages)
                    }
                }

                updateListAsync(newList)
            }
        }
    }

    inner class NotificationsAdapter : FooterAdapter() {

        /**
         * One extra row for the enable switch.
         */
        override fun getContentCount(): Int {
            return displayList.size + headerCount
        }

        /**
         * Position 1 is always typeFirstItem, whether displayList[0] is a header or a message;
         * from position 2 on, the type follows isTitle.
         */
        override fun getContentType(position: Int): Int {
            if (position == 0) {
                return typeEnable
            }

            if (position == 1) {
                return typeFirstItem
            }

            val info = displayList[position - headerCount]
            return if (info.isTitle) {
                typeTitle
            } else {
                typeItem
            }
        }

        /**
         * The parameter named position receives the view type from getContentType. First and title
         * rows both use NotificationHolder with different layouts, and any other type becomes a
         * message row.
         */
        override fun createContentHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
            val context = view!!.activityRes
            if (position == typeFirstItem) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_notification_first, parent, false)
                return NotificationHolder(view)
            }

            if (position == typeTitle) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_notifications, parent, false)
                return NotificationHolder(view)
            }

            if (position == typeEnable) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_notification_enable, parent, false)
                return NotificationEnableHolder(view)
            }

            val view =
                LayoutInflater.from(context).inflate(R.layout.item_notification_data, parent, false)
            return NotificationItemHolder(view)
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val context = view!!.activityRes
            // The enable row reflects the system-wide notification permission and returns early,
            // so none of the per-item wiring below applies to it.
            if (holder is NotificationEnableHolder) {

                val background = ContextCompat.getDrawable(context, R.drawable.settings_cell_background_selector)
                holder.rootLayout.background = background
                holder.description.setTextColor(context.resources.getColor(R.color.setting_prompt))
                holder.bottomLine.setBackgroundColor(context.resources.getColor(R.color.settings_line))

                val enableState = areNotificationsEnabled(view!!.activityRes)

                switchView = holder.statusSwitch
                holder.statusSwitch.setStatus(enableState)
                holder.statusSwitch.setSwitch(false)
                this@NotificationsFraPresenter.currentView = null

                return
            }

            // Adapter position minus the enable row gives the displayList index.
            val info = displayList[position - headerCount]
            if (holder is NotificationHolder) {

                val background = ContextCompat.getDrawable(context, R.drawable.settings_cell_background_selector)
                holder.contentLayout.background = background
                holder.name.setTextColor(context.resources.getColor(R.color.setting_prompt))
                holder.topLine.setBackgroundColor(context.resources.getColor(R.color.settings_line))
                holder.bottomLine.setBackgroundColor(context.resources.getColor(R.color.settings_line))

                currentAppId = info.appId
                holder.name.text = info.name

                val status = info.deviceStatus
                Logger.logVerbose("NotificationAdapter_onBindViewHolder", "deviceStatus=>$status")

                // A deviceStatus of -1 hides the switch and 1 shows it on. Any other value shows
                // it off and schedules a refresh of the clear-all state.
                when (status) {
                    -1 -> {
                        holder.stateSwitch.visibility = View.GONE
                    }

                    1 -> {//notification on
                        holder.stateSwitch.visibility = View.VISIBLE
                        holder.stateSwitch.setStatus(true)
                    }

                    else -> {//notification off
                        holder.stateSwitch.visibility = View.VISIBLE
                        holder.stateSwitch.setStatus(false)
                        postClearAllStateUpdate()
                    }
                }

                // Messages are read only when status is 1; otherwise the header gets an empty
                // list, so its clear confirm returns early and expanding it inserts nothing.
                var temp: MutableList<NotificationInfo>? = mutableListOf()

                if (status == 1) {//notification is on
                    temp = NotificationHelper.getNotificationsByKey(context, info.appId.toString())
                }

                // Overwrites whatever loadShowList or the receiver stored, so the header's message
                // list matches what this row counts.
                info.notificationMessages = temp

                val count = if (temp != null) temp.size else 0
                // The count badge appears only for a non-empty list and a status other than 0.
                if (count <= 0) {
                    holder.count.visibility = View.GONE
                } else {
                    if (status == 0) {
                        holder.count.visibility = View.GONE
                    } else {
                        holder.count.visibility = View.VISIBLE
                        holder.count.text = StringUtil.formatWithCommas(count.toString())
                    }
                }

                // While HttpUtil reports true for this app's status-change key, the row shows
                // progress instead of the switch; the key matches the id built in
                // changeNotificationStatus.
                if (HttpUtil.isRequestCancelled("Notification_Fragment_Cancel_Change_Status_" + currentAppId)) {
                    setSwitchVisibility(holder.stateSwitch, false)
                    holder.progress.visibility = View.VISIBLE
                } else {
                    setSwitchVisibility(holder.stateSwitch, true)
                    holder.progress.visibility = View.GONE
                }

                holder.stateSwitch.setSwipe(false)

                // Availability decides whether the row gets switch and tap handlers here, and
                // whether the swipe setup further down runs.
                enabled = LoginAppManager.isAppAvailable(context, currentAppId, 0)
                if (enabled) {
                    loadAppIcon(holder.icon, info.appId)
                    // Tap and swipe on the switch both lead to changeNotificationStatus and are
                    // ignored while the switch is disabled, as it is during an in-flight change.
                    holder.stateSwitch.setOnClick { eState ->
                        if (!holder.stateSwitch.isSwitchEnabled) {
                            return@setOnClick
                        }

                        changeNotificationStatus(
                            eState,
                            info,
                            holder.stateSwitch,
                            holder.progress
                        )
                    }

                    holder.stateSwitch.setOnSwipeChangeStateListener(object : SwitchView.OnSwipeChangeStateListener {
                        override fun onSwipeChanged(eState: Boolean) {
                            if (!holder.stateSwitch.isSwitchEnabled) {
                                return
                            }

                            changeNotificationStatus(
                                eState,
                                info,
                                holder.stateSwitch,
                                holder.progress
                            )
                        }
                    })

                    holder.contentLayout.setOnClickListener {

                        Logger.logVerbose("NotificationsFraPre_swipeLayout", "onClick")
                        // A tap first closes any open swipe buttons; only when none was open does
                        // it expand or collapse the group, using the bind-time position.
                        if (!SwipeUtil.hideSlipButton(view!!.recyclerView)) {
                            onNotificationClicked(info, position)
                        }
                    }
                } else {//app not available
                    holder.count.setBackgroundResource(R.drawable.null_gray_shape)
                    loadAppIcon(holder.icon, info.appId)
                }

                //adjust layout params of bottom line
                val params = holder.bottomLine.layoutParams as RelativeLayout.LayoutParams
                // topIndex is the displayList index of the previous row. The top line is hidden
                // under a header, and the first row has no previous row, so it keeps its top line.
                val topIndex = position - 1 - headerCount
                if (topIndex >= 0) {//not first one
                    if (displayList[topIndex].isTitle) {//previous one is a title
                        holder.topLine.visibility = View.GONE
                    } else {
                        holder.topLine.visibility = View.VISIBLE
                    }
                } else {//first one
                    holder.topLine.visibility = View.VISIBLE
                }

                // The last row's bottom line runs full width, an expanded header's is indented,
                // and a collapsed header's runs full width.
                if (position == displayList.size - 1 + headerCount) {//last one
                    params.marginStart = 0
                } else if (info.isShow) {//expand list
                    params.marginStart = view!!.activityRes.resources.
                        getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal)
                } else {
                    params.marginStart = 0
                }
            } else if (holder is NotificationItemHolder) {

                val background = ContextCompat.getDrawable(context, R.drawable.settings_cell_background_selector)
                holder.contentLayout.background = background
                holder.time.setTextColor(context.resources.getColor(R.color.setting_prompt))
                holder.content.setTextColor(context.resources.getColor(R.color.setting_prompt))
                holder.title.setTextColor(context.resources.getColor(R.color.settings_name))
                holder.bottomLine.setBackgroundColor(context.resources.getColor(R.color.settings_line))

                holder.title.text = NotificationTexts.bodyTitleOrTitle(info)

                // isSnoozed shows the small time icon on the row.
                if (info.isSnoozed) {
                    holder.iconTime.visibility = View.VISIBLE
                } else {
                    holder.iconTime.visibility = View.GONE
                }

                holder.content.text = NotificationTexts.notificationBody(context, info)

                currentAppId = info.messageId
                holder.time.text = NotificationTexts.createdDateText(context, info)
                // Unless the tap only closed open swipe buttons, it removes the message from the
                // list and storage before opening its target. holder.adapterPosition gives the
                // row's current position rather than the bind-time one.
                holder.contentLayout.setOnClickListener {
                    if (SwipeUtil.hideSlipButton(view!!.recyclerView)) {
                        return@setOnClickListener
                    }

                    removeNotificationItem(holder.adapterPosition, info)
                    NotificationHelper.openNotificationTarget(view!!.activityRes as HomeActivity, info)
                }

                holder.contentLayout.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        // Resets any swipe on this row before handing the item to the view.
                        SwipeUtil.resetSwipeItem(holder.contentLayout, null)
                        view!!.updateNotificationAt(info, 3, position)

                        return true
                    }
                })

                //adjust layout params of bottom line
                val params = holder.bottomLine.layoutParams as RelativeLayout.LayoutParams
                // position + 1 - headerCount is the next row's displayList index. The line is
                // hidden before a header, indented between two messages and full width after the
                // last row.
                holder.bottomLine.visibility = View.GONE
                if (position + 1 < displayList.size + headerCount) {//not last one
                    if (displayList[position + 1 - headerCount].isTitle) {//next one is a title
                        holder.bottomLine.visibility = View.GONE
                    } else {
                        holder.bottomLine.visibility = View.VISIBLE
                        params.marginStart = view!!.activityRes.
                            resources.getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal)
                    }
                } else {//last one
                    holder.bottomLine.visibility = View.VISIBLE
                    params.marginStart = 0
                }
            }

            // The enable row returned earlier, so only Holder subclasses reach this cast.
            val holderEx = holder as Holder

            // Recycled holders may keep a swiped offset, so the content is shown and moved back to
            // zero.
            holderEx.contentLayout.visibility = View.VISIBLE
            holderEx.contentLayout.translationX = 0f

            // Rows bound while enabled is false get no swipe, button or touch handling.
            if (!enabled) {
                return
            }

            // Headers and messages pass different swipe types to SwipeListener.
            val type = if (info.isTitle) 16 else 8
            val swipeListener = SwipeListener(
                holderEx.rootView,
                null,
                type,
                currentAppId,
                view!!.recyclerView,
                false,
                true,
                currentView,
                object : SwipeListener.SwipeController {
                    override fun notifyLayoutChanged() {
                        // Layout changes are reported to the presenter on the UI thread.
                        view!!.activityRes.runOnUiThread { onSwipeLayoutChanged(info, holderEx) }
                    }

                    override fun canSwipe(index: Int): Boolean {
                        return true
                    }

                    // When a swipe completes its reset, a header shows the clear confirm after a
                    // 100 ms delay, and a message is removed on the UI thread.
                    override fun onSwipeReset() {
                        if (info.isTitle) {
                            ThreadUtils.scheduleTask({
                                postClearConfirm(info)
                            }, 100)
                        } else {
                            view!!.activityRes.runOnUiThread {
                                removeSwipedItem(holderEx, info)
                            }
                        }
                    }
                })

            // One listener serves all three slide-out buttons and tells them apart by the button's
            // trimmed label, compared case-insensitively with string resources.
            val rightListener = object : View.OnClickListener {

                private val content: RelativeLayout = holderEx.contentLayout

                override fun onClick(v: View) {
                    // Header buttons: the T00193 label opens the clear confirm, the T00410 label
                    // calls setPosition, and any other label calls setSelectedIndex, each with the
                    // app id.
                    if (info.isTitle) {
                        SwipeUtil.resetSwipeItem(content, null)
                        val text = this@NotificationsFraPresenter.view!!.activityRes.getString(
                            R.string.T00193
                        )

                        // trim { it <= ' ' } strips spaces and control characters from both ends,
                        // as Java's trim does.
                        val buttonText = (v as Button).text.toString().trim { it <= ' ' }
                        if (text.equals(buttonText, ignoreCase = true)) {
                            showClearConfirm(info)
                            return
                        }

                        val buttonText1 = this@NotificationsFraPresenter.view!!.activityRes.getString(
                            R.string.T00410
                        )
                        val buttonText2 = v.text.toString().trim { it <= ' ' }
                        if (buttonText1.equals(buttonText2, ignoreCase = true)) {
                            this@NotificationsFraPresenter.view!!.setPosition(info.appId)
                            return
                        }

                        this@NotificationsFraPresenter.view!!.setSelectedIndex(info.appId)
                        return
                    }

                    val text = this@NotificationsFraPresenter.view!!.activityRes.getString(
                        R.string.T00411
                    )
                    val buttonText = (v as Button).text.toString().trim { it <= ' ' }
                    // Message buttons: the T00411 label starts the snooze flow, and any other
                    // label removes the message.
                    if (text.equals(buttonText, ignoreCase = true)) {
                        toggleNotificationItem(info, holderEx.adapterPosition, content, holderEx.uninstallButton)
                    } else {
                        removeNotificationItem(holderEx.adapterPosition, info)
                    }
                }
            }

            holderEx.updateButton.setOnClickListener(rightListener)
            holderEx.uninstallButton.setOnClickListener(rightListener)
            holderEx.htmlSettingsButton.setOnClickListener(rightListener)
            // This row's bottom line becomes the currentView handed to the next row's swipe
            // listener.
            this@NotificationsFraPresenter.currentView = holderEx.bottomLine

            swipeListener.setCallback(object : SwipeListener.SwipeCallback {

                // 300 ms after a swipe finishes, the status switch fades back in, but only if the
                // row is neither still swiping nor snapped open; message rows have no switch, so
                // nothing is faded.
                override fun onFinished() {
                    ThreadUtils.scheduleTask(Runnable {
                        if (swipeListener.isSwiping || swipeListener.isSnapped) {
                            return@Runnable
                        }

                        val view : View? = when (holder) {
                            is NotificationEnableHolder -> {
                                holder.statusSwitch
                            }

                            is NotificationHolder -> {
                                holder.stateSwitch
                            }

                            else -> {
                                null
                            }
                        }

                        if (view != null) {
                            (view!!).post { fadeInView(view) }
                        }
                    }, 300)
                }

                // Fades the header's status switch out as soon as a swipe begins.
                override fun onSwipeStart() {

                    val view : View? = when (holder) {
                        is NotificationEnableHolder -> {
                            holder.statusSwitch
                        }

                        is NotificationHolder -> {
                            holder.stateSwitch
                        }

                        else -> {
                            null
                        }
                    }

                    fadeOutView(view)
                }
            })

            // The listener also becomes the content view's tag.
            holderEx.contentLayout.setOnTouchListener(swipeListener)
            holderEx.contentLayout.tag = swipeListener

        }

        /**
         * Item ids equal positions, so an id follows the position rather than the item.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        //=================================adapter child list=======================================
        open inner class Holder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
            val contentLayout: RelativeLayout = rootView.findViewById(R.id.item_content)!!
            val leftLayout: RelativeLayout = rootView.findViewById(R.id.left_layout)!!
            val uninstallButton: Button = rootView.findViewById(R.id.item_uninstall)!!
            val deleteButton: Button = rootView.findViewById(R.id.item_delete)!!
            val updateButton: Button = rootView.findViewById(R.id.item_update)!!
            val htmlSettingsButton: Button = rootView.findViewById(R.id.item_htmlsettings)!!
            val bottomLine: View = rootView.findViewById(R.id.bottom_line)!!
        }

        inner class NotificationItemHolder(rootView: View) : Holder(rootView) {
            val title: TextView = rootView.findViewById(R.id.title)!!
            val content: TextView = rootView.findViewById(R.id.content)!!
            val time: TextView = rootView.findViewById(R.id.time)!!
            val iconTime: ImageView = rootView.findViewById(R.id.icon_time)!!
        }

        inner class NotificationHolder(rootView: View) : Holder(rootView) {
            val icon: ImageView = rootView.findViewById(R.id.icon)!!
            val count: TextView = rootView.findViewById(R.id.count)!!
            val name: TextView = rootView.findViewById(R.id.name)!!
            val stateSwitch: SwitchView = rootView.findViewById(R.id.state)!!
            val progress: ProgressBar = rootView.findViewById(R.id.progress)!!
            val topLine: View = rootView.findViewById(R.id.top_line)!!
        }

        /**
         * The enable row is not a Holder, which is why bindContentHolder returns before the Holder
         * cast.
         */
        private inner class NotificationEnableHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            val statusSwitch: SwitchView = rootView.findViewById(R.id.item_status)!!
            val rootLayout: RelativeLayout = rootView.findViewById(R.id.root)!!
            val bottomLine: View = rootView.findViewById(R.id.bottom_line)!!
            val description: TextView = rootView.findViewById(R.id.description)!!
        }

    }

    /**
     * A header swipe tells the view which app was selected and rebinds that row after
     * ANIMATION_DURATION ms on the UI thread; a message swipe starts the snooze flow for that row.
     */
    private fun onSwipeLayoutChanged(info: NotificationInfo, parentHolder: NotificationsAdapter.Holder) {
        if (info.isTitle) {
            view!!.setSelectedIndex(info.appId)
            ThreadUtils.scheduleTask({
                postItemChanged(parentHolder)
            }, this@NotificationsFraPresenter.view!!.activityRes.resources.
                getInteger(R.integer.ANIMATION_DURATION))
        } else {
            toggleNotificationItem(info, parentHolder.adapterPosition, parentHolder.contentLayout, parentHolder.uninstallButton)
        }
    }

    /**
     * The call from onSwipeReset arrives through a scheduled task and is posted back to the UI
     * thread before the dialog is shown.
     */
    private fun postClearConfirm(info: NotificationInfo) {
        view!!.activityRes.runOnUiThread { showClearConfirmOnUi(info) }
    }

    private fun showClearConfirmOnUi(info: NotificationInfo) {
        showClearConfirm(info)
    }

    private fun removeSwipedItem(parentHolder: NotificationsAdapter.Holder, info: NotificationInfo) {
        removeNotificationItem(parentHolder.adapterPosition, info)
    }

    private fun postItemChanged(parentHolder: NotificationsAdapter.Holder) {
        view!!.activityRes.runOnUiThread { notifyItemChangedAt(parentHolder) }
    }

    private fun notifyItemChangedAt(parentHolder: NotificationsAdapter.Holder) {
        adapter!!.notifyItemChanged(parentHolder.adapterPosition)
    }

    /**
     * The refresh indicator is turned on when storage holds any notification, for example a count
     * of 3 gives setRefreshing(true), and turned off at 0.
     */
    private fun updateClearAllState() {
        val count = NotificationHelper.countAllNotifications(view!!.activityRes)
        Logger.logVerbose("NotificationsFraPre_updateClearAllState", "count=>$count")
        view!!.setRefreshing(count > 0)
    }

    /**
     * Clears one app's notifications: collapses its group through the task chain, cancels its
     * notifications, hides the touch point when counts are not shown, then runs cancelAll2 and
     * refreshes the clear-all state.
     */
    private fun clearAllForApp(info: NotificationInfo) {
        val appId = info.appId
        Logger.logVerbose("NotificationsFraPre_clearAll", "app id=>$appId")
        runBackgroundTask(info)
        NotificationHelper.cancelNotification(view!!.activityRes, appId)

        if (!AppConfig.getInstance().isNotificationCountShown) {
            (view!!.activityRes as HomeActivity).setTouchPointEnabled(false)
        }

        NotificationHelper2.cancelAll2(view!!.activityRes)
        postClearAllStateUpdate()
    }

    /**
     * Returns without a dialog when the header has no messages.
     */
    private fun showClearConfirm(info: NotificationInfo) {
        if (info.notificationMessages == null || info.notificationMessages.size <= 0) {
            return
        }

        view!!.showConfirmDialog(
            view!!.activityRes.getString(R.string.T00190), view!!.activityRes.getString(R.string.T00322),
            view!!.activityRes.getString(R.string.T00104), { v -> clearAllForApp(info) }, null
        )
    }

    /**
     * Same as clearAllForApp except that cancelNotification is not called; it runs after the
     * server confirms switching an app off.
     */
    private fun clearAllLocal(info: NotificationInfo) {
        Logger.logVerbose("NotificationsFraPre_clearAllLocal", "app id=>" + info.appId)
        runBackgroundTask(info)
        NotificationHelper2.cancelAll2(view!!.activityRes)
        postClearAllStateUpdate()
        if (!AppConfig.getInstance().isNotificationCountShown) {
            (view!!.activityRes as HomeActivity).setTouchPointEnabled(false)
        }
    }

    /**
     * A collapse passes through view.setListener and then view.setFilter before
     * hideNotificationGroup edits the list; the view decides when and on which thread each step
     * runs.
     */
    private fun runBackgroundTask(info: NotificationInfo) {
        view!!.setListener { runNotificationTask(info) }
    }

    private fun runNotificationTask(info: NotificationInfo) {
        view!!.setFilter { hideNotificationTask(info) }
    }

    private fun hideNotificationTask(info: NotificationInfo) {
        hideNotificationGroup(info)
    }

    /**
     * Removes this header's message objects from displayList by equality, then redraws everything.
     */
    private fun hideNotificationGroup(info: NotificationInfo) {
        synchronized(NotificationsFraPresenter::class.java) {
            info.isShow = false
            displayList.removeAll(info.notificationMessages)

            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * position is the header's adapter position, so the messages go in right after it at position
     * + 1 - headerCount. For example, a header at adapter position 3 sits at displayList index 2,
     * and its messages start at index 3.
     */
    private fun insertNotificationGroup(info: NotificationInfo, position: Int) {
        synchronized(NotificationsFraPresenter::class.java) {
            info.isShow = true
            displayList.addAll(position + 1 - headerCount, info.notificationMessages)

            adapter!!.notifyDataSetChanged()
        }
    }

    private fun showNotificationTask(info: NotificationInfo, position: Int) {
        view!!.setFilter { showNotificationUi(info, position) }
    }

    private fun showNotificationUi(info: NotificationInfo, position: Int) {
        insertNotificationGroup(info, position)
    }

    private fun loadNotifications() {
        ThreadManager.getPool().execute { loadShowList() }
    }

    /**
     * Removes unavailable apps from notificationList itself, so allNotifications holds available
     * groups only. Every remaining group becomes a header, collapsed unless midEnabled is false
     * and its appId equals midAppId.
     */
    private fun loadShowList() {
        val notificationList: MutableList<NotificationInfo> =
            NotificationHelper.getPendingNotifications(view!!.activityRes)

        Logger.logVerbose("NotificationsFraPre_getShowList", "count=>" + notificationList.size + "||" + Thread.currentThread())

        val iterator = notificationList.iterator()
        val loadedList = mutableListOf<NotificationInfo>()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (!LoginAppManager.isAppAvailable(view!!.activityRes, info.appId, 0)) {
                iterator.remove()
                continue
            }

            info.isTitle = true

            if (midEnabled || midAppId != info.appId) {//group : show + not show
                info.isShow = false
                loadedList.add(info)
                continue
            }

            //group : show
            info.isShow = true

            loadedList.add(info)
            // Records where the expanded header sits, for setupAdapter's setItemCount.
            scrollIndex = loadedList.indexOf(info)

            var messages: MutableList<NotificationInfo>? = mutableListOf()
            // Messages are read only when the app's status is on; otherwise the expanded group
            // shows no messages.
            if (info.deviceStatus == 1) {//notification on, show message
                messages = NotificationHelper.getNotificationsByKey(
                    view!!.activityRes,
                    info.appId.toString()
                )
            }

            info.notificationMessages = messages
            loadedList.addAll(messages!!)
        }

        Logger.logVerbose("NotificationsFraPre_getShowList", "count=>" + 1)
        allNotifications = notificationList

        view!!.setErrorVisible(false)

        // If the entry animation is still running, onFragmentAnimationEnd pushes showList later
        // instead.
        view!!.activityRes.runOnUiThread {
            showList.addAll(loadedList)
            if (animationEnded) {
                updateNotificationList(showList)
            }
        }
    }

    /**
     * Called with the server's answer for the switch change. A failure puts deviceStatus, the
     * stored status and the switch back to the opposite of the requested state; for example,
     * turning off fails and gives deviceStatus 1. Success in turning on fetches notifications and
     * refreshes, and success in turning off runs clearAllLocal on the UI thread. Every outcome
     * ends by setting the update marker back to 0, pairing the 1 set before the request.
     */
    private fun onStatusChangeResult(
        state: Boolean,
        info: NotificationInfo,
        appId: Int,
        stateSwitch: SwitchView,
        success: Boolean
    ) {
        val context = view!!.activityRes
        if (!success) {//fail
            if (!state) {//restore previous state
                info.deviceStatus = 1
                NotificationHelper.hasNotificationStatus(context, appId, 1)
            } else {
                info.deviceStatus = 0
                NotificationHelper.hasNotificationStatus(context, appId, 0)
            }
            stateSwitch.setStatus(!state)
            refreshAdapterOnUi()
        } else {//success
            if (state) {//open notification successfully
                NetworkApi.getNotifications(context, null)
                refreshAdapterOnUi()
            } else {//clear all
                //cancel all without notification
                context.runOnUiThread { clearAllLocal(info) }
            }
        }

        NotificationHelper.updateNotificationStatusByAppId(context, appId, 0)
    }

    /**
     * Applies the change locally before the server answers: shows progress, disables and hides the
     * switch, sets the update marker to 1, stores the requested status and collapses the group. It
     * then sends the request, tagged with the key that bindContentHolder checks.
     */
    private fun changeNotificationStatus(
        state: Boolean, info: NotificationInfo, stateSwitch: SwitchView,
        progress: ProgressBar
    ) {
        // This local shadows the field of the same name, so the request uses this info's appId.
        val currentAppId = info.appId

        progress.visibility = View.VISIBLE
        setSwitchVisibility(stateSwitch, false)

        NotificationHelper.updateNotificationStatusByAppId(view!!.activityRes, currentAppId, 1)

        if (state) {
            info.deviceStatus = 1
            NotificationHelper.hasNotificationStatus(view!!.activityRes, currentAppId, 1)
        } else {
            info.deviceStatus = 0
            NotificationHelper.hasNotificationStatus(view!!.activityRes, currentAppId, 0)
        }

        runBackgroundTask(info)

        val id = "Notification_Fragment_Cancel_Change_Status_" + info.appId
        val stateServer = NotificationStateServer(currentAppId)
        stateServer.changeState(view!!.activityRes, state,
            { success ->
                onStatusChangeResult(state, info, currentAppId, stateSwitch, success)
            }, id)
    }

    private fun scheduleShowNotification(info: NotificationInfo, position: Int) {
        view!!.setListener { showNotificationTask(info, position) }
    }

    /**
     * Runs once, on the first applyNotificationList, because applyNotificationList only calls it
     * while adapter is null.
     */
    private fun setupAdapter() {
        Logger.logError("NotificationsFraPre", "set adapter")
        val manager = LinearLayoutManagerWrapper(view!!.activityRes)
        manager.orientation = RecyclerView.VERTICAL
        view!!.recyclerView.layoutManager = manager

        adapter = NotificationsAdapter()
        view!!.setLoadingEnabled(false)
        view!!.recyclerView.adapter = adapter

        postClearAllStateUpdate()
        view!!.setItemCount(scrollIndex + 1)
        updateClearAllButton()
    }

    /**
     * Collapses an expanded group and otherwise expands it through the setListener and setFilter
     * chain.
     */
    private fun onNotificationClicked(info: NotificationInfo, pos: Int) {
        if (info.isShow) {//expanded, collapse
            runBackgroundTask(info)
            return
        }

        scheduleShowNotification(info, pos)
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the switch keeps its layout space while the
     * progress bar shows.
     */
    fun setSwitchVisibility(view: SwitchView, b: Boolean) {
        view.setSwitch(b)

        if (b) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * The lock covers only the post; the swap itself happens later on the UI thread. A null list
     * throws at list!!.
     */
    fun updateNotificationList(list: MutableList<NotificationInfo>?) {
        synchronized(NotificationsFraPresenter::class.java) {
            Logger.logVerbose("NotificationsFraPre", "updateNotificationList=>" + list!!.size)
            view!!.activityRes.runOnUiThread { applyNotificationList(list) }
        }
    }

    /**
     * The list passed in becomes displayList itself, not a copy.
     */
    private fun applyNotificationList(list: MutableList<NotificationInfo>) {
        displayList = list
        when (adapter) {
            null -> setupAdapter()
            else -> {
                adapter!!.notifyDataSetChanged()
                updateClearAllButton()
            }
        }
    }

    fun refreshAdapterOnUi(){
        view!!.activityRes.runOnUiThread { refreshAdapter() }
    }

    private fun refreshAdapter() {
        adapter!!.notifyDataSetChanged()
        updateClearAllButton()
    }

    private fun updateClearAllButton() {
        // The clear-all text shows whenever displayList has any entry.
        view!!.setRightTextVisible(if (displayList.size != 0) View.VISIBLE else View.GONE)
    }

    /**
     * A reloaded list reaches the adapter through view.setFilter, then updateNotificationList's UI
     * post, followed by a clear-all state refresh.
     */
    fun updateListAsync(newList: MutableList<NotificationInfo>) {
        view!!.setFilter { applyUpdatedList(newList) }
    }

    private fun applyUpdatedList(newList: MutableList<NotificationInfo>) {
        updateNotificationList(newList)
        postClearAllStateUpdate()
    }

    /**
     * Starts only from GONE, the state fadeOutView leaves at its end, so the two fades pair up,
     * each running 300 ms.
     */
    fun fadeInView(view: View?) {
        if (view == null) return

        if (view.visibility == View.GONE) {
            view.clearAnimation()
            view.visibility = View.VISIBLE
            val anim = AlphaAnimation(0f, 1f)
            anim.duration = 300
            view.startAnimation(anim)
        }
    }

    /**
     * Removes by object identity, while the animation uses the adapter position. The range change
     * then rebinds every row, so click handlers capture updated positions. Finally the message is
     * marked dismissed in storage.
     */
    fun removeNotificationItem(position: Int, notification: NotificationInfo) {
        synchronized(NotificationsFraPresenter::class.java) {
            displayList.remove(notification)
            adapter!!.notifyItemRemoved(position)
            adapter!!.notifyItemRangeChanged(0, displayList.size + headerCount)
            NotificationHelper.markNotificationDismissed(
                view!!.activityRes,
                notification.appId,
                notification.messageId
            )

            if (!AppConfig.getInstance().isNotificationCountShown) {
                (view!!.activityRes as HomeActivity).setTouchPointEnabled(false)
            }

            NotificationHelper2.cancelAll2(view!!.activityRes)
            postClearAllStateUpdate()
        }
    }

    fun fadeOutView(view: View?) {
        if (view == null) return

        if (view.visibility == View.VISIBLE) {
            view.clearAnimation()
            val anim = AlphaAnimation(1f, 0f)
            anim.duration = 300
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            view.startAnimation(anim)
        }
    }

    /**
     * Pull-to-refresh fetches notifications from the server and calls view.loadMore in the
     * callback, whatever the result.
     */
    fun createRefreshListener(): SwipeRefreshLayout.OnRefreshListener {
        return SwipeRefreshLayout.OnRefreshListener { refreshFromServer() }
    }

    private fun refreshFromServer() {
        NetworkApi.getNotifications(view!!.activityRes, object : OnCallBackListener() {
            override fun onCallBack(result: String?, success: Boolean) {
                view!!.loadMore()
            }
        })
    }

    /**
     * Preferences are read before loadNotifications because loadShowList uses midEnabled and
     * midAppId.
     */
    override fun initView() {
        midEnabled = ConfigPreferences.getInstance().getBoolean2("MID")
        midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID")

        view!!.init()
        view!!.setTitle(view!!.activityRes.getString(R.string.T00090))
        registerUpdateReceiver()
        loadNotifications()
    }

    private fun registerUpdateReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.telteren.fragment.notification.update")
        updateReceiver = NotificationUpdateReceiver()
        ReceiverRegistrar.register(view!!.activityRes,
            updateReceiver, intentFilter
        )
    }

    fun onPause() {
        view!!.clearAll()
        view!!.refresh()
    }

    fun onDestroy() {
        // Cancels requests by the shared key prefix, without an app id.
        HttpUtil.cancelRequest("Notification_Fragment_Cancel_Change_Status_")

        NotificationHelper.isNotificationExists(view!!.activityRes, 0)

        // Unregisters only if registerUpdateReceiver ran.
        if (updateReceiver != null) {
            view!!.activityRes.unregisterReceiver(updateReceiver)
        }
    }

    /**
     * If the adapter does not exist yet, pushes showList as it stands; this may be empty when
     * loading has not finished, in which case loadShowList pushes again.
     */
    fun onFragmentAnimationEnd() {
        Logger.logVerbose("NotificationFraPre", "onFragmentAnimationEnd done")
        animationEnded = true
        if (adapter == null) {
            updateNotificationList(showList)
        }
    }

    /**
     * Re-reads the system permission for the enable switch and refetches notifications.
     */
    fun refreshSwitchStatus(){
        if (switchView != null) {
            switchView!!.setStatus(areNotificationsEnabled(view!!.activityRes))
        }
        NetworkApi.getNotifications(view!!.activityRes, null)
    }

    fun showClearAllDialog() {
        // No dialog when there are no groups.
        if (allNotifications == null || allNotifications!!.size <= 0) {
            return
        }

        view!!.showConfirmDialog(
            view!!.activityRes.getString(R.string.T00190),
            view!!.activityRes.getString(R.string.T00322),
            view!!.activityRes.getString(R.string.T00104),
            { clearAllNotifications() }, null
        )
    }

    /**
     * Shows only the group headers, since allNotifications holds no messages, then marks every
     * group collapsed and cancels its notifications.
     */
    private fun clearAllNotifications() {
        updateNotificationList(allNotifications)
        for (info in allNotifications!!) {
            info.isShow = false
            NotificationHelper.cancelNotification(view!!.activityRes, info.appId)
        }

        NotificationHelper2.cancelAll2(view!!.activityRes)
        view!!.setRefreshing(false)
    }

    private fun sendNotificationUpdate(
        setting: Int,
        notification: NotificationInfo,
        resultCallback: ResultCallback
    ) {
        DialogManager.getInstance(view!!.activityRes)
            .showSnooze(view!!.activityRes, setting, notification, false, resultCallback)
    }

    /**
     * Success removes the row at the position captured when the action started; failure and error
     * leave the list as it is.
     */
    fun toggleNotificationItem(notificationInfo: NotificationInfo, pos: Int,
                               content: RelativeLayout?, uninstallButton: View?) {

        sendAndAnimate(notificationInfo.appId, notificationInfo, content, object : ResultCallback {
            override fun onSuccess() {
                removeItemAt(pos, notificationInfo)
            }

            override fun onFailure(failure: String) {
            }

            override fun onError(e: Exception) {
            }
        }, uninstallButton)
    }

    /**
     * The setting parameter receives the app id. When the content and button views are given, the
     * row's swipe is reset as the dialog opens.
     */
    private fun sendAndAnimate(
        setting: Int,
        info: NotificationInfo,
        content: RelativeLayout?,
        callback: ResultCallback,
        uninstallButton: View?
    ) {
        sendNotificationUpdate(setting, info, callback)

        if (content != null && uninstallButton != null) {
            SwipeUtil.resetSwipeItemWithWidth(view!!.activityRes, content, uninstallButton, null)
        }
    }

    /**
     * Same list update as removeNotificationItem, but without marking the message dismissed in
     * storage.
     */
    private fun removeItemAt(pos: Int, info: NotificationInfo) {
        synchronized(NotificationsFraPresenter::class.java) {
            displayList.remove(info)
            adapter!!.notifyItemRemoved(pos)
            adapter!!.notifyItemRangeChanged(0, displayList.size + headerCount)

            NotificationHelper2.cancelAll2(view!!.activityRes)
            postClearAllStateUpdate()
        }
    }

    /**
     * Loads the icon from the app's stored info file; a blank file or one that cannot be parsed
     * returns without touching the ImageView.
     */
    private fun loadAppIcon(icon: ImageView, setting: Int) {
        val path = AppPathProvider.getAccountPath(setting, 0)
        val data = FileUtil.readBaseFile(path)

        if (StringUtil.isBlank(data)) {
            return
        }

        val result = ResponseParser.parseAppInfo(data)
        if (result == null) {
            return
        }

        ImageLoader.load(view!!.activityRes, result.getIcons(), icon, setting)
    }
}
