package com.telteren.base;

import android.view.View;

/**
 * Holds the row view for subclasses. It is not a RecyclerView.ViewHolder.
 */
public abstract class BaseViewHolder {

	protected View mView;

	public BaseViewHolder(View view) {
		this.mView = view;
	}

}
