/*
 * Declares the operations for a screen that mixes a RecyclerView list with a WebView. It covers
 * binding, scrolling and item lookup by position, web enabling, progress, cache clearing, stop,
 * reset and release.
 */
package app.ui.contract;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface WebContentView extends TitleBarView {
    boolean isScrollable();

    void setScrollTo(int position);

    View getItemView(int position);

    boolean isAttached();

    void init();

    void setAdapter(RecyclerView.Adapter<?> adapter);

    void setLayoutManager(RecyclerView.LayoutManager layoutManager);

    void reset();

    void setWebEnabled(boolean enabled);

    void stop();

    RecyclerView getRecyclerView();

    void setHasHeader(boolean hasHeader);

    void clearCache();

    void release();

    int getWebProgress();

    /**
     * attachWebView takes an android.webkit.WebView, while the list members work with
     * RecyclerView.
     */
    void attachWebView(WebView webView);
}
