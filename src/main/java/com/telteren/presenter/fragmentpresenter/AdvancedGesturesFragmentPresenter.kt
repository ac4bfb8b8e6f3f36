/*
 * Presents one RecyclerView list whose content depends on the view's type code: a list of gestures
 * with their stored settings, the choices for one gesture, or installed apps' touch points under
 * app headers. Load methods read stored gesture settings through FileUtil and AppPathProvider into
 * displayItems, and the inner adapter renders that list. dispatchType routes loading, holder
 * creation and binding alike, so all three follow the same type code. Row clicks write the new
 * choice back to the same files, then either call the view's setMaxLength or open a detail
 * fragment. initialize must run first, because it reads the title and type that every later step
 * uses.
 */
package com.telteren.presenter.fragmentpresenter

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telteren.R
import com.telteren.base.FooterAdapter
import com.telteren.fragment.AdvancedGesturesFragment
import com.telteren.fragment.SPenSettingsFragment
import com.telteren.manager.AppPathProvider
import com.telteren.manager.LoginAppManager
import com.telteren.model.AppInfo
import com.telteren.model.ShortcutsItem

import app.ui.contract.EditableTextView
import app.touchpoint2.ShortcutEntry as TouchPoint
import app.touchpoint2.TouchPointBitmaps
import app.touchpoint2.TouchPointUtil
import app.util.FileUtil
import app.util.InputDeviceUtil
import app.util.Logger
import app.util.StringUtil
import labels.StatusLabels
import labels.TypeLabels

import gesture.TouchPointAction

import org.json.JSONException
import org.json.JSONObject

import base.BasePresenter

/**
 * Presenter whose state is shared by the inner adapter; every view call casts getView() to
 * EditableTextView, so the attached view must implement it.
 */
class AdvancedGesturesFragmentPresenter : BasePresenter<Any>() {
    /**
     * Label index taken from the view's getTitle(); the title is looked up in StatusLabels or
     * TypeLabels by it, depending on the type.
     */
    private var titleId = 0
    /**
     * Mode code handed to dispatchType; the adapter also returns it as the view type of every row,
     * so all rows of one list use the same holder kind.
     */
    private var type = 0
    /**
     * Edit field of the most recently bound type-3 style row; the back listener uses it to hide
     * the keyboard before leaving.
     */
    private var searchField: EditText? = null
    private var adapter: AdvancedGesturesAdapter? = null
    /**
     * Rows the adapter shows: TouchPointAction objects in the action and style modes,
     * ShortcutsItem objects in the shortcut mode. The filter methods replace this list with a new
     * one instead of editing it in place.
     */
    private var displayItems = ArrayList<Any>()
    /**
     * Full flat shortcut list of app headers, first-level items and their children; displayItems
     * is filtered from it.
     */
    private var sourceItems: List<ShortcutsItem>? = null
    /**
     * Handoff slot for createContentHolder: the TypeListener callbacks cannot return a value, so
     * they store the holder here and it is read back afterwards.
     */
    private var createdHolder: RecyclerView.ViewHolder? = null
    /**
     * Stored shortcut choice for the current gesture; a shortcut row shows its status mark only
     * when both this touch point's id and selectedAppId match the row.
     */
    private var selectedAction: TouchPoint? = null
    private var selectedAppId: String? = null

    /**
     * Title and type must be read before loadForType, since both the title text and the data
     * chosen depend on them; the adapter is built only after the data has loaded.
     */
    override fun initialize() {
        titleId = (getView() as EditableTextView).getTitle()
        type = (getView() as EditableTextView).getType()
        loadForType()
        setupRecyclerView()
    }

    /**
     * Reloads data for the same type and redraws; the adapter is created only when initialize has
     * not built one yet.
     */
    fun refresh() {
        loadForType()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        } else {
            setupRecyclerView()
        }
    }

    /**
     * Hides the keyboard of the last bound edit field, if any, before delegating back navigation
     * to the activity.
     */
    fun createBackClickListener(): View.OnClickListener {
        return View.OnClickListener {
            if (searchField != null) {
                (getView() as EditableTextView).hideInputMethod(searchField)
            }
            (getView() as EditableTextView).getActivityRes().onBackPressed()
        }
    }

    /**
     * Sets the screen title and fills displayItems for the current type; an unknown type runs no
     * callback, so both stay as they were.
     */
    private fun loadForType() {
        dispatchType(type, object : TypeListener {
            override fun onShortcutType() {
                val title = (getView() as EditableTextView).getActivityRes().getResources().getString(StatusLabels.getLabel(titleId))
                (getView() as EditableTextView).setTitle(title)
                loadShortcuts()
            }

            override fun onStyleType() {
                val title = (getView() as EditableTextView).getActivityRes().getResources().getString(TypeLabels.getLabel(titleId))
                (getView() as EditableTextView).setTitle(title)
                loadStyleOptions()
            }

            override fun onActionType() {
                (getView() as EditableTextView).setTitle(R.string.T00348)
                loadActions()
            }
        })
    }

    /**
     * Builds one row per gesture id in TypeLabels.types. Each gesture's type file holds the
     * selected type; if it is blank, defaults apply: id 0 gets 3, id 1 gets 1, id 2 gets 4, any
     * other gets 0. Parse or read failures are caught, and the row is still added with whatever
     * type was set before the failure.
     */
    private fun loadActions() {
        displayItems.clear()
        for (gestureId in TypeLabels.types) {
            val action = TouchPointAction()
            action.id = gestureId
            // Gesture 5 is listed only when InputDeviceUtil.isSamsungWithStylus accepts the activity.
            if (gestureId == 5) {
                val act = (getView() as EditableTextView).getActivityRes()
                if (!InputDeviceUtil.isSamsungWithStylus(act)) continue
            }
            val gestureFile = FileUtil.readBaseFile(AppPathProvider.getGesturesPath(gestureId))
            try {
                if (!StringUtil.isBlank(gestureFile)) {
                    // A non-numeric type file throws NumberFormatException here, which the catch
                    // below absorbs.
                    val selectedType = gestureFile!!.toInt()
                    // Type 5 keeps a touch-point JSON in a separate file keyed by gesture id and
                    // type; it is parsed to check that it has a key.
                    if (selectedType == 5) {
                        val touchPointData = FileUtil.readBaseFile(AppPathProvider.getGesturePath(gestureId, selectedType))
                        val touchPointJson = JSONObject(touchPointData)
                        val touchPoint = TouchPointUtil.parseSimpleTouchPoint(touchPointJson)
                        // A stored touch point without a key is reset to the default action
                        if (StringUtil.isBlank(touchPoint.key)) {
                            // The three writes leave the type file holding "0" and the touch-point
                            // file empty, matching the type 0 set on the row.
                            FileUtil.writeTextInBase(AppPathProvider.getGesturesPath(gestureId), " ")
                            FileUtil.writeTextInBase(AppPathProvider.getGesturePath(gestureId, selectedType), "")
                            FileUtil.writeTextInBase(AppPathProvider.getGesturesPath(gestureId), "0")
                            action.type = 0
                        } else {
                            // The raw JSON text is kept as the row value; the bind step parses it
                            // again to append the touch-point name.
                            action.setValue(touchPointData)
                            action.type = selectedType
                        }
                    } else {
                        action.type = selectedType
                    }
                } else {
                    // Worked example: gesture 2 with a blank type file is shown with type 4.
                    action.type = when (gestureId) {
                        0 -> 3
                        1 -> 1
                        2 -> 4
                        else -> 0
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            displayItems.add(action)
        }
    }

    /**
     * Fills the shortcut list for the gesture given by the view's getMaxLength(), with the view's
     * getSelectedIndex() as the type. With no valid installed apps it returns with displayItems
     * empty and the stored selection untouched.
     */
    private fun loadShortcuts() {
        displayItems.clear()
        val apps = LoginAppManager.getValidInstallApps((getView() as EditableTextView).getActivityRes()) as List<AppInfo>
        if (apps.size == 0) return
        this.sourceItems = buildItemList(apps)
        displayItems = collectVisibleItems()
        // The stored selection path uses the view's getMaxLength() as the gesture id and
        // getSelectedIndex() as the type.
        val gesturePath = AppPathProvider.getGesturePath((getView() as EditableTextView).getMaxLength(), (getView() as EditableTextView).getSelectedIndex())
        val gestureText = FileUtil.readBaseFile(gesturePath)
        if (!StringUtil.isBlank(gestureText)) {
            try {
                val appIdPath = AppPathProvider.getGestureH5AppIdPath((getView() as EditableTextView).getMaxLength(), (getView() as EditableTextView).getSelectedIndex())
                // The app id is read before the JSON is parsed, so a JSONException leaves
                // selectedAction at its previous value while selectedAppId is already updated.
                selectedAppId = FileUtil.readBaseFile(appIdPath)
                val json = JSONObject(gestureText)
                selectedAction = TouchPointUtil.parseSimpleTouchPoint(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            // Without a stored shortcut nothing is marked, so both parts of the selection are
            // cleared together.
            selectedAppId = null
            selectedAction = null
        }
    }

    /**
     * Flattens all apps into one list in display order: each app header, then each touch point
     * directly followed by its children. Example: app A with tp1 (children c1, c2) and tp2 gives
     * [A, tp1, c1, c2, tp2]. The later visibility filter depends on children following their
     * parent.
     */
    private fun buildItemList(apps: List<AppInfo>): ArrayList<ShortcutsItem> {
        val result = ArrayList<ShortcutsItem>()
        val appCount = apps.size
        for (appIndex in 0 until appCount) {
            val jsonArray = TouchPointUtil.loadTouchPointJson(apps[appIndex].id)
            val parsed = TouchPointUtil.getTouchPointArray(jsonArray)
            val touchPoints = TouchPointUtil.parseTouchPoints(parsed, false)
            val headerItem = ShortcutsItem()
            headerItem.appId = apps[appIndex].id
            // setTitle(true) marks this entry as a header row; it carries the app name in message
            // and no touch point.
            headerItem.setTitle(true)
            headerItem.message = apps[appIndex].name
            result.add(headerItem)
            val tpCount = touchPoints.size
            for (tpIndex in 0 until tpCount) {
                val item = ShortcutsItem()
                item.setTitle(false)
                val tp = touchPoints[tpIndex]
                item.item = tp
                item.appId = apps[appIndex].id
                result.add(item)
                // Children are appended right after their parent, before the next sibling, so the
                // list order keeps them grouped.
                if (tp.hasChildren()) {
                    val children = tp.getChildItems()
                    addChildItems(result, children, apps[appIndex].id, item)
                }
            }
        }
        return result
    }

    /**
     * Appends each child as a non-header item under the parent's app id. If nothing was added, the
     * parent entry is removed again by equality through ArrayList.remove.
     */
    private fun addChildItems(items: ArrayList<ShortcutsItem>, children: List<TouchPoint>, appId: Int, parentItem: ShortcutsItem) {
        val childCount = children.size
        var addedCount = 0
        for (childIndex in 0 until childCount) {
            val childItem = ShortcutsItem()
            childItem.setTitle(false)
            childItem.setItem(children[childIndex])
            childItem.appId = appId
            items.add(childItem)
            addedCount++
        }
        if (addedCount <= 0) {
            items.remove(parentItem)
        }
    }

    /**
     * Builds the initial collapsed view: headers plus first-level items, with every item's
     * isShowSecond reset to false. Items flagged isShortcuts and second-level items are left out.
     * Example: [A, tp1, c1, c2, tp2] becomes [A, tp1, tp2].
     */
    private fun collectVisibleItems(): ArrayList<Any> {
        val result = ArrayList<Any>()
        val count = sourceItems!!.size
        for (i in 0 until count) {
            val item = sourceItems!![i]
            if (item.isTitle) {
                result.add(item)
            } else {
                item.isShowSecond = false
                if (!item.isShortcuts && !item.item.isSecond) {
                    result.add(item)
                }
            }
        }
        return result
    }

    // Second-level items are shown only while their parent item is expanded
    private fun filterVisibleItems() {
        // Unlike collectVisibleItems, this keeps each item's isShowSecond, so a toggle on one
        // parent does not collapse the others.
        val visibleList = ArrayList<Any>()
        val itemCount = sourceItems!!.size
        // Carries the expanded state of the latest first-level item over to the second-level items
        // that follow it. Example: with tp1 expanded, [A, tp1, c1, c2, tp2] yields all five rows;
        // with it collapsed, [A, tp1, tp2].
        var parentVisible = false
        for (i in 0 until itemCount) {
            val item = sourceItems!![i]
            if (item.isShortcuts) continue
            if (item.isTitle) {
                visibleList.add(item)
            } else {
                if (!item.item.isSecond) {
                    parentVisible = item.isShowSecond
                }
                if (item.item.isSecond) {
                    if (parentVisible) {
                        visibleList.add(item)
                    }
                } else {
                    visibleList.add(item)
                }
            }
        }
        this.displayItems = visibleList
    }

    /**
     * Builds one row per code in StatusLabels.codes for the gesture whose id is the view's
     * getMaxLength(). The row whose code equals the view's getSelectedIndex() is marked selected,
     * and each row's value is read from that gesture's file for the code.
     */
    private fun loadStyleOptions() {
        displayItems.clear()
        for (gestureCode in StatusLabels.codes) {
            val action = TouchPointAction()
            action.type = gestureCode
            if ((getView() as EditableTextView).getSelectedIndex() == gestureCode) {
                action.isSelected = true
            }
            val gestureText = FileUtil.readBaseFile(AppPathProvider.getGesturePath((getView() as EditableTextView).getMaxLength(), gestureCode))
            action.setValue(gestureText)
            // The row id is the gesture id, so clicks on this row write to that gesture's files
            // rather than to the code's.
            action.id = (getView() as EditableTextView).getMaxLength()
            displayItems.add(action)
        }
    }

    /**
     * Vertical list; a new adapter replaces any previous one on the view.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager((getView() as EditableTextView).getActivityRes())
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        (getView() as EditableTextView).setLayoutManager(layoutManager)
        adapter = AdvancedGesturesAdapter()
        (getView() as EditableTextView).setAdapter(adapter!!)
    }

    /**
     * Flips the parent's expanded flag, rebuilds displayItems from sourceItems and redraws the
     * whole list. adapter must already exist, which initialize guarantees.
     */
    private fun toggleSecondList(item: ShortcutsItem) {
        val showSecond = item.isShowSecond
        Logger.logVerbose("ShortcutsAdapter_updateSecondTpList", "isShow=>$showSecond")
        if (showSecond) {
            item.isShowSecond = false
            filterVisibleItems()
        } else {
            item.isShowSecond = true
            filterVisibleItems()
        }
        adapter!!.notifyDataSetChanged()
    }

    fun getCreatedHolder(): RecyclerView.ViewHolder? {
        return createdHolder
    }

    fun setCreatedHolder(holder: RecyclerView.ViewHolder?) {
        createdHolder = holder
    }

    /**
     * Empties the stored values of types 3 and 5 for the given gesture, so switching to another
     * choice leaves no old value behind.
     */
    private fun clearActionValues(type: Int) {
        FileUtil.writeTextInBase(AppPathProvider.getGesturePath(type, 3), "")
        FileUtil.writeTextInBase(AppPathProvider.getGesturePath(type, 5), "")
    }

    /**
     * Records action.type as the gesture's selected type, stores the value under that gesture and
     * type, then calls the view's setMaxLength(1). A blank value is stored as "1"; for example, an
     * empty edit field saves "1".
     */
    private fun writeActionValue(action: TouchPointAction, value: String?) {
        FileUtil.writeTextInBase(AppPathProvider.getGesturesPath(action.id), action.type.toString())
        var text = value
        if (StringUtil.isBlank(value)) {
            text = "1"
        }
        FileUtil.writeTextInBase(AppPathProvider.getGesturePath(action.id, action.type), text)
        (getView() as EditableTextView).setMaxLength(1)
    }

    // 1: action list, 2: style options, 3: shortcuts
    fun dispatchType(type: Int, listener: TypeListener) {
        // Any other value runs no callback and changes nothing.
        when (type) {
            1 -> listener.onActionType()
            2 -> listener.onStyleType()
            3 -> listener.onShortcutType()
            else -> {}
        }
    }

    /**
     * Item rows show the icon and name and hide the header text; header rows do the reverse.
     */
    private fun setCustomRowVisibility(holder: AdvancedGesturesAdapter.CustomViewHolder, isItem: Boolean) {
        if (isItem) {
            holder.iconView.visibility = View.VISIBLE
            holder.nameView.visibility = View.VISIBLE
            holder.titleView.visibility = View.GONE
        } else {
            holder.iconView.visibility = View.GONE
            holder.nameView.visibility = View.GONE
            holder.titleView.visibility = View.VISIBLE
        }
    }

    /**
     * One callback per mode, so loading, holder creation and binding share the same routing in
     * dispatchType.
     */
    interface TypeListener {
        fun onShortcutType()
        fun onStyleType()
        fun onActionType()
    }

    /**
     * Adapter over displayItems; FooterAdapter's content hooks are filled from the presenter's
     * state.
     */
    inner class AdvancedGesturesAdapter : FooterAdapter() {
        override fun getContentType(position: Int): Int {
            // The same view type for every position, so holders are created and bound for one mode
            // only.
            return type
        }

        override fun getContentCount(): Int {
            return displayItems.size
        }

        /**
         * Shortcut mode inflates the custom row layout; the other two modes share the action
         * layout and its holder.
         */
        override fun createContentHolder(viewGroup: ViewGroup, listType: Int): RecyclerView.ViewHolder {
            this@AdvancedGesturesFragmentPresenter.dispatchType(listType, object : TypeListener {
                override fun onShortcutType() {
                    val inflatedView = LayoutInflater.from((getView() as EditableTextView).getActivityRes())
                        .inflate(R.layout.item_advanced_gestures_custom, viewGroup, false)
                    setCreatedHolder(CustomViewHolder(inflatedView))
                }

                override fun onStyleType() {
                    val inflatedView = LayoutInflater.from((getView() as EditableTextView).getActivityRes())
                        .inflate(R.layout.item_advanced_gestures_action, viewGroup, false)
                    setCreatedHolder(ActionViewHolder(inflatedView))
                }

                override fun onActionType() {
                    val inflatedView = LayoutInflater.from((getView() as EditableTextView).getActivityRes())
                        .inflate(R.layout.item_advanced_gestures_action, viewGroup, false)
                    setCreatedHolder(ActionViewHolder(inflatedView))
                }
            })
            // Reads back the holder the callback stored; if no callback ran, createdHolder keeps
            // whatever it held before.
            return getCreatedHolder()!!
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            this@AdvancedGesturesFragmentPresenter.dispatchType(holder.itemViewType, object : TypeListener {
                override fun onShortcutType() {
                    val customHolder = holder as CustomViewHolder
                    // The cast relies on displayItems holding ShortcutsItem rows in this mode.
                    val shortcutItem = displayItems[position] as ShortcutsItem
                    // Header rows hide the lines, arrow and status mark and ignore taps.
                    if (shortcutItem.isTitle) {
                        setCustomRowVisibility(customHolder, false)
                        customHolder.titleView.text = shortcutItem.message
                        customHolder.topLine.visibility = View.GONE
                        customHolder.bottomLine.visibility = View.GONE
                        customHolder.nextView.visibility = View.GONE
                        customHolder.statusView.visibility = View.GONE
                        customHolder.titleView.text = shortcutItem.message
                        customHolder.itemView.setClickable(false)
                    } else {
                        // Tapping a shortcut clears the gesture's type 3 and 5 values, then stores
                        // the view's getTitle() as the selected type. It then writes the touch
                        // point's value and app id under that gesture and type, and calls the
                        // view's setMaxLength(2).
                        customHolder.itemView.setOnClickListener {
                            clearActionValues((getView() as EditableTextView).getMaxLength())
                            FileUtil.writeTextInBase(AppPathProvider.getGesturesPath((getView() as EditableTextView).getMaxLength()), (getView() as EditableTextView).getTitle().toString())
                            FileUtil.writeTextInBase(AppPathProvider.getGesturePath((getView() as EditableTextView).getMaxLength(), (getView() as EditableTextView).getTitle()), shortcutItem.item.value.toString())
                            FileUtil.writeTextInBase(AppPathProvider.getGestureH5AppIdPath((getView() as EditableTextView).getMaxLength(), (getView() as EditableTextView).getTitle()), shortcutItem.appId.toString())
                            (getView() as EditableTextView).setMaxLength(2)
                        }
                        setCustomRowVisibility(customHolder, true)

                        // This left margin is kept only by rows with children; childless rows
                        // overwrite it below by depth.
                        customHolder.topLine.visibility = View.VISIBLE
                        val topLineParams = customHolder.topLine.layoutParams as RelativeLayout.LayoutParams
                        // The first item under an app header gets a flush divider; an item
                        // following another item gets an indented one.
                        if (position > 0) {
                            if ((displayItems[position - 1] as ShortcutsItem).isTitle) {
                                topLineParams.leftMargin = 0
                            } else {
                                topLineParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                    .getDimensionPixelSize(R.dimen.fragment_shortcuts_item_line_margin_horizontal)
                            }
                        } else {
                            topLineParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                .getDimensionPixelSize(R.dimen.fragment_shortcuts_item_line_margin_horizontal)
                        }

                        // The bottom line is shown only on the last row or on a row directly
                        // before a header. Example: for [A, tp1, B, tp2], tp1 shows it because B
                        // is a header, and tp2 shows it because it is last.
                        if (position >= displayItems.size - 1 || !(displayItems[position + 1] as ShortcutsItem).isTitle) {
                            if (position != displayItems.size - 1) {
                                customHolder.bottomLine.visibility = View.GONE
                            } else {
                                customHolder.bottomLine.visibility = View.VISIBLE
                            }
                        } else {
                            customHolder.bottomLine.visibility = View.VISIBLE
                        }

                        val touchPoint = shortcutItem.item
                        val icon = TouchPointBitmaps.loadTouchPointIcon((getView() as EditableTextView).getActivityRes(), shortcutItem.appId, touchPoint)
                        customHolder.iconView.setImageBitmap(icon)
                        customHolder.nameView.text = touchPoint.name

                        // Both the touch-point id and the app id must match, the app id compared
                        // as text ignoring case, so the same touch-point id under another app
                        // stays unmarked.
                        if (selectedAction != null && !StringUtil.isBlank(selectedAppId) && touchPoint.id == selectedAction!!.id && selectedAppId.equals(shortcutItem.appId.toString(), true)) {
                            customHolder.statusView.visibility = View.VISIBLE
                        } else {
                            customHolder.statusView.visibility = View.GONE
                        }

                        val iconParams = customHolder.iconView.layoutParams as RelativeLayout.LayoutParams
                        if (touchPoint.hasChildren()) {
                            // setClickable(false) comes after setOnClickListener above, which had
                            // made the row clickable. Parent rows therefore ignore taps, and only
                            // the arrow toggles their children.
                            customHolder.itemView.setClickable(false)
                            customHolder.nextView.visibility = View.VISIBLE
                            iconParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
                            // The arrow image shows the current expanded state; the click rebuilds
                            // the visible rows from sourceItems.
                            if (shortcutItem.isShowSecond) {
                                customHolder.nextView.setImageResource(R.drawable.show_list)
                            } else {
                                customHolder.nextView.setImageResource(R.drawable.hide_list)
                            }
                            customHolder.nextView.setOnClickListener {
                                toggleSecondList(shortcutItem)
                            }
                        } else {
                            customHolder.itemView.setClickable(true)
                            customHolder.nextView.visibility = View.GONE
                            // Second-level items are indented further than first-level ones, for
                            // both the icon and the top divider.
                            if (touchPoint.isSecond) {
                                iconParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                    .getDimensionPixelSize(R.dimen.fragment_shortcuts_item_second_line_margin_horizontal)
                                topLineParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                    .getDimensionPixelSize(R.dimen.fragment_shortcuts_item_second_line_margin_horizontal)
                            } else {
                                iconParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                    .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
                                topLineParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                    .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
                            }
                        }
                    }
                }

                // Binds one code row: selection mark, label, divider layout, then controls chosen
                // by code.
                override fun onStyleType() {
                    val actionHolder = holder as ActionViewHolder
                    val action = displayItems[position] as TouchPointAction
                    val actionId = action.type
                    if (action.isSelected) {
                        actionHolder.statusIcon.visibility = View.VISIBLE
                    } else {
                        actionHolder.statusIcon.visibility = View.GONE
                    }
                    actionHolder.nameView.text = (getView() as EditableTextView).getActivityRes().getResources().getString(StatusLabels.getLabel(actionId))
                    val itemParams = actionHolder.itemView.layoutParams as RecyclerView.LayoutParams
                    val bottomLineParams = actionHolder.bottomLine.layoutParams as RelativeLayout.LayoutParams
                    val nameParams = actionHolder.nameView.layoutParams as LinearLayout.LayoutParams
                    nameParams.weight = 4.0f
                    // Only the first row gets the top line and top margin; the last row's bottom
                    // line spans the full width, while the others are indented.
                    if (position == 0) {
                        actionHolder.topLine.visibility = View.VISIBLE
                        actionHolder.bottomLine.visibility = View.VISIBLE
                        itemParams.topMargin = (getView() as EditableTextView).getActivityRes().getResources()
                            .getDimensionPixelSize(R.dimen.fragment_top_margin)
                        bottomLineParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                            .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
                    } else {
                        actionHolder.topLine.visibility = View.GONE
                        itemParams.topMargin = 0
                        if (position == displayItems.size - 1) {
                            bottomLineParams.leftMargin = 0
                        } else {
                            bottomLineParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
                        }
                    }
                    // Code 3 shows an editable value, code 5 shows the stored touch point's icon
                    // and a next arrow, and any other code shows only the label.
                    when (actionId) {
                        3 -> {
                            searchField = actionHolder.editText
                            actionHolder.gesturesView.visibility = View.GONE
                            actionHolder.nextIcon.visibility = View.INVISIBLE
                            actionHolder.editLayout.visibility = View.VISIBLE
                            var editable = action.value
                            // A blank stored value is written back as "1" and shown, so the field
                            // never starts empty.
                            if (StringUtil.isBlank(editable)) {
                                FileUtil.writeTextInBase(AppPathProvider.getGesturePath((getView() as EditableTextView).getMaxLength(), actionId), "1")
                                editable = "1"
                            }
                            actionHolder.editText.setText(editable)
                            // Tapping the edit area enables focus, puts the cursor at the end of
                            // the text and opens the keyboard.
                            actionHolder.editLayout.setOnClickListener {
                                val text = actionHolder.editText.getText().toString()
                                actionHolder.editText.setFocusable(true)
                                actionHolder.editText.setFocusableInTouchMode(true)
                                actionHolder.editText.requestFocus()
                                if (!StringUtil.isBlank(text)) {
                                    actionHolder.editText.setSelection(text.length)
                                }
                                (getView() as EditableTextView).showInputMethod(actionHolder.editText)
                            }
                            // Strips leading zeros from the entered value
                            actionHolder.editText.addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable) {}
                                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                                // Setting the text here fires this watcher again, so leading zeros
                                // are removed one per pass. For example, "007" becomes "07" and
                                // then "7", and "0" becomes empty, which stops the loop.
                                override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                                    if (!StringUtil.isBlank(s.toString())) {
                                        val value = s.toString()
                                        if (value.startsWith("0")) {
                                            actionHolder.editText.setText(value.substring(1))
                                        }
                                    }
                                }
                            })
                            // Done, search or Enter commits the entered value
                            actionHolder.editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                                    // Commits on Done, Search or an Enter key-down: editing is
                                    // disabled, the keyboard is hidden and the text is saved.
                                    // Unlike a row tap, the type 3 and 5 values are not cleared
                                    // first.
                                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                                        actionHolder.editText.setFocusable(false)
                                        actionHolder.editText.setFocusableInTouchMode(false)
                                        (getView() as EditableTextView).hideInputMethod(actionHolder.editText)
                                        writeActionValue(action, actionHolder.editText.getText().toString())
                                        return true
                                    }
                                    return false
                                }
                            })
                        }
                        5 -> {
                            actionHolder.gesturesView.visibility = View.GONE
                            actionHolder.nextIcon.visibility = View.VISIBLE
                            actionHolder.editLayout.visibility = View.INVISIBLE
                            // The stored value is touch-point JSON; with none, the icon slot stays
                            // invisible but keeps its space.
                            val value = action.value
                            if (StringUtil.isBlank(value)) {
                                actionHolder.customIcon.visibility = View.INVISIBLE
                            } else {
                                try {
                                    actionHolder.customIcon.visibility = View.VISIBLE
                                    // The app id needed to load the icon comes from the app id
                                    // file for this gesture and code 5.
                                    val appIdPath = AppPathProvider.getGestureH5AppIdPath((getView() as EditableTextView).getMaxLength(), actionId)
                                    val appId = FileUtil.readBaseFile(appIdPath)
                                    val json = JSONObject(value)
                                    val touchPoint = TouchPointUtil.parseSimpleTouchPoint(json)
                                    val icon = TouchPointBitmaps.loadTouchPointIcon((getView() as EditableTextView).getActivityRes(), appId!!.toInt(), touchPoint)
                                    actionHolder.customIcon.setImageBitmap(icon)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        else -> {
                            actionHolder.gesturesView.visibility = View.GONE
                            actionHolder.editLayout.visibility = View.INVISIBLE
                            actionHolder.nextIcon.visibility = View.INVISIBLE
                        }
                    }
                    // Row tap: code 3 clears and then saves the typed value, code 5 opens a detail
                    // AdvancedGesturesFragment for this code and gesture, and other codes store
                    // the code itself as the selected type. For example, tapping code 2 on gesture
                    // 1 clears gesture 1's type 3 and 5 values and writes "2" to its type file.
                    actionHolder.itemView.setOnClickListener {
                        (getView() as EditableTextView).hideInputMethod(actionHolder.editText)
                        when (actionId) {
                            3 -> {
                                clearActionValues(action.id)
                                writeActionValue(action, actionHolder.editText.getText().toString())
                            }
                            5 -> {
                                (getView() as EditableTextView).setDetailFragment(
                                    AdvancedGesturesFragment.newInstance(3, action.type, action.id, actionId)
                                )
                            }
                            else -> {
                                clearActionValues(action.id)
                                FileUtil.writeTextInBase(AppPathProvider.getGesturesPath(action.id), actionId.toString())
                                (getView() as EditableTextView).setMaxLength(1)
                            }
                        }
                    }
                }

                // Binds one gesture row: its name, the divider layout, and a summary of its
                // current selection.
                override fun onActionType() {
                    val actionHolder = holder as ActionViewHolder
                    val action = displayItems[position] as TouchPointAction
                    actionHolder.nameView.text = (getView() as EditableTextView).getActivityRes().getResources().getString(TypeLabels.getLabel(action.id))
                    val itemParams = actionHolder.itemView.layoutParams as RecyclerView.LayoutParams
                    val bottomLineParams = actionHolder.bottomLine.layoutParams as RelativeLayout.LayoutParams
                    if (position == 0) {
                        actionHolder.topLine.visibility = View.VISIBLE
                        actionHolder.bottomLine.visibility = View.VISIBLE
                        itemParams.topMargin = (getView() as EditableTextView).getActivityRes().getResources()
                            .getDimensionPixelSize(R.dimen.fragment_top_margin)
                        bottomLineParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                            .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
                    } else {
                        actionHolder.topLine.visibility = View.GONE
                        itemParams.topMargin = 0
                        if (position == displayItems.size - 1) {
                            bottomLineParams.leftMargin = 0
                        } else {
                            bottomLineParams.leftMargin = (getView() as EditableTextView).getActivityRes().getResources()
                                .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
                        }
                    }
                    val actionId = action.type
                    val labelResId = StatusLabels.getLabel(actionId)
                    var gestureName = (getView() as EditableTextView).getActivityRes().getResources().getString(labelResId)
                    // For the R.string.T00498 label, the stored JSON is parsed and the touch-point
                    // name appended, giving "<label> - <name>"; bad JSON keeps the bare label.
                    if (labelResId == R.string.T00498) {
                        val value = action.value
                        try {
                            val json = JSONObject(value)
                            val touchPoint = TouchPointUtil.parseSimpleTouchPoint(json)
                            gestureName = "$gestureName - ${touchPoint.name}"
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // Gesture 5 shows no summary, and its tap opens SPenSettingsFragment instead
                    // of the detail list.
                    if (action.id == 5) {
                        actionHolder.gesturesView.visibility = View.GONE
                    } else {
                        actionHolder.gesturesView.visibility = View.VISIBLE
                        actionHolder.gesturesView.text = gestureName
                    }
                    actionHolder.itemView.setOnClickListener {
                        if (action.id == 5) {
                            (getView() as EditableTextView).setDetailFragment(SPenSettingsFragment())
                        } else {
                            (getView() as EditableTextView).setDetailFragment(
                                AdvancedGesturesFragment.newInstance(2, action.id, action.id, actionId)
                            )
                        }
                    }
                }
            })
        }

        /**
         * Holds the action row's views; each lookup uses !!, so a missing id throws as soon as the
         * holder is created.
         */
        inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.item_name)!!
            val gesturesView: TextView = itemView.findViewById(R.id.item_gestures)!!
            val nextIcon: ImageView = itemView.findViewById(R.id.item_next)!!
            val topLine: View = itemView.findViewById(R.id.item_top_line)!!
            val bottomLine: View = itemView.findViewById(R.id.item_bottom_line)!!
            val customIcon: ImageView = itemView.findViewById(R.id.item_custom_icon)!!
            val editText: EditText = itemView.findViewById(R.id.item_et)!!
            private val unitView: TextView = itemView.findViewById(R.id.item_unit)!!
            val editLayout: LinearLayout = itemView.findViewById(R.id.item_edit_layout)!!
            val statusIcon: ImageView = itemView.findViewById(R.id.item_status)!!
        }

        /**
         * Holds the shortcut row's views; header and item rows share it and switch parts with
         * setCustomRowVisibility.
         */
        inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView = itemView.findViewById(R.id.custom_icon)!!
            val nextView: ImageView = itemView.findViewById(R.id.custom_next)!!
            val nameView: TextView = itemView.findViewById(R.id.custom_name)!!
            val titleView: TextView = itemView.findViewById(R.id.custom_title)!!
            val topLine: View = itemView.findViewById(R.id.custom_top_line)!!
            val bottomLine: View = itemView.findViewById(R.id.custom_bottom_line)!!
            val statusView: ImageView = itemView.findViewById(R.id.custom_status)!!
        }
    }
}
