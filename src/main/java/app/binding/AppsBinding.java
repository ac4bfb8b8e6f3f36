/*
 * Collects the views of the fragment_apps layout: the app list, an included title bar, a reload
 * area with a loading view, and a search bar with its input, icon, clear and cancel controls.
 * inflate builds the layout and passes its root to bind. bind checks the ten required children in
 * a fixed order and either returns a fully populated binding or throws, naming the first absent
 * one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.SubmitView2;
import com.telteren.view.WaterLoadingView;

public final class AppsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the return type to
   * RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final RecyclerView appsList;

  public final TitleBinding titleLayout;

  /**
   * If the view with this id is of another class, the assignment in bind throws ClassCastException
   * rather than the missing-view exception.
   */
  public final SubmitView2 reloadButton;

  public final RelativeLayout reloadLayout;

  public final WaterLoadingView waterLoadingView;

  public final Button cancelButton;

  public final ImageButton clearButton;

  public final ImageView searchIcon;

  public final EditText searchInput;

  public final RelativeLayout searchLayout;

  private AppsBinding(RelativeLayout rootView, RecyclerView appsList, TitleBinding titleLayout,
      SubmitView2 reloadButton, RelativeLayout reloadLayout, WaterLoadingView waterLoadingView,
      Button cancelButton, ImageButton clearButton, ImageView searchIcon, EditText searchInput,
      RelativeLayout searchLayout) {
    this.rootView = rootView;
    this.appsList = appsList;
    this.titleLayout = titleLayout;
    this.reloadButton = reloadButton;
    this.reloadLayout = reloadLayout;
    this.waterLoadingView = waterLoadingView;
    this.cancelButton = cancelButton;
    this.clearButton = clearButton;
    this.searchIcon = searchIcon;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AppsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false and then calling addView gives the same attached result as passing
    // true. It also keeps the returned view as the inflated root itself, which bind expects; with
    // true, the inflater would return parent instead.
    View root = inflater.inflate(R.layout.fragment_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AppsBinding bind(View rootView) {
    int id;
    // The labeled block is the single exit for every failed lookup. The checks run in the order
    // below, so with several views absent only the first one is reported.
    missingId: {
      id = R.id.fragment_apps_lv;
      RecyclerView appsList = ViewBindings.findChildViewById(rootView, id);
      if (appsList == null) {
        break missingId;
      }

      id = R.id.fragment_apps_public_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // TitleBinding.bind performs its own required-view checks and throws with its own missing
      // id, so such a failure leaves this method without reaching the message below.
      TitleBinding titleLayout = TitleBinding.bind(titleView);

      id = R.id.fragment_apps_reload;
      SubmitView2 reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.fragment_apps_reloadLayout;
      RelativeLayout reloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (reloadLayout == null) {
        break missingId;
      }

      id = R.id.fragment_apps_water_loading;
      WaterLoadingView waterLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (waterLoadingView == null) {
        break missingId;
      }

      id = R.id.search_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.search_clear;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_layout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      return new AppsBinding((RelativeLayout) rootView, appsList, titleLayout, reloadButton,
          reloadLayout, waterLoadingView, cancelButton, clearButton, searchIcon, searchInput,
          searchLayout);
    }
    // Example: if search_input is absent but every view before it exists, id still holds
    // R.id.search_input here, and the message ends with its full resource name in package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
