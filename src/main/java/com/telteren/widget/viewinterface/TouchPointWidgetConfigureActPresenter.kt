/*
 * Backs the touch point widget configuration screen. It reads the widget id, builds a list of app
 * title rows and touch point rows from valid installed apps, and shows that list in a RecyclerView
 * through the view's HolderCallback methods. Tapping a row that has more entries expands or
 * collapses its children inside the shared items list. Tapping any other touch point row builds a
 * shortcut intent, sets it as the activity result with RESULT_OK and finishes. The activity calls
 * setCanceledResult, initialize and then setupRecycler, because the adapter dereferences items
 * with !!.
 */
package com.telteren.widget.viewinterface

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shortcut.ShortcutsUtil
import app.touchpoint2.ShortcutEntry
import app.touchpoint2.TouchPointBitmaps
import app.util.isAndroid8OrAbove
import app.util.BitmapUtil
import app.util.DensityUtils
import app.util.Logger
import app.util.setStatusBarDarkText
import com.telteren.R
import com.telteren.activity.LaunchActivity
import com.telteren.manager.LoginAppManager
import com.telteren.model.ShortcutsItem
import base.BasePresenter
import recycler.callback.HolderCallback as HolderObserver

class TouchPointWidgetConfigureActPresenter : BasePresenter<Any>() {
    /**
     * Flat list of title rows, touch point rows and any expanded children; the adapter indexes it
     * directly, so each change must be paired with a matching notify call.
     */
    private var items: MutableList<ShortcutsItem>? = null
    private var adapter: TouchPointAdapter? = null
    /**
     * Set by readWidgetId: -1 when extras lack the key, and left at 0 when the intent has no
     * extras.
     */
    private var widgetId = 0

    /**
     * Wraps a LaunchActivity intent carrying the app id, entry label and detail in a
     * ShortcutManager result on Android 8 and above, or in legacy shortcut extras below, then
     * finishes with RESULT_OK.
     */
    private fun installShortcut(item: ShortcutsItem, entry: ShortcutEntry, bitmap: Bitmap?) {
        val intent = Intent(
            view<HolderObserver>().activityRes,
            LaunchActivity::class.java
        )
        intent.action = "com.android.launcher.permission.INSTALL_SHORTCUT"
        intent.putExtra("ShortLabel", "" + item.appId)
        intent.putExtra("LongLabel", entry.label())
        intent.putExtra("Detail", entry.detail().toString())
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        var bitmapShortcut: Bitmap? = null
        // Without a source bitmap the launcher icon resource is used in both branches below.
        if (null != bitmap) bitmapShortcut = BitmapUtil.createRoundedBitmap(
            DensityUtils.dpToPxForActivity(view<HolderObserver>().activityRes, 48f),
            DensityUtils.dpToPxForActivity(view<HolderObserver>().activityRes, 48f),
            20, 20, view<HolderObserver>().activityRes.resources.getColor(
                R.color.notification_color
            ), bitmap
        )
        val shortcut: Intent
        if (isAndroid8OrAbove()) {
            val builder = ShortcutInfo.Builder(
                view<HolderObserver>().activityRes,
                "" + System.currentTimeMillis()
            )
            builder.setIntent(intent)
            if (null != bitmapShortcut) {
                builder.setIcon(Icon.createWithBitmap(bitmapShortcut))
            } else {
                builder.setIcon(
                    Icon.createWithResource(
                        view<HolderObserver>().activityRes,
                        R.mipmap.icon_launcher
                    )
                )
            }
            builder.setShortLabel(entry.label())
            builder.setLongLabel(entry.label())
            val shortcutInfo = builder.build()
            val shortcutManager =
                view<HolderObserver>().activityRes.getSystemService(ShortcutManager::class.java)
            // Builds the intent a launcher expects back from a shortcut configuration screen; the
            // !! throws if the service is unavailable.
            val shortcutCallbackIntent = shortcutManager!!.createShortcutResultIntent(shortcutInfo)
            shortcutCallbackIntent.action = "com.android.launcher.permission.INSTALL_SHORTCUT"
            shortcut = shortcutCallbackIntent
        } else {
            shortcut = Intent()
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, entry.label())
            if (null != bitmapShortcut) {
                shortcut.putExtra(
                    Intent.EXTRA_SHORTCUT_ICON,
                    bitmapShortcut
                )
            } else {
                shortcut.putExtra(
                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                        view<HolderObserver>().activityRes,
                        R.mipmap.icon_launcher
                    )
                )
            }
        }
        // Overwrites the cancelled result stored by setCanceledResult.
        view<HolderObserver>().activityRes.setResult(Activity.RESULT_OK, shortcut)
        view<HolderObserver>().activityRes.finish()
    }

    /**
     * With no valid apps the list becomes empty instead of null, so the adapter shows nothing. The
     * cast requires a mutable list, because toggleChildren calls addAll and removeAll on it.
     */
    private fun loadItems() {
        val apps = LoginAppManager.getValidInstallApps(
            view<HolderObserver>().activityRes
        )
        if (apps.size <= 0) {
            items = ArrayList()
            return
        }
        items = ShortcutsUtil.getShortcutsList(apps, false) as MutableList<ShortcutsItem>
    }

    private fun readWidgetId() {
        val intent = view<HolderObserver>().activityRes.intent
        val extras = intent.extras
        if (null != extras) widgetId =
            extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        Logger.logDebug("TouchPointWidgetConfigureActPre_getWidgetId", "widgetId=>$widgetId")
    }

    /**
     * Example: expanding a parent at index 3 with 2 children inserts them at 4 and 5, then marks
     * index 3 to the end as changed. Collapsing removes the children by equality and reports 4 to
     * 5 as removed, which holds only while they sit right after the parent.
     */
    private fun toggleChildren(show: Boolean, index: Int, item: ShortcutsItem) {
        item.setShowSecond(show)
        val childrenList = item.childsList
        if (show) {
            items!!.addAll(index + 1, childrenList!!)
            adapter!!.notifyItemRangeInserted(index + 1, childrenList.size)
        } else {
            items!!.removeAll(childrenList!!)
            adapter!!.notifyItemRangeRemoved(index + 1, childrenList.size)
        }
        // The rebind refreshes the parent's arrow and click listeners, which capture showChildren
        // and item when bound.
        adapter!!.notifyItemRangeChanged(index, items!!.size - index)
    }

    /**
     * Does nothing when the intent has no extras; the local widgetId shadows the field and leaves
     * it unchanged.
     */
    fun setCanceledResult() {
        val intent = view<HolderObserver>().activityRes.intent
        val extras = intent.extras
        if (null != extras) {
            val widgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                -1
            )
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            view<HolderObserver>().activityRes.setResult(Activity.RESULT_CANCELED, resultValue)
        }
    }

    /**
     * items must be loaded here before setupRecycler attaches the adapter.
     */
    override fun initialize() {
        setStatusBarDarkText(view<HolderObserver>().activityRes, true)
        readWidgetId()
        loadItems()
    }

    /**
     * The adapter is also kept in the field so toggleChildren can send notify calls to it.
     */
    fun setupRecycler() {
        val layoutManager = LinearLayoutManager(
            view<HolderObserver>().activityRes
        )
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view<HolderObserver>().onStateChanged(layoutManager)
        view<HolderObserver>().onRelease()
        adapter = TouchPointAdapter()
        view<HolderObserver>().onHolderBound(
            adapter!!
        )
    }

    companion object {}

    inner class TouchPointAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // 1 = app title row, 2 = touch point row
        override fun getItemViewType(position: Int): Int {
            return if (items!![position].isTitle) 1 else 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == 2) {
                val contentView = LayoutInflater.from(
                    view<HolderObserver>().activityRes
                ).inflate(R.layout.item_touch_point_configure, parent, false)
                viewHolder = TouchPointItemViewHolder(contentView)
            } else {
                val contentView = LayoutInflater.from(
                    view<HolderObserver>().activityRes
                ).inflate(R.layout.item_touch_point_configure_title, parent, false)
                viewHolder = AppTitleViewHolder(contentView)
            }
            return viewHolder
        }

        override fun getItemCount(): Int {
            return items!!.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items!![position]
            if (holder is TouchPointItemViewHolder) {
                val entry = item.item
                val holder1 = holder
                holder1.nameView.text = entry.label()
                // The same bitmap is captured for installShortcut, so the shortcut icon matches
                // the row.
                val bitmap = TouchPointBitmaps.loadTouchPointIcon(
                    view<HolderObserver>().activityRes, item.appId,
                    entry
                )
                holder1.iconView.setImageBitmap(bitmap)
                // Rows with more entries show an up or down arrow according to isShowSecond and
                // toggle on tap; leaf rows hide the arrow and install a shortcut.
                if (entry.hasMore()) {
                    holder1.moreView.visibility = View.VISIBLE
                    val showChildren = item.isShowSecond
                    if (showChildren) holder1.moreView.setImageResource(R.drawable.icon_widget_touch_point_up) else holder1.moreView.setImageResource(
                        R.drawable.icon_widget_touch_point_down
                    )
                    // The position is read when the click happens, so it stays correct after rows
                    // above have been inserted or removed.
                    holder.itemView.setOnClickListener { view: View? ->
                        toggleChildren(
                            !showChildren,
                            holder.bindingAdapterPosition,
                            item
                        )
                    }
                } else {
                    holder1.moreView.visibility = View.GONE
                    holder.itemView.setOnClickListener { view: View? ->
                        installShortcut(
                            item,
                            entry!!,
                            bitmap
                        )
                    }
                }
                // Both branches set the margins, because recycled holders keep the margins from
                // earlier binds.
                val indented = entry.indented()
                val iconParam = holder1.iconView.layoutParams as RelativeLayout.LayoutParams
                val splitLineParam =
                    holder1.splitLine.layoutParams as RelativeLayout.LayoutParams
                if (indented) {
                    iconParam.leftMargin =
                        view<HolderObserver>().activityRes.resources.getDimensionPixelSize(
                            R.dimen.size_40
                        )
                    splitLineParam.leftMargin =
                        view<HolderObserver>().activityRes.resources.getDimensionPixelSize(
                            R.dimen.size_40
                        )
                } else {
                    iconParam.leftMargin = 0
                    splitLineParam.leftMargin = 0
                }
            } else if (holder is AppTitleViewHolder) {
                holder.titleView.text = item.message
            }
        }

        inner class TouchPointItemViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView
            val nameView: TextView
            val moreView: ImageView
            val splitLine: View

            init {
                iconView = itemView.findViewById<ImageView>(R.id.touch_point_configure_icon)!!
                nameView = itemView.findViewById<TextView>(R.id.touch_point_configure_name)!!
                moreView = itemView.findViewById<ImageView>(R.id.touch_point_configure_more)!!
                splitLine = itemView.findViewById<View>(R.id.touch_point_configure_split_line)!!
            }
        }

        inner class AppTitleViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val titleView: TextView

            init {
                titleView = itemView.findViewById<TextView>(R.id.touch_point_configure_title)!!
            }
        }
    }
}
