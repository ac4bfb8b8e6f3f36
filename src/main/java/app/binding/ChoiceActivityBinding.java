/*
 * Holds typed references to the nine required views of the activity_choice layout under a
 * TelterenRelativeLayout root. Callers either inflate the layout, which always passes the new root
 * to bind, or call bind on a view tree they already have. bind looks the views up one at a time in
 * a fixed order and stops at the first one that is absent. It then throws a NullPointerException
 * carrying that view's resource name, so a binding exists only when every view was found.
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
import com.telteren.view.DivisionLineView;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.TelterenRelativeLayout;
import com.telteren.view.NoRespondScrollView;

/**
 * Instances are created only by bind, through the private constructor, so every public field
 * refers to a view that was found under the root when the binding was made.
 */
public final class ChoiceActivityBinding implements ViewBinding {
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final DivisionLineView divisionLine;

  @NonNull
  public final CustomHeightButton emailButton;

  @NonNull
  public final CustomHeightButton introduceButton;

  @NonNull
  public final CustomHeightButton phoneButton;

  @NonNull
  public final CustomHeightButton qrButton;

  @NonNull
  public final TelterenLinearLayout telterenLinear;

  @NonNull
  public final NoRespondScrollView scrollView;

  @NonNull
  public final LinearLayout padLayout;

  private ChoiceActivityBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull TextView descriptionText, @NonNull DivisionLineView divisionLine,
      @NonNull CustomHeightButton emailButton, @NonNull CustomHeightButton introduceButton,
      @NonNull CustomHeightButton phoneButton, @NonNull CustomHeightButton qrButton,
      @NonNull TelterenLinearLayout telterenLinear, @NonNull NoRespondScrollView scrollView,
      @NonNull LinearLayout padLayout) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.divisionLine = divisionLine;
    this.emailButton = emailButton;
    this.introduceButton = introduceButton;
    this.phoneButton = phoneButton;
    this.qrButton = qrButton;
    this.telterenLinear = telterenLinear;
    this.scrollView = scrollView;
    this.padLayout = padLayout;
  }

  /**
   * Narrows the ViewBinding return type, so callers get the TelterenRelativeLayout without a cast;
   * it is the same view that was passed to bind.
   */
  @Override
  @NonNull
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoiceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller must add getRoot() to a hierarchy or set it
    // as content itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoiceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which bind
    // needs because it casts that view to TelterenRelativeLayout.
    View root = inflater.inflate(R.layout.activity_choice, parent, false);
    // Attaching happens only after the unattached inflate. A null parent with attachToParent true
    // fails here with a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoiceActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // ViewBindings.findChildViewById searches each child of the root and that child's subtree, but
    // not the root itself, and it returns null for a root that is not a ViewGroup. In that case
    // the first lookup already fails and activity_choice_description is the name reported.
    missingId: {
      id = R.id.activity_choice_description;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.activity_choice_division_line;
      DivisionLineView divisionLine = (DivisionLineView) ViewBindings.findChildViewById(rootView, id);
      if (divisionLine == null) {
        break missingId;
      }

      id = R.id.activity_choice_email;
      CustomHeightButton emailButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.activity_choice_introduce;
      CustomHeightButton introduceButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (introduceButton == null) {
        break missingId;
      }

      id = R.id.activity_choice_phone;
      CustomHeightButton phoneButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.activity_choice_qr;
      CustomHeightButton qrButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (qrButton == null) {
        break missingId;
      }

      // If two views share an id, the match under the earliest child of the root is returned, so a
      // nested view reusing telteren_linear could be bound instead.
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

      // The cast assumes the layout root is a TelterenRelativeLayout. Any other root type throws
      // ClassCastException instead of the missing-view exception.
      return new ChoiceActivityBinding((TelterenRelativeLayout) rootView, descriptionText,
          divisionLine, emailButton, introduceButton, phoneButton, qrButton, telterenLinear,
          scrollView, padLayout);
    }
    // Reached only through a break, with id still set to the lookup that failed. getResourceName
    // turns it into the package:type/entry form, for example a name ending in
    // id/activity_choice_qr when the QR button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so bind never hands out a partial binding,
    // and callers cannot test the result for null to detect a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
