package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * Binding for activity_backmid: the Telteren ID input, the title line and the submit view of the
 * forgot-password start screen.
 */
public final class BackMidBinding implements ViewBinding {
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final CustomHeightEditText input;

  @NonNull
  public final DivisionLineView division;

  @NonNull
  public final SubmitView submit;

  private BackMidBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull CustomHeightEditText input, @NonNull DivisionLineView division,
      @NonNull SubmitView submit) {
    this.rootView = rootView;
    this.input = input;
    this.division = division;
    this.submit = submit;
  }

  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackMidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackMidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_backmid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reports the first missing id in the listed order.
   */
  @NonNull
  public static BackMidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_mid_id;
      CustomHeightEditText input = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.back_mid_division;
      DivisionLineView division = (DivisionLineView) ViewBindings.findChildViewById(rootView, id);
      if (division == null) {
        break missingId;
      }

      id = R.id.back_mid_submit;
      SubmitView submit = (SubmitView) ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      return new BackMidBinding((TelterenRelativeLayout) rootView, input, division, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
