/*
 * Shows a widget's shortcuts as a grid in a bottom-anchored window sized to the screen, starting
 * from a given index, and launches the shortcut that is tapped. init must run first.
 * applyWindowLayout fixes windowWidth, and readIntentExtras reads the widget id and the start
 * index from the launching intent. loadShortcuts then loads the widget's items and derives the
 * column count and spacing from windowWidth and the dimension resources. It hands the layout
 * manager, decoration, adapter and edge padding to the view. MoreAdapter reads shortcutsItems and
 * showIndex through the static accessors and offsets every position by showIndex.
 */
package com.telteren.widget.viewinterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.activity.LaunchActivity;
import com.telteren.model.ShortcutsItem;
import com.telteren.widget.utils.AppWidgetUtil;

import app.shortcut.ShortcutsUtil;

import java.util.List;

import app.util.SystemUtilKt;

import recycler.callback.DataListener;

import base.BasePresenter;

import decoration.GridSpaceDecoration;

public final class MoreActPresenter extends BasePresenter {
    private int appWidgetId;
    private List<ShortcutsItem> shortcutsItems;
    /**
     * Index of the first shortcut shown; every grid position is shifted by it.
     */
    private int showIndex;
    /**
     * Usable window width in pixels, set by applyWindowLayout and read by loadShortcuts to size
     * the grid.
     */
    private int windowWidth;
    private MoreAdapter moreAdapter;

    public MoreActPresenter() {
    }

    public static final List<ShortcutsItem> access$getShortcutsItems$p(final MoreActPresenter moreActPresenter) {
        return moreActPresenter.shortcutsItems;
    }

    public static final int access$getShowIndex$p(final MoreActPresenter moreActPresenter) {
        return moreActPresenter.showIndex;
    }

    private void applyWindowLayout() {
        final Window window = ((DataListener) this.getView()).getActivityRes().getWindow();
        final WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // Gravity.BOTTOM
        windowLayoutParams.gravity = 80;
        // Screen width less the horizontal margin on both sides; it is kept in a field because the
        // grid depends on it even when no cap applies.
        this.windowWidth = SystemUtilKt.getScreenWidth(((DataListener) this.getView()).getActivityRes()) - ((DataListener) this.getView()).getActivityRes().getResources().getDimensionPixelSize(R.dimen.appWidget_more_margin_horizontal) * 2;
        // Screen height less the same margin on both sides; it is only used to decide whether the
        // maxHeight cap applies.
        final int availableHeight = SystemUtilKt.getScreenHeight(((DataListener) this.getView()).getActivityRes()) - ((DataListener) this.getView()).getActivityRes().getResources().getDimensionPixelSize(R.dimen.appWidget_more_margin_horizontal) * 2;
        final int maxWidth = ((DataListener) this.getView()).getActivityRes().getResources().getDimensionPixelSize(R.dimen.appWidget_more_maxWidth);
        final int maxHeight = ((DataListener) this.getView()).getActivityRes().getResources().getDimensionPixelSize(R.dimen.appWidget_more_maxHeight);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: a 1080 px screen with a 24 px margin gives 1032; with maxWidth 900, both
        // windowWidth and the window width become 900. Within the cap, the width attribute is left
        // as it was.
        if (this.windowWidth > maxWidth) {
            this.windowWidth = maxWidth;
            attributes.width = maxWidth;
        }
        if (availableHeight > maxHeight) {
            attributes.height = maxHeight;
        }
        window.setAttributes(windowLayoutParams);
    }

    private void readIntentExtras() {
        final Intent intent = ((DataListener) this.getView()).getActivityRes().getIntent();
        // Both extras default to 0 when absent, so a missing start index shows every shortcut.
        this.appWidgetId = intent.getIntExtra("APP_WIDGET_ID_PARAMS", 0);
        this.showIndex = intent.getIntExtra("MORE_SHOW_INDEX", 0);
    }

    private static final void onCloseClick(final MoreActPresenter moreActPresenter, final View view) {
        ((DataListener) moreActPresenter.getView()).getActivityRes().finish();
    }

    public final View.OnClickListener getCloseClickListener() {
        final MoreActPresenter moreActPresenter = this;
        return view -> onCloseClick(moreActPresenter, view);
    }
    
    /**
     * Layout comes first because loadShortcuts reads windowWidth, and the intent extras supply the
     * appWidgetId that the same call needs.
     */
    public void init() {
        this.applyWindowLayout();
        this.readIntentExtras();
    }

    public final void loadShortcuts() {
        // Relies on init having set appWidgetId and windowWidth.
        this.shortcutsItems = AppWidgetUtil.getShortcutItems(((DataListener) this.getView()).getActivityRes(), this.appWidgetId);
        final int morePadding = ((DataListener) this.getView()).getActivityRes().getResources().getDimensionPixelSize(R.dimen.appWidget_more_padding);
        final int itemPadding = ((DataListener) this.getView()).getActivityRes().getResources().getDimensionPixelSize(R.dimen.appWidget_item_padding);
        final int itemWidth = ((DataListener) this.getView()).getActivityRes().getResources().getDimensionPixelSize(R.dimen.appWidget_item_width);
        final int windowWidth = this.windowWidth;
        // Counts how many item widths plus padding fit in the inner width; adding one itemPadding
        // allows for one fewer gap than items. Example: windowWidth 1000, morePadding 20,
        // itemPadding 10 and itemWidth 150 give (1000 - 40 + 10) / 160 = 6 columns. A window
        // narrower than one item gives 0.
        final int columnCount = (windowWidth - morePadding * 2 + itemPadding) / (itemWidth + itemPadding);
        // Splits the leftover width into columnCount + 1 gaps. With the numbers above, (1000 - 900
        // - 20) / 7 = 11 px, and integer division drops the remainder.
        final int spacing = (windowWidth - itemWidth * columnCount - (morePadding - itemPadding) * 2) / (columnCount + 1);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(((DataListener) this.getView()).getActivityRes(), columnCount);
        ((DataListener) this.getView()).onStateChanged(gridLayoutManager);
        // The third argument (includeEdge) is left at its default
        ((DataListener) this.getView()).onAdapterChanged(new GridSpaceDecoration(columnCount, spacing));
        this.moreAdapter = new MoreAdapter();
        ((DataListener) this.getView()).onHolderBound(this.moreAdapter);
        // Same example: 11 + 20 - 10 = 21 px, passed as both values.
        final int edgePadding = spacing + morePadding - itemPadding;
        ((DataListener) this.getView()).onRangeMoved(edgePadding, edgePadding);
    }
    
    public final class MoreAdapter extends RecyclerView.Adapter
    {
        /**
         * Opens LaunchActivity with the shortcut's extras in a new, cleared task, then closes this
         * window.
         */
        private static final void onBindViewHolder$lambda$0(final MoreActPresenter moreActPresenter, final ShortcutsItem shortcutsItem, final View view) {
            final Intent intent = new Intent(((DataListener) moreActPresenter.getView()).getActivityRes(), LaunchActivity.class);
            ShortcutsUtil.putShortcutExtras(((DataListener) moreActPresenter.getView()).getActivityRes(), intent, shortcutsItem);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(335544320);
            ((DataListener) moreActPresenter.getView()).getActivityRes().startActivity(intent);
            ((DataListener) moreActPresenter.getView()).getActivityRes().finish();
        }
        
        @Override
        public int getItemCount() {
            // Only items from showIndex onward are listed. Example: 7 shortcuts with showIndex 4
            // give 3 cells, for items 4, 5 and 6.
            return MoreActPresenter.access$getShortcutsItems$p(MoreActPresenter.this).size() - MoreActPresenter.access$getShowIndex$p(MoreActPresenter.this);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
            if (viewHolder instanceof MoreViewHolder) {
                final ShortcutsItem shortcutsItem = MoreActPresenter.access$getShortcutsItems$p(MoreActPresenter.this).get(n + MoreActPresenter.access$getShowIndex$p(MoreActPresenter.this));
                final Bitmap shortcutIcon = ShortcutsUtil.getShortcutIcon(shortcutsItem, ((DataListener) MoreActPresenter.this.getView()).getActivityRes());
                final MoreViewHolder moreViewHolder = (MoreViewHolder) viewHolder;
                moreViewHolder.getIconView().setImageBitmap(shortcutIcon);
                final int[] backgrounds = AppWidgetUtil.itemBackgrounds;
                // Picks the background by the item's absolute index, so colours cycle the same way
                // whatever showIndex is; with 4 backgrounds, the item at index 5 gets background
                // 1.
                moreViewHolder.getIconView().setBackgroundResource(backgrounds[(n + MoreActPresenter.access$getShowIndex$p(MoreActPresenter.this)) % backgrounds.length]);
                final MoreActPresenter moreActPresenter = MoreActPresenter.this;
                moreViewHolder.getIconView().setOnClickListener(view -> onBindViewHolder$lambda$0(moreActPresenter, shortcutsItem, view));
            }
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            final View inflate = LayoutInflater.from(((DataListener) MoreActPresenter.this.getView()).getActivityRes()).inflate(R.layout.item_widget_more, viewGroup, false);
            return new MoreViewHolder(inflate);
        }
        
        /**
         * Looks up the icon view once, when the cell is inflated.
         */
        public final class MoreViewHolder extends RecyclerView.ViewHolder
        {
            private final ImageView iconView;
            private final View itemView;
            
            public MoreViewHolder(final View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.iconView = (ImageView) itemView.findViewById(R.id.item_widget_more_icon);
            }
            
            public final ImageView getIconView() {
                return this.iconView;
            }
        }
    }
}
