package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.WaterLoadingView;

/**
 * Binds fragment_html_setting_array: title bar, the value list and its loading view.
 */
public final class HtmlSettingArrayBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TitleBinding titleBar;

  public final RecyclerView list;

  public final WaterLoadingView loading;

  private HtmlSettingArrayBinding(RelativeLayout rootView, TitleBinding titleBar,
      RecyclerView list, WaterLoadingView loading) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.list = list;
    this.loading = loading;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static HtmlSettingArrayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_html_setting_array, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HtmlSettingArrayBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_html_setting_array_title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      TitleBinding titleBar = TitleBinding.bind(titleView);

      id = R.id.fragment_html_setting_array_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.fragment_html_setting_array_loading;
      WaterLoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      return new HtmlSettingArrayBinding((RelativeLayout) rootView, titleBar, list, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
