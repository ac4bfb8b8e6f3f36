/*
 * Binds the fragment_more layout: a LinearLayout root holding a link container, a nested title
 * layout and a next icon. inflate always calls bind on the fresh root. bind fails with a
 * NullPointerException naming the first of the three ids that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;

public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linkLayout;

  @NonNull
  public final TitleBinding titleBar;

  @NonNull
  public final ImageView nextIcon;

  private FragmentMoreBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linkLayout,
      @NonNull TitleBinding titleBar, @NonNull ImageView nextIcon) {
    this.rootView = rootView;
    this.linkLayout = linkLayout;
    this.titleBar = titleBar;
    this.nextIcon = nextIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This class has only the three-argument inflate, so callers always choose the parent and
   * whether to attach. A true flag with a null parent fails at addView.
   */
  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.fragment_more_external_link_layout;
      LinearLayout linkLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linkLayout == null) {
        break missingId;
      }

      id = R.id.fragment_more_title;
      // The title is fetched as a plain View and wrapped by TitleBinding.bind, so titleBar exposes
      // that nested binding rather than a single widget.
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleBar = TitleBinding.bind(titleView);

      // Children are searched in order, so if an earlier child of the root, such as the included
      // title, also contains an item_next view, that view is returned.
      id = R.id.item_next;
      ImageView nextIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      return new FragmentMoreBinding((LinearLayout) rootView, linkLayout, titleBar, nextIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
