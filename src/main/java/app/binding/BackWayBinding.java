/*
 * Caches the views of the activity_backway layout: two submit views (backWay_email and
 * backWay_questions), a division line, and the scroll, linear and pad containers. inflate builds
 * the tree and passes it to bind. bind finds each child by id in a fixed order and only then
 * builds the binding through the private constructor, so all seven references stay set for the
 * object's whole life. The first child not found stops bind with a NullPointerException that
 * carries that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telteren.R;
import com.telteren.view.DivisionLineView;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.TelterenRelativeLayout;
import com.telteren.view.NoRespondScrollView;
import com.telteren.view.SubmitView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BackWayBinding implements ViewBinding {
  @NonNull
  private final TelterenRelativeLayout rootView;

  /**
   * emailSubmit and questionsSubmit share the SubmitView type, so only their ids tell them apart;
   * swapping the ids in bind would swap the fields with no cast error.
   */
  @NonNull
  public final SubmitView emailSubmit;

  @NonNull
  public final SubmitView questionsSubmit;

  @NonNull
  public final DivisionLineView division;

  @NonNull
  public final TelterenLinearLayout linear;

  @NonNull
  public final NoRespondScrollView scroll;

  @NonNull
  public final LinearLayout padLayout;

  private BackWayBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull SubmitView emailSubmit, @NonNull SubmitView questionsSubmit,
      @NonNull DivisionLineView division, @NonNull TelterenLinearLayout linear,
      @NonNull NoRespondScrollView scroll, @NonNull LinearLayout padLayout) {
    this.rootView = rootView;
    this.emailSubmit = emailSubmit;
    this.questionsSubmit = questionsSubmit;
    this.division = division;
    this.linear = linear;
    this.scroll = scroll;
    this.padLayout = padLayout;
  }

  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the parent only supplies layout params; attachToParent
    // true needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_backway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing id in the listed order and reports it. The root must be a
   * TelterenRelativeLayout.
   */
  @NonNull
  public static BackWayBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed check share the one throw below; each break skips the
    // constructor call, so earlier lookups are simply dropped.
    missingId: {
      id = R.id.backWay_email;
      SubmitView emailSubmit = (SubmitView) ViewBindings.findChildViewById(rootView, id);
      if (emailSubmit == null) {
        break missingId;
      }

      id = R.id.backWay_questions;
      SubmitView questionsSubmit = (SubmitView) ViewBindings.findChildViewById(rootView, id);
      if (questionsSubmit == null) {
        break missingId;
      }

      id = R.id.backway_division;
      DivisionLineView division = (DivisionLineView) ViewBindings.findChildViewById(rootView, id);
      if (division == null) {
        break missingId;
      }

      id = R.id.telteren_linear;
      TelterenLinearLayout linear = (TelterenLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.no_respond_scroll;
      NoRespondScrollView scroll = (NoRespondScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.pad_linearlayout;
      LinearLayout padLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (padLayout == null) {
        break missingId;
      }

      return new BackWayBinding((TelterenRelativeLayout) rootView, emailSubmit, questionsSubmit,
          division, linear, scroll, padLayout);
    }
    // getResourceName turns the int id back into a readable name; for example, a missing
    // backway_division gives a message ending in id/backway_division.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
