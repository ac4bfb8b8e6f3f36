/*
 * Binds fragment_pattern: a LinearLayout root with a nested title layout, a LockPatternView, a
 * text view and two buttons. inflate always passes its root to bind. bind resolves the five ids in
 * order, wraps the title with TitleBinding.bind and throws a NullPointerException naming the first
 * missing id. The field names differ from the ids they come from, so searching for an id name will
 * not find its field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightButton;
import com.telteren.view.LockPatternView;

public final class PatternFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBinding titleBar;

  @NonNull
  public final LockPatternView patternView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CustomHeightButton resetButton;

  @NonNull
  public final CustomHeightButton rightButton;

  private PatternFragmentBinding(@NonNull LinearLayout rootView, @NonNull TitleBinding titleBar,
      @NonNull LockPatternView patternView, @NonNull TextView titleText,
      @NonNull CustomHeightButton resetButton, @NonNull CustomHeightButton rightButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.patternView = patternView;
    this.titleText = titleText;
    this.resetButton = resetButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists; pass null and false to inflate without a parent.
   */
  @NonNull
  public static PatternFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // fragment_title_layout is a generic id. If several children of the root contain it, the
      // view under the earliest child is bound.
      id = R.id.fragment_title_layout;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleBar = TitleBinding.bind(titleView);

      id = R.id.gesturepwd_create_lockview;
      LockPatternView patternView = (LockPatternView) ViewBindings.findChildViewById(rootView, id);
      if (patternView == null) {
        break missingId;
      }

      id = R.id.gesturepwd_create_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // reset_btn and right_btn are both CustomHeightButton, so swapping the two ids in the layout
      // would not fail here; each field would silently hold the other button.
      id = R.id.reset_btn;
      CustomHeightButton resetButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.right_btn;
      CustomHeightButton rightButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      return new PatternFragmentBinding((LinearLayout) rootView, titleBar, patternView, titleText,
          resetButton, rightButton);
    }
    // Reached only through a break; for example, a layout that lacks right_btn but has the other
    // four views reports the right_btn resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
