/*
 * Declares the operations for a grid or list screen: showing or hiding navigation, a column count,
 * divider and scroll switches, and attaching an EditText for input. It also covers RelativeLayout
 * parameters for its container and RecyclerView binding.
 */
package app.ui.contract;

import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface GridListView extends TitleBarView {
    void hideNavigation();

    void showNavigation();

    void applyLayoutParams(RelativeLayout.LayoutParams params);

    void attachInput(EditText editText);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    void setScrollEnabled(boolean enabled);

    void setDividerVisible(boolean visible);

    /**
     * setLinearLayoutManager narrows the type to LinearLayoutManager, while setLayoutManager above
     * accepts any RecyclerView.LayoutManager.
     */
    void setLinearLayoutManager(LinearLayoutManager manager);

    int getColumnCount();

    void refresh();

    void setColumnCount(int count);

    /**
     * Both setAdapter and setListAdapter take the raw Adapter type, so no view holder type is
     * checked at compile time.
     */
    void setAdapter(RecyclerView.Adapter adapter);

    void clear();

    /**
     * getContainerParams returns the same RelativeLayout.LayoutParams type that applyLayoutParams
     * accepts.
     */
    RelativeLayout.LayoutParams getContainerParams();

    void finishLoad();

    void setListAdapter(RecyclerView.Adapter adapter);

    RecyclerView getRecyclerView();
}
