package com.telteren.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;

/**
 * Base for lists with a separator row before and after the content. Content rows sit one position
 * below their adapter position.
 */
public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {
    abstract public int getContentCount();
    public int getContentType(int position) {
        return 0;
    }
    abstract public void bindContentHolder(RecyclerView.ViewHolder holder, int position);
    abstract public RecyclerView.ViewHolder createContentHolder(ViewGroup parent, int viewType);

    private boolean showHeader = true;

    /**
     * Whether the separator row before the content is shown (it is by default). Without it,
     * content rows sit at their adapter position.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    public int getItemCount() {
        // Header plus footer: three content items give five rows, and empty content still gives
        // two.
        return getContentCount() + (showHeader ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Footer check comes first. With empty content the footer is position 1 and the header
        // position 0.
        if (position == getItemCount() - 1)
            return 9999;

        // Content view types must avoid both 8888 and 9999.
        if (showHeader && position == 0)
            return 8888;

        return getContentType(showHeader ? position - 1 : position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SeparatorViewHolder)
            return;

        // Shifts past the header, so adapter position 1 binds content index 0.
        bindContentHolder(holder, showHeader ? position - 1 : position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 9999) {
            // 最后一个
            View separateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_last_separate, parent, false);
            return new SeparatorViewHolder(separateView);
        }

        if (viewType == 8888) {
            // 第一个
            View separateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_separate, parent, false);
            return new SeparatorViewHolder(separateView);
        }

        return createContentHolder(parent, viewType);
    }
}
