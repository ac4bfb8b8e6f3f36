/*
 * Binds fragment_tp_account, a screen made of an included title bar and a RecyclerView. bind
 * resolves the title first, delegating its children to TitleBinding.bind, then finds the list, and
 * throws naming the first missing id. inflate inflates the layout and forwards its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;

public final class TpAccountBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TitleBinding titleBar;

  public final RecyclerView recyclerView;

  private TpAccountBinding(LinearLayout rootView, TitleBinding titleBar,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.recyclerView = recyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TpAccountBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching keeps the layout's own root as the returned view, and addView
    // attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.fragment_tp_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TpAccountBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_tp_account_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleBar = TitleBinding.bind(titleView);

      id = R.id.fragment_tp_recycleView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, only after both lookups have succeeded.
      return new TpAccountBinding((LinearLayout) rootView, titleBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
