/*
 * Declares styling setters for a view, covering text size, margin, padding, gravity, minimum
 * height, opacity and a label. It also sets a click listener for an action and offers resetLayout
 * to undo them.
 */
package app.ui.contract;

import android.view.View;

import app.ui.page.TitleBarView;

public interface LayoutStyleView extends TitleBarView {
    void setTextSize(int textSize);

    void setTopMargin(int dp);

    void setLabel(String label);

    void setOpacity(float dp);

    void setActionClickListener(View.OnClickListener listener);

    void setPadding(int dp);

    void setGravity(int dp);

    void resetLayout();

    void setMinHeight(int dp);
}
