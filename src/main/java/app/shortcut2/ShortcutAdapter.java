/*
 * Backs a RecyclerView screen for editing shortcuts: the top rows are the chosen shortcuts and the
 * rows below are options that can still be added. The constructor loads the saved shortcuts and
 * the full option list, matches the saved entries against the options in filterEffective, builds
 * the visible option list and writes the matched set back with saveShortcuts. Rows use one flat
 * position: positions below shortcutList.size() come from shortcutList, the rest from optionList,
 * and count must equal the two sizes added together. Add, remove and expand taps move items
 * between the two lists or rebuild optionList from allItems, then notify the view.
 */
package app.shortcut2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.base.FooterAdapter;
import com.telteren.model.ShortcutsItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.shortcut.ShortcutsUtil;
import app.touchpoint2.ShortcutEntry;
import app.touchpoint2.TouchPointUtil;

import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

public class ShortcutAdapter extends FooterAdapter {
    private Context context;
    /**
     * Index 0 always holds a header item; the selected shortcuts follow it in display and save
     * order.
     */
    private List shortcutList;
    /**
     * Every item that can be offered, with the default shortcuts placed first, in the order the
     * option section is built from.
     */
    private List allItems;
    /**
     * Derived from allItems by refreshLists or rebuildOptionList; it holds only the items shown
     * below the shortcuts.
     */
    private List optionList;
    /**
     * Row count reported to the RecyclerView; it is not recomputed by itself, so every change in
     * list size must go through setCount or refreshCount.
     */
    private int count;
    private ItemTouchHelper dragListener;
    /**
     * Scratch values written during each bind; click listeners copy them into their own final
     * fields so that a later bind does not change the row a click acts on.
     */
    private ShortcutsItem currentItem;
    private int currentIndex;
    /**
     * Scratch value used only inside filterEffective's matching loop.
     */
    private ShortcutsItem matchedItem;

    public ShortcutAdapter(Context context, ItemTouchHelper dragListener, List allTpOptionItems) {
        // context must be set before buildShortcutList runs, because that method reads string
        // resources from it.
        this.context = context;
        this.dragListener = dragListener;
        // allItems is filled after shortcutList, and setItemList needs both, since it matches the
        // saved shortcuts against allItems.
        shortcutList = buildShortcutList();
        allItems = ShortcutsUtil.getShortcutsList(allTpOptionItems, true);
        allItems.addAll(0, ShortcutsUtil.createDefaultShortcuts(context));
        setItemList();
    }

    private List buildShortcutList() {
        List<ShortcutsItem> shortcutList = new ArrayList<>();
        // A blank file means nothing is saved yet, so the list then holds only the header item.
        String shortcutsFile = FileUtil.readBaseFile("MID/shortcuts");
        ShortcutsItem shortcutsItem = new ShortcutsItem();
        shortcutsItem.setTitle(true);
        if (StringUtil.isBlank(shortcutsFile)) {
            shortcutsItem.setMessage(context.getResources().getString(R.string.T00176));
            shortcutsItem.setTitle(true);
            shortcutList.add(shortcutsItem);
            return shortcutList;
        }
        // Loaded entries are separate objects at this point; filterEffective later replaces them
        // with the matching objects from allItems.
        List<ShortcutsItem> shortcutsList = ShortcutsUtil.loadGlobalShortcuts(context);  // 将全局快捷方式映射成ShortcutsItem
        shortcutsItem.setMessage(context.getResources().getString(R.string.T00176));
        shortcutList.add(shortcutsItem);
        shortcutList.addAll(shortcutsList);

        return shortcutList;
    }

    private void refreshLists() {
        // Must run first: it marks matched allItems entries with isShortcuts, and the filter below
        // depends on that flag.
        filterEffective();
        List<ShortcutsItem> optionList = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            ShortcutsItem item = (ShortcutsItem) allItems.get(i);
            if (item.isTitle()) {
                optionList.add(item);
                continue;
            }
            // Every non-title item is collapsed here, so after a full refresh no second-level rows
            // are expanded.
            item.setShowSecond(false);
            // Items already in shortcuts are left out. Of the rest, only Telteren options and
            // top-level entries are listed here; second-level rows appear only through
            // rebuildOptionList.
            if (!item.isShortcuts()) {
                if (item.isTelterenOption()) {
                    optionList.add(item);
                    continue;
                }
                if (!item.getItem().isSecond()) {//去除二级及以下选项
                    optionList.add(item);
                    continue;
                }
            }
        }
        this.optionList = optionList;
        Logger.logVerbose("ShortcutAdapter_initList", "update shortcuts & show=>" + shortcutList.size() + "||" + this.optionList.size());
    }

    /**
     * position is the item's index in optionList, captured at bind time; the total row count stays
     * the same because one item moves from one list to the other, so count is not updated.
     */
    private void addShortcut(final ShortcutsItem item, final int position) {
        item.setShortcuts(true);
        // Appended at the end, so a new shortcut always appears as the last shortcut row.
        shortcutList.add(item);
        optionList.remove(position);
        refreshTitle();
        notifyDataSetChanged();
    }

    /**
     * position is the adapter position; for shortcut rows it equals the index in shortcutList,
     * because shortcut rows come first.
     */
    private void removeShortcut(final ShortcutsItem item, final int position) {
        // 从shortcuts列表中删除指定位置的数据
        item.setShortcuts(false);
        shortcutList.remove(position);
        // 刷新UI
        refreshTitle();
        // Once the flag is cleared, rebuildOptionList puts the item back at its place in allItems
        // order, and refreshCount recomputes count because the sizes changed.
        rebuildOptionList();
        refreshCount();
    }

    private boolean onDragTouch(ShortcutViewHolder holder, View view, MotionEvent motionEvent) {
        // Drag starts only on the first touch of the gesture, and only when the handle is shown,
        // which is the case on shortcut rows alone.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (holder.dragHandleView.getVisibility() == View.VISIBLE) {
                dragListener.startDrag(holder);// 触发拖动事件的回调
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void bindContentHolder(RecyclerView.ViewHolder holder, int position) {// 绑定数据到ViewHolder对象
        ShortcutViewHolder shortcutHolder = (ShortcutViewHolder) holder;
        int shortSize = shortcutList.size();
        // 从数据列表中获取当前的item
        ShortcutsItem preItem;
        // Example: with shortcutList holding a header and two shortcuts (size 3), position 4 maps
        // to optionList index 1.
        if (shortSize > position) {
            currentItem = (ShortcutsItem) shortcutList.get(position);
        } else {
            currentIndex = position - shortSize;
            currentItem = (ShortcutsItem) optionList.get(currentIndex);
        }
        // 设置top_line_area
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shortcutHolder.topLineView.getLayoutParams();
        // The previous row is looked up with the same split rule so that the divider can depend on
        // what sits above.
        boolean hasBelow = position > 0;
        if (hasBelow) {
            int lastPosition = position - 1;
            if (shortSize > lastPosition) {
                preItem = (ShortcutsItem) shortcutList.get(lastPosition);
            } else {
                preItem = (ShortcutsItem) optionList.get(lastPosition - shortSize);
            }
            // 判断 机关树与shortcuts 增加 分隔线
            boolean preIsTitle = preItem.isTitle();
            boolean curIsTitle = currentItem.isTitle();
            // Two headers in a row get no divider; a header followed by an item, or an item
            // followed by a header, gets a full-width divider.
            if (preIsTitle) {
                if (curIsTitle) {
                    shortcutHolder.topLineView.setVisibility(View.GONE);
                } else {
                    lp.setMarginStart(0);//顶头分割线
                }
            } else if (curIsTitle) {
                shortcutHolder.topLineView.setVisibility(View.VISIBLE);
                lp.setMarginStart(0);//顶头分割线
            } else {
                ShortcutEntry preShortcutEntry = preItem.getItem();
                ShortcutEntry curShortcutEntry = currentItem.getItem();
                if (preShortcutEntry != null && curShortcutEntry != null) {
                    // Below an expanded second-level option the divider is indented further, so
                    // child rows look grouped under their parent.
                    if (preShortcutEntry.isSecond() && !preItem.isShortcuts()) {
                        lp.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.fragment_shortcuts_item_second_line_margin_horizontal));
                    } else {
                        lp.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.fragment_shortcuts_item_line_margin_horizontal));
                    }
                }
            }
        } else {
            // The first row never has a top divider.
            shortcutHolder.topLineView.setVisibility(View.GONE);
        }
        // Only the last row, at count - 1, draws a bottom divider.
        if (position == count - 1) {// 最后一个item
            shortcutHolder.bottomLineView.setVisibility(View.VISIBLE);
        } else {
            shortcutHolder.bottomLineView.setVisibility(View.GONE);
        }
        boolean isTitle = currentItem.isTitle();
        if (isTitle) {// 设置标题布局的可见性
            setRowMode(shortcutHolder, false);
            // 设置标题文本
            if (shortSize > position) {// 顶部标题
                shortcutHolder.titleView.setText("");
            } else {// 底部标题
                shortcutHolder.titleView.setText(currentItem.getMessage());
            }
        } else {// item布局显示摘要信息
            // Set again after the divider logic, so item rows always show their top divider
            // whatever the previous row was.
            shortcutHolder.topLineView.setVisibility(View.VISIBLE);
            setRowMode(shortcutHolder, true);
            boolean isTelterenOption = currentItem.isTelterenOption();
            shortcutHolder.iconView.setImageBitmap(ShortcutsUtil.getShortcutIcon(currentItem, context));
            shortcutHolder.nameView.setText(ShortcutsUtil.getShortcutLabel(currentItem, context));
            // 修改两种colume宽度
            RelativeLayout.LayoutParams itemLp = (RelativeLayout.LayoutParams) shortcutHolder.iconView.getLayoutParams();
            // Shortcut rows get a drag handle and a delete button but no add button or arrow.
            if (currentItem.isShortcuts()) {// 上头列表，指相加入到shortcuts中的条目
                itemLp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal);
                shortcutHolder.iconView.setLayoutParams(itemLp);
                shortcutHolder.addIconView.setVisibility(View.GONE);
                shortcutHolder.nextView.setVisibility(View.GONE);
                shortcutHolder.dragHandleView.setVisibility(View.VISIBLE);
                // The listener is set again on each bind, so a recycled holder always starts drags
                // for itself.
                shortcutHolder.dragHandleView.setOnTouchListener((view, motionEvent) -> onDragTouch(shortcutHolder, view, motionEvent));
                shortcutHolder.deleteIconView.setVisibility(View.VISIBLE);
                shortcutHolder.deleteIconView.setOnClickListener(new View.OnClickListener() {
                    final ShortcutsItem item = currentItem;
                    final int targetPosition = position;

                    @Override
                    public void onClick(View v) {
                        removeShortcut(item, targetPosition);
                    }
                });
                // Cleared so that a recycled holder does not keep an add or expand listener from
                // an earlier option row.
                shortcutHolder.rootView.setOnClickListener(null);
            } else {// 下头列表，指可选添加到shortcuts中的条目
                shortcutHolder.dragHandleView.setVisibility(View.GONE);
                shortcutHolder.deleteIconView.setVisibility(View.GONE);
                // 修改右边箭头
                if (!isTelterenOption) {
                    ShortcutEntry item = currentItem.getItem();
                    // The icon is indented by level: first-level entries use the item margin,
                    // second-level entries the larger line margin.
                    if (!item.isSecond()) {//不是二级及以下选项
                        itemLp.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal));
                    } else {
                        itemLp.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.fragment_shortcuts_item_line_margin_horizontal));
                    }
                    // Entries with children act as expandable groups: both the arrow and the whole
                    // row toggle their children, and the early return skips the add button, so a
                    // group itself cannot be added.
                    boolean isTouchPoint = item.hasChildren();
                    if (isTouchPoint) {
                        shortcutHolder.nextView.setVisibility(View.VISIBLE);
                        shortcutHolder.addIconView.setVisibility(View.GONE);
                        if (currentItem.isShowSecond()) {
                            shortcutHolder.nextView.setImageResource(R.drawable.show_list);
                        } else {
                            shortcutHolder.nextView.setImageResource(R.drawable.hide_list);
                        }
                        shortcutHolder.nextView.setOnClickListener(new View.OnClickListener() {
                            final ShortcutsItem model = currentItem;

                            @Override
                            public void onClick(View v) {
                                toggleSecondLevel(model);
                            }
                        });
                        shortcutHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            final ShortcutsItem model = currentItem;

                            @Override
                            public void onClick(View v) {
                                toggleSecondLevel(model);
                            }
                        });
                        return;
                    }
                } else {
                    itemLp.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal));
                }
                // Leaf entries and Teltern options show the add button, and a tap on the button or
                // on the row both call addShortcut.
                shortcutHolder.nextView.setVisibility(View.GONE);
                shortcutHolder.addIconView.setVisibility(View.VISIBLE);
                shortcutHolder.addIconView.setOnClickListener(new View.OnClickListener() {
                    final ShortcutsItem model = currentItem;
                    final int targetPos = currentIndex;

                    @Override
                    public void onClick(View v) {
                        addShortcut(model, targetPos);
                    }
                });
                //设置整行点击
                shortcutHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    final ShortcutsItem model = currentItem;
                    final int targetPos = currentIndex;

                    @Override
                    public void onClick(View v) {
                        addShortcut(model, targetPos);
                    }
                });
            }
        }
    }

    private void refreshCount() {
        // Calls notifyDataSetChanged, so every row is bound again and the dividers and the
        // last-row bottom line are recomputed.
        setCount(optionList.size() + shortcutList.size());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createContentHolder(ViewGroup parent, int viewType) {
        // 创建ViewHolder对象
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_fragment_shortcuts, parent, false);
        return new ShortcutViewHolder(itemView);
    }

    @Override
    public int getContentCount() {
        // Returns the stored count, not a live sum, so it only matches the lists after setCount
        // has run.
        return count;
    }

    /**
     * Caches the child views of item_fragment_shortcuts; one layout is used for both header rows
     * and item rows, and setRowMode switches between them.
     */
    public static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rootView;
        private final ImageView iconView;
        private final TextView nameView;
        private final ImageView addIconView;
        private final ImageView deleteIconView;
        private final TextView titleView;
        private final ImageView dragHandleView;
        private final View topLineView;
        private final View bottomLineView;
        private final ImageView nextView;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            addIconView = itemView.findViewById(R.id.addIcon);
            deleteIconView = itemView.findViewById(R.id.deleteIcon);
            titleView = itemView.findViewById(R.id.title);
            dragHandleView = itemView.findViewById(R.id.drag_handle);
            topLineView = itemView.findViewById(R.id.top_line);
            bottomLineView = itemView.findViewById(R.id.bottom_line);
            nextView = itemView.findViewById(R.id.next);
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the live list, not a copy, so a caller that reorders it changes what saveShortcuts
     * writes.
     */
    public List getShortcutList() {
        return shortcutList;
    }

    public void saveShortcuts() {
        // Index 0 is the header, so it is skipped; with only the header present, subList(1, 1) is
        // empty and an empty set is saved.
        ShortcutsUtil.saveGlobalShortcuts(context, shortcutList.subList(1, shortcutList.size()));// 排除首行标题
    }

    /**
     * Header mode hides the item views with INVISIBLE, which keeps their layout space, and turns
     * off focus and clicks on the row so taps on a header do nothing. Item mode shows the add and
     * delete buttons together, and the caller then hides the one that does not apply.
     */
    private void setRowMode(ShortcutViewHolder holder, boolean isElementsMode) {
        if (isElementsMode) {
            // 设置item布局各元素视图为可见
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.addIconView.setVisibility(View.VISIBLE);
            holder.deleteIconView.setVisibility(View.VISIBLE);
            holder.addIconView.setFocusable(true);
            holder.addIconView.setClickable(true);
            holder.rootView.setFocusable(true);
            holder.rootView.setClickable(true);
            // 设置标题布局为隐藏状态
            holder.titleView.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.addIconView.setVisibility(View.INVISIBLE);
            holder.addIconView.setFocusable(false);
            holder.addIconView.setClickable(false);
            holder.rootView.setFocusable(false);
            holder.rootView.setClickable(false);
            holder.deleteIconView.setVisibility(View.INVISIBLE);
            holder.dragHandleView.setVisibility(View.INVISIBLE);
            holder.nextView.setVisibility(View.INVISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters: refreshLists replaces both lists, saveShortcuts then writes back only the
     * saved entries that still match an option, and count is taken from the final sizes.
     */
    private void setItemList() {
        refreshLists();
        refreshTitle();
        saveShortcuts();
        setCount(optionList.size() + shortcutList.size());
        Logger.logVerbose("ShortcutAdapter_setItemList", "shortcuts & show & count=>" + shortcutList.size() + "||" + optionList.size() + "||" + count);
    }

    private void refreshTitle() {
        // Relies on index 0 always being the header that buildShortcutList creates.
        ShortcutsItem shortcutsItem = (ShortcutsItem) shortcutList.get(0);
        shortcutsItem.setMessage(context.getResources().getString(R.string.T00176));
    }

    /**
     * Walks allItems in order and keeps first-level entries, headers and Teltern options; a
     * second-level entry is kept only if the closest first-level entry before it is expanded.
     * Example: A expanded, A1, A2, B collapsed, B1 gives A, A1, A2, B. This relies on children
     * following their parent in allItems.
     */
    private void rebuildOptionList() {
        List<ShortcutsItem> temp = new ArrayList<>();
        boolean shouldShowSecond = false;
        for (int j = 0; j < allItems.size(); j++) {
            ShortcutsItem model = (ShortcutsItem) allItems.get(j);
            if (model.isShortcuts()) {
                continue;
            }
            if (model.isTitle()) {
                temp.add(model);
                continue;
            }
            if (model.isTelterenOption()) {
                temp.add(model);
                continue;
            }
            if (!model.getItem().isSecond()) {// 一级
                // Only first-level entries reset the flag; headers and Teltern options leave it as
                // it was.
                shouldShowSecond = model.isShowSecond();
            }
            if (model.getItem().isSecond()) {
                if (shouldShowSecond) {
                    temp.add(model);
                }
            } else {
                temp.add(model);
            }
        }
        this.optionList = temp;
    }

    /**
     * The flag lives on the item object inside allItems, so the expanded state survives later
     * rebuilds until refreshLists collapses everything.
     */
    private void toggleSecondLevel(ShortcutsItem model) {
        boolean isShow = model.isShowSecond();
        Logger.logVerbose("ShortcutsAdapter_updateSecondTpList", "isShow=>" + isShow);
        model.setShowSecond(!isShow);
        rebuildOptionList();
        refreshCount();
    }

    private void filterEffective() {
        // Guards the it.next() below, which needs at least the header item.
        if (shortcutList.size() <= 0) {
            return;
        }
        try {
            Iterator<ShortcutsItem> it = shortcutList.iterator();
            List<ShortcutsItem> shortcutListNew = new ArrayList<>();
            int innerSize = allItems.size();
            ShortcutsItem newShortcutsModel;
            // The header is kept as it is and never matched against allItems.
            shortcutListNew.add(it.next());//保留"shortcuts"标题
            while (it.hasNext()) {
                ShortcutsItem shortcutsModel_today = it.next();
                // For each saved shortcut, the first non-title entry in allItems with the same app
                // id and a matching name, key or id is used, and the loop breaks there. Saved
                // entries with no match are left out of the new list.
                for (int i = 0; i < innerSize; i++) {
                    newShortcutsModel = (ShortcutsItem) allItems.get(i);
                    //检查所有选项
                    if (shortcutsModel_today.getAppId() == newShortcutsModel.getAppId()) {
                        if (!shortcutsModel_today.isTitle() && !newShortcutsModel.isTitle()) {
                            if (shortcutsModel_today.isTelterenOption()) {
                                //指moblor指令
                                if (shortcutsModel_today.getTelterenOptionName() == newShortcutsModel.getTelterenOptionName()) {
                                    newShortcutsModel.setShortcuts(true);
                                    matchedItem = newShortcutsModel;
                                } else {
                                    continue;
                                }
                            } else {
                                //机关树
                                boolean isFileLocalData = TouchPointUtil.hasValidId(shortcutsModel_today.getJSONObject().optJSONObject("item"));
                                if (!isFileLocalData) {
                                    if (shortcutsModel_today.getItem().getKey().equalsIgnoreCase(newShortcutsModel.getItem().getKey())) {
                                        newShortcutsModel.setShortcuts(true);
                                        matchedItem = newShortcutsModel;
                                        if (newShortcutsModel.getItem().isPlaceholder()) {  // 删除旧格式数据
                                            it.remove();
                                        }
                                    } else {
                                        continue;
                                    }
                                } else {
                                    if (shortcutsModel_today.getItem().getId() == newShortcutsModel.getItem().getId()) {
                                        newShortcutsModel.setShortcuts(true);
                                        matchedItem = newShortcutsModel;
                                        if (newShortcutsModel.getItem().isPlaceholder()) {  // 删除旧格式数据
                                            it.remove();
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            // The allItems object is stored, not the loaded one, so the same
                            // instance is flagged in both lists; removeShortcut and
                            // rebuildOptionList depend on this.
                            shortcutListNew.add(matchedItem);
                            break;
                        }
                    }
                }
            }
            // Replaced only when the loop finishes; if any exception is thrown, it is logged and
            // shortcutList keeps its earlier contents.
            shortcutList = shortcutListNew;
        } catch (Exception e) {
            Logger.logVerbose("ShortcutsAdapter_isEffective", "e=>" + FileUtil.stackTraceToString(e));
        }
    }
}
