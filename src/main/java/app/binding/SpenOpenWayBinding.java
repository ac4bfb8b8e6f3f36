/*
 * Binds the fragment_spen_open_way layout, a LinearLayout root containing a RecyclerView list and
 * a title header. inflate creates the layout detached, adds it to parent only on request, and
 * passes the root to bind. bind requires both views and wraps the header view in a TitleBinding.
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

public final class SpenOpenWayBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView openWayList;

  public final TitleBinding titleBar;

  private SpenOpenWayBinding(LinearLayout rootView, RecyclerView openWayList, TitleBinding titleBar) {
    this.rootView = rootView;
    this.openWayList = openWayList;
    this.titleBar = titleBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SpenOpenWayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing attachToParent false to the inflater and calling addView separately means the value
    // returned to bind is always the layout root, even when the root is attached. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_spen_open_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The list lookup runs first, so a root lacking both views reports fragment_spen_open_way_list.
   * The root cast to LinearLayout happens only on the success path.
   */
  public static SpenOpenWayBinding bind(View rootView) {
    int id;
    missingId: {
      RecyclerView openWayList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.fragment_spen_open_way_list);
      if (openWayList != null) {
        View fragment_spen_open_way_title = ViewBindings.findChildViewById(rootView, R.id.fragment_spen_open_way_title);
        if (fragment_spen_open_way_title != null) {
          TitleBinding titleBar = TitleBinding.bind(fragment_spen_open_way_title);
          return new SpenOpenWayBinding((LinearLayout) rootView, openWayList, titleBar);
        }
        id = R.id.fragment_spen_open_way_title;
      } else {
        id = R.id.fragment_spen_open_way_list;
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
