/*
 * Declares setters for a view's sizes and spacing, plus its header title and the header and title
 * colors. Most take a pair of ints, either start and end or width and height. None returns a
 * value, so a caller cannot read back what it set through this interface.
 */
package app.ui.contract;

import app.ui.page.TitleBarView;

public interface LayoutMetricsView extends TitleBarView {
    void setSpan(int start, int end);

    void setIndent(int indent);

    void setMargins(int start, int end);

    void setPaddings(int start, int end);

    void setMaxWidth(int width);

    void setBounds(int width, int height);

    void setDimensions(int width, int height);

    void setOffsets(int start, int end);

    void init();

    void setExtent(int width, int height);

    void setInsets(int start, int end);

    void setElevation(int elevation);

    void setSpacing(int start, int end);

    /**
     * The two corner values are named topLeft and bottomLeft.
     */
    void setCorners(int topLeft, int bottomLeft);

    void setTitleColor(int color);

    void setHeaderTitle(String title);

    void setHeaderColor(int color);
}
