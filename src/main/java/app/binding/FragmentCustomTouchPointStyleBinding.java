/*
 * Binds the touch-point style screen. inflate builds R.layout.fragment_custom_touch_point_style
 * without attaching it, optionally adds it to parent, then calls bind. bind resolves three
 * required ids: a RecyclerView, a SeekBar, and a title view wrapped in TitleBinding. It returns
 * them with the root cast to LinearLayout, or throws naming the absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;

public final class FragmentCustomTouchPointStyleBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView fragmentCustomTouchPointStyle;

  public final SeekBar fragmentCustomTouchPointStyleSeekbar;

  public final TitleBinding fragmentCustomTouchPointStyleTitle;

  private FragmentCustomTouchPointStyleBinding(LinearLayout rootView,
      RecyclerView fragmentCustomTouchPointStyle,
      SeekBar fragmentCustomTouchPointStyleSeekbar,
      TitleBinding fragmentCustomTouchPointStyleTitle) {
    this.rootView = rootView;
    this.fragmentCustomTouchPointStyle = fragmentCustomTouchPointStyle;
    this.fragmentCustomTouchPointStyleSeekbar = fragmentCustomTouchPointStyleSeekbar;
    this.fragmentCustomTouchPointStyleTitle = fragmentCustomTouchPointStyleTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentCustomTouchPointStyleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters here. The tree is attached by the
    // addView below, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_custom_touch_point_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCustomTouchPointStyleBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_custom_touch_point_style;
      RecyclerView fragmentCustomTouchPointStyle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCustomTouchPointStyle == null) {
        break missingId;
      }

      id = R.id.fragment_custom_touch_point_style_seekbar;
      SeekBar fragmentCustomTouchPointStyleSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCustomTouchPointStyleSeekbar == null) {
        break missingId;
      }

      id = R.id.fragment_custom_touch_point_style_title;
      View fragmentCustomTouchPointStyleTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCustomTouchPointStyleTitle == null) {
        break missingId;
      }
      // The title is wrapped last, so an exception from TitleBinding.bind can only arise after the
      // RecyclerView and SeekBar have been found.
      TitleBinding binding_fragmentCustomTouchPointStyleTitle = TitleBinding.bind(fragmentCustomTouchPointStyleTitle);

      // The LinearLayout cast runs only once all three lookups succeed; any other root type throws
      // ClassCastException here.
      return new FragmentCustomTouchPointStyleBinding((LinearLayout) rootView,
          fragmentCustomTouchPointStyle, fragmentCustomTouchPointStyleSeekbar,
          binding_fragmentCustomTouchPointStyleTitle);
    }
    // Example: a tree holding the RecyclerView but no seekbar id leaves id at
    // fragment_custom_touch_point_style_seekbar, which the message names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
