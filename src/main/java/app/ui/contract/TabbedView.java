/*
 * Declares the operations for a tabbed screen: choosing and titling tabs, scrolling, sizes,
 * margins, offsets and a range. It also covers login and logout dialogs, toasts and back handling.
 */
package app.ui.contract;

import app.ui.page.TitleBarView;

public interface TabbedView extends TitleBarView {
    void setTabIndex(int index);

    void setTabTitle(String title);

    void showLoginDialog();

    void selectTab(int index);

    void scrollBy(int x, int y);

    void showLogoutDialog();

    void setRange(int start, int end);

    void setMargins(int left, int right);

    void setOffsets(int start, int end);

    void showToast(String message);

    void setSize(int width, int height);

    void onBack();

    void setSubtitleText(String text);
}
