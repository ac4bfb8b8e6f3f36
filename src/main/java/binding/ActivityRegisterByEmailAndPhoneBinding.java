package binding;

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
import com.telteren.view.SubmitView;
import com.telteren.view.TelterenRelativeLayout;

/**
 * Binding for activity_applyid, the registration form. The field names follow the screen's use:
 * emailInput is the phone number input (capped at 11 characters) and emailDivider its row,
 * confirmInput the e-mail input, privacyDivider the description shown with the phone row, and
 * nameDivider and passwordDivider the rows of the name and password inputs.
 */
public final class ActivityRegisterByEmailAndPhoneBinding implements ViewBinding {
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final LinearLayout nameDivider;

  @NonNull
  public final CustomHeightEditText firstNameInput;

  @NonNull
  public final CustomHeightEditText lastNameInput;

  @NonNull
  public final CustomHeightEditText confirmInput;

  @NonNull
  public final LinearLayout emailDivider;

  @NonNull
  public final CustomHeightEditText emailInput;

  @NonNull
  public final RelativeLayout passwordDivider;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final CustomHeightEditText passwordInput;

  @NonNull
  public final TextView privacyDivider;

  @NonNull
  public final ImageButton privacyPolicyState;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final DivisionLineView divisionLine;

  @NonNull
  public final SubmitView submitView;

  private ActivityRegisterByEmailAndPhoneBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull LinearLayout nameDivider,
      @NonNull CustomHeightEditText firstNameInput,
      @NonNull CustomHeightEditText lastNameInput,
      @NonNull CustomHeightEditText confirmInput,
      @NonNull LinearLayout emailDivider,
      @NonNull CustomHeightEditText emailInput,
      @NonNull RelativeLayout passwordDivider,
      @NonNull ImageButton actionButton,
      @NonNull CustomHeightEditText passwordInput,
      @NonNull TextView privacyDivider,
      @NonNull ImageButton privacyPolicyState,
      @NonNull TextView privacyText,
      @NonNull DivisionLineView divisionLine,
      @NonNull SubmitView submitView) {
    this.rootView = rootView;
    this.nameDivider = nameDivider;
    this.firstNameInput = firstNameInput;
    this.lastNameInput = lastNameInput;
    this.confirmInput = confirmInput;
    this.emailDivider = emailDivider;
    this.emailInput = emailInput;
    this.passwordDivider = passwordDivider;
    this.actionButton = actionButton;
    this.passwordInput = passwordInput;
    this.privacyDivider = privacyDivider;
    this.privacyPolicyState = privacyPolicyState;
    this.privacyText = privacyText;
    this.divisionLine = divisionLine;
    this.submitView = submitView;
  }

  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterByEmailAndPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterByEmailAndPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_applyid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reports the first missing id in the listed order.
   */
  @NonNull
  public static ActivityRegisterByEmailAndPhoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.applyId_name;
      LinearLayout nameDivider = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameDivider == null) {
        break missingId;
      }

      id = R.id.applyId_firstName;
      CustomHeightEditText firstNameInput = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.applyId_lastName;
      CustomHeightEditText lastNameInput = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.applyId_email;
      CustomHeightEditText confirmInput = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (confirmInput == null) {
        break missingId;
      }

      id = R.id.applyId_phone;
      LinearLayout emailDivider = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailDivider == null) {
        break missingId;
      }

      id = R.id.applyId_phone_number;
      CustomHeightEditText emailInput = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.applyId_password_layout;
      RelativeLayout passwordDivider = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordDivider == null) {
        break missingId;
      }

      id = R.id.applyId_password_state;
      ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.applyId_password;
      CustomHeightEditText passwordInput = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.applyId_register_description;
      TextView privacyDivider = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyDivider == null) {
        break missingId;
      }

      id = R.id.applyId_privacy_policy_state;
      ImageButton privacyPolicyState = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyState == null) {
        break missingId;
      }

      id = R.id.applyId_privacy_policy;
      TextView privacyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.applyId_division;
      DivisionLineView divisionLine = (DivisionLineView) ViewBindings.findChildViewById(rootView, id);
      if (divisionLine == null) {
        break missingId;
      }

      id = R.id.applyId_submit;
      SubmitView submitView = (SubmitView) ViewBindings.findChildViewById(rootView, id);
      if (submitView == null) {
        break missingId;
      }

      return new ActivityRegisterByEmailAndPhoneBinding((TelterenRelativeLayout) rootView,
          nameDivider, firstNameInput, lastNameInput, confirmInput, emailDivider, emailInput,
          passwordDivider, actionButton, passwordInput, privacyDivider, privacyPolicyState,
          privacyText, divisionLine, submitView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
