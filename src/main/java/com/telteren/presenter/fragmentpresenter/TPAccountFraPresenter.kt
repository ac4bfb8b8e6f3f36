/*
 * Presents a settings screen as one vertical RecyclerView list: five toggle rows, two rows that
 * open style and gesture screens, then one row per valid installed app. initView sets up the view
 * and title, then builds the adapter. When a row is bound, the adapter reads each toggle's current
 * value from ConfigPreferences, AppConfig or TouchPointKeyboardSetting. A click or swipe on a
 * switch writes the value back, mostly through this presenter's setter methods. The app list and
 * row count are captured once in initAdapter and shared with the inner adapter, which maps content
 * positions 0 to 6 to fixed rows and positions 7 onward to entries of appInfoList.
 */
package com.telteren.presenter.fragmentpresenter

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.base.FooterAdapter
import com.telteren.fragment.AdvancedGesturesFragment
import com.telteren.fragment.CustomTouchPointStyleFragment
import com.telteren.fragment.TPSettingFragment
import com.telteren.manager.AppConfig
import com.telteren.manager.LoginAppManager
import com.telteren.manager.ImageLoader
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.TouchPointKeyboardSetting
import com.telteren.model.AppInfo
import com.telteren.view.SwitchView

import app.touchpoint2.TouchPointUtil
import app.ui.contract.FragmentListView
import app.util.Logger

import org.json.JSONObject

import base.BasePresenter

/**
 * Every view call here goes through the view property inherited from BasePresenter.
 */
class TPAccountFraPresenter : BasePresenter<FragmentListView>() {
    /**列表条目总数（7个固定条目 + 应用个数）*/
    private var appCount = 0

    /**Touch Point应用列表 */
    private lateinit var appInfoList: MutableList<AppInfo>
    /**
     * Stays null until initAdapter runs from initView.
     */
    private var adapter: TouchPointAdapter? = null

    /**
     * initAdapter runs last, so the layout manager and adapter are installed on a view that init
     * has already prepared.
     */
    override fun initView() {
        view.init()
        view.setTitle(R.string.T00175)
        initAdapter()
    }

    /**
     * Called after most toggles are saved, so the touch point is hidden whenever one of those
     * settings changes.
     */
    private fun refreshView() {
        view.hideTouchPoint()
    }

    /**
     * Only setLeftMode calls this, and it runs right after refreshView, so the touch point is
     * hidden and then enabled again.
     */
    private fun refreshTitle() {
        view.enableTouchPoint()
    }

    private fun initAdapter() {
        // The list is read once, so apps installed or removed later do not appear until
        // initAdapter runs again. For example, 3 valid apps give appCount = 3 + 7 = 10.
        appInfoList = LoginAppManager.getValidInstallApps(view.activityRes) as MutableList<AppInfo>
        appCount = appInfoList.size + 7
        val layoutManager = LinearLayoutManager(view.activityRes)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view.setLayoutManager(layoutManager)
        adapter = TouchPointAdapter()
        view.setAdapter(adapter!!)
    }

    /**
     * Logs under TAG and asks the view to refresh; the passed configuration itself is not
     * inspected.
     */
    fun onConfigurationChanged(configuration: Configuration?) {
        Logger.logVerbose(TAG, "done")
        view.refresh()
    }

    /**
     * Stores the flag under the same "LEFT_MODE" key that row 0 reads with getBoolean2 when bound.
     * It then calls refreshView followed by refreshTitle.
     */
    fun setLeftMode(isChecked: Boolean) {
        ConfigPreferences.getInstance().putBoolean("LEFT_MODE", isChecked)
        refreshView()
        refreshTitle()
    }

    /**
     * Backs toggle row 1; saves the installed-apps flag in AppConfig and hides the touch point.
     */
    fun setSwitchOne(isChecked: Boolean) {
        AppConfig.getInstance().setShowInstallApp(isChecked)
        refreshView()
    }

    /**
     * Backs toggle row 3; saves the notification flag in AppConfig and hides the touch point.
     */
    fun setSwitchTwo(isChecked: Boolean) {
        AppConfig.getInstance().setShowNotification(isChecked)
        refreshView()
    }

    /**
     * Backs toggle row 4, which passes the inverse of the switch state, so isChecked here is the
     * stored value, not what the switch shows. Requires the host activity to be a HomeActivity,
     * otherwise the cast throws. It disables the touch point instead of calling refreshView.
     */
    fun setSwitchThree(isChecked: Boolean) {
        AppConfig.getInstance().setShowNotificationCount(isChecked)
        (view.activityRes as HomeActivity).setTouchPointEnabled(false)
    }

    /**
     * Declared inner so it can read appCount, appInfoList and the presenter's view directly.
     */
    inner class TouchPointAdapter : FooterAdapter() {
        /**
         * Includes the seven fixed rows, matching the 7 added in initAdapter.
         */
        override fun getContentCount(): Int {
            return appCount
        }

        /**
         * Positions 0 to 4 give type 0 (switch rows), 5 and 6 give type 2 (gesture rows), and
         * everything from 7 up gives type 1 (app rows). For example, with appCount 10, position 9
         * is type 1.
         */
        override fun getContentType(position: Int): Int {
            return when {
                position <= 4 -> {
                    0
                }

                position == 5 || position == 6 -> {
                    2
                }

                else -> {
                    1
                }
            }
        }

        /**
         * The viewType values come from getContentType. Any value other than 0 or 2 falls through
         * to the app row layout.
         */
        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            when (viewType) {
                0 -> {
                    val itemView: View = LayoutInflater.from(view.activityRes)
                        .inflate(R.layout.layout_switch_item, parent, false)
                    holder = SwitcherViewHolder(itemView)
                }

                2 -> {
                    val itemView: View = LayoutInflater.from(view.activityRes)
                        .inflate(R.layout.item_tp_gestures, parent, false)
                    holder = GesturesViewHolder(itemView)
                }

                else -> {
                    val itemView: View = LayoutInflater.from(view.activityRes)
                        .inflate(R.layout.item_tp_account, parent, false)
                    holder = AppsViewHolder(itemView)
                }
            }

            return holder
        }

        /**
         * Branches first on holder type, then on position. Because RecyclerView reuses holders
         * across positions of the same type, each branch sets line visibility and margins
         * explicitly rather than relying on the inflated defaults.
         */
        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SwitcherViewHolder) {
                // The margins are changed in place on the item's existing layout params.
                val itemParams = holder.itemView.layoutParams as RecyclerView.LayoutParams

                when (position) {
                    // The first row of the toggle group draws its top line without an indent and
                    // adds the fragment top margin, setting it apart from what is above it.
                    0 -> {
                        holder.topLine.visibility = View.VISIBLE
                        holder.bottomLine.visibility = View.GONE
                        val rParams = holder.topLine.layoutParams as RelativeLayout.LayoutParams
                        rParams.leftMargin = 0
                        itemParams.topMargin =
                            view.activityRes.resources.getDimensionPixelSize(R.dimen.fragment_top_margin)
                        val isLeftMode = ConfigPreferences.getInstance()
                            .getBoolean2("LEFT_MODE")
                        holder.icon.setImageResource(R.drawable.left_mode)
                        holder.text.setText(R.string.T00258)
                        holder.switchView.setStatus(isLeftMode)
                        // The swipe and click listeners call the same handler, so either gesture
                        // saves the new state.
                        holder.switchView.setOnSwipeChangeStateListener { state: Boolean ->
                            setLeftMode(state)
                        }
                        holder.switchView.setOnClick { state: Boolean ->
                            setLeftMode(state)
                        }
                    }
                    // Rows 1 to 3 clear the top margin and indent the top line, because a recycled
                    // holder may carry row 0's settings.
                    1 -> {
                        holder.topLine.visibility = View.VISIBLE
                        holder.bottomLine.visibility = View.GONE
                        val rParams = holder.topLine.layoutParams as RelativeLayout.LayoutParams
                        rParams.leftMargin =
                            view.activityRes.resources.getDimension(R.dimen.fragment_line_margin)
                                .toInt()
                        itemParams.topMargin = 0
                        holder.icon.setImageResource(R.drawable.installed_apps)
                        holder.text.setText(R.string.T00266)
                        val isInstallApp = AppConfig.getInstance().isInstallAppShown
                        holder.switchView.setStatus(isInstallApp)
                        holder.switchView.setOnSwipeChangeStateListener { state: Boolean ->
                            setSwitchOne(
                                state
                            )
                        }
                        holder.switchView.setOnClick { state: Boolean -> setSwitchOne(state) }
                    }
                    // Writes straight to TouchPointKeyboardSetting without going through a
                    // presenter setter, so changing this toggle does not hide the touch point.
                    2 -> {
                        holder.topLine.visibility = View.VISIBLE
                        holder.bottomLine.visibility = View.GONE
                        val rParams = holder.topLine.layoutParams as RelativeLayout.LayoutParams
                        rParams.leftMargin =
                            view.activityRes.resources.getDimension(R.dimen.fragment_line_margin)
                                .toInt()
                        itemParams.topMargin = 0
                        holder.icon.setImageResource(R.drawable.ic_show_with_keyboard)
                        holder.text.setText(R.string.T00501)
                        val enabled = TouchPointKeyboardSetting.isTouchPointWithKeyboard()
                        holder.switchView.setStatus(enabled)
                        holder.switchView.setOnClick { state: Boolean ->
                            TouchPointKeyboardSetting.setTouchPointWithKeyboard(state)
                        }
                        holder.switchView.setOnSwipeChangeStateListener { state: Boolean ->
                            TouchPointKeyboardSetting.setTouchPointWithKeyboard(state)
                        }
                    }
                    3 -> {
                        holder.topLine.visibility = View.VISIBLE
                        holder.bottomLine.visibility = View.GONE
                        val rParams = holder.topLine.layoutParams as RelativeLayout.LayoutParams
                        rParams.leftMargin =
                            view.activityRes.resources.getDimension(R.dimen.fragment_line_margin)
                                .toInt()
                        itemParams.topMargin = 0
                        holder.icon.setImageResource(R.drawable.notifications)
                        holder.text.setText(R.string.T00261)
                        val isNotificationShown = AppConfig.getInstance().isNotificationShown
                        holder.switchView.setStatus(isNotificationShown)
                        holder.switchView.setOnClick { state: Boolean ->
                            setSwitchTwo(state)
                        }
                        holder.switchView.setOnSwipeChangeStateListener { state: Boolean ->
                            setSwitchTwo(state)
                        }
                    }
                    else -> {
                        // Only position 4 reaches this branch, because getContentType gives type 0
                        // only to positions 0 to 4. As the last toggle, it is the only one that
                        // shows its bottom line.
                        holder.bottomLine.visibility = View.VISIBLE
                        holder.topLine.visibility = View.VISIBLE
                        itemParams.topMargin = 0
                        val rParams = holder.topLine.layoutParams as RelativeLayout.LayoutParams
                        rParams.leftMargin =
                            view.activityRes.resources.getDimension(R.dimen.fragment_line_margin)
                                .toInt()
                        holder.icon.setImageResource(R.drawable.ic_notification_count)
                        holder.text.setText(R.string.T00406)
                        val isNotificationCountShown =
                            AppConfig.getInstance().isNotificationCountShown
                        // The switch shows the inverse of the stored flag, and both handlers
                        // invert the state again. For example, if isNotificationCountShown is true
                        // the switch shows off; turning it on passes true, and
                        // setSwitchThree(false) stores false.
                        holder.switchView.setStatus(!isNotificationCountShown)
                        holder.switchView.setOnClick { state: Boolean ->
                            setSwitchThree(
                                !state
                            )
                        }
                        holder.switchView.setOnSwipeChangeStateListener { state: Boolean ->
                            setSwitchThree(
                                !state
                            )
                        }
                    }
                }
            } else if (position == 5) {
                // Position 5 opens the gesture group, so it gets the top margin and an indented
                // bottom line.
                holder as GesturesViewHolder
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.topMargin =
                    view.activityRes.resources.getDimensionPixelSize(R.dimen.fragment_top_margin)
                val oParams = holder.bottomLine.layoutParams as RelativeLayout.LayoutParams
                oParams.leftMargin =
                    view.activityRes.resources.getDimension(R.dimen.fragment_line_margin).toInt()
                holder.title.setText(R.string.T00404)
                holder.icon.setBackgroundResource(R.drawable.icon_style)
                holder.layout.setOnClickListener {
                    view.showDetailFragment(
                        CustomTouchPointStyleFragment()
                    )
                }
            } else if (position == 6) {
                // Position 6 hides its top line so that it joins on to the row above it.
                holder as GesturesViewHolder
                holder.topLine.visibility = View.GONE
                holder.icon.setBackgroundResource(R.drawable.icon_touch_point_gesture)
                holder.title.setText(R.string.T00348)
                holder.layout.setOnClickListener {
                    view.showDetailFragment(
                        AdvancedGesturesFragment.newInstance(
                            1,
                            R.string.T00348,
                            0,
                            0
                        )
                    )
                }
            } else {
                holder as AppsViewHolder
                // Subtracting the seven fixed rows gives the list index. For example, position 7
                // maps to appInfoList[0], and with appCount 10, position 9 maps to appInfoList[2].
                val appInfo = appInfoList[position - 7]
                val itemParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                val lineParams = holder.topLine.layoutParams as RelativeLayout.LayoutParams
                holder.bottomLine.visibility = View.GONE
                holder.topLine.visibility = View.VISIBLE
                // The first app row gets an unindented line and a top gap; every other app row
                // resets both, because holders are recycled.
                if (position == 7) {
                    lineParams.leftMargin = 0
                    itemParams.topMargin =
                        view.activityRes.resources.getDimension(R.dimen.size_20).toInt()
                } else {
                    lineParams.leftMargin =
                        view.activityRes.resources.getDimension(R.dimen.fragment_line_margin)
                            .toInt()
                    itemParams.topMargin = 0
                }
                // Only the final row (position appCount - 1) shows the bottom line that closes the
                // list. The line was hidden above for every other row.
                if (position == appCount - 1) {
                    holder.bottomLine.visibility = View.VISIBLE
                }
                holder.nameText.text = appInfo.name
                // The app id is passed along with the icons and the target view.
                ImageLoader.load(
                    view.activityRes,
                    appInfo.icons,
                    holder.icon,
                    appInfo.id
                )
                // The touch point JSON is loaded when the row is tapped, not when it is bound. It
                // is passed as a string, together with a new empty path list, to the settings
                // fragment.
                holder.itemView.setOnClickListener {
                    val json = TouchPointUtil.loadTouchPointJson(appInfo.id)
                    val pathList = ArrayList<Int>()
                    view.showDetailFragment(
                        TPSettingFragment.newInstance(
                            appInfo.id,
                            appInfo.name,
                            json.toString(),
                            pathList
                        )
                    )
                }
            }
        }

        /**
         * Each lookup is asserted non-null, so inflating a layout that lacks one of these ids
         * throws when the holder is created.
         */
        inner class AppsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.tp_item_iv)!!
            val nameText: TextView = itemView.findViewById(R.id.tp_item_name_app)!!
            val topLine: View = itemView.findViewById(R.id.top_line)!!
            val bottomLine: View = itemView.findViewById(R.id.bottom_line)!!
        }

        /**
         * The view ids match layout_switch_item, which createContentHolder inflates for type 0.
         */
        inner class SwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val root: RelativeLayout = itemView.findViewById(R.id.switch_root)!!
            val topLine: View = itemView.findViewById(R.id.switch_top_line)!!
            val bottomLine: View = itemView.findViewById(R.id.switch_bottom_line)!!
            val icon: ImageView = itemView.findViewById(R.id.switch_iv)!!
            val text: TextView = itemView.findViewById(R.id.switch_tv)!!
            val switchView: SwitchView = itemView.findViewById(R.id.switch_sv)!!
        }

        /**
         * Used for positions 5 and 6; topLine is changed only for position 6 and bottomLine only
         * for position 5.
         */
        inner class GesturesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layout: LinearLayout = itemView.findViewById(R.id.item_tp_gestures_layout)!!
            val icon: ImageView = itemView.findViewById(R.id.item_gestures_icon)!!
            val title: TextView = itemView.findViewById(R.id.item_gestures_title)!!
            val topLine: View = itemView.findViewById(R.id.item_gestures_top_line)!!
            val bottomLine: View = itemView.findViewById(R.id.item_gestures_bottom_line)!!
        }
    }

    companion object {
        /**
         * The log tag that onConfigurationChanged uses.
         */
        private const val TAG: String = "TPAccountFraPre_onConfigurationChanged"
    }
}
