/*
 * Stand-in for DragSortListView (com.mobeta.android.dslv, bauerca's drag-sort-listview), which is
 * not served. Only what the app calls: a ListView whose rows are dragged by their handle (the
 * child view with id "drag_handle", as the library's drag_handle_id is set in the app's rows) and
 * dropped on another row; the DropListener then gets (from, to) and reorders its adapter.
 * moveCheckState moves the checked state along, as in the library.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    /** Told where a dragged row was dropped; positions leave out header views. */
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private final int dragHandleId;
    private int srcPos = INVALID_POSITION;
    private View dragView;
    private float downY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHandleId = context.getResources().getIdentifier("drag_handle", "id", context.getPackageName());
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    /** Moves the checked state of the rows between from and to as a drop from from to to does. */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked == null || from == to) {
            return;
        }
        int headers = getHeaderViewsCount();
        from += headers;
        to += headers;
        boolean moved = checked.get(from);
        if (from < to) {
            for (int i = from; i < to; i++) {
                setItemChecked(i, checked.get(i + 1));
            }
        } else {
            for (int i = from; i > to; i--) {
                setItemChecked(i, checked.get(i - 1));
            }
        }
        setItemChecked(to, moved);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return srcPos != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (srcPos == INVALID_POSITION) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.setTranslationY(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishDrag((int) ev.getX(), (int) ev.getY(), true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(0, 0, false);
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag when the touch lands on a row's drag handle. */
    private boolean startDrag(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        int headers = getHeaderViewsCount();
        if (position == INVALID_POSITION || position < headers
                || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || !onHandle(row, x, y)) {
            return false;
        }
        srcPos = position;
        dragView = row;
        downY = y;
        row.setAlpha(0.7f);
        return true;
    }

    private boolean onHandle(View row, int x, int y) {
        View handle = dragHandleId != 0 ? row.findViewById(dragHandleId) : null;
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        handle.getHitRect(rect);
        View parent = (View) handle.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains(x, y);
    }

    private void finishDrag(int x, int y, boolean drop) {
        if (dragView != null) {
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
        }
        int from = srcPos;
        srcPos = INVALID_POSITION;
        dragView = null;
        if (!drop) {
            return;
        }
        int headers = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        int to = pointToPosition(x, y);
        if (to == INVALID_POSITION) {
            // Above the first row or below the last one: the nearest end.
            to = y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop()) ? headers : last;
        }
        to = Math.max(headers, Math.min(last, to));
        if (dropListener != null && from != to) {
            dropListener.drop(from - headers, to - headers);
        }
    }
}
