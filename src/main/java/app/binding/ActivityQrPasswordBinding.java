/*
 * Binds the activity_qr_password layout, a QR password entry screen, to typed fields. inflate
 * builds the view tree without attaching it to parent, attaches it only on request, and then
 * delegates to bind. bind checks each required child in a fixed order and fails on the first
 * absent one. When all are found, it casts the root and builds the binding, whose final fields
 * hold references to the live views. getRoot returns that root typed as TelterenRelativeLayout, so
 * callers need no cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * Instances come only from bind, because the constructor is private.
 */
public final class ActivityQrPasswordBinding implements ViewBinding {
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final TelterenLinearLayout telterenLinear;

  @NonNull
  public final NoRespondScrollView noRespondScroll;

  /**
   * Filled from R.id.pad_linearlayout, not from an id named after this field.
   */
  @NonNull
  public final LinearLayout padLayout;

  @NonNull
  public final SubmitView qrPasswordConfirm;

  @NonNull
  public final TextView qrPasswordContent;

  @NonNull
  public final DivisionLineView qrPasswordDivision;

  @NonNull
  public final RelativeLayout qrPasswordEnterLayout;

  @NonNull
  public final CustomHeightEditText qrPasswordNew;

  @NonNull
  public final ImageButton qrPasswordState;

  /**
   * Stores references only. Null checks happen in bind before this call, so each argument is
   * non-null here.
   */
  private ActivityQrPasswordBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull TelterenLinearLayout telterenLinear, @NonNull NoRespondScrollView noRespondScroll,
      @NonNull LinearLayout padLayout, @NonNull SubmitView qrPasswordConfirm,
      @NonNull TextView qrPasswordContent, @NonNull DivisionLineView qrPasswordDivision,
      @NonNull RelativeLayout qrPasswordEnterLayout, @NonNull CustomHeightEditText qrPasswordNew,
      @NonNull ImageButton qrPasswordState) {
    this.rootView = rootView;
    this.telterenLinear = telterenLinear;
    this.noRespondScroll = noRespondScroll;
    this.padLayout = padLayout;
    this.qrPasswordConfirm = qrPasswordConfirm;
    this.qrPasswordContent = qrPasswordContent;
    this.qrPasswordDivision = qrPasswordDivision;
    this.qrPasswordEnterLayout = qrPasswordEnterLayout;
    this.qrPasswordNew = qrPasswordNew;
    this.qrPasswordState = qrPasswordState;
  }

  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns this layout's root rather than parent,
    // which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_qr_password, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure names the missing view.
    int id;
    // Any null lookup breaks out here, which skips the constructor and leaves id set to the view
    // that failed.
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

      id = R.id.qr_password_confirm;
      SubmitView qrPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (qrPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.qr_password_content;
      TextView qrPasswordContent = ViewBindings.findChildViewById(rootView, id);
      if (qrPasswordContent == null) {
        break missingId;
      }

      id = R.id.qr_password_division;
      DivisionLineView qrPasswordDivision = ViewBindings.findChildViewById(rootView, id);
      if (qrPasswordDivision == null) {
        break missingId;
      }

      id = R.id.qr_password_enter_layout;
      RelativeLayout qrPasswordEnterLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrPasswordEnterLayout == null) {
        break missingId;
      }

      id = R.id.qr_password_new;
      CustomHeightEditText qrPasswordNew = ViewBindings.findChildViewById(rootView, id);
      if (qrPasswordNew == null) {
        break missingId;
      }

      id = R.id.qr_password_state;
      ImageButton qrPasswordState = ViewBindings.findChildViewById(rootView, id);
      if (qrPasswordState == null) {
        break missingId;
      }

      // A root of another type passes every lookup yet fails here with ClassCastException rather
      // than the missing-view error.
      return new ActivityQrPasswordBinding((TelterenRelativeLayout) rootView, telterenLinear,
          noRespondScroll, padLayout, qrPasswordConfirm, qrPasswordContent, qrPasswordDivision,
          qrPasswordEnterLayout, qrPasswordNew, qrPasswordState);
    }
    // id names the first null lookup in the order above, e.g. "com.telteren:id/qr_password_state" if
    // only that view is absent. Moving lookups changes which id a layout with several missing
    // views reports.
    String missingId = rootView.getResources().getResourceName(id);
    // If id is not a known resource, getResourceName throws Resources.NotFoundException, and that
    // exception replaces this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
