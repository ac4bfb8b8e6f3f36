package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightButton;
import com.telteren.view.CustomHeightEditText;
import com.telteren.view.DivisionLineView;
import com.telteren.view.SubmitView;
import com.telteren.view.TelterenRelativeLayout;

/**
 * Binding for activity_backemailcode: the message, the code input, the resend button, the title
 * line and the submit view of the captcha screen.
 */
public final class BackCaptchaBinding implements ViewBinding {
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final TextView captchaMessage;

  @NonNull
  public final CustomHeightEditText codeInput;

  @NonNull
  public final CustomHeightButton resendButton;

  @NonNull
  public final DivisionLineView division;

  @NonNull
  public final SubmitView submit;

  private BackCaptchaBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull TextView captchaMessage, @NonNull CustomHeightEditText codeInput,
      @NonNull CustomHeightButton resendButton, @NonNull DivisionLineView division,
      @NonNull SubmitView submit) {
    this.rootView = rootView;
    this.captchaMessage = captchaMessage;
    this.codeInput = codeInput;
    this.resendButton = resendButton;
    this.division = division;
    this.submit = submit;
  }

  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackCaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_backemailcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reports the first missing id in the listed order.
   */
  @NonNull
  public static BackCaptchaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backEmail_content;
      TextView captchaMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captchaMessage == null) {
        break missingId;
      }

      id = R.id.backEmail_code;
      CustomHeightEditText codeInput = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.backEmail_resend;
      CustomHeightButton resendButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.backEmail_division;
      DivisionLineView division = (DivisionLineView) ViewBindings.findChildViewById(rootView, id);
      if (division == null) {
        break missingId;
      }

      id = R.id.backEmail_submit;
      SubmitView submit = (SubmitView) ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      return new BackCaptchaBinding((TelterenRelativeLayout) rootView, captchaMessage, codeInput,
          resendButton, division, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
