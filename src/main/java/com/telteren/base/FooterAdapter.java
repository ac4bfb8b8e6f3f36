package com.telteren.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;

/**
 * Base for lists with one separator row after the content. Subclasses supply the content rows, and
 * their positions equal adapter positions.
 */
public abstract class FooterAdapter extends RecyclerView.Adapter {
    abstract public int getContentCount();
    public int getContentType(int position) {
        return 0;
    }
    abstract public void bindContentHolder(RecyclerView.ViewHolder holder, int position);
    abstract public RecyclerView.ViewHolder createContentHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // Always one row more than the content, so an empty list still shows the footer.
        return getContentCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. Content view types must never be 9999, or content rows
        // would be built as separators.
        if (position == getItemCount() - 1)
            return 9999;
        return getContentType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Separator rows carry no data. Content holders must not be SeparatorViewHolder, or they
        // would never be bound.
        if (holder instanceof SeparatorViewHolder)
            return;

        bindContentHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 9999) {
            // 最后一个
            View separateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_last_separate, parent, false);
            return new SeparatorViewHolder(separateView);
        }

        return createContentHolder(parent, viewType);
    }
}
