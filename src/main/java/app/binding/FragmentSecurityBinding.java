/*
 * Binds the fragment_security layout, whose root is a LinearLayout, to typed fields. It also
 * builds two nested bindings for included sub-layouts. bind finds each child in a fixed order. For
 * the two included views, it passes the found view to PatternUnlockBinding.bind or
 * TitleBinding.bind and stores the resulting binding rather than the raw view. Any missing child
 * stops the process and reports its id. Only a three-argument inflate exists, so callers always
 * state a parent and whether to attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightTextView;
import com.telteren.view.SwitchView;

/**
 * The constructor is private, so instances come only from bind, directly or through inflate.
 */
public final class FragmentSecurityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout biometricLayout;

  /**
   * Typed as plain View, so any view class placed at this id binds without a cast.
   */
  @NonNull
  public final View biometricTopLine;

  @NonNull
  public final View biometricTopSpace;

  @NonNull
  public final View biometricTopSpaceLine;

  /**
   * Filled from R.id.secrity_change_ll; the id spelling differs from the field name.
   */
  @NonNull
  public final LinearLayout changeContainer;

  /**
   * Holds a nested binding, not a view. The included view itself is reached through this binding's
   * getRoot.
   */
  @NonNull
  public final PatternUnlockBinding securityUnloak;

  @NonNull
  public final SwitchView biometricButton;

  @NonNull
  public final CustomHeightTextView biometricText;

  @NonNull
  public final LinearLayout securityChange;

  @NonNull
  public final CustomHeightTextView securityChangeText;

  @NonNull
  public final SwitchView securitySwitchButton;

  @NonNull
  public final CustomHeightTextView securitySwitchText;

  @NonNull
  public final TitleBinding securityTitle;

  /**
   * Assigns only. bind has already null-checked every argument, including the views behind the two
   * nested bindings.
   */
  private FragmentSecurityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout biometricLayout, @NonNull View biometricTopLine,
      @NonNull View biometricTopSpace, @NonNull View biometricTopSpaceLine,
      @NonNull LinearLayout changeContainer, @NonNull PatternUnlockBinding securityUnloak,
      @NonNull SwitchView biometricButton,
      @NonNull CustomHeightTextView biometricText, @NonNull LinearLayout securityChange,
      @NonNull CustomHeightTextView securityChangeText, @NonNull SwitchView securitySwitchButton,
      @NonNull CustomHeightTextView securitySwitchText,
      @NonNull TitleBinding securityTitle) {
    this.rootView = rootView;
    this.biometricLayout = biometricLayout;
    this.biometricTopLine = biometricTopLine;
    this.biometricTopSpace = biometricTopSpace;
    this.biometricTopSpaceLine = biometricTopSpaceLine;
    this.changeContainer = changeContainer;
    this.securityUnloak = securityUnloak;
    this.biometricButton = biometricButton;
    this.biometricText = biometricText;
    this.securityChange = securityChange;
    this.securityChangeText = securityChangeText;
    this.securitySwitchButton = securitySwitchButton;
    this.securitySwitchText = securitySwitchText;
    this.securityTitle = securityTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's LinearLayout root and not
    // parent. The later cast in bind depends on that.
    View root = inflater.inflate(R.layout.fragment_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecurityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure names the missing view.
    int id;
    // A null lookup breaks out of this block, so neither the nested bindings nor the constructor
    // see a missing view.
    missingId: {
      id = R.id.fragment_security_biometric;
      LinearLayout biometricLayout = ViewBindings.findChildViewById(rootView, id);
      if (biometricLayout == null) {
        break missingId;
      }

      id = R.id.fragment_security_biometric_top_line;
      View biometricTopLine = ViewBindings.findChildViewById(rootView, id);
      if (biometricTopLine == null) {
        break missingId;
      }

      id = R.id.fragment_security_biometric_top_space;
      View biometricTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (biometricTopSpace == null) {
        break missingId;
      }

      id = R.id.fragment_security_biometric_top_space_line;
      View biometricTopSpaceLine = ViewBindings.findChildViewById(rootView, id);
      if (biometricTopSpaceLine == null) {
        break missingId;
      }

      id = R.id.secrity_change_ll;
      LinearLayout changeContainer = ViewBindings.findChildViewById(rootView, id);
      if (changeContainer == null) {
        break missingId;
      }

      id = R.id.secrity_unloak;
      // The included layout is found as a plain View so that its own binding can check its
      // contents.
      View securityUnloak = ViewBindings.findChildViewById(rootView, id);
      if (securityUnloak == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. If it throws, that exception escapes
      // from this method and the later ids are never checked.
      PatternUnlockBinding binding_securityUnloak = PatternUnlockBinding.bind(securityUnloak);

      id = R.id.security_biometric_button;
      SwitchView biometricButton = ViewBindings.findChildViewById(rootView, id);
      if (biometricButton == null) {
        break missingId;
      }

      id = R.id.security_biometric_text;
      CustomHeightTextView biometricText = ViewBindings.findChildViewById(rootView, id);
      if (biometricText == null) {
        break missingId;
      }

      id = R.id.security_change;
      LinearLayout securityChange = ViewBindings.findChildViewById(rootView, id);
      if (securityChange == null) {
        break missingId;
      }

      id = R.id.security_change_text;
      CustomHeightTextView securityChangeText = ViewBindings.findChildViewById(rootView, id);
      if (securityChangeText == null) {
        break missingId;
      }

      id = R.id.security_switch_button;
      SwitchView securitySwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (securitySwitchButton == null) {
        break missingId;
      }

      id = R.id.security_switch_text;
      CustomHeightTextView securitySwitchText = ViewBindings.findChildViewById(rootView, id);
      if (securitySwitchText == null) {
        break missingId;
      }

      id = R.id.security_title;
      View securityTitle = ViewBindings.findChildViewById(rootView, id);
      if (securityTitle == null) {
        break missingId;
      }
      // Also builds a nested binding, so a failure inside TitleBinding.bind escapes from here. By
      // then, every other lookup in this method has already passed.
      TitleBinding binding_securityTitle = TitleBinding.bind(securityTitle);

      // A root that is not a LinearLayout passes every lookup but throws ClassCastException here.
      return new FragmentSecurityBinding((LinearLayout) rootView, biometricLayout, biometricTopLine,
          biometricTopSpace, biometricTopSpaceLine, changeContainer, binding_securityUnloak,
          biometricButton, biometricText, securityChange, securityChangeText,
          securitySwitchButton, securitySwitchText, binding_securityTitle);
    }
    // Reached only through a break, with id set to the first lookup that returned null. The
    // message reads like "Missing required view with ID: com.telteren:id/security_title".
    String missingId = rootView.getResources().getResourceName(id);
    // If id is not a known resource, getResourceName throws Resources.NotFoundException, and that
    // exception replaces this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
