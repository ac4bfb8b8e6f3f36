/*
 * Binds the fragment_security_question layout, whose root is a RelativeLayout, to typed fields.
 * bind finds each child in a fixed order and wraps the included title view in a TitleBinding. It
 * also exposes the root a second time as questionRoot. inflate builds the tree, attaches it only
 * on request, and passes the root to bind. A missing child stops the process and reports its id,
 * while a root of the wrong type fails partway through the lookups. The fields are final
 * references to the live views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightEditText;
import com.telteren.view.TelterenSpinner;
import com.telteren.view.SubmitView1;
import com.telteren.view.WaterLoadingView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class FragmentSecurityQuestionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout questionChange;

  @NonNull
  public final RelativeLayout questionContent;

  /**
   * The same object as rootView, but public. The root is cast and stored here without an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout questionRoot;

  @NonNull
  public final TextView questionTip;

  /**
   * A nested binding for the included title layout, not a view.
   */
  @NonNull
  public final TitleBinding questionTitle;

  @NonNull
  public final CustomHeightEditText answer1;

  @NonNull
  public final CustomHeightEditText answer2;

  /**
   * Filled from R.id.security_question_cc; the field name differs from the id.
   */
  @NonNull
  public final SubmitView1 questionConfirm;

  @NonNull
  public final WaterLoadingView questionLoading;

  @NonNull
  public final TelterenSpinner questionSpinner1;

  @NonNull
  public final TelterenSpinner questionSpinner2;

  /**
   * Plain View, so any view class at R.id.view_et2_below is accepted.
   */
  @NonNull
  public final View viewEt2Below;

  /**
   * Receives the root twice, as rootView and as questionRoot. Both parameters refer to one object.
   */
  private FragmentSecurityQuestionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout questionChange, @NonNull RelativeLayout questionContent,
      @NonNull RelativeLayout questionRoot, @NonNull TextView questionTip,
      @NonNull TitleBinding questionTitle, @NonNull CustomHeightEditText answer1,
      @NonNull CustomHeightEditText answer2, @NonNull SubmitView1 questionConfirm,
      @NonNull WaterLoadingView questionLoading, @NonNull TelterenSpinner questionSpinner1,
      @NonNull TelterenSpinner questionSpinner2, @NonNull View viewEt2Below) {
    this.rootView = rootView;
    this.questionChange = questionChange;
    this.questionContent = questionContent;
    this.questionRoot = questionRoot;
    this.questionTip = questionTip;
    this.questionTitle = questionTitle;
    this.answer1 = answer1;
    this.answer2 = answer2;
    this.questionConfirm = questionConfirm;
    this.questionLoading = questionLoading;
    this.questionSpinner1 = questionSpinner1;
    this.questionSpinner2 = questionSpinner2;
    this.viewEt2Below = viewEt2Below;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists. A true attachToParent needs a non-null parent, or
   * addView throws NullPointerException.
   */
  @NonNull
  public static FragmentSecurityQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root, which bind casts to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.fragment_security_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecurityQuestionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure names the missing view.
    int id;
    // A null lookup breaks out before the constructor, with id naming the view that failed.
    missingId: {
      id = R.id.fragment_security_question_change;
      RelativeLayout questionChange = ViewBindings.findChildViewById(rootView, id);
      if (questionChange == null) {
        break missingId;
      }

      id = R.id.fragment_security_question_content;
      RelativeLayout questionContent = ViewBindings.findChildViewById(rootView, id);
      if (questionContent == null) {
        break missingId;
      }

      // The root is cast here, between lookups, without updating id. A root that is not a
      // RelativeLayout throws ClassCastException before the tip, the title and every later view
      // are checked.
      RelativeLayout questionRoot = (RelativeLayout) rootView;

      id = R.id.fragment_security_question_tip;
      TextView questionTip = ViewBindings.findChildViewById(rootView, id);
      if (questionTip == null) {
        break missingId;
      }

      id = R.id.fragment_security_question_title;
      View questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }
      // Any exception from TitleBinding.bind escapes here, and the answer, spinner and loading
      // views are never checked.
      TitleBinding binding_questionTitle = TitleBinding.bind(questionTitle);

      id = R.id.security_question_answer1;
      CustomHeightEditText answer1 = ViewBindings.findChildViewById(rootView, id);
      if (answer1 == null) {
        break missingId;
      }

      id = R.id.security_question_answer2;
      CustomHeightEditText answer2 = ViewBindings.findChildViewById(rootView, id);
      if (answer2 == null) {
        break missingId;
      }

      id = R.id.security_question_cc;
      SubmitView1 questionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (questionConfirm == null) {
        break missingId;
      }

      id = R.id.security_question_loading;
      WaterLoadingView questionLoading = ViewBindings.findChildViewById(rootView, id);
      if (questionLoading == null) {
        break missingId;
      }

      id = R.id.security_question_spinner1;
      TelterenSpinner questionSpinner1 = ViewBindings.findChildViewById(rootView, id);
      if (questionSpinner1 == null) {
        break missingId;
      }

      id = R.id.security_question_spinner2;
      TelterenSpinner questionSpinner2 = ViewBindings.findChildViewById(rootView, id);
      if (questionSpinner2 == null) {
        break missingId;
      }

      id = R.id.view_et2_below;
      View viewEt2Below = ViewBindings.findChildViewById(rootView, id);
      if (viewEt2Below == null) {
        break missingId;
      }

      // This cast repeats the earlier one and cannot fail once that cast has passed.
      return new FragmentSecurityQuestionBinding((RelativeLayout) rootView, questionChange,
          questionContent, questionRoot, questionTip, binding_questionTitle, answer1, answer2,
          questionConfirm, questionLoading, questionSpinner1, questionSpinner2, viewEt2Below);
    }
    // id holds the first lookup that returned null, e.g. "Missing required view with ID:
    // com.telteren:id/view_et2_below". The root itself never appears here.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName throws Resources.NotFoundException for an unknown id, which would replace
    // this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
