package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.TelterenLinearLayout;

/**
 * Binding for activity_moblorid. contentLayout and the root refer to the same TelterenLinearLayout.
 */
public final class TelterenIdBinding implements ViewBinding {
  @NonNull
  private final TelterenLinearLayout rootView;

  @NonNull
  public final TitleBinding titleBar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final TelterenLinearLayout contentLayout;

  private TelterenIdBinding(@NonNull TelterenLinearLayout rootView, @NonNull TitleBinding titleBar,
      @NonNull WebView webView, @NonNull TelterenLinearLayout contentLayout) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.webView = webView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public TelterenLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelterenIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TelterenIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root so the TelterenLinearLayout casts hold. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_moblorid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelterenIdBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.telteren_id_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleBar = TitleBinding.bind(titleView);

      id = R.id.moblorid_webview;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Uses the root directly, because findChildViewById searches only descendants and cannot
      // return the root. No id is involved, so a wrong root type shows up as ClassCastException.
      TelterenLinearLayout contentLayout = (TelterenLinearLayout) rootView;

      return new TelterenIdBinding((TelterenLinearLayout) rootView, titleBar, webView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
