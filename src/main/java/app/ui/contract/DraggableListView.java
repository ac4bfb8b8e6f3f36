/*
 * Declares the operations for a reorderable list. Its members take both RecyclerView types and the
 * drag-sort library's DropListener and an ArrayAdapter, so an implementer works with both list
 * kinds. It also covers selection, item moves, data-change notification and drag enabling, and it
 * extends TitleBarView.
 */
package app.ui.contract;

import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public interface DraggableListView extends TitleBarView {
    int getCount();

    void setSelectedPosition(int position);

    void notifyDataChanged();

    void setLayoutManager(RecyclerView.LayoutManager manager);

    void resetAdapter();

    /**
     * The list is the path of positions down to the group to open.
     */
    void setItems(String tag, ArrayList<Integer> list);

    void init();

    void setAdapter(RecyclerView.Adapter<?> adapter);

    /**
     * moveItem takes a source position and a target position, in that order.
     */
    void moveItem(int srcPosition, int targetPosition);

    void refresh();

    RecyclerView getRecyclerView();

    void setDragEnabled(boolean enabled);

    /**
     * The drop listener comes from com.mobeta.android.dslv.DragSortListView, not from
     * RecyclerView.
     */
    void setDropListener(DragSortListView.DropListener listener);

    void setArrayAdapter(ArrayAdapter<?> adapter);
}
