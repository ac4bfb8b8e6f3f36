/*
 * Collects the eleven required views of activity_login_sf, including a WebView, a loading
 * indicator with its text and several buttons, under a plain RelativeLayout root. inflate creates
 * the tree unattached, optionally adds it to a parent and hands it to bind. bind resolves the ids
 * in a fixed order, stops at the first missing one and throws a NullPointerException with its
 * resource name. Otherwise it wraps every view in one holder with final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.BgView;
import com.telteren.view.BottomMenuLayout;
import com.telteren.view.LoadingView;

/**
 * Each field has the type that bind casts it to, so if a view's class changes in the layout, the
 * cast here must change with it or bind throws ClassCastException.
 */
public final class LoginSfBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout menuCheckLayout;

  @NonNull
  public final BgView bgView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageButton changeButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final BottomMenuLayout loginTypeLayout;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final WebView webView;

  private LoginSfBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout menuCheckLayout,
      @NonNull BgView bgView, @NonNull Button backButton, @NonNull Button cancelButton,
      @NonNull ImageButton changeButton, @NonNull ImageView imageView,
      @NonNull BottomMenuLayout loginTypeLayout, @NonNull LoadingView loadingView,
      @NonNull TextView titleText, @NonNull TextView loadingText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.menuCheckLayout = menuCheckLayout;
    this.bgView = bgView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.changeButton = changeButton;
    this.imageView = imageView;
    this.loginTypeLayout = loginTypeLayout;
    this.loadingView = loadingView;
    this.titleText = titleText;
    this.loadingText = loadingText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No one-argument overload exists here; callers pass a parent or null and state whether to
   * attach.
   */
  @NonNull
  public static LoginSfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_sf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSfBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // buttonMenu_check lacks the login_sf_ prefix of the other ids, but it is still searched
      // only below this root, so the view must be inside this layout tree or bind fails.
      id = R.id.buttonMenu_check;
      LinearLayout menuCheckLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (menuCheckLayout == null) {
        break missingId;
      }

      id = R.id.login_sf_bg;
      BgView bgView = (BgView) ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.login_sf_btnBack;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.login_sf_btnCancel;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.login_sf_btnChange;
      // Typed as ImageButton, unlike the two Button fields. ImageButton derives from ImageView,
      // not Button, so these types cannot be swapped.
      ImageButton changeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.login_sf_im;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.login_sf_layoutLoginType;
      BottomMenuLayout loginTypeLayout = (BottomMenuLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginTypeLayout == null) {
        break missingId;
      }

      id = R.id.login_sf_loading;
      LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.login_sf_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.login_sf_tvLoading;
      TextView loadingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.login_sf_webView;
      // The WebView is checked last, so a layout missing both it and an earlier view reports the
      // earlier one.
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The RelativeLayout cast assumes the root's type. A root of another ViewGroup type passes
      // every lookup and only then fails with ClassCastException.
      return new LoginSfBinding((RelativeLayout) rootView, menuCheckLayout, bgView, backButton,
          cancelButton, changeButton, imageView, loginTypeLayout, loadingView, titleText,
          loadingText, webView);
    }
    // Only reached through a break, so id names the failing lookup; for example, a layout with no
    // login_sf_title view gives a message ending in id/login_sf_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
