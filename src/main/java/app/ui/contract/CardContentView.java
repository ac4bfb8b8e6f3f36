/*
 * Declares the operations a card screen implementation must provide. These cover its texts
 * (subtitle, hint, title, footer and body), a readable and writable status code, paging and size
 * figures, layout parameter handling, filling text from maps with a template, and lifecycle calls
 * from init and start through show, hide, finishView, release and close. It extends TitleBarView.
 */
package app.ui.contract;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import app.ui.page.TitleBarView;

public interface CardContentView extends TitleBarView {
    String getSubtitleText();

    /**
     * Wildcard Class parameter, so any class literal compiles here.
     */
    void openScreen(Class<?> cls);

    String getHint();

    int getStatusCode();

    /**
     * setStatusCode and getStatusCode let a caller store a code and read it back; the interface
     * places no limit on the int range.
     */
    void setStatusCode(int code);

    void clearAll();

    View getDividerView();

    float getScale();

    int getMaxItems();

    void setFooterTitle(String title);

    int getOffset();

    int getPageCount();

    int getSpan();

    /**
     * The hint takes both a text and an index, so a single call both sets the hint and says where
     * it goes.
     */
    void showHintAt(String text, int index);

    /**
     * Wildcard Map, so key and value types go unchecked; bindLabels has the same signature.
     */
    void bindValues(Map<?, ?> map, String template);

    void bindLabels(Map<?, ?> map, String template);

    void reset();

    /**
     * applyLayoutParams, applyMargins and applyPadding all take the base ViewGroup.LayoutParams
     * type, so any subclass, such as ViewGroup.MarginLayoutParams, can be passed in.
     */
    void applyLayoutParams(ViewGroup.LayoutParams params);

    void setTitleText(String text);

    boolean isReady();

    void setCount(int count);

    void init();

    void setVisible(boolean visible);

    void show();

    void setDelay(int delay);

    void finishView();

    void start();

    boolean hasContent();

    String getBodyText();

    void setBodyText(String text);

    float getRatio();

    void setColumns(int columns);

    void clear();

    void setWrap(boolean wrap);

    void release();

    /**
     * putPreference stores only int values under a string key.
     */
    void putPreference(String key, int value);

    void applyMargins(ViewGroup.LayoutParams params);

    void refreshLayout();

    boolean hasError();

    void applyPadding(ViewGroup.LayoutParams params);

    void hide();

    int getIndex();

    void close();
}
