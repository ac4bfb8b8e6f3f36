/*
 * Binds the fragment_shortcuts layout: a LinearLayout root with a RecyclerView of options and a
 * title header wrapped by TitleBinding. inflate builds the layout detached and optionally adds it
 * to parent before calling bind, which returns a binding only if both required views are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ShortcutsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView optionList;

  public final TitleBinding titleBar;

  private ShortcutsBinding(LinearLayout rootView, RecyclerView optionList, TitleBinding titleBar) {
    this.rootView = rootView;
    this.optionList = optionList;
    this.titleBar = titleBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ShortcutsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so bind receives the layout's root. When attachToParent is true,
    // parent must be non-null for the following addView.
    View root = inflater.inflate(R.layout.fragment_shortcuts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The option list is checked before the title. If only the title is missing, the exception names
   * fragment_shortcuts_title. If both are missing, it names fragment_shortcuts_option.
   */
  public static ShortcutsBinding bind(View rootView) {
    int id;
    missingId: {
      RecyclerView optionList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.fragment_shortcuts_option);
      if (optionList != null) {
        View fragment_shortcuts_title = ViewBindings.findChildViewById(rootView, R.id.fragment_shortcuts_title);
        if (fragment_shortcuts_title != null) {
          TitleBinding titleBar = TitleBinding.bind(fragment_shortcuts_title);
          return new ShortcutsBinding((LinearLayout) rootView, optionList, titleBar);
        }
        id = R.id.fragment_shortcuts_title;
      } else {
        id = R.id.fragment_shortcuts_option;
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
