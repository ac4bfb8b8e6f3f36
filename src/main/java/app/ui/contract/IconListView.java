/*
 * Declares a RecyclerView-backed list with an icon. setIconResource takes a resource id and
 * setIconDrawable takes a ready Drawable, so a caller can pass either form.
 */
package app.ui.contract;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface IconListView extends TitleBarView {
    void setIconResource(int resId);

    void setIconDrawable(Drawable drawable);

    void init();

    void setAdapter(RecyclerView.Adapter adapter);

    void setLayoutManager(RecyclerView.LayoutManager manager);
}
