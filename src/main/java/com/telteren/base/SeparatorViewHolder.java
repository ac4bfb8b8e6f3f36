package com.telteren.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for the header and footer separator rows. The adapters skip binding it by type.
 */
public class SeparatorViewHolder extends RecyclerView.ViewHolder {

    public SeparatorViewHolder(View itemView) {
        super(itemView);
    }
}
