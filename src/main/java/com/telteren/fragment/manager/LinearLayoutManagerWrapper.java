package com.telteren.fragment.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

/**
 * LinearLayoutManager for lists whose adapter data is changed while a layout pass is running
 * (e.g. refreshed from a timer or a network callback). RecyclerView then throws
 * IndexOutOfBoundsException ("Inconsistency detected"); this wrapper logs it and skips that pass
 * instead of crashing, and the next layout pass draws the current data.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logVerbose("LinearLayoutManagerWrapper", "onLayoutChildren=>" + e.getMessage());
        }
    }

    /**
     * Predictive animations replay the old positions after a data change, which is where the
     * inconsistency shows; they are turned off.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
