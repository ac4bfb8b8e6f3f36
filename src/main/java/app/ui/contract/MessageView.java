/*
 * Declares a single operation beyond TitleBarView: showing a message, with a flag for whether it
 * hides by itself.
 */
package app.ui.contract;

import app.ui.page.TitleBarView;

public interface MessageView extends TitleBarView {
    void showMessage(String message, boolean autoHide);
}
