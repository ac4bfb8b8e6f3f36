/*
 * Binds activity_more: a LinearLayout root with a close button, a RecyclerView and a title
 * container. inflate always ends in bind. bind returns a binding only when all three ids resolve
 * under the root; otherwise it throws a NullPointerException naming the first missing one. The
 * binding does no setup of the views, so configuring the RecyclerView is left to the caller.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;

public final class MoreActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout titleLayout;

  private MoreActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeButton,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run close, list, then title. This order decides which id is reported when more than
    // one is missing: with no close button and no list, the close button's id is named.
    missingId: {
      id = R.id.activity_more_close;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.activity_more_recycleView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.activity_more_title_layout;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout. A different ViewGroup root with all three children passes
      // the lookups and then throws ClassCastException here.
      return new MoreActivityBinding((LinearLayout) rootView, closeButton, recyclerView,
          titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
