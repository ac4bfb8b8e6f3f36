/*
 * Declares the operations for a text editing screen: a maximum length to read and set,
 * RecyclerView binding, a detail fragment, and showing or hiding the input method for a given
 * EditText. It extends TitleBarView.
 */
package app.ui.contract;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

import com.telteren.fragment.BaseFragment;

public interface EditableTextView extends TitleBarView {
    int getMaxLength();

    void setMaxLength(int maxLength);

    void setAdapter(RecyclerView.Adapter<?> adapter);

    void setLayoutManager(RecyclerView.LayoutManager manager);

    int getSelectedIndex();

    void setDetailFragment(BaseFragment fragment);

    /**
     * getTitle returns an int, not a string.
     */
    int getTitle();

    int getType();

    void hideInputMethod(EditText editText);

    void showInputMethod(EditText editText);
}
