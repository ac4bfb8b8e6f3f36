/*
 * Binds the activity_welcome layout, a sign-in form with ID and password inputs, a password status
 * button, login and helper buttons, and surrounding layout containers. The inflate overloads
 * create the tree, optionally attaching it to a parent, and pass the root to bind. bind looks up
 * ten required views in a fixed order and builds the binding only if all are present. On the first
 * absent view it stops, converts that id to its resource name and throws NullPointerException.
 * Each found view is cast to its declared class, so a matching id with the wrong class fails with
 * ClassCastException instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telteren.R;
import com.telteren.view.CustomHeightButton;
import com.telteren.view.CustomHeightEditText;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.TelterenRelativeLayout;
import com.telteren.view.NoRespondScrollView;
import com.telteren.view.SubmitView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references for the activity_welcome layout. The ids telteren_linear, no_respond_scroll and
 * pad_linearlayout also appear in SucApplyBinding, but each binding searches only under its own
 * root.
 */
public final class WelcomeBinding implements ViewBinding {
  private final TelterenRelativeLayout rootView;

  /**
   * forgetPasswordButton and noTelterenIdButton share the CustomHeightButton class. They are told
   * apart only by their ids, forget_password and no_telterenId.
   */
  public final CustomHeightButton forgetPasswordButton;

  public final CustomHeightEditText idInput;

  public final SubmitView loginButton;

  public final CustomHeightEditText passwordInput;

  /**
   * passwordLayout, passwordInput and passwordStatusButton are looked up separately under the
   * root. Each must exist on its own, even if one sits inside another in the layout.
   */
  public final RelativeLayout passwordLayout;

  public final ImageButton passwordStatusButton;

  /**
   * Found by the id telteren_linear, the same id SucApplyBinding stores as telterenLayout.
   */
  public final TelterenLinearLayout linearLayout;

  public final CustomHeightButton noTelterenIdButton;

  public final NoRespondScrollView scrollView;

  public final LinearLayout padLayout;

  private WelcomeBinding(TelterenRelativeLayout rootView, CustomHeightButton forgetPasswordButton,
      CustomHeightEditText idInput, SubmitView loginButton, CustomHeightEditText passwordInput,
      RelativeLayout passwordLayout, ImageButton passwordStatusButton,
      TelterenLinearLayout linearLayout, CustomHeightButton noTelterenIdButton,
      NoRespondScrollView scrollView, LinearLayout padLayout) {
    this.rootView = rootView;
    this.forgetPasswordButton = forgetPasswordButton;
    this.idInput = idInput;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.passwordStatusButton = passwordStatusButton;
    this.linearLayout = linearLayout;
    this.noTelterenIdButton = noTelterenIdButton;
    this.scrollView = scrollView;
    this.padLayout = padLayout;
  }

  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  public static WelcomeBinding inflate(LayoutInflater inflater) {
    // The single-argument form supplies a null parent and attachToParent false. The root is never
    // added anywhere and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  public static WelcomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false and adding the root afterwards keeps bind working on the layout's own
    // root. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WelcomeBinding bind(View rootView) {
    int id;
    // Lookups run forget_password, telterenId_id, telterenId_login, telterenId_password,
    // telterenId_password_layout, telterenId_password_status, telteren_linear, no_telterenId,
    // no_respond_scroll, pad_linearlayout. If the login button and the scroll view are both
    // missing, the message names telterenId_login.
    missingId: {
      CustomHeightButton forgetPasswordButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, R.id.forget_password);
      if (forgetPasswordButton != null) {
        CustomHeightEditText idInput = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, R.id.telterenId_id);
        if (idInput != null) {
          SubmitView loginButton = (SubmitView) ViewBindings.findChildViewById(rootView, R.id.telterenId_login);
          if (loginButton != null) {
            CustomHeightEditText passwordInput = (CustomHeightEditText) ViewBindings.findChildViewById(rootView, R.id.telterenId_password);
            if (passwordInput != null) {
              RelativeLayout passwordLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.telterenId_password_layout);
              if (passwordLayout != null) {
                ImageButton passwordStatusButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.telterenId_password_status);
                if (passwordStatusButton != null) {
                  TelterenLinearLayout linearLayout = (TelterenLinearLayout) ViewBindings.findChildViewById(rootView, R.id.telteren_linear);
                  if (linearLayout != null) {
                    CustomHeightButton noTelterenIdButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, R.id.no_telterenId);
                    if (noTelterenIdButton != null) {
                      NoRespondScrollView scrollView = (NoRespondScrollView) ViewBindings.findChildViewById(rootView, R.id.no_respond_scroll);
                      if (scrollView != null) {
                        LinearLayout padLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.pad_linearlayout);
                        if (padLayout != null) {
                          // The root is cast to TelterenRelativeLayout only here, after every lookup
                          // has succeeded.
                          return new WelcomeBinding((TelterenRelativeLayout) rootView, forgetPasswordButton, idInput, loginButton, passwordInput, passwordLayout, passwordStatusButton, linearLayout, noTelterenIdButton, scrollView, padLayout);
                        }
                        // Reached only when the first nine views were found. Each else branch
                        // below records the id whose check failed, moving outward to
                        // forget_password.
                        id = R.id.pad_linearlayout;
                      } else {
                        id = R.id.no_respond_scroll;
                      }
                    } else {
                      id = R.id.no_telterenId;
                    }
                  } else {
                    id = R.id.telteren_linear;
                  }
                } else {
                  id = R.id.telterenId_password_status;
                }
              } else {
                id = R.id.telterenId_password_layout;
              }
            } else {
              id = R.id.telterenId_password;
            }
          } else {
            id = R.id.telterenId_login;
          }
        } else {
          id = R.id.telterenId_id;
        }
      } else {
        // forget_password is checked first. A root with no children therefore always reports it,
        // whatever else is missing.
        id = R.id.forget_password;
      }
    }
    // getResourceName turns the int id into "package:id/entry" text. A missing password field
    // gives a message ending in "id/telterenId_password".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
