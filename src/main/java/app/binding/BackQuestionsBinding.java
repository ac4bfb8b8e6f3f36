/*
 * Holds direct references to the views of the activity_backquestions layout: two question labels,
 * two answer fields, a submit view, a division line, and the scroll, linear and pad containers.
 * Both inflate methods build the view tree and pass it to bind. bind looks up each child once by
 * id and then calls the private constructor, so every instance has all ten references set and none
 * change afterwards. A missing child ends bind with a NullPointerException that names its id, and
 * a partly filled binding is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telteren.R;
import com.telteren.view.CustomHeightEditText;
import com.telteren.view.DivisionLineView;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.TelterenRelativeLayout;
import com.telteren.view.NoRespondScrollView;
import com.telteren.view.SubmitView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BackQuestionsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the interface's View return type to
   * TelterenRelativeLayout so callers need no cast.
   */
  @NonNull
  private final TelterenRelativeLayout rootView;

  @NonNull
  public final DivisionLineView divisionLine;

  @NonNull
  public final TextView questionOne;

  @NonNull
  public final CustomHeightEditText questionOneAnswer;

  @NonNull
  public final SubmitView submit;

  @NonNull
  public final TextView questionTwo;

  @NonNull
  public final CustomHeightEditText questionTwoAnswer;

  @NonNull
  public final TelterenLinearLayout linear;

  @NonNull
  public final NoRespondScrollView scroll;

  @NonNull
  public final LinearLayout padLayout;

  private BackQuestionsBinding(@NonNull TelterenRelativeLayout rootView,
      @NonNull DivisionLineView divisionLine, @NonNull TextView questionOne,
      @NonNull CustomHeightEditText questionOneAnswer, @NonNull SubmitView submit,
      @NonNull TextView questionTwo, @NonNull CustomHeightEditText questionTwoAnswer,
      @NonNull TelterenLinearLayout linear, @NonNull NoRespondScrollView scroll,
      @NonNull LinearLayout padLayout) {
    this.rootView = rootView;
    this.divisionLine = divisionLine;
    this.questionOne = questionOne;
    this.questionOneAnswer = questionOneAnswer;
    this.submit = submit;
    this.questionTwo = questionTwo;
    this.questionTwoAnswer = questionTwoAnswer;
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
  public static BackQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout_ attributes against,
    // so they are dropped; use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params, and attaching is left to
    // the next step; passing true for attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_backquestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in the order listed and throws for the first absent one. The root must be a
   * TelterenRelativeLayout for the final cast to succeed.
   */
  @NonNull
  public static BackQuestionsBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so after a break it names exactly the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.backQuestion_division;
      DivisionLineView divisionLine = (DivisionLineView) ViewBindings.findChildViewById(rootView, id);
      if (divisionLine == null) {
        break missingId;
      }

      id = R.id.backQuestion_one;
      TextView questionOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (questionOne == null) {
        break missingId;
      }

      id = R.id.backQuestion_one_answer;
      CustomHeightEditText questionOneAnswer = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (questionOneAnswer == null) {
        break missingId;
      }

      id = R.id.backQuestion_submit;
      SubmitView submit = (SubmitView) ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.backQuestion_two;
      TextView questionTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (questionTwo == null) {
        break missingId;
      }

      id = R.id.backQuestion_two_answer;
      CustomHeightEditText questionTwoAnswer = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, id);
      if (questionTwoAnswer == null) {
        break missingId;
      }

      // These last three ids also appear in BackWayBinding, so both layouts have views with the
      // same scroll, linear and pad ids.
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

      // The root cast runs only after all nine children are found, so a missing child is reported
      // before a wrong root type would cause a ClassCastException.
      return new BackQuestionsBinding((TelterenRelativeLayout) rootView, divisionLine, questionOne,
          questionOneAnswer, submit, questionTwo, questionTwoAnswer, linear, scroll, padLayout);
    }
    // Example: if backQuestion_one_answer is absent, the break at that check leaves id set to it,
    // and getResourceName gives the full package:id/backQuestion_one_answer form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
