/*
 * Binds the fragment_change layout: three text inputs with their LinearLayout rows, a text label,
 * a custom-height button, a loading view, three plain View children and an included title bar.
 * inflate inflates the layout and forwards to bind, which resolves each child in sequence inside a
 * labeled block and throws on the first absent one. contentLayout is never looked up by id; it is
 * the root itself, so it and getRoot() return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightButton;
import com.telteren.view.WaterLoadingView;

public final class ChangeBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final LinearLayout firstNameLayout;

  public final EditText firstNameEdit;

  public final EditText lastNameEdit;

  public final WaterLoadingView loadingView;

  public final EditText midEdit;

  public final TextView midIdText;

  public final CustomHeightButton midNameButton;

  public final TitleBinding titleBar;

  public final LinearLayout lastNameLayout;

  public final LinearLayout midIdLayout;

  public final RelativeLayout contentLayout;

  public final View firstDivider;

  public final View secondDivider;

  public final View thirdDivider;

  private ChangeBinding(RelativeLayout rootView, LinearLayout firstNameLayout,
      EditText firstNameEdit, EditText lastNameEdit, WaterLoadingView loadingView,
      EditText midEdit, TextView midIdText, CustomHeightButton midNameButton, TitleBinding titleBar,
      LinearLayout lastNameLayout, LinearLayout midIdLayout, RelativeLayout contentLayout,
      View firstDivider, View secondDivider, View thirdDivider) {
    this.rootView = rootView;
    this.firstNameLayout = firstNameLayout;
    this.firstNameEdit = firstNameEdit;
    this.lastNameEdit = lastNameEdit;
    this.loadingView = loadingView;
    this.midEdit = midEdit;
    this.midIdText = midIdText;
    this.midNameButton = midNameButton;
    this.titleBar = titleBar;
    this.lastNameLayout = lastNameLayout;
    this.midIdLayout = midIdLayout;
    this.contentLayout = contentLayout;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ChangeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflated root as the value returned by the inflater, which bind
    // needs. Attachment, if requested, follows through addView.
    View root = inflater.inflate(R.layout.fragment_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChangeBinding bind(View rootView) {
    int id;
    // id must be set before each lookup, because the throw after the block reads it to name the
    // view that was not found.
    missingId: {
      id = R.id.firstName_layout;
      LinearLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.fragment_apps_change_firstName;
      EditText firstNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEdit == null) {
        break missingId;
      }

      id = R.id.fragment_apps_change_lastName;
      EditText lastNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEdit == null) {
        break missingId;
      }

      id = R.id.fragment_apps_change_loading;
      WaterLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.fragment_apps_change_mid;
      EditText midEdit = ViewBindings.findChildViewById(rootView, id);
      if (midEdit == null) {
        break missingId;
      }

      id = R.id.fragment_apps_change_mid_id;
      TextView midIdText = ViewBindings.findChildViewById(rootView, id);
      if (midIdText == null) {
        break missingId;
      }

      id = R.id.fragment_apps_change_mid_name;
      CustomHeightButton midNameButton = ViewBindings.findChildViewById(rootView, id);
      if (midNameButton == null) {
        break missingId;
      }

      id = R.id.fragment_apps_change_title;
      // The title is an included layout. Only its root is found here, and TitleBinding.bind then
      // resolves its children, throwing its own exception if one of them is absent.
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleBar = TitleBinding.bind(titleView);

      id = R.id.lastName_layout;
      LinearLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.telteren_id_layout;
      LinearLayout midIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (midIdLayout == null) {
        break missingId;
      }

      // This cast runs before the view1 to view3 lookups. A root that is not a RelativeLayout
      // therefore throws ClassCastException even when later views are also missing.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.view1;
      // The three dividers are typed only as View, so any view class with these ids satisfies
      // bind.
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.view2;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.view3;
      View thirdDivider = ViewBindings.findChildViewById(rootView, id);
      if (thirdDivider == null) {
        break missingId;
      }

      return new ChangeBinding((RelativeLayout) rootView, firstNameLayout, firstNameEdit,
          lastNameEdit, loadingView, midEdit, midIdText, midNameButton, titleBar, lastNameLayout,
          midIdLayout, contentLayout, firstDivider, secondDivider, thirdDivider);
    }
    // Example: with every view present except view2, the block exits at the second divider check,
    // id equals R.id.view2, and the message ends with the package:id/view2 resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
