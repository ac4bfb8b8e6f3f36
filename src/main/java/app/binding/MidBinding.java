/*
 * Binds the fragment_mid layout, which has a LinearLayout root and, under it, a title bar, an id
 * label, a name button, a login-state container and five setting rows: account, delete account,
 * logout, password and security. bind walks the ids in order. For each row and for the title, it
 * finds the included view and at once wraps it in its own nested binding, so callers reach a row's
 * inner views through that SettingItemBinding or TitleBinding. The finished set goes to the
 * private constructor, and a missing id ends bind with a NullPointerException naming it.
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
import com.telteren.view.CustomHeightButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the five SettingItemBinding fields is a separate instance bound to its own included
   * row.
   */
  @NonNull
  public final SettingItemBinding accountRow;

  @NonNull
  public final SettingItemBinding deleteAccountRow;

  @NonNull
  public final TextView idText;

  @NonNull
  public final LinearLayout loginState;

  @NonNull
  public final SettingItemBinding logoutRow;

  @NonNull
  public final CustomHeightButton nameButton;

  @NonNull
  public final SettingItemBinding passwordRow;

  @NonNull
  public final SettingItemBinding securityRow;

  @NonNull
  public final TitleBinding titleBar;

  private MidBinding(@NonNull LinearLayout rootView, @NonNull SettingItemBinding accountRow,
      @NonNull SettingItemBinding deleteAccountRow, @NonNull TextView idText,
      @NonNull LinearLayout loginState, @NonNull SettingItemBinding logoutRow,
      @NonNull CustomHeightButton nameButton, @NonNull SettingItemBinding passwordRow,
      @NonNull SettingItemBinding securityRow, @NonNull TitleBinding titleBar) {
    this.rootView = rootView;
    this.accountRow = accountRow;
    this.deleteAccountRow = deleteAccountRow;
    this.idText = idText;
    this.loginState = loginState;
    this.logoutRow = logoutRow;
    this.nameButton = nameButton;
    this.passwordRow = passwordRow;
    this.securityRow = securityRow;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_mid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_mid_account;
      // Held as a plain View only long enough to bind it; the field stores the SettingItemBinding,
      // not this view.
      View accountRow = ViewBindings.findChildViewById(rootView, id);
      if (accountRow == null) {
        break missingId;
      }
      // The nested bind runs right after its row is found, so if it throws, the ids after this one
      // are never checked.
      SettingItemBinding binding_accountRow = SettingItemBinding.bind(accountRow);

      id = R.id.fragment_mid_delete_account;
      View deleteAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountRow == null) {
        break missingId;
      }
      SettingItemBinding binding_deleteAccountRow = SettingItemBinding.bind(deleteAccountRow);

      id = R.id.fragment_mid_id;
      TextView idText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }

      id = R.id.fragment_mid_loginState;
      LinearLayout loginState = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginState == null) {
        break missingId;
      }

      id = R.id.fragment_mid_logout;
      View logoutRow = ViewBindings.findChildViewById(rootView, id);
      if (logoutRow == null) {
        break missingId;
      }
      SettingItemBinding binding_logoutRow = SettingItemBinding.bind(logoutRow);

      id = R.id.fragment_mid_name;
      CustomHeightButton nameButton = (CustomHeightButton) ViewBindings.findChildViewById(rootView, id);
      if (nameButton == null) {
        break missingId;
      }

      id = R.id.fragment_mid_password;
      View passwordRow = ViewBindings.findChildViewById(rootView, id);
      if (passwordRow == null) {
        break missingId;
      }
      SettingItemBinding binding_passwordRow = SettingItemBinding.bind(passwordRow);

      id = R.id.fragment_mid_security;
      View securityRow = ViewBindings.findChildViewById(rootView, id);
      if (securityRow == null) {
        break missingId;
      }
      SettingItemBinding binding_securityRow = SettingItemBinding.bind(securityRow);

      // The title is found last, and its TitleBinding is built before the root cast below, so a
      // failure inside it comes before any ClassCastException from a wrong root type.
      id = R.id.fragment_mid_title;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBinding binding_titleBar = TitleBinding.bind(titleBar);

      return new MidBinding((LinearLayout) rootView, binding_accountRow, binding_deleteAccountRow,
          idText, loginState, binding_logoutRow, nameButton, binding_passwordRow,
          binding_securityRow, binding_titleBar);
    }
    // Example: with fragment_mid_logout absent, the break leaves id at that value, so the message
    // ends in id/fragment_mid_logout even though account, delete account, id text and login state
    // were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
