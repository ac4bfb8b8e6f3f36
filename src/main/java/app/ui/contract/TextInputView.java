/*
 * Declares the operations for a text input: reading, setting and clearing text, hint and
 * placeholder, error text, enabled and loading states, focus, keyboard visibility, submit, dismiss
 * and reset.
 */
package app.ui.contract;

import app.ui.page.TitleBarView;

public interface TextInputView extends TitleBarView {
    void clearInput();

    String getInputText();

    void setInputText(String text);

    void submit();

    void setHint(String hint);

    void setInputEnabled(boolean enabled);

    String getHintText();

    void focusInput();

    void setErrorText(String text);

    void init();

    void dismiss();

    /**
     * setPlaceholder takes a parameter named hint, the same as setHint.
     */
    void setPlaceholder(String hint);

    void setLoading(boolean loading);

    void reset();

    void showKeyboard();

    void hideKeyboard();
}
