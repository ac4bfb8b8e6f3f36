package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface TitledListView extends TitleBarView {
    void init();

    void setAdapter(RecyclerView.h_2 adapter);

    void setLayoutManager(RecyclerView.p_2 layoutManager);

    void setLoadingEnabled(boolean enabled);

    @Override
    void setTitle(int resId);
}
