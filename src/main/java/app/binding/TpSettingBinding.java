/*
 * Binds fragment_tp_setting: a RecyclerView, a DragSortListView, two plain views and an included
 * title bar. bind checks the five children in a fixed order and returns only when all are present;
 * otherwise it throws naming the first absent id. inflate inflates the layout and delegates to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mobeta.android.dslv.DragSortListView;
import com.telteren.R;

public final class TpSettingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView recyclerView;

  public final View bottomLine;

  /**
   * The view with this id must be a DragSortListView; if it is of another class, the assignment in
   * bind throws ClassCastException.
   */
  public final DragSortListView settingList;

  public final TitleBinding titleBar;

  public final View topLine;

  private TpSettingBinding(LinearLayout rootView, RecyclerView recyclerView, View bottomLine,
      DragSortListView settingList, TitleBinding titleBar, View topLine) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.bottomLine = bottomLine;
    this.settingList = settingList;
    this.titleBar = titleBar;
    this.topLine = topLine;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TpSettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false stops LayoutInflater from returning parent instead of the new root. Attaching,
    // if requested, is done by addView.
    View root = inflater.inflate(R.layout.fragment_tp_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TpSettingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_tp;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_tp_bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.fragment_tp_setting_lv;
      DragSortListView settingList = ViewBindings.findChildViewById(rootView, id);
      if (settingList == null) {
        break missingId;
      }

      id = R.id.fragment_tp_setting_title;
      // The title lookup comes after the list checks, so a missing list is reported before any
      // problem inside the title.
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleBar = TitleBinding.bind(titleView);

      id = R.id.fragment_tp_top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      return new TpSettingBinding((LinearLayout) rootView, recyclerView, bottomLine, settingList,
          titleBar, topLine);
    }
    // Example: if only fragment_tp_top_line is missing, the last check breaks with id set to it,
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
