/*
 * Declares a list screen that binds a RecyclerView adapter and layout manager, shows a
 * BaseFragment as detail, refreshes, and turns the touch point on or off.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

import com.telteren.fragment.BaseFragment;

public interface FragmentListView extends TitleBarView {
    void showDetailFragment(BaseFragment fragment);

    void init();

    void setAdapter(RecyclerView.Adapter<?> adapter);

    void setLayoutManager(RecyclerView.LayoutManager manager);

    void refresh();

    /**
     * enableTouchPoint and hideTouchPoint are separate calls rather than one setter taking a flag.
     */
    void enableTouchPoint();

    void hideTouchPoint();
}
