/*
 * Binds the fragment_share layout, a LinearLayout root holding a RecyclerView and a title header.
 * inflate creates the layout detached, optionally adds it to parent, and calls bind. bind checks
 * the list id before the title id and returns a binding only when both views exist.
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

public final class ShareAppsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView appList;

  public final TitleBinding titleBar;

  private ShareAppsBinding(LinearLayout rootView, RecyclerView appList, TitleBinding titleBar) {
    this.rootView = rootView;
    this.appList = appList;
    this.titleBar = titleBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ShareAppsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent supplies only layout params here. The root is added to it afterwards, and only when
    // attachToParent is true, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The list is checked first, so if both views are missing the message names fragment_share_apps.
   * The root is cast to LinearLayout only once both lookups have passed.
   */
  public static ShareAppsBinding bind(View rootView) {
    int id;
    missingId: {
      RecyclerView appList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.fragment_share_apps);
      if (appList != null) {
        View fragment_share_title = ViewBindings.findChildViewById(rootView, R.id.fragment_share_title);
        if (fragment_share_title != null) {
          TitleBinding titleBar = TitleBinding.bind(fragment_share_title);
          return new ShareAppsBinding((LinearLayout) rootView, appList, titleBar);
        }
        id = R.id.fragment_share_title;
      } else {
        id = R.id.fragment_share_apps;
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
