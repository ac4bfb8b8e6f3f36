/*
 * Binds the fragment_spen_settings layout to typed fields: two LinearLayout rows, a custom switch
 * view and an included title bar. bind checks the four children in order and throws a
 * NullPointerException naming the first one not found. inflate only inflates this layout and then
 * calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.SwitchView;

public final class SpenSettingsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout openLayout;

  public final SwitchView switchView;

  public final TitleBinding titleLayout;

  public final LinearLayout wayLayout;

  private SpenSettingsBinding(LinearLayout rootView, LinearLayout openLayout,
      SwitchView switchView, TitleBinding titleLayout, LinearLayout wayLayout) {
    this.rootView = rootView;
    this.openLayout = openLayout;
    this.switchView = switchView;
    this.titleLayout = titleLayout;
    this.wayLayout = wayLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SpenSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A null parent is accepted when attachToParent is false, but the root then gets no layout
    // parameters from a parent. With attachToParent true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_spen_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SpenSettingsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_spen_settings_open;
      LinearLayout openLayout = ViewBindings.findChildViewById(rootView, id);
      if (openLayout == null) {
        break missingId;
      }

      id = R.id.fragment_spen_settings_switch;
      SwitchView switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.fragment_spen_settings_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // Binding the title can throw from inside TitleBinding.bind, and that message names one of
      // the title's own children rather than fragment_spen_settings_title.
      TitleBinding titleLayout = TitleBinding.bind(titleView);

      id = R.id.fragment_spen_settings_way;
      LinearLayout wayLayout = ViewBindings.findChildViewById(rootView, id);
      if (wayLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout. It
      // runs only after all four lookups have succeeded.
      return new SpenSettingsBinding((LinearLayout) rootView, openLayout, switchView, titleLayout,
          wayLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
