/*
 * Drives a settings screen where one app's touch-point entries, parsed from a nested JSON tree
 * into ShortcutEntry rows, can be reordered, hidden, grouped and given new icons. loadTouchPoints
 * must run first. It walks settingsJson down the positions path and then picks one of two modes.
 * In flat mode a DragSortListView with TPSettingAdapter is used, and group rows open a deeper
 * level. In group-list mode a RecyclerView with TPSetUpAdapter is used, with a header row, inline
 * group expansion and an ItemTouchHelper that moves rows between groups or merges them after a
 * hover. Both modes edit the shared items list: flat mode saves on a pool thread and broadcasts
 * the whole tree back to TouchPointItemStateReceiver, while group-list mode saves at once through
 * saveTouchPointState.
 */
package com.telteren.presenter.fragmentpresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import receiver.ReceiverRegistrar
import com.mobeta.android.dslv.DragSortListView
import com.telteren.R
import com.telteren.manager.AppPathProvider
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.LoginInfo
import com.telteren.manager.ThreadManager
import com.telteren.view.ConfirmDialog
import com.telteren.view.IconEditDialog
import com.telteren.view.SwitchView
import app.localconfig.ResponseParser
import app.ui.contract.DraggableListView
import app.touchpoint2.ShortcutEntry
import app.touchpoint2.TouchPointBitmaps
import app.touchpoint2.TouchPointUtil
import app.util.getPackageName
import app.util.BitmapUtil
import app.util.DensityUtils
import app.util.FileUtil
import app.util.Logger
import app.util.StringUtil
import app.util.ThreadUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList
import java.util.Collections
import java.util.Timer

import kotlin.math.abs

import base.BasePresenter

/**
 * Presenter for a DraggableListView. All view access goes through mView, and mView.activityRes is
 * the Context used for resources, dialogs, inflation and broadcasts. The drag fields below are
 * filled during a RecyclerView drag and mostly reset in clearView.
 */
class TPSettingFraPresenter :
    BasePresenter<DraggableListView>() {

    /**
     * Rows currently shown. In group-list mode index 0 is the header from createHeaderItem, and
     * TPSetUpAdapter adds a footer at index items.size, so rows 0..size-1 match adapter positions
     * one to one. Several methods assign a new list to this field, so any other holder of the old
     * list stops seeing later changes.
     */
    private lateinit var items: MutableList<ShortcutEntry>

    /**
     * ArrayAdapter used only in flat mode and null in group-list mode; refreshList dereferences it
     * with !!, and in this class refreshList is reached only from flat-mode callbacks.
     */
    private var adapter: TPSettingAdapter? = null
    /**
     * Root JSON tree given to loadTouchPoints or received by broadcast; buildTouchPointsJson edits
     * it in place and saveNewTouchPoints writes it out whole.
     */
    private var settingsJson: JSONObject? = null
    /**
     * Index path from the root to the current level: each entry selects an object inside the
     * previous level's "touchPoints" array, and an empty list means the root's own array.
     */
    private var positions: ArrayList<Int>? = null
    /**
     * Set by loadTouchPoints and used for file paths, bitmap lookups and the config sync check.
     */
    private var appId = 0
    /**
     * Created and registered by initPage, released by unregisterStateReceiver.
     */
    private var receiver: TouchPointItemStateReceiver? = null

    /**
     * Attached only in group-list mode; drags start through startDrag from the drag handle because
     * long-press drag is switched off.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * RecyclerView adapter for group-list mode; null in flat mode and also when the group list is
     * empty.
     */
    private var setUpAdapter: TPSetUpAdapter? = null

    /**
     * True when TouchPointUtil.isGroupList accepts the current level's array. It selects
     * RecyclerView mode over flat mode, and resetTouchPoints reads it to decide whether to put the
     * header back.
     */
    private var showAsList: Boolean = false

    /**
     * Set on every onSelectedChanged call and cleared in clearView only when selectionChanged is
     * false; the hover task marks merge candidates only while it is true.
     */
    private var dragging = false

    /**
     * Adapter position of the row picked up for dragging, or -1 when no drag is active.
     */
    private var selectedPosition = -1

    /**
     * Last valid target position seen in onMove, or the picked position when the row has not
     * moved; clearView compares it with selectedPosition to tell whether a move happened, then
     * sets it to -1.
     */
    private var targetPosition = -1

    /**
     * Set by prepareDragAt to the row above the picked row, when that row is top-level, is atv or
     * a group, and the row below the picked row is a separator. After a move clearView removes it,
     * together with pendingTarget, if it is not a group.
     */
    private var pendingParent: ShortcutEntry? = null

    /**
     * The separator row below the picked row, recorded by prepareDragAt under the same condition
     * as pendingParent.
     */
    private var pendingTarget: ShortcutEntry? = null

    /**
     * Adapter position of the dragged row when onChildDraw last recorded a dY change; used to find
     * and clear the neighbour highlights it left behind. -1 between drags.
     */
    private var lastSwipePosition = -1

    /**
     * Starts at 15 dp in initPage and is reset to that in clearView. During a drag onChildDraw
     * overwrites it with the dY at which it last recorded a change, so later dY values are
     * compared against it. Its sign also tells whether the last hover highlight went to the row
     * below (positive) or the row above.
     */
    private var swipeThreshold = 0

    /**
     * Dragged row's position as recorded by the hover task; with dragToPosition it makes clearView
     * call mergeSelectedItem when neither is -1.
     */
    private var dragFromPosition = -1

    /**
     * Neighbour row the dragged row hovered on long enough to be marked as a merge partner;
     * onChildDraw sets it back to -1 when dY moves away by more than 5 dp, except at the list
     * edges.
     */
    private var dragToPosition = -1

    /**
     * True when onSelectedChanged picks a row at a different position while an earlier selection
     * is still recorded (selectedPosition not -1); while it is true clearView leaves dragging set
     * and skips its full refresh after a move.
     */
    private var selectionChanged = false

    /**
     * Pending hover task from ThreadUtils.scheduleTask; no new task is scheduled while it is
     * non-null. Only a dY change of more than 5 dp cancels and clears it, so after a task has run
     * the next one waits for such a movement.
     */
    private var holdTimer: Timer? = null

    /**
     * Last icon edit dialog opened from a row; dismissEditDialog closes it if it is still showing.
     */
    private var editDialog: IconEditDialog? = null

    /**
     * Parent id of the picked row, recorded by prepareDragAt.
     */
    private var selectedParentId = 0L

    /**
     * DragSortListView calls this with the from and to indexes of a flat-mode drop.
     */
    private val dropListener: DragSortListView.DropListener =
        DragSortListView.DropListener { from, to -> moveAdapterItem(from, to) }

    /**
     * 保存TP状态
     */
    private fun saveTouchPointState() {
        // subList(1, ...) leaves out the header at index 0, which matches group-list mode, the
        // only mode that calls this; syncTouchPoints then receives the array stored under the
        // result's "touchPoints" key.
        val json = TouchPointUtil.toJson(items.subList(1, items.size))
        Logger.logVerbose(
            "TPSettingsFraPre_saveTPState",
            "status=>$json"
        )
        // Replaces the app's all-touch-points file with the whole JSON, on the calling thread.
        FileUtil.writeTextInBase(
            AppPathProvider.getTouchPointAllPath(appId),
            json.toString()
        )
        syncTouchPoints(json.optJSONArray("touchPoints"))
    }

    /**
     * 发送广播
     */
    private fun sendUpdateBroadcast(newTp: String) {
        // The action matches the IntentFilter in registerStateReceiver, so this presenter's own
        // TouchPointItemStateReceiver gets the tree back; setPackage keeps delivery inside the
        // app's package.
        val intent = Intent()
        intent.action = "com.telteren.fragment.tpsetting.update"
        intent.putExtra("newTp", newTp)
        intent.setPackage(
            getPackageName(
                mView.activityRes
            )
        )
        mView.activityRes.sendBroadcast(intent)
    }

    /**
     * 改变折叠状态
     */
    private fun toggleGroup(
        item: ShortcutEntry,
        childIndex: Int
    ) {
        // Opening inserts the group's children directly after the group row at childIndex, and
        // closing removes them by equality wherever they are. Example: a group at row 3 with
        // children A and B opens with A at row 4 and B at row 5.
        val child = item.getChildItems()
        val open = item.isOpen()
        item.setOpen(!open)
        if (!open) {
            items.addAll(childIndex + 1, child)
        } else {
            items.removeAll(child)
        }
        // A full refresh, because the row count changes by the number of children.
        setUpAdapter!!.notifyDataSetChanged()
    }

    /**
     * 记录被选中item的parent及前后item
     */
    private fun prepareDragAt(pos: Int) {
        // Only runs the check when the picked row has rows on both sides, so at index 0 or at the
        // last index both pending fields stay null.
        val prev = pos - 1
        val next = pos + 1
        selectedParentId = items[pos].getParentId()
        pendingParent = null
        pendingTarget = null
        if (prev >= 0 && next < items.size) {
            val currentItem = items[prev]
            val nextItem = items[next]

            // The row above must be top-level and the row below a separator; pendingParent is kept
            // only when that row is atv or a group.
            if ((currentItem.getParentId() <= 0) &&
                nextItem.isSeparate()
            ) {
                pendingParent =
                    if (currentItem.isAtv() || currentItem.isGroup()) currentItem else null
                pendingTarget = nextItem

            }
        }

    }

    /**
     * 分配item位移后的parent属性
     */
    private fun reassignParent(
        oldParentId: Long,
        target: ShortcutEntry
    ) {
        // Rebuilds the child lists of the parent the moved row left and of the parent it joined,
        // by scanning items, so only rows currently in the list are counted. A parent id of 0 or
        // less skips that side. When old and new are the same parent, both passes rebuild it the
        // same way.
        val newParentId = target.getParentId()
        var oldParent: ShortcutEntry? = null
        var newParent: ShortcutEntry? = null
        val oldParentChildList = ArrayList<ShortcutEntry>()
        val oldParentJsonArray = JSONArray()
        val newParentChildList = ArrayList<ShortcutEntry>()
        val newParentJsonArray = JSONArray()
        try {
            for (item in items) {
                val id = item.getId()
                val parentId = item.getParentId()
                if ((oldParentId > 0) && (id == oldParentId)) {
                    oldParent = item
                }
                if ((newParentId > 0) && (id == newParentId)) {
                    newParent = item
                }
                // Separators go into the child list but not into the "touchPoints" JSON array, so
                // the JSON holds only real entries.
                if (oldParentId > 0) {
                    if (parentId == oldParentId) {
                        oldParentChildList.add(item)
                        if (!item.isSeparate()) {
                            oldParentJsonArray.put(item.getJson())
                        }
                    }
                }
                if (newParentId > 0) {
                    if (newParentId == parentId) {
                        newParentChildList.add(item)
                        if (!item.isSeparate()) {
                            newParentJsonArray.put(item.getJson())
                        }
                    }
                }
            }
            if ((oldParentId != 0L) && (oldParent != null)) {
                oldParent.setChildItems(oldParentChildList)
                oldParent.getJson().put("touchPoints", oldParentJsonArray)
                // hasChildren is true only when more than one entry is listed, so a list of one
                // entry gives false.
                oldParent.setHasChildren(oldParentChildList.size > 1)
            }
            if ((newParentId != 0L) && (newParent != null)) {
                newParent.setChildItems(newParentChildList)
                newParent.getJson().put("touchPoints", newParentJsonArray)
                newParent.setHasChildren(newParentChildList.size > 1)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * 判断有没有显示更多
     */
    private fun isMoreHidden(view: View?): Boolean {
        // True only for rows that have both views and whose hasMore is not visible.
        // onBindViewHolder shows hasMore only for groups, so this matches normal non-group rows.
        // Header and separator rows lack hasMore and give false, and so does a null view, such as
        // a row that is not laid out.
        if (view == null) return false
        val hasMore = view.findViewById<View>(R.id.hasMore)
        val icon = view.findViewById<View>(R.id.icon)
        return (hasMore != null) && (icon != null) && hasMore.visibility != View.VISIBLE
    }

    /**
     * 判断icon有没有缩进
     */
    private fun isIconIndented(view: View?): Boolean {
        // True when the icon's start margin differs from 55 dp. onBindViewHolder gives rows with
        // parentId > 0 a 55 dp margin and top-level rows 15 dp, so this is true for top-level
        // normal rows. The cast expects the icon to sit in a RelativeLayout.
        if (view == null) return false

        // 需要这两个控件都存在才判断
        val hasMore = view.findViewById<View?>(R.id.hasMore)
        val icon = view.findViewById<View?>(R.id.icon)

        if (hasMore == null || icon == null) return false

        val params =
            icon.layoutParams as RelativeLayout.LayoutParams
        val marginStart = params.marginStart
        val normalMargin =
            DensityUtils.dpToPxForActivity(
                mView.activityRes,
                55f
            )
        return (marginStart != normalMargin)
    }

    /**
     * 标记nativeChanged
     */
    private fun markNativeChanged(item: ShortcutEntry) {
        // The flag goes into both the JSON and the object so that the saved file and the in-memory
        // entry agree.
        val data = item.getJson()
        try {
            data.put("nativeChanged", true)
            item.setNativeChanged(true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 切换item的隐藏状态
     */
    private fun toggleHide(
        item: ShortcutEntry,
        icon: ImageView,
        name: TextView,
        state: ImageView
    ) {
        try {
            // The item's JSON gets the new value at once, so saveTouchPointState writes it without
            // further steps.
            val newHideValue = !item.isHide()
            item.setHide(newHideValue)

            item.getJson().put("hide", newHideValue)

            val child = item.getChildItems()

            // A row with children changes them as well. The loop stops before the last entry of
            // the child list, and the whole list is refreshed. A row without children only redraws
            // its own views and state icon.
            if (child != null && !child.isEmpty()) {
                for (i in 0..<child.size - 1) {
                    val childItem = child[i]
                    childItem.getJson().put("hide", newHideValue)
                    childItem.setHide(newHideValue)
                }
                setUpAdapter!!.notifyDataSetChanged()
            } else {
                refreshItemView(item, icon, name)
                if (newHideValue) {
                    state.setImageResource(R.drawable.ic_hide)
                } else {
                    state.setImageResource(R.drawable.ic_show)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 按开关状态设置隐藏并刷新
     */
    private fun applyHideState(
        isChecked: Boolean,
        item: ShortcutEntry?,
        icon: ImageView?,
        name: TextView?
    ) {
        // A checked switch means shown, so hide is its inverse. refreshList then notifies the
        // ArrayAdapter and starts the background save.
        item!!.setHide(!isChecked)
        refreshItemView(item, icon, name)
        refreshList()
    }

    /**
     * 按show和hide状态刷新ui
     */
    private fun refreshItemView(
        entry: ShortcutEntry,
        iv: ImageView?,
        nameView: TextView?
    ) {
        // An icon index of 0 means a custom bitmap looked up by getIcon, and any other value
        // indexes TouchPointUtil.defaultIconIds. atv rows always use defaultIconIds, even for 0.
        val iconName = entry.getIconIndex()

        val atv = entry.isAtv()

        // Hidden rows get the null_tp_hide background and tp_hide text colour; both states set 5
        // dp padding on all four sides.
        if (entry.isHide()) {
            if (atv) {
                val drawableId =
                    TouchPointUtil.defaultIconIds[iconName]
                iv!!.setImageResource(drawableId)
            } else {
                if (iconName == 0) {
                    val bitmap =
                        TouchPointBitmaps.getBitmap(
                            appId,
                            entry.getIcon()
                        )
                    iv!!.setImageBitmap(bitmap)
                } else {
                    val drawableId =
                        TouchPointUtil.defaultIconIds[iconName]
                    iv!!.setImageResource(drawableId)
                }
            }

            iv!!.setPadding(
                DensityUtils.dpToPxForActivity(mView.activityRes, 5f),
                DensityUtils.dpToPxForActivity(
                    mView.activityRes,
                    5f
                ),
                DensityUtils.dpToPxForActivity(mView.activityRes, 5f),
                DensityUtils.dpToPxForActivity(
                    mView.activityRes,
                    5f
                )
            )
            iv.background = mView.activityRes.resources
                .getDrawable(R.drawable.null_tp_hide)
            nameView!!.setTextColor(
                mView.activityRes.resources
                    .getColor(R.color.tp_hide)
            )
        } else {
            // Shown rows get null_tp_show; atv and group names use RGB_2C95FF and all other rows
            // use settings_item_app_name.
            if (atv) {
                val drawableId =
                    TouchPointUtil.defaultIconIds[iconName]
                iv!!.setImageResource(drawableId)
                nameView!!.setTextColor(
                    mView.activityRes.resources
                        .getColor(R.color.RGB_2C95FF)
                )
            } else {
                if (entry.isGroup()) {
                    nameView!!.setTextColor(
                        mView.activityRes.resources.getColor(
                            R.color.RGB_2C95FF
                        )
                    )
                } else {
                    nameView!!.setTextColor(
                        mView.activityRes.resources.getColor(
                            R.color.settings_item_app_name
                        )
                    )
                }
                if (iconName == 0) {
                    val bitmap =
                        TouchPointBitmaps.getBitmap(
                            appId,
                            entry.getIcon()
                        )
                    iv!!.setImageBitmap(bitmap)
                } else {
                    val drawableId =
                        TouchPointUtil.defaultIconIds[iconName]
                    iv!!.setImageResource(drawableId)
                }
            }

            iv!!.setPadding(
                DensityUtils.dpToPxForActivity(mView.activityRes, 5f),
                DensityUtils.dpToPxForActivity(
                    mView.activityRes,
                    5f
                ),
                DensityUtils.dpToPxForActivity(mView.activityRes, 5f),
                DensityUtils.dpToPxForActivity(
                    mView.activityRes,
                    5f
                )
            )
            iv.background = mView.activityRes.resources
                .getDrawable(R.drawable.null_tp_show)
        }
    }

    /**
     * 可否移动当前item及分配属性
     */
    private fun canMoveItem(
        currentPosition: Int,
        targetPosition: Int,
        target: ShortcutEntry
    ): Boolean {
        // Decides whether target may sit between items[currentPosition], the row that will be
        // above it, and items[targetPosition], the row below it, and sets target's parent id as a
        // side effect when allowed. An open group may not move at all.
        val targetIsGroup = target.isGroup()

        if (targetIsGroup) {
            val isExpanded = target.isOpen()
            if (isExpanded) {
                return false
            }
        }

        val nextItem = items[currentPosition]

        // A separator above makes target top-level.
        if (nextItem.isSeparate()) {
            val parent = 0L
            target.setParentId(parent)
        } else {
            // A child row above pulls target into the same parent, unless target is a group;
            // groups are never nested, so that case is refused. Example: the row above is a child
            // of group 7 and target is a plain row, so target's parentId becomes 7.
            val parentId = nextItem.getParentId()
            if (parentId > 0) {
                if (targetIsGroup) {
                    return false
                }
                target.setParentId(parentId)
            } else {
                // A top-level row above defers to the row below under the same group rule; past
                // the end of the list target becomes top-level.
                val parent: Long
                if (targetPosition < items.size) {
                    val targetParentId = items[targetPosition].getParentId()
                    if (targetParentId > 0) {
                        if (targetIsGroup) {
                            return false
                        }
                        parent = targetParentId
                        target.setParentId(parent)
                    } else {
                        parent = 0L
                        target.setParentId(parent)
                    }
                } else {
                    val parent = 0L
                    target.setParentId(parent)
                }
            }
        }
        return true
    }

    /**
     * 改变被拖动item状态
     */
    private fun changeSwipedItemState(
        from: Int,
        to: Int
    ): Boolean {
        Logger.logVerbose(
            "TPSettingFraPre_changeSwipedItemState",
            "form & to & from name & from parent  & to name & to parent=>" +
                    from + "||" +
                    to + "||" +
                    items[from].getName() + "||" +
                    items[from].getParentId() + "||" +
                    items[to].getName() + "||" +
                    items[to].getParentId()
        )
        // The rows passed to canMoveItem are the ones that will surround the row after the shift.
        // Example: from 2 to 5 checks rows 5 and 6, because row 5 moves up to 4; from 5 to 2
        // checks rows 1 and 2.
        val swapped: Boolean
        val target = items[from]
        if (from < to) {
            swapped = canMoveItem(to, to + 1, target)
        } else {
            swapped = canMoveItem(to - 1, to, target)
        }

        // On success the new parentId and a userCustom flag go into the item's JSON so that the
        // save carries them.
        if (swapped) {
            try {
                val json = target.getJson()
                json.put("parentId", target.getParentId())
                json.put("userCustom", true)
            } catch (e: JSONException) {
                Logger.logVerbose(
                    "TPSettingFraPre_changeSwipedItemState",
                    "json exception"
                )
                e.printStackTrace()
            }
        }
        return swapped
    }

    /**
     * 按位置层级取出touchPoints
     */
    private fun resolveTouchPoints(parent: JSONObject, positions: ArrayList<Int>): JSONArray {
        // Example: positions [1, 0] returns root.touchPoints[1].touchPoints[0].touchPoints; an
        // empty list returns the root's own array.
        var target = parent
        if (positions.size > 0) {
            for (i in positions.indices) {
                target =
                    target.optJSONArray("touchPoints")
                        .optJSONObject(positions[i])
            }
        }
        val items =
            target.optJSONArray("touchPoints")
        return items
    }

    /**
     * 创建头部item
     */
    private fun createHeaderItem(appId: Int): ShortcutEntry {
        // The header's hide flag comes from TouchPointUtil.isHeaderHidden and its icon from the
        // parsed config file, not from the touch-point JSON; saveTouchPointState skips index 0, so
        // the header is never written into that file.
        val item = ShortcutEntry()
        item.setName(
            mView.activityRes.resources
                .getString(R.string.T00270)
        )
        item.setHide(TouchPointUtil.isHeaderHidden(appId))
        val json =
            FileUtil.readBaseFile(AppPathProvider.getConfigPath(appId))
        val info = ResponseParser.parseConfig(json)
        val headerIcon = info.touchPointIcon
        item.setIconBitmap(TouchPointBitmaps.getBitmap(appId, headerIcon))
        return item
    }

    /**
     * 收回组内item及刷新数据
     */
    private fun removeGroupChildren(
        entry: ShortcutEntry,
        childIndex: Int
    ) {
        // Uses range notifications instead of a full refresh. Example: on a 10-row list, a group
        // at row 2 with 3 children removes rows 3..5, then rebinds rows 3..6, the four rows left
        // after the group in the 7-row list.
        val child = entry.getChildItems()
        entry.setOpen(false)
        items.removeAll(child)
        setUpAdapter!!.notifyItemRangeRemoved(childIndex + 1, child.size)
        setUpAdapter!!.notifyItemRangeChanged(childIndex + 1, items.size - childIndex - 1)
    }

    override fun initPage() {
        // swipeThreshold must hold its 15 dp start value before the first drag reaches
        // onChildDraw.
        swipeThreshold =
            DensityUtils.dpToPxForActivity(mView.activityRes, 15f)
        mView.init()
        mView.resetAdapter()
        mView.setRightTextVisible(View.VISIBLE)
        mView.setRightText(R.string.T00253)
        // The right-hand text opens a confirmation dialog; confirming runs resetTouchPoints and
        // cancelling does nothing.
        mView.setOnRightTextClickListener {
            val dialog = ConfirmDialog(
                mView.activityRes, R.string.T00190,
                R.string.T00322, R.string.T00104,
                { resetTouchPoints() }
            ) { }
            dialog.show()
        }
        registerStateReceiver()
    }

    /**
     * TP重置
     */
    private fun resetTouchPoints() {
        // Paths here come from mView.count. The saved file is deleted and then refilled from the
        // custom touch-point file when that one is not blank.
        FileUtil.deleteInBase(AppPathProvider.getTouchPointAllPath(mView.count))
        val customTouchPoints = FileUtil.readBaseFile(
            AppPathProvider.getCustomTouchPointPath(
                mView.count
            )
        )
        if (!StringUtil.isBlank(customTouchPoints)) {
            FileUtil.writeTextInBase(
                AppPathProvider.getTouchPointAllPath(mView.count),
                customTouchPoints
            )
        }

        val serverLanguage = FileUtil.readBaseFile(
            AppPathProvider.getBaseLanguagePath(mView.count)
        )
        val tpStatus = FileUtil.readBaseFile(
            AppPathProvider.getTouchPointStatusPath(mView.count)
        )
        // A parse error sets status to null; json keeps whatever was assigned before the error, so
        // a bad language file leaves both null.
        var json: JSONObject? = null
        var status: JSONObject?
        try {
            json =
                if (StringUtil.isBlank(serverLanguage)) null else JSONObject(serverLanguage)
            status =
                if (StringUtil.isBlank(tpStatus)) null else JSONObject(tpStatus)
        } catch (e: JSONException) {
            e.printStackTrace()
            status = null
        }

        val touchPoints = TouchPointUtil.buildTouchPoints(
            mView.count, status, json
        )
        val newItems = TouchPointUtil
            .parseItems(touchPoints, false, false)
        // Group-list mode takes the new list and puts the header back. Flat mode clears and
        // refills the adapter's own list so the ArrayAdapter keeps its data source. With no
        // adapter the list is simply assigned.
        if (showAsList) {
            items = newItems
            val header =
                createHeaderItem(appId)
            items.add(0, header)
        } else if (adapter != null) {
            items = adapter!!.getTpItems()
            items.clear()
            items.addAll(newItems)
        } else {
            items = newItems
        }
        adapter?.notifyDataSetChanged()
        setUpAdapter?.notifyDataSetChanged()
        syncTouchPoints(touchPoints)
    }

    /**
     * 拖动合并组
     */
    private fun mergeSelectedItem() {
        // The positions come from the hover task and refer to items as ordered when it ran.
        val dragItem = items[dragFromPosition]
        val groupItem = items[dragToPosition]
        val isGroup = groupItem.isGroup()
        // Onto a group, the dragged row joins it through attachToParent unless it is already that
        // group's child; the row is then removed from its top-level place.
        if (isGroup) {
            val groupParentId = dragItem.getParentId()
            if (groupParentId > 0 && groupParentId == groupItem.getId()) {
                return
            }
            val isExpanded = groupItem.isOpen()

            // An open group's children are taken out and the new child list is put back after the
            // group row, so the list shows the new member in place.
            if (isExpanded) {
                val children: MutableList<ShortcutEntry> =
                    groupItem.getChildItems()
                items.removeAll(children)

                TouchPointUtil
                    .attachToParent(dragItem, groupItem)
                val groupIndex = items.indexOf(groupItem)

                val newChildren: MutableList<ShortcutEntry> =
                    groupItem.getChildItems()
                items.addAll(groupIndex + 1, newChildren)
            } else {
                TouchPointUtil
                    .attachToParent(dragItem, groupItem)
            }

            items.remove(dragItem)
        } else {
            // Onto a non-group row, the first free "Group N" name is used. N runs from 1 to size +
            // 1, and with at most size names taken one is always free. Example: rows named "Group
            // 1" and "Group 2" give "Group 3".
            val id = items.size + 1
            // 取第一个未被占用的组名
            var groupName = "Group 1"
            for (i in 1..id) {
                var currentPass = false
                groupName = "Group $i"
                for (childItem in items) {
                    val name = childItem.getName()
                    if (groupName == name) {
                        currentPass = true
                        break
                    }
                }
                if (!currentPass) {
                    break
                }
            }
            val newGroup =
                TouchPointUtil
                    .mergeGroups(dragItem, groupItem, groupName)
            // The new group takes the target row's index, then both originals are removed by
            // equality.
            items.add(dragToPosition, newGroup)
            items.remove(dragItem)
            items.remove(groupItem)
        }
    }

    /**
     * 退出时停止拖动并关闭编辑弹窗
     */
    fun dismissEditDialog() {
        // Refreshes the view first, then closes the last edit dialog only if it is still showing.
        mView.refresh()
        if (editDialog != null) {
            if (editDialog!!.isShowing) {
                editDialog!!.dismiss()
            }
        }
    }

    /**
     * 注销广播注册器
     */
    fun unregisterStateReceiver() {
        // Pairs with registerStateReceiver, which initPage calls.
        if (receiver != null) {
            mView.activityRes.unregisterReceiver(receiver)
        }
    }

    /**
     * 交换位置刷新ui
     */
    private fun moveAdapterItem(from: Int, to: Int) {
        // ArrayAdapter.remove and insert edit the list the adapter was built on, which is also
        // tpItems. items is pointed back at that list, then refreshList notifies and saves in the
        // background. Equal indexes do nothing.
        if (from != to) {
            val item: ShortcutEntry =
                adapter!!.getItem(from) as ShortcutEntry
            adapter!!.remove(item)
            adapter!!.insert(item, to)
            adapter!!.setNotifyOnChange(true)
            mView.moveItem(from, to)
            items = adapter!!.getTpItems()
            refreshList()
        }
    }

    /**
     * 注册广播注册器
     */
    private fun registerStateReceiver() {
        // Listens for the same action that sendUpdateBroadcast sends.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.telteren.fragment.tpsetting.update")
        receiver = TouchPointItemStateReceiver()
        ReceiverRegistrar.register(mView.activityRes, receiver, intentFilter)
    }

    /**
     * 按条件更新当前配置的touchPoint
     */
    private fun syncTouchPoints(touchPoints: JSONArray) {
        // The array is pushed into LoginInfo's config only when the stored "MID" flag is false and
        // "MID_APP_ID" equals appId; otherwise only the file has changed.
        val normalLogin = ConfigPreferences.getInstance().getBoolean2("MID")
        val lastAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID")
        Logger.logVerbose(
            "TPSettingFraPre_saveTPState",
            "midLogin&update=>$normalLogin&$lastAppId=$appId"
        )
        if (!normalLogin && lastAppId == appId) {
            val info =
                LoginInfo.getInstance().getConfigInfo()
            info.setTouchPoints(touchPoints)
            mView.notifyDataChanged()
        }
    }

    /**
     * 组json
     */
    private fun buildTouchPointsJson(touchPoints: JSONArray?): JSONObject {
        // Walks the same path as resolveTouchPoints and replaces that node's "touchPoints" in
        // place, so settingsJson itself changes and the returned object is the whole root.
        var node = settingsJson
        val nodePositions = positions
        if (nodePositions!!.size > 0) {
            for (i in nodePositions.indices) {
                node = node!!.optJSONArray("touchPoints")!!
                    .optJSONObject(nodePositions[i])
            }
        }
        node!!.remove("touchPoints")
        try {
            node.put("touchPoints", touchPoints)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return settingsJson!!
    }

    /**
     * 后台保存
     */
    private fun postSaveTask() {
        // saveNewTouchPoints runs on the ThreadManager pool and reads items there, not on the UI
        // thread.
        ThreadManager.getPool().execute {
            saveNewTouchPoints()
        }
    }

    /**
     * 保存TP及发送广播
     */
    private fun saveNewTouchPoints() {
        // Each item's own JSON object goes into the array and only then gets "hide". The array
        // holds that same object, so the written JSON includes the flag. No header is skipped,
        // which matches flat mode.
        val touchPoints = JSONArray()
        for (i in items.indices) {
            val item = items[i]
            val jsonObject = item.getJson()
            touchPoints.put(jsonObject)
            try {
                jsonObject.put("hide", item.isHide())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val json = buildTouchPointsJson(touchPoints)
        FileUtil.writeTextInBase(
            AppPathProvider.getTouchPointAllPath(appId),
            json.toString()
        )
        val normalLogin = ConfigPreferences.getInstance().getBoolean2("MID")
        val lastAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID")
        Logger.logVerbose(
            "TPSettingFraPre_saveNewTp",
            "midLogin&update=>$normalLogin&$lastAppId=$appId"
        )
        // The broadcast goes out only under the same "MID" / "MID_APP_ID" condition as the config
        // update.
        if (!normalLogin && (lastAppId == appId)) {
            val info =
                LoginInfo.getInstance().getConfigInfo()
            info.setTouchPoints(json.optJSONArray("touchPoints"))
            mView.notifyDataChanged()
            sendUpdateBroadcast(json.toString())
        }
    }

    /**
     * 进入的时候初始化
     */
    fun loadTouchPoints(
        appId: Int,
        settingsJson: JSONObject,
        positions: ArrayList<Int>
    ) {
        // The fields set here are needed by every other method.
        this.appId = appId
        this.settingsJson = settingsJson
        this.positions = positions
        items = ArrayList<ShortcutEntry>()

        val touchPoints = resolveTouchPoints(settingsJson, positions)
        showAsList = TouchPointUtil.isGroupList(touchPoints)
        mView.setDragEnabled(showAsList)

        val newItems = TouchPointUtil
            .parseItems(touchPoints, false, false)
        items = newItems

        // In flat mode an empty level passes View.GONE to setSelectedPosition and returns without
        // an adapter. Otherwise TPSettingAdapter is built on items, so the ArrayAdapter's data and
        // tpItems are the same list.
        if (!showAsList) {
            if (newItems.size <= 0) {
                mView.setSelectedPosition(View.GONE)
                return
            }
            mView.setSelectedPosition(View.VISIBLE)
            adapter = TPSettingAdapter(items)
            mView
                .setArrayAdapter(
                    adapter!!
                )
            mView
                .setDropListener(
                    dropListener
                )
        } else {
            // In group-list mode an empty level returns before the header, adapter and
            // ItemTouchHelper are set up, so setUpAdapter and itemTouchHelper stay null.
            if (newItems.size <= 0) {
                return
            }
            val header =
                createHeaderItem(appId)
            items.add(0, header)
            mView.setSelectedPosition(View.GONE)
            val context: Context =
                mView.activityRes
            val linearLayoutManager =
                LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            mView.setLayoutManager(linearLayoutManager)
            setUpAdapter = TPSetUpAdapter()
            mView.setAdapter(
                setUpAdapter!!
            )
            val swipeCallback: ItemTouchHelper.Callback =
                object : ItemTouchHelper.Callback(
                ) {
                    // Swipe flags are 0, so rows cannot be swiped away; a grid layout also allows
                    // left and right drags.
                    override fun getMovementFlags(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder
                    ): Int {
                        if (recyclerView.layoutManager is GridLayoutManager) {
                            return ItemTouchHelper.Callback.makeMovementFlags(
                                ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                                        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, (0)
                            )
                        }
                        return ItemTouchHelper.Callback.makeMovementFlags(
                            ItemTouchHelper.UP or
                                    ItemTouchHelper.DOWN, 0
                        )
                    }

                    // Drags start only from the drag handle's touch listener in onBindViewHolder.
                    override fun isLongPressDragEnabled(): Boolean {
                        return false
                    }

                    // Moves are accepted only for targets from 1 to size-1, so the header and
                    // footer never move. Refused moves still return true, so ItemTouchHelper still
                    // calls onMoved.
                    override fun onMove(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
                    ): Boolean {
                        val currentPosition =
                            viewHolder.bindingAdapterPosition
                        val targetPosition =
                            target.bindingAdapterPosition
                        Logger.logVerbose(
                            "TPSettingFraPresenter",
                            "onMove=>" + viewHolder.bindingAdapterPosition + "||" + currentPosition + "||" + targetPosition
                        )
                        if ((targetPosition > 0) && (targetPosition < items.size)) {
                            this@TPSettingFraPresenter.targetPosition = targetPosition
                            // The old parent id is read before changeSwipedItemState sets the new
                            // one, so that reassignParent can rebuild the group the row left.
                            val deletedParentId =
                                items[currentPosition].getParentId()
                            if (changeSwipedItemState(currentPosition, targetPosition)) {
                                // The row travels by adjacent swaps. Example: from 2 to 5 swaps
                                // (2,3), (3,4), (4,5), and rows 3..5 each shift up one; from 5 to
                                // 2 swaps (5,4), (4,3), (3,2).
                                if (currentPosition < targetPosition) {
                                    for (i in currentPosition until targetPosition) {
                                        Collections.swap(items, i, i + 1)
                                    }
                                } else if (targetPosition + 1 <= currentPosition) {
                                    for (i in currentPosition downTo targetPosition + 1) {
                                        Collections.swap(items, i, i - 1)
                                    }
                                }
                                // After the swaps items[targetPosition] is the moved row itself.
                                reassignParent(
                                    deletedParentId,
                                    items[targetPosition]
                                )
                                setUpAdapter!!.notifyItemMoved(
                                    currentPosition,
                                    targetPosition
                                )
                            }
                        }
                        return true
                    }

                    // Runs on every drag frame. When dY moves more than 5 dp from the recorded
                    // value it cancels the hover task and clears highlights, then it marks the
                    // dragged row. Once the displacement is at least 15 dp it schedules a task
                    // that marks a merge partner after a delay of 200.
                    override fun onChildDraw(
                        c: Canvas,
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder,
                        dX: Float,
                        dY: Float,
                        actionState: Int,
                        isCurrentlyActive: Boolean
                    ) {
                        // post is the dragged row's current adapter position and post2 the
                        // vertical offset truncated to whole pixels.
                        val post = viewHolder.bindingAdapterPosition
                        val post2 = dY.toInt()
                        Logger.logError(
                            "TPSettingFraPre_onChildDraw",
                            "post=>" + post + "||" + post2 + "||" +
                                    items.size + "||" + actionState
                        )
                        super.onChildDraw(
                            c,
                            recyclerView,
                            viewHolder,
                            dX,
                            dY,
                            actionState,
                            isCurrentlyActive
                        )
                        if (!isCurrentlyActive) return
                        Logger.logVerbose(
                            "TPSettingFraPre_onChildView",
                            "onChildDraw=>" + viewHolder.bindingAdapterPosition + "||||" + dY + "||" + swipeThreshold + "||" + actionState + "||" + isCurrentlyActive + "||" + lastSwipePosition
                        )
                        // Example: if 15 dp comes to 45 px and 5 dp to 15 px, a dY of 70 differs
                        // from the recorded 45 by 25 > 15, so the highlights reset and 70 becomes
                        // the new recorded value.
                        if (abs(
                                (post2 - swipeThreshold).toDouble()
                            ) > DensityUtils.dpToPxForActivity(
                                mView.activityRes, 5f
                            )
                        ) {
                            if (holdTimer != null) {
                                holdTimer!!.cancel()
                                holdTimer = null
                            }
                            // Same row as before: clear the neighbour the last hover highlighted,
                            // below when the recorded dY was positive and above otherwise, and
                            // drop the merge pair.
                            if (lastSwipePosition == post) {
                                if (swipeThreshold > 0) {
                                    if (lastSwipePosition + 1 < items.size) {
                                        val view =
                                            recyclerView.layoutManager!!.findViewByPosition(
                                                lastSwipePosition + 1
                                            )
                                        view?.setBackgroundResource(R.color.settings_cell_background)
                                        dragFromPosition = -1
                                        dragToPosition = -1
                                    }
                                } else if (lastSwipePosition - 1 >= 0) {
                                    val view =
                                        recyclerView.layoutManager!!.findViewByPosition(
                                            lastSwipePosition - 1
                                        )
                                    view?.setBackgroundResource(R.color.settings_cell_background)
                                    dragFromPosition = -1
                                    dragToPosition = -1
                                }
                            } else {
                                // The row has moved to a new position, so the merge pair is
                                // dropped and the view now at the old position loses its
                                // highlight.
                                dragFromPosition = -1
                                dragToPosition = -1
                                if (lastSwipePosition >= 0) {
                                    val view =
                                        recyclerView.layoutManager!!.findViewByPosition(
                                            lastSwipePosition
                                        )
                                    view?.setBackgroundResource(R.color.settings_cell_background)
                                }
                            }
                            // Records the current offset and position for the next comparison.
                            swipeThreshold = post2
                            lastSwipePosition = post
                        }

                        // The dragged row is marked on every frame and its divider hidden;
                        // clearView restores both.
                        viewHolder.itemView.setBackgroundResource(R.color.tp_selected)
                        viewHolder.itemView.findViewById<View>(R.id.bottom_line)!!.visibility = View.GONE

                        if (abs(dY.toDouble()) < DensityUtils.dpToPxForActivity(
                                mView.activityRes, 15f
                            )
                        ) {
                            return
                        }
                        // holdTimer stays set after its task runs, so this also stops repeats
                        // until the next reset above.
                        if (holdTimer != null) {
                            return
                        }
                        // 停留后标记可合并的相邻item
                        // The timer runs on its own thread, so the rows are looked at on the UI
                        // thread.
                        holdTimer = ThreadUtils.scheduleTask(
                            Runnable { mView.activityRes.runOnUiThread {
                                // Merges only start from a normal non-group row (isMoreHidden),
                                // onto the top-level normal neighbour in the drag's direction
                                // (isIconIndented), and only while dragging is true.
                                val view = recyclerView.layoutManager!!.findViewByPosition(post)
                                if (dragging && isMoreHidden(view)) {
                                    if (dY > 0f) {
                                        val next = post + 1
                                        if (next < items.size) {
                                            val nextView = recyclerView.layoutManager!!.findViewByPosition(next)
                                            if (isIconIndented(nextView)) {
                                                nextView!!.setBackgroundResource(R.color.RGB_B6DAFF)
                                                dragFromPosition = post
                                                dragToPosition = next
                                            }
                                        }
                                    } else if (dY < 0f) {
                                        val prev = post - 1
                                        if (prev >= 0) {
                                            val prevView = recyclerView.layoutManager!!.findViewByPosition(prev)
                                            if (isIconIndented(prevView)) {
                                                prevView!!.setBackgroundResource(R.color.RGB_B6DAFF)
                                                dragFromPosition = post
                                                dragToPosition = prev
                                            }
                                        }
                                    }
                                }
                            } },
                            200
                        )
                    }

                    // Only logs; the list was already reordered in onMove.
                    override fun onMoved(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder,
                        fromPos: Int,
                        target: RecyclerView.ViewHolder,
                        toPos: Int,
                        x: Int,
                        y: Int
                    ) {
                        super.onMoved(
                            recyclerView,
                            viewHolder,
                            fromPos,
                            target,
                            toPos,
                            x,
                            y
                        )
                        Logger.logError(
                            "TPSettingFraPre_onMoved",
                            "onMoved=>" + viewHolder.bindingAdapterPosition + "||" + toPos + "||" + x + "||" + y
                        )
                    }

                    override fun onSelectedChanged(
                        viewHolder: RecyclerView.ViewHolder?,
                        actionState: Int
                    ) {
                        super.onSelectedChanged(viewHolder, actionState)
                        // Set even on the call with a null holder that ends a selection.
                        dragging = true
                        if (viewHolder != null) {
                            selectionChanged =
                                selectedPosition != viewHolder.adapterPosition && selectedPosition != -1
                            selectedPosition = viewHolder.adapterPosition
                            targetPosition = selectedPosition
                            val item =
                                items[selectedPosition]
                            // An open group is collapsed first, so that prepareDragAt sees the row
                            // after the group rather than its first child.
                            if (item.isGroup()) {
                                if (item.isOpen()) {
                                    removeGroupChildren(
                                        item,
                                        viewHolder.adapterPosition
                                    )
                                }
                            }
                            Logger.logVerbose(
                                "TPSettingFraPre_onSelectedChanged",
                                "selectedPosition=>" + selectedPosition + "||" + targetPosition + "||" + selectionChanged
                            )
                            prepareDragAt(selectedPosition)
                            viewHolder.itemView.setBackgroundResource(R.color.tp_selected)
                            viewHolder.itemView.findViewById<View>(R.id.bottom_line)!!.visibility =
                                View.GONE
                        }
                    }

                    // Only logs; with swipe flags of 0 no swipe reaches it.
                    override fun onSwiped(
                        viewHolder: RecyclerView.ViewHolder,
                        direction: Int
                    ) {
                        Logger.logVerbose(
                            "TPSettingFraPre_onSwiped",
                            "onSwiped=>" + viewHolder.bindingAdapterPosition + "||" + direction
                        )
                    }

                    // Ends a drag in this order: restore the looks, merge, remove pending rows,
                    // reset positions, save. The save comes last so that the file includes the
                    // merge and removals.
                    override fun clearView(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder
                    ) {
                        super.clearView(
                            recyclerView,
                            viewHolder
                        )
                        // Back to the 15 dp start value so that the next drag compares from the
                        // same base.
                        swipeThreshold = DensityUtils.dpToPxForActivity(
                            mView.activityRes, 15f
                        )
                        if (!selectionChanged) {
                            dragging = false
                        }
                        val viewHolderView = viewHolder.itemView
                        if (viewHolderView != null) {
                            viewHolderView.setBackgroundResource(R.color.settings_cell_background)
                            viewHolder.itemView.findViewById<View>(R.id.bottom_line)!!.visibility =
                                View.VISIBLE
                        }
                        // The row after the last item is the footer, so it gets
                        // settings_background instead of the cell background.
                        val post = viewHolder.bindingAdapterPosition
                        if ((post + 1) < items.size) {
                            val view =
                                recyclerView.layoutManager!!.findViewByPosition(post + 1)
                            view?.setBackgroundResource(R.color.settings_cell_background)
                        }
                        if ((post + 1) == items.size) {
                            val view =
                                recyclerView.layoutManager!!.findViewByPosition(post + 1)
                            view?.setBackgroundResource(R.color.settings_background)
                        }
                        if ((post - 1) >= 0) {
                            val view =
                                recyclerView.layoutManager!!.findViewByPosition(post - 1)
                            view?.setBackgroundResource(R.color.settings_cell_background)
                        }
                        Logger.logVerbose(
                            "TPSettingFraPre",
                            "clearView merge=>" + dragToPosition + "||" + dragFromPosition + "||" + targetPosition + "||" + selectedPosition + "||" + dragging + "||" + selectionChanged + "||" + post
                        )
                        // Both set only when the hover task found a partner and no later movement
                        // cleared it.
                        if ((dragFromPosition != -1) && (dragToPosition != -1)) {
                            Logger.logVerbose(
                                "TPSettingFraPresenter",
                                "clearView to merge"
                            )
                            mergeSelectedItem()
                            setUpAdapter!!.notifyDataSetChanged()
                        }
                        // The row moved at least once. A non-group pendingParent and its separator
                        // are removed from items, then the list is refreshed unless
                        // selectionChanged is true.
                        if (targetPosition != selectedPosition) {
                            Logger.logVerbose(
                                "TPSettingFraPresenter",
                                "clearView =\u300b" + (pendingParent != null) + "||" + (pendingTarget != null)
                            )
                            if (pendingParent != null) {
                                if (!pendingParent!!.isGroup()) {
                                    Logger.logVerbose(
                                        "TPSettingFraPresenter",
                                        "clearView 1=\u300b" + (pendingParent != null) + "||" + (pendingTarget != null)
                                    )
                                    items.remove(pendingParent)
                                    pendingParent = null
                                    if (pendingTarget != null) {
                                        items.remove(pendingTarget)
                                        pendingTarget = null
                                    }
                                }
                            }
                            targetPosition = -1
                            if (!selectionChanged) {
                                setUpAdapter!!.notifyDataSetChanged()
                            }
                        }
                        selectedPosition = -1
                        lastSwipePosition = -1
                        // Saves even when nothing moved.
                        saveTouchPointState()
                    }
                }
            itemTouchHelper = ItemTouchHelper(swipeCallback)
            itemTouchHelper!!.attachToRecyclerView(mView.recyclerView)
        }
    }

    /**
     * Only group rows react. Example: positions [2] and a click on row 4 give [2, 4], and the view
     * reloads from the serialised tree at that level.
     */
    fun onTpItemClick(parent: AdapterView<*>, position: Int) {
        val item = parent.adapter.getItem(position) as ShortcutEntry
        if (item.isGroup()) {
            val nextPositions = ArrayList<Int>()
            nextPositions.addAll(positions!!)
            nextPositions.add(position)
            mView.setItems(settingsJson.toString(), nextPositions)
        }
    }

    /**
     * Called from flat-mode paths; notifies the ArrayAdapter, then saves on the pool thread.
     */
    fun refreshList() {
        adapter!!.notifyDataSetChanged()
        postSaveTask()
    }

    /**
     * 非分组模式的列表适配器
     */
    private inner class TPSettingAdapter(tpItems: MutableList<ShortcutEntry>) :
        ArrayAdapter<ShortcutEntry>(
            mView.activityRes,
            R.layout.item_tp_settings,
            R.id.text,
            items
        ) {
        /**
         * The list this adapter reads rows from; the outer items field is pointed back at it
         * before each save.
         */
        private val tpItems: MutableList<ShortcutEntry>
        /**
         * These view fields are overwritten by every getView call and describe only the row being
         * built, so each listener copies the values it needs into its own fields.
         */
        private lateinit var rowView: View
        private lateinit var tpIcon: ImageView
        private lateinit var dragIcon: ImageView
        private lateinit var nextIcon: ImageView
        private lateinit var switchView: SwitchView
        private lateinit var tpText: TextView
        private lateinit var iconBitmap: Bitmap

        private lateinit var currentItem: ShortcutEntry

        init {
            this.tpItems = tpItems
        }

        fun getTpItems(): MutableList<ShortcutEntry> {
            return tpItems
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // ArrayAdapter inflates or reuses item_tp_settings and puts the item's toString() into
            // R.id.text; the lines below restyle it.
            rowView = super.getView(position, convertView, parent)
            tpIcon = rowView.findViewById(R.id.iv)!!
            nextIcon = rowView.findViewById(R.id.next)!!
            dragIcon = rowView.findViewById(R.id.drag_handle)!!
            tpText = rowView.findViewById(R.id.text)!!
            switchView = rowView.findViewById(R.id.switchView)!!
            currentItem = tpItems[position]

            // The bitmap is set first; refreshItemView may replace it with a default icon.
            iconBitmap =
                TouchPointBitmaps.getBitmap(
                    appId,
                    currentItem.getIcon()
                )
            tpIcon.setImageBitmap(iconBitmap)
            dragIcon.visibility = View.VISIBLE
            nextIcon.visibility = View.GONE
            switchView.visibility = View.VISIBLE
            // A checked switch means shown.
            switchView.setStatus(!currentItem.isHide())

            refreshItemView(
                currentItem,
                tpIcon,
                tpText
            )
            // Swipe and tap on the switch both go through applyHideState with the row captured
            // here.
            switchView.setOnSwipeChangeStateListener(
                object : SwitchView.OnSwipeChangeStateListener {
                    private val entry: ShortcutEntry = currentItem
                    private val icon: ImageView = tpIcon
                    private val text: TextView = tpText

                    override fun onSwipeChanged(isChecked: Boolean) {
                        // Points items back at the adapter's list so that refreshList saves the
                        // rows this adapter shows.
                        items = getTpItems()
                        applyHideState(
                            isChecked,
                            entry,
                            icon,
                            text
                        )
                    }
                })
            switchView.setOnClick(
                object : SwitchView.OnStateChangedListener {
                    private val entry: ShortcutEntry = currentItem
                    private val icon: ImageView = tpIcon
                    private val text: TextView = tpText

                    override fun onStateChanged(isChecked: Boolean) {
                        items = getTpItems()
                        applyHideState(
                            isChecked,
                            entry,
                            icon,
                            text
                        )
                    }
                })
            // Only group rows show the next arrow; onTpItemClick opens their level.
            if (currentItem.isGroup()) {
                nextIcon.visibility = View.VISIBLE
            } else {
                nextIcon.visibility = View.GONE
            }
            return rowView
        }
    }

    /**
     * Gets the tree from sendUpdateBroadcast, including this presenter's own saves, and rebuilds
     * items for the same positions path.
     */
    inner class TouchPointItemStateReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            val newTp = intent.getStringExtra("newTp")
            try {
                // A missing or unparsable extra leaves settingsJson and items as they were only
                // when the error is a JSONException.
                settingsJson = JSONObject(newTp!!)
                val node = settingsJson
                val nodePositions = positions
                val touchPoints = resolveTouchPoints(node!!, nodePositions!!)
                items = TouchPointUtil.toItems(touchPoints, false)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Rows 0..items.size-1 come from items, and one extra footer row follows them.
     */
    private inner class TPSetUpAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Type 1 is a normal row, 2 the header, 3 the footer, and any other value (0) a separator.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (1 == viewType) {
                val view = LayoutInflater.from(
                    mView.activityRes
                ).inflate(R.layout.item_tp_set_up, parent, false)
                holder = TPSetUpViewHolder(view)
            } else if (2 == viewType) {
                val view = LayoutInflater.from(
                    mView.activityRes
                )
                    .inflate(
                        R.layout.item_tp_switcher,
                        parent,
                        false
                    )
                holder = TPSwitcherViewHolder(view)
            } else if (3 == viewType) {
                val view = LayoutInflater.from(
                    mView.activityRes
                )
                    .inflate(
                        R.layout.item_last_separate,
                        parent,
                        false
                    )
                holder = SeparateViewHolder(view)
            } else {
                val view = LayoutInflater.from(mView.activityRes)
                    .inflate(
                        R.layout.item_tp_second_separate,
                        parent,
                        false
                    )
                holder = SeparateViewHolder(view)
            }
            return holder
        }

        /**
         * Reads items live, so any change to the list must be followed by a notify before the next
         * bind.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Position items.size is the footer, which is not bound. The header at 0 shows the app's
            // icon, its name and whether it is hidden.
            if (position == items.size) {
                return
            }
            val itemObj = items[position]
            if (position == 0) {
                val header = holder as TPSwitcherViewHolder
                header.icon.setImageBitmap(itemObj.getIconBitmap())
                header.nameText.text = itemObj.getName()
                header.switchView.setStatus(!itemObj.isHide())
                return
            }
            // A separator's bottom line is flush on the last row and indented 15 dp elsewhere;
            // separators bind nothing more.
            val isSeparate = itemObj.isSeparate()
            if (position == (items.size - 1)) {
                if (isSeparate) {
                    val layoutParams =
                        (holder as SeparateViewHolder).bottomLine.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.setMargins(0, 0, 0, 0)
                }
            } else {
                if (isSeparate) {
                    val layoutParams =
                        (holder as SeparateViewHolder).bottomLine.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.setMargins(
                        DensityUtils.dpToPxForActivity(
                            mView.activityRes,
                            15f
                        ), (0), 0, 0
                    )
                }
            }
            if (isSeparate) {
                return
            }
            // Every other row here is type 1, which always uses TPSetUpViewHolder.
            val tpViewHolder = holder as TPSetUpViewHolder
            tpViewHolder.bottomLine.visibility = View.VISIBLE
            val atv = itemObj.isAtv()
            val group = itemObj.isGroup()
            Logger.logVerbose(
                "TPSettingFraPre_clearView",
                "icon=>" + itemObj.getName() + "||" + itemObj.getParentId()
            )
            // Only atv and group rows can edit their icon.
            if (atv || group) {
                tpViewHolder.editIcon.visibility = View.VISIBLE
                tpViewHolder.editDivision.visibility = View.VISIBLE
            } else {
                tpViewHolder.editIcon.visibility = View.GONE
                tpViewHolder.editDivision.visibility = View.GONE
            }
            tpViewHolder.name.text = itemObj.getName()


            // ACTION_DOWN on a visible handle starts the drag; returning false leaves the touch to
            // other handlers.
            tpViewHolder.dragHandle.setOnTouchListener(
                object : View.OnTouchListener {
                    override fun onTouch(
                        v: View?,
                        event: MotionEvent
                    ): Boolean {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            if (tpViewHolder.dragHandle.visibility == View.VISIBLE) {

                                itemTouchHelper!!.startDrag(tpViewHolder)
                            }
                        }

                        return false
                    }
                })
            // Top-level rows indent 15 dp and child rows 55 dp; isIconIndented compares against
            // this 55 dp.
            if (itemObj.getParentId() <= 0) {
                val params =
                    tpViewHolder.icon.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(
                    DensityUtils.dpToPxForActivity(
                        mView.activityRes,
                        15f
                    ), (0), 0, 0
                )
                val params1 =
                    tpViewHolder.name.layoutParams as RelativeLayout.LayoutParams
                params1.setMargins(
                    DensityUtils.dpToPxForActivity(
                        mView.activityRes,
                        10f
                    ),
                    (0),
                    DensityUtils.dpToPxForActivity(
                        mView.activityRes,
                        100f
                    ),
                    0
                )
                val params2 =
                    tpViewHolder.bottomLine.layoutParams as RelativeLayout.LayoutParams
                params2.setMargins(
                    DensityUtils.dpToPxForActivity(
                        mView.activityRes,
                        15f
                    ), (0), 0, 0
                )
            } else {
                val params =
                    tpViewHolder.icon.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(
                    DensityUtils.dpToPxForActivity(
                        mView.activityRes,
                        55f
                    ), (0), 0, 0
                )
                val params1 =
                    tpViewHolder.name.layoutParams as RelativeLayout.LayoutParams
                params1.setMargins(
                    DensityUtils.dpToPxForActivity(
                        mView.activityRes,
                        10f
                    ),
                    (0),
                    DensityUtils.dpToPxForActivity(
                        mView.activityRes,
                        55f
                    ),
                    0
                )
                val params2 =
                    tpViewHolder.bottomLine.layoutParams as RelativeLayout.LayoutParams
                params2.setMargins(
                    DensityUtils.dpToPxForActivity(
                        mView.activityRes,
                        55f
                    ), (0), 0, 0
                )
            }
            // The last row's bottom line is flush whatever its depth.
            if (position == (items.size - 1)) {
                val params =
                    tpViewHolder.bottomLine.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
            }
            val hide = itemObj.isHide()
            // Only groups show hasMore, which isMoreHidden relies on.
            if (group) {
                tpViewHolder.hasMoreIcon.visibility = View.VISIBLE
                tpViewHolder.hasMoreDivision.visibility = View.VISIBLE
            } else {
                tpViewHolder.hasMoreIcon.visibility = View.GONE
                tpViewHolder.hasMoreDivision.visibility = View.GONE
            }
            // 编辑界面
            tpViewHolder.editIcon.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The first callback rebinds this row, marks the entry nativeChanged and
                        // saves; the second callback does nothing.
                        editDialog = IconEditDialog(
                            mView.activityRes,
                            {
                                setUpAdapter!!.notifyItemChanged(position)
                                markNativeChanged(itemObj)
                                saveTouchPointState()
                            }) {
                        }
                        editDialog!!.setItem(itemObj)
                        editDialog!!.setSelectedIcon(appId)
                        editDialog!!.show()
                    }
                })
            // The icon follows isOpen, which toggleGroup and removeGroupChildren change.
            if (itemObj.isOpen()) {
                tpViewHolder.hasMoreIcon.setImageResource(R.drawable.ic_open)
            } else {
                tpViewHolder.hasMoreIcon.setImageResource(R.drawable.ic_fold)
            }

            refreshItemView(
                itemObj, tpViewHolder.icon,
                tpViewHolder.name
            )
            if (hide) {
                tpViewHolder.stateIcon.setImageResource(R.drawable.ic_hide)
            } else {
                tpViewHolder.stateIcon.setImageResource(R.drawable.ic_show)
            }
            // Hiding saves at once, without waiting for a drag to end.
            tpViewHolder.stateIcon.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        toggleHide(
                            itemObj, tpViewHolder.icon,
                            tpViewHolder.name, tpViewHolder.stateIcon
                        )
                        saveTouchPointState()
                    }
                })
            tpViewHolder.hasMoreIcon.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The position is read at click time, so it reflects moves made since the
                        // row was bound.
                        toggleGroup(
                            itemObj,
                            tpViewHolder.adapterPosition
                        )
                    }
                })
        }

        /**
         * Types: 2 for the header at 0, 3 for the footer at items.size, 0 for separators, 1 for
         * the rest.
         */
        override fun getItemViewType(i: Int): Int {
            if (i == 0) {
                return 2
            }
            if (i == items.size) {
                return 3
            }
            val item = items[i]
            return if (item.isSeparate()) 0 else 1
        }

        override fun getItemCount(): Int {
            // One extra row for the footer.
            return items.size + 1
        }

        /**
         * Holds the views of a normal row; every lookup must find its view, or the !! throws.
         */
        inner class TPSetUpViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.icon)!!
            val name: TextView = view.findViewById(R.id.name)!!
            val dragHandle: ImageView =
                view.findViewById(R.id.drag_handle)!!

            val stateIcon: ImageView =
                view.findViewById(R.id.state)!!
            val editDivision: View =
                view.findViewById(R.id.edit_division)!!
            val hasMoreIcon: ImageView =
                view.findViewById(R.id.hasMore)!!
            val hasMoreDivision: View =
                view.findViewById(R.id.hasMore_division)!!
            val editIcon: ImageView = view.findViewById(R.id.edit)!!
            val bottomLine: View =
                view.findViewById(R.id.bottom_line)!!
        }

        /**
         * Header views; only the icon, name and switch status are bound.
         */
        private inner class TPSwitcherViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.icon)!!
            val switchView: SwitchView =
                itemView.findViewById(R.id.status)!!
            val nameText: TextView = itemView.findViewById(R.id.name)!!
        }

        /**
         * Separator and footer views; only bottomLine is changed by onBindViewHolder.
         */
        private inner class SeparateViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val bottomLine: View =
                itemView.findViewById(R.id.bottom_line)!!
            private val root: RelativeLayout =
                itemView.findViewById(R.id.root)!!
        }
    }

    companion object
}
