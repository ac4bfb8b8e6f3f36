/*
 * Drives the shortcut configuration screen for a widget: it lists every global shortcut, marks the
 * ones the widget already holds, and lets taps toggle them. init reads the widget id and checks
 * whether its provider is ShortcutsWidget. It loads both lists, reconciles the saved selection
 * against the global one and persists the result. Each tap changes selectedItems through
 * addSelectedItem or removeSelectedItem and rebinds the whole list; for ShortcutsWidget the
 * selection is held to four entries by replacing slots in turn. Confirming saves the selection,
 * returns RESULT_OK with the widget id, finishes and refreshes both widget types, while
 * setCanceledResult prepares a cancelled result instead.
 */
package com.telteren.widget.viewinterface;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.model.ShortcutsItem;
import com.telteren.widget.ShortcutsWidget;
import com.telteren.widget.utils.AppWidgetUtil;

import app.shortcut.ShortcutsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import recycler.callback.HolderCallback;

import app.util.SystemUtilKt;
import app.util.Logger;

import base.BasePresenter;

public final class ShortcutsWidgetConfigureActPresenter extends BasePresenter {
    private ShortcutsAdapter adapter;
    private List<ShortcutsItem> allItems;
    private int appWidgetId;
    private boolean isShortcutsWidget;
    /**
     * Next index to overwrite once a four-item ShortcutsWidget selection is full; reset to 0
     * whenever an item is appended instead.
     */
    private int nextSlot;
    /**
     * Current selection; its order is the order saved for the widget.
     */
    private List<ShortcutsItem> selectedItems;

    public ShortcutsWidgetConfigureActPresenter() {
    }

    public static final List<ShortcutsItem> access$getAllItems$p(final ShortcutsWidgetConfigureActPresenter shortcutsWidgetConfigureActPresenter) {
        return shortcutsWidgetConfigureActPresenter.allItems;
    }

    private void checkIsShortcutsWidget() {
        final AppWidgetManager instance = AppWidgetManager.getInstance(((HolderCallback) this.getMvpView()).getActivityRes());
        final AppWidgetProviderInfo appWidgetInfo = instance.getAppWidgetInfo(this.appWidgetId);
        // Matching the provider's class name decides whether addSelectedItem caps the selection at
        // four.
        this.isShortcutsWidget = ShortcutsWidget.class.getName().equals(appWidgetInfo.provider.getClassName());
    }

    private void loadAllItems() {
        this.allItems = ShortcutsUtil.loadGlobalShortcuts(((HolderCallback) this.getMvpView()).getActivityRes());
    }

    private void loadSelectedItems() {
        this.selectedItems = ShortcutsUtil.loadShortcutsForApp(((HolderCallback) this.getMvpView()).getActivityRes(), this.appWidgetId);
    }

    private void readWidgetId() {
        final Bundle extras = ((HolderCallback) this.getMvpView()).getActivityRes().getIntent().getExtras();
        if (extras != null) {
            // Set to -1 when the extra is missing; with no extras at all, the field keeps its
            // default of 0.
            this.appWidgetId = extras.getInt("appWidgetId", -1);
        }
        Logger.logWarning("ShortcutsWidgetConfigureActPre_getWidgetId", "widgetId=>" + this.appWidgetId);
    }
    
    private static final void onConfirmClick(final ShortcutsWidgetConfigureActPresenter shortcutsWidgetConfigureActPresenter, final View view) {
        // The selection is stored before the result is set and before the widgets are refreshed.
        // -1 is RESULT_OK, returned with the widget id under the standard appWidgetId extra.
        shortcutsWidgetConfigureActPresenter.saveSelection();
        final Intent intent = new Intent();
        intent.putExtra("appWidgetId", shortcutsWidgetConfigureActPresenter.appWidgetId);
        ((HolderCallback) shortcutsWidgetConfigureActPresenter.getMvpView()).getActivityRes().setResult(-1, intent);
        ((HolderCallback) shortcutsWidgetConfigureActPresenter.getMvpView()).getActivityRes().finish();
        // These run after finish(), which only schedules the close, so the activity is still
        // usable as a context here.
        AppWidgetUtil.updateShortcuts2Widgets(((HolderCallback) shortcutsWidgetConfigureActPresenter.getMvpView()).getActivityRes());
        AppWidgetUtil.updateShortcutsWidgets(((HolderCallback) shortcutsWidgetConfigureActPresenter.getMvpView()).getActivityRes());
    }

    public final View.OnClickListener getConfirmClickListener() {
        final ShortcutsWidgetConfigureActPresenter presenter = this;
        return view -> onConfirmClick(presenter, view);
    }

    // Keeps only the saved items that still exist, using the instances from the full list
    private void filterSelectedItems() {
        // Order follows the saved list, and a saved item that matches more than one global item
        // adds every match.
        final ArrayList<ShortcutsItem> selectedItems = new ArrayList<>();
        for (final ShortcutsItem shortcutsItem : this.selectedItems) {
            for (final ShortcutsItem globalItem : this.allItems) {
                if (ShortcutsUtil.isSameShortcut(shortcutsItem, globalItem)) {
                    selectedItems.add(globalItem);
                }
            }
        }
        this.selectedItems = selectedItems;
        // The reconciled list is written back at once, so entries that no longer exist leave
        // storage even if the user cancels.
        this.saveSelection();
    }

    private void saveSelection() {
        this.saveSelectedItems();
    }
    
    /**
     * Order matters: checkIsShortcutsWidget and loadSelectedItems need the widget id, and
     * filterSelectedItems needs both lists loaded.
     */
    public void init() {
        SystemUtilKt.setStatusBarDarkText(((HolderCallback) this.getMvpView()).getActivityRes(), true);
        this.readWidgetId();
        this.checkIsShortcutsWidget();
        this.loadAllItems();
        this.loadSelectedItems();
        this.filterSelectedItems();
    }

    public final void removeSelectedItem(final ShortcutsItem shortcutsItem) {
        synchronized (this) {
            // Removes by equals. The selection holds the same instances that the adapter binds
            // from allItems, placed there by filterSelectedItems or addSelectedItem, so the tapped
            // item is found.
            this.selectedItems.remove(shortcutsItem);
        }
    }

    public final void setupRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(((HolderCallback) this.getMvpView()).getActivityRes());
        // 1 is vertical orientation.
        linearLayoutManager.setOrientation(1);
        ((HolderCallback) this.getMvpView()).onStateChanged(linearLayoutManager);
        ((HolderCallback) this.getMvpView()).onRelease();
        this.adapter = new ShortcutsAdapter();
        ((HolderCallback) this.getMvpView()).onHolderBound(this.adapter);
    }

    public final void saveSelectedItems() {
        ShortcutsUtil.saveShortcutsForApp(this.selectedItems, this.appWidgetId);
    }

    public final void setCanceledResult() {
        final Intent intent = ((HolderCallback) this.getMvpView()).getActivityRes().getIntent();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Defaults to -1 when the extra is missing; no result is set at all when the intent
            // has no extras.
            final int widgetId = extras.getInt("appWidgetId", -1);
            final Intent resultIntent = new Intent();
            resultIntent.putExtra("appWidgetId", widgetId);
            ((HolderCallback) this.getMvpView()).getActivityRes().setResult(0, resultIntent);
        }
    }
    
    public final void addSelectedItem(final ShortcutsItem shortcutsItem) {
        synchronized (this) {
            if (this.isShortcutsWidget) {
                // This widget holds at most 4 items; once full, slots are replaced in turn
                if (this.selectedItems.size() < 4) {
                    this.selectedItems.add(shortcutsItem);
                    // Appending restarts replacement at the first slot for the next time the list
                    // is full.
                    this.nextSlot = 0;
                }
                else {
                    // Example: with [A, B, C, D] and nextSlot 0, adding E replaces A, and adding F
                    // then replaces B. nextSlot keeps counting, and the modulo keeps it within the
                    // four slots.
                    final int slot = this.nextSlot % 4;
                    ++this.nextSlot;
                    this.selectedItems.set(slot, shortcutsItem);
                }
            }
            else {
                // Other widgets accept any number of items.
                this.selectedItems.add(shortcutsItem);
                this.nextSlot = 0;
            }
        }
    }
    
    public final boolean isSelected(final ShortcutsItem shortcutsItem) {
        // Compares with isSameShortcut rather than equals, so any stored copy of a shortcut counts
        // as selected.
        if (this.selectedItems.size() > 0) {
            final Iterator<ShortcutsItem> iterator = this.selectedItems.iterator();
            while (iterator.hasNext()) {
                if (ShortcutsUtil.isSameShortcut(shortcutsItem, iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public final class ShortcutsAdapter extends RecyclerView.Adapter
    {
        private static final void onBindViewHolder$lambda$0(final boolean selected, final ShortcutsWidgetConfigureActPresenter presenter,
                final ShortcutsItem shortcutsItem, final ShortcutsAdapter shortcutsAdapter, final View view) {
            // selected was captured when the row was bound; notifyDataSetChanged rebinds every
            // row, which refreshes both the mark and this captured flag.
            if (selected) {
                presenter.removeSelectedItem(shortcutsItem);
            } else {
                presenter.addSelectedItem(shortcutsItem);
            }
            shortcutsAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Every global shortcut gets a row, whether selected or not.
            return ShortcutsWidgetConfigureActPresenter.access$getAllItems$p(ShortcutsWidgetConfigureActPresenter.this).size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
            final ShortcutsItem shortcutsItem = ShortcutsWidgetConfigureActPresenter.access$getAllItems$p(ShortcutsWidgetConfigureActPresenter.this).get(n);
            final ShortcutsViewHolder shortcutsViewHolder = (ShortcutsViewHolder) viewHolder;
            shortcutsViewHolder.getIconView()
                    .setImageBitmap(ShortcutsUtil.getShortcutIcon(shortcutsItem, ((HolderCallback) ShortcutsWidgetConfigureActPresenter.this.getMvpView()).getActivityRes()));
            shortcutsViewHolder.getNameView().setText(ShortcutsUtil.getShortcutLabel(shortcutsItem, ((HolderCallback) ShortcutsWidgetConfigureActPresenter.this.getMvpView()).getActivityRes()));
            final boolean selected = ShortcutsWidgetConfigureActPresenter.this.isSelected(shortcutsItem);
            if (selected) {
                // 0 shows the selection mark; 8 (GONE) hides it and frees its space.
                shortcutsViewHolder.getSelectedView().setVisibility(0);
            } else {
                shortcutsViewHolder.getSelectedView().setVisibility(8);
            }
            final View itemView = shortcutsViewHolder.itemView;
            final ShortcutsWidgetConfigureActPresenter presenter = ShortcutsWidgetConfigureActPresenter.this;
            final ShortcutsAdapter shortcutsAdapter = this;
            itemView.setOnClickListener(view -> onBindViewHolder$lambda$0(selected, presenter, shortcutsItem, shortcutsAdapter, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            final View inflate = LayoutInflater.from(((HolderCallback) ShortcutsWidgetConfigureActPresenter.this.getMvpView()).getActivityRes())
                    .inflate(R.layout.item_shortcuts_configure, viewGroup, false);
            return new ShortcutsViewHolder(inflate);
        }

        public final class ShortcutsViewHolder extends RecyclerView.ViewHolder
        {
            private final ImageView iconView;
            private final TextView nameView;
            private final ImageView selectedView;
            
            /**
             * Looks up the icon, label and selection-mark views once per inflated row.
             */
            public ShortcutsViewHolder(final View view) {
                super(view);
                this.iconView = (ImageView) view.findViewById(R.id.shortcuts_configure_icon);
                this.nameView = (TextView) view.findViewById(R.id.shortcuts_configure_name);
                this.selectedView = (ImageView) view.findViewById(R.id.shortcuts_configure_selected);
            }
            
            public final ImageView getIconView() {
                return this.iconView;
            }
            
            public final TextView getNameView() {
                return this.nameView;
            }
            
            public final ImageView getSelectedView() {
                return this.selectedView;
            }
        }
    }
}
