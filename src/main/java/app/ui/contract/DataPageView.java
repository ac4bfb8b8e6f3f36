/*
 * Declares the operations for a list page that shows a fragment, binds a RecyclerView adapter and
 * layout manager, and exposes its title, data, PageDataSource and a query setter. It extends
 * TitleBarView.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.PageDataSource;
import app.ui.page.TitleBarView;

import com.telteren.fragment.BaseFragment;

public interface DataPageView extends TitleBarView {
    void showFragment(BaseFragment fragment);

    boolean isEditable();

    boolean isVisibleToUser();

    void setMode(int mode);

    void init();

    /**
     * Adapter<?> accepts an adapter with any view holder type.
     */
    void setAdapter(RecyclerView.Adapter<?> adapter);

    void setLayoutManager(RecyclerView.LayoutManager manager);

    void refresh();

    String getPageTitle();

    String getData();

    PageDataSource getDataSource();

    void setQuery(String query);
}
