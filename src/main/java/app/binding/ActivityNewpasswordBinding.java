/*
 * Binds the activity_newpassword layout to typed fields so callers reach its views without
 * searching by id. inflate builds the view tree and hands its root to bind. bind looks up each
 * required child in a fixed order and stops at the first one that is absent; when all are present,
 * it passes them to the private constructor. The resulting object only holds references: every
 * field is final and set once, so it reflects the tree as it was when bind ran. Callers start from
 * inflate or bind, and getRoot returns the same root that bind received.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightEditText;
import com.telteren.view.DivisionLineView;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.TelterenRelativeLayout;
import com.telteren.view.NoRespondScrollView;
import com.telteren.view.SubmitView;

/**
 * The constructor is private, so every instance comes from bind, either directly or through
 * inflate.
 */
public final class ActivityNewpasswordBinding implements ViewBinding {
  /**
   * Kept private, unlike the child fields, and reached through getRoot. It is the same object bind
   * received, after a cast to TelterenRelativeLayout.
   */
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final TelterenLinearLayout telterenLinear;

  @NonNull
  public final CustomHeightEditText newPwConfirmPw;

  @NonNull
  public final RelativeLayout newPwConfirmPwLayout;

  @NonNull
  public final ImageButton newPwConfirmState;

  @NonNull
  public final DivisionLineView newPwDivision;

  @NonNull
  public final CustomHeightEditText newPwPw;

  @NonNull
  public final RelativeLayout newPwPwLayout;

  @NonNull
  public final ImageButton newPwState;

  @NonNull
  public final SubmitView newPwSubmit;

  @NonNull
  public final NoRespondScrollView noRespondScroll;

  /**
   * Filled from R.id.pad_linearlayout, so the field name does not match the id name when searching
   * the layout.
   */
  @NonNull
  public final LinearLayout padLayout;

  private ActivityNewpasswordBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull TelterenLinearLayout telterenLinear, @NonNull CustomHeightEditText newPwConfirmPw,
      @NonNull RelativeLayout newPwConfirmPwLayout, @NonNull ImageButton newPwConfirmState,
      @NonNull DivisionLineView newPwDivision, @NonNull CustomHeightEditText newPwPw,
      @NonNull RelativeLayout newPwPwLayout, @NonNull ImageButton newPwState,
      @NonNull SubmitView newPwSubmit, @NonNull NoRespondScrollView noRespondScroll,
      @NonNull LinearLayout padLayout) {
    this.rootView = rootView;
    this.telterenLinear = telterenLinear;
    this.newPwConfirmPw = newPwConfirmPw;
    this.newPwConfirmPwLayout = newPwConfirmPwLayout;
    this.newPwConfirmState = newPwConfirmState;
    this.newPwDivision = newPwDivision;
    this.newPwPw = newPwPw;
    this.newPwPwLayout = newPwPwLayout;
    this.newPwState = newPwState;
    this.newPwSubmit = newPwSubmit;
    this.noRespondScroll = noRespondScroll;
    this.padLayout = padLayout;
  }

  /**
   * Narrows the return type so callers get the TelterenRelativeLayout without a cast.
   */
  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflated root takes no layout params from a parent and is left
   * unattached.
   */
  @NonNull
  public static ActivityNewpasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null; otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityNewpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent, while a non-null parent still supplies layout params. Attaching is done separately,
    // so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.activity_newpassword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewpasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure names the missing view.
    int id;
    // The labeled block turns every failed lookup into a jump past the return. Only a complete set
    // of views reaches the constructor.
    missingId: {
      id = R.id.telteren_linear;
      TelterenLinearLayout telterenLinear = ViewBindings.findChildViewById(rootView, id);
      if (telterenLinear == null) {
        break missingId;
      }

      id = R.id.newPw_confirmPw;
      CustomHeightEditText newPwConfirmPw = ViewBindings.findChildViewById(rootView, id);
      if (newPwConfirmPw == null) {
        break missingId;
      }

      id = R.id.newPw_confirmPw_layout;
      RelativeLayout newPwConfirmPwLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPwConfirmPwLayout == null) {
        break missingId;
      }

      id = R.id.newPw_confirm_state;
      ImageButton newPwConfirmState = ViewBindings.findChildViewById(rootView, id);
      if (newPwConfirmState == null) {
        break missingId;
      }

      id = R.id.newPw_division;
      DivisionLineView newPwDivision = ViewBindings.findChildViewById(rootView, id);
      if (newPwDivision == null) {
        break missingId;
      }

      id = R.id.newPw_pw;
      CustomHeightEditText newPwPw = ViewBindings.findChildViewById(rootView, id);
      if (newPwPw == null) {
        break missingId;
      }

      id = R.id.newPw_pw_layout;
      RelativeLayout newPwPwLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPwPwLayout == null) {
        break missingId;
      }

      id = R.id.newPw_state;
      ImageButton newPwState = ViewBindings.findChildViewById(rootView, id);
      if (newPwState == null) {
        break missingId;
      }

      id = R.id.newPw_submit;
      SubmitView newPwSubmit = ViewBindings.findChildViewById(rootView, id);
      if (newPwSubmit == null) {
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

      // The cast runs only after every lookup succeeds. A root that is not a TelterenRelativeLayout
      // throws ClassCastException here instead of the missing-view error.
      return new ActivityNewpasswordBinding((TelterenRelativeLayout) rootView, telterenLinear,
          newPwConfirmPw, newPwConfirmPwLayout, newPwConfirmState, newPwDivision, newPwPw,
          newPwPwLayout, newPwState, newPwSubmit, noRespondScroll, padLayout);
    }
    // id still holds the lookup that failed, so the first missing view in lookup order is
    // reported, e.g. "Missing required view with ID: com.telteren:id/newPw_pw". Reordering the
    // lookups changes which id a layout with several missing views reports.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName throws Resources.NotFoundException if id is not a known resource name; that
    // exception then escapes instead of this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
