/*
 * Gives typed access to the eight required child views of activity_emailconfirm, among them an
 * edit field, a resend button and a SubmitView, under a TelterenRelativeLayout root. Both inflate
 * overloads end in bind. bind checks the views in declaration order and aborts on the first
 * missing one with a NullPointerException that names it. The returned object only holds final
 * references; it keeps no other state and reads nothing from the views.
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
import com.telteren.view.CustomHeightEditText;
import com.telteren.view.DivisionLineView;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.TelterenRelativeLayout;
import com.telteren.view.NoRespondScrollView;
import com.telteren.view.SubmitView;

/**
 * Binding for activity_emailconfirm. It looks up telteren_linear, no_respond_scroll and
 * pad_linearlayout through the same R.id entries as the choice binding, so renaming them in one
 * layout breaks the other class's lookups unless both layouts change.
 */
public final class EmailConfirmBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to the
   * concrete root class.
   */
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final DivisionLineView divisionLine;

  @NonNull
  public final CustomHeightEditText emailEdit;

  @NonNull
  public final CustomHeightButton resendButton;

  /**
   * signButton is a SubmitView, not a CustomHeightButton like resendButton, so code that treats
   * the two buttons alike must allow for the different types.
   */
  @NonNull
  public final SubmitView signButton;

  @NonNull
  public final TelterenLinearLayout telterenLinear;

  @NonNull
  public final NoRespondScrollView scrollView;

  @NonNull
  public final LinearLayout padLayout;

  private EmailConfirmBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull TextView contentText, @NonNull DivisionLineView divisionLine,
      @NonNull CustomHeightEditText emailEdit, @NonNull CustomHeightButton resendButton,
      @NonNull SubmitView signButton, @NonNull TelterenLinearLayout telterenLinear,
      @NonNull NoRespondScrollView scrollView, @NonNull LinearLayout padLayout) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.divisionLine = divisionLine;
    this.emailEdit = emailEdit;
    this.resendButton = resendButton;
    this.signButton = signButton;
    this.telterenLinear = telterenLinear;
    this.scrollView = scrollView;
    this.padLayout = padLayout;
  }

  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_width and layout_height are not applied until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself, which bind casts to TelterenRelativeLayout.
    View root = inflater.inflate(R.layout.activity_emailconfirm, parent, false);
    // attachToParent true needs a non-null parent. addView runs on the unattached root, so the
    // returned binding still wraps the layout root and not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailConfirmBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The labeled block lets every failed lookup jump straight to the shared error code after it;
    // the return inside the block is the only way out on success.
    missingId: {
      id = R.id.emailConfirm_content;
      TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.emailConfirm_division;
      DivisionLineView divisionLine = (DivisionLineView) ViewBindings.findChildViewById(rootView, id);
      if (divisionLine == null) {
        break missingId;
      }

      id = R.id.emailConfirm_et;
      CustomHeightEditText emailEdit = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.emailConfirm_resend;
      CustomHeightButton resendButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      // Cast to SubmitView: if the layout gives emailConfirm_sign another view type, this line
      // throws ClassCastException instead of the missing-view error.
      id = R.id.emailConfirm_sign;
      SubmitView signButton = (SubmitView) ViewBindings.findChildViewById(rootView, id);
      if (signButton == null) {
        break missingId;
      }

      // The lookup is scoped to this root, so a view with the same id in another inflated layout
      // does not interfere.
      id = R.id.telteren_linear;
      TelterenLinearLayout telterenLinear = (TelterenLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (telterenLinear == null) {
        break missingId;
      }

      id = R.id.no_respond_scroll;
      NoRespondScrollView scrollView = (NoRespondScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.pad_linearlayout;
      LinearLayout padLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (padLayout == null) {
        break missingId;
      }

      // All eight children must be present, and the root must be a TelterenRelativeLayout, or no
      // binding is returned.
      return new EmailConfirmBinding((TelterenRelativeLayout) rootView, contentText, divisionLine,
          emailEdit, resendButton, signButton, telterenLinear, scrollView, padLayout);
    }
    // id still holds the failed entry here; for example, a layout without the resend button
    // produces a message ending in id/emailConfirm_resend.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
