/*
 * Binds the activity_reset_pw_suc layout to typed fields. inflate builds the tree, optionally
 * attaches it, and passes the root to bind. bind verifies the required children in order, fails on
 * the first absent one, and otherwise stores them in final fields. getRoot returns the root as
 * TelterenRelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.DivisionLineView;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.TelterenRelativeLayout;
import com.telteren.view.NoRespondScrollView;
import com.telteren.view.SubmitView;

/**
 * Built only through bind, because the constructor is private.
 */
public final class ActivityResetPwSucBinding implements ViewBinding {
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final TelterenLinearLayout telterenLinear;

  @NonNull
  public final NoRespondScrollView noRespondScroll;

  /**
   * Filled from R.id.pad_linearlayout, so searching by the field name will not find the id.
   */
  @NonNull
  public final LinearLayout padLayout;

  @NonNull
  public final DivisionLineView resetSucDivision;

  @NonNull
  public final SubmitView resetSucSubmit;

  /**
   * Assigns only; bind has already rejected null children.
   */
  private ActivityResetPwSucBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull TelterenLinearLayout telterenLinear, @NonNull NoRespondScrollView noRespondScroll,
      @NonNull LinearLayout padLayout, @NonNull DivisionLineView resetSucDivision,
      @NonNull SubmitView resetSucSubmit) {
    this.rootView = rootView;
    this.telterenLinear = telterenLinear;
    this.noRespondScroll = noRespondScroll;
    this.padLayout = padLayout;
    this.resetSucDivision = resetSucDivision;
    this.resetSucSubmit = resetSucSubmit;
  }

  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetPwSucBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPwSucBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, even when parent is given.
    View root = inflater.inflate(R.layout.activity_reset_pw_suc, parent, false);
    // attachToParent true needs a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetPwSucBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure names the missing view.
    int id;
    missingId: {
      id = R.id.telteren_linear;
      TelterenLinearLayout telterenLinear = ViewBindings.findChildViewById(rootView, id);
      if (telterenLinear == null) {
        break missingId;
      }

      id = R.id.no_respond_scroll;
      NoRespondScrollView noRespondScroll = ViewBindings.findChildViewById(rootView, id);
      if (noRespondScroll == null) {
        break missingId;
      }

      id = R.id.pad_linearlayout;
      LinearLayout padLayout = ViewBindings.findChildViewById(rootView, id);
      if (padLayout == null) {
        break missingId;
      }

      id = R.id.reset_suc_division;
      DivisionLineView resetSucDivision = ViewBindings.findChildViewById(rootView, id);
      if (resetSucDivision == null) {
        break missingId;
      }

      id = R.id.reset_suc_submit;
      SubmitView resetSucSubmit = ViewBindings.findChildViewById(rootView, id);
      if (resetSucSubmit == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of the wrong type throws ClassCastException,
      // not the missing-view error.
      return new ActivityResetPwSucBinding((TelterenRelativeLayout) rootView, telterenLinear,
          noRespondScroll, padLayout, resetSucDivision, resetSucSubmit);
    }
    // id holds the first lookup that returned null, e.g. "com.telteren:id/reset_suc_submit".
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName throws Resources.NotFoundException for an unknown id, which would replace
    // this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
