package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;

/**
 * Binds fragment_installed_apps: title bar, the installed-app list and the container of the hidden
 * sign-out WebViews. rootLayout is the root view itself.
 */
public final class InstallAppBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout rootLayout;

  public final TitleBinding titleBar;

  public final View topView;

  public final FrameLayout webContainer;

  public final RecyclerView fragmentAppsLogin;

  private InstallAppBinding(RelativeLayout rootView, TitleBinding titleBar, View topView,
      FrameLayout webContainer, RecyclerView fragmentAppsLogin) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.titleBar = titleBar;
    this.topView = topView;
    this.webContainer = webContainer;
    this.fragmentAppsLogin = fragmentAppsLogin;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static InstallAppBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_installed_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InstallAppBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_apps_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleBar = TitleBinding.bind(titleView);

      id = R.id.fragment_apps_topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.fragment_apps_webView_layout;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      id = R.id.fragment_apps_login;
      RecyclerView fragmentAppsLogin = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAppsLogin == null) {
        break missingId;
      }

      return new InstallAppBinding((RelativeLayout) rootView, titleBar, topView, webContainer,
          fragmentAppsLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
