/*
 * Collects the views of the change-password screen into one holder of final fields, so callers
 * reach each view without repeated lookups. inflate builds the tree from
 * R.layout.fragment_changepw without attaching it, adds it to parent only on request, and passes
 * the new root to bind. bind looks up thirteen required ids in a fixed order and wraps the title
 * view in a TitleBinding. It then either returns a filled holder or throws, naming the first id it
 * could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightEditText;
import com.telteren.view.SubmitView1;

public final class FragmentChangePwBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind sets it to the same object as rootLayout, so both fields refer
   * to one RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final CustomHeightEditText confirmText;

  public final ImageButton confirmState;

  public final CustomHeightEditText oldPasswordText;

  public final ImageButton oldPasswordState;

  public final CustomHeightEditText passwordText;

  public final ImageButton passwordState;

  public final RelativeLayout rootLayout;

  public final SubmitView1 submitView;

  public final TextView tipText;

  /**
   * Holds what TitleBinding.bind returns for the title view, not the raw view found by id.
   */
  public final TitleBinding titleBar;

  /**
   * The fields from here on are typed as plain View: bind only checks that a view with each id
   * exists and applies no narrower type.
   */
  public final View fragmentView;

  public final View viewConfirm;

  public final View viewOldpassword;

  public final View viewPassword;

  private FragmentChangePwBinding(RelativeLayout rootView,
      CustomHeightEditText confirmText, ImageButton confirmState,
      CustomHeightEditText oldPasswordText, ImageButton oldPasswordState,
      CustomHeightEditText passwordText, ImageButton passwordState,
      RelativeLayout rootLayout, SubmitView1 submitView,
      TextView tipText, TitleBinding titleBar, View fragmentView, View viewConfirm,
      View viewOldpassword, View viewPassword) {
    this.rootView = rootView;
    this.confirmText = confirmText;
    this.confirmState = confirmState;
    this.oldPasswordText = oldPasswordText;
    this.oldPasswordState = oldPasswordState;
    this.passwordText = passwordText;
    this.passwordState = passwordState;
    this.rootLayout = rootLayout;
    this.submitView = submitView;
    this.tipText = tipText;
    this.titleBar = titleBar;
    this.fragmentView = fragmentView;
    this.viewConfirm = viewConfirm;
    this.viewOldpassword = viewOldpassword;
    this.viewPassword = viewPassword;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentChangePwBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent fixed to false keeps the returned view as the layout's own
    // root, not parent; parent still supplies layout parameters. When attachToParent is true,
    // parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_changepw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if an id is missing the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  public static FragmentChangePwBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_changePw_confirm;
      // findChildViewById is generic, so the declared type acts as a cast. A view of another class
      // under this id throws ClassCastException instead of breaking out.
      CustomHeightEditText confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.fragment_changePw_confirm_state;
      ImageButton confirmState = ViewBindings.findChildViewById(rootView, id);
      if (confirmState == null) {
        break missingId;
      }

      id = R.id.fragment_changePw_old_password;
      CustomHeightEditText oldPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordText == null) {
        break missingId;
      }

      id = R.id.fragment_changePw_old_password_state;
      ImageButton oldPasswordState = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordState == null) {
        break missingId;
      }

      id = R.id.fragment_changePw_password;
      CustomHeightEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.fragment_changePw_password_state;
      ImageButton passwordState = ViewBindings.findChildViewById(rootView, id);
      if (passwordState == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups. Once the six earlier views are found,
      // a rootView that is not a RelativeLayout throws ClassCastException even if submit and the
      // later ids are present.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.fragment_changePw_submit;
      SubmitView1 submitView = ViewBindings.findChildViewById(rootView, id);
      if (submitView == null) {
        break missingId;
      }

      id = R.id.fragment_changePw_tip;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.fragment_changePw_title;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Any exception from TitleBinding.bind propagates unchanged. Because the wrapping happens
      // before the fragment_view lookup, such an exception is raised before the later ids are
      // checked.
      TitleBinding binding_titleBar = TitleBinding.bind(titleBar);

      id = R.id.fragment_view;
      View fragmentView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentView == null) {
        break missingId;
      }

      id = R.id.view_confirm;
      View viewConfirm = ViewBindings.findChildViewById(rootView, id);
      if (viewConfirm == null) {
        break missingId;
      }

      id = R.id.view_old_password;
      View viewOldpassword = ViewBindings.findChildViewById(rootView, id);
      if (viewOldpassword == null) {
        break missingId;
      }

      id = R.id.view_password;
      View viewPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewPassword == null) {
        break missingId;
      }

      return new FragmentChangePwBinding((RelativeLayout) rootView, confirmText, confirmState,
          oldPasswordText, oldPasswordState, passwordText, passwordState, rootLayout, submitView,
          tipText, binding_titleBar, fragmentView, viewConfirm, viewOldpassword, viewPassword);
    }
    // Example: if both confirm views are found but fragment_changePw_old_password is not, id still
    // holds that id. The message then names its resource in the package:type/entry form that
    // getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
