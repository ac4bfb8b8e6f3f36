/*
 * Binds the activity_sucapply layout. inflate creates the view tree without a parent or with an
 * optional one, then bind finds five required children in a fixed order. Those children are a
 * custom linear layout, a scroll view, an inner LinearLayout, a division line and a submit view.
 * The binding is built only when all five exist. Otherwise the first missing id is reported by
 * resource name in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telteren.R;
import com.telteren.view.DivisionLineView;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.TelterenRelativeLayout;
import com.telteren.view.NoRespondScrollView;
import com.telteren.view.SubmitView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references for the activity_sucapply layout. The root must be a TelterenRelativeLayout.
 */
public final class SucApplyBinding implements ViewBinding {
  private final TelterenRelativeLayout rootView;

  public final TelterenLinearLayout telterenLayout;

  public final NoRespondScrollView scrollView;

  public final LinearLayout padLayout;

  public final DivisionLineView divisionLine;

  public final SubmitView submitButton;

  private SucApplyBinding(TelterenRelativeLayout rootView, TelterenLinearLayout telterenLayout,
      NoRespondScrollView scrollView, LinearLayout padLayout, DivisionLineView divisionLine,
      SubmitView submitButton) {
    this.rootView = rootView;
    this.telterenLayout = telterenLayout;
    this.scrollView = scrollView;
    this.padLayout = padLayout;
    this.divisionLine = divisionLine;
    this.submitButton = submitButton;
  }

  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  public static SucApplyBinding inflate(LayoutInflater inflater) {
    // Uses a null parent with attachToParent false, so addView is never reached and the root is
    // inflated without any parent layout params.
    return inflate(inflater, null, false);
  }

  public static SucApplyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and adds the root to parent only when attachToParent is true. parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.activity_sucapply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SucApplyBinding bind(View rootView) {
    int id;
    // Order of checks is telteren_linear, no_respond_scroll, pad_linearlayout,
    // sucapply_divisition, sucapply_submit. When several are missing, only the earliest in this
    // order appears in the message.
    missingId: {
      TelterenLinearLayout telterenLayout = (TelterenLinearLayout) ViewBindings.findChildViewById(rootView, R.id.telteren_linear);
      if (telterenLayout != null) {
        NoRespondScrollView scrollView = (NoRespondScrollView) ViewBindings.findChildViewById(rootView, R.id.no_respond_scroll);
        if (scrollView != null) {
          LinearLayout padLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.pad_linearlayout);
          if (padLayout != null) {
            DivisionLineView divisionLine = (DivisionLineView) ViewBindings.findChildViewById(rootView, R.id.sucapply_divisition);
            if (divisionLine != null) {
              SubmitView submitButton = (SubmitView) ViewBindings.findChildViewById(rootView, R.id.sucapply_submit);
              if (submitButton != null) {
                // The root is cast only after all five lookups. A root of another class therefore
                // throws ClassCastException rather than the missing-view message.
                return new SucApplyBinding((TelterenRelativeLayout) rootView, telterenLayout, scrollView, padLayout, divisionLine, submitButton);
              }
              id = R.id.sucapply_submit;
            } else {
              id = R.id.sucapply_divisition;
            }
          } else {
            id = R.id.pad_linearlayout;
          }
        } else {
          id = R.id.no_respond_scroll;
        }
      } else {
        id = R.id.telteren_linear;
      }
    }
    // The resource name is in "package:id/entry" form. A missing submit view, for example, gives a
    // message ending in "id/sucapply_submit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
