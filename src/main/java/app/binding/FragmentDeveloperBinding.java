/*
 * Binds the developer screen. inflate builds R.layout.fragment_developer detached, adds it to
 * parent when asked and calls bind. bind resolves a RecyclerView, a title view wrapped in
 * TitleBinding and a WaterLoadingView, then casts the root to RelativeLayout. The first absent id
 * ends bind with a NullPointerException naming it.
 */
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

public final class FragmentDeveloperBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RecyclerView fragmentDeveloperApps;

  public final TitleBinding fragmentDeveloperTitle;

  public final WaterLoadingView fragmentDeveloperWaterLoading;

  private FragmentDeveloperBinding(RelativeLayout rootView,
      RecyclerView fragmentDeveloperApps, TitleBinding fragmentDeveloperTitle,
      WaterLoadingView fragmentDeveloperWaterLoading) {
    this.rootView = rootView;
    this.fragmentDeveloperApps = fragmentDeveloperApps;
    this.fragmentDeveloperTitle = fragmentDeveloperTitle;
    this.fragmentDeveloperWaterLoading = fragmentDeveloperWaterLoading;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentDeveloperBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the root's layout parameters here. Passing attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_developer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDeveloperBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_developer_apps;
      RecyclerView fragmentDeveloperApps = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeveloperApps == null) {
        break missingId;
      }

      id = R.id.fragment_developer_title;
      View fragmentDeveloperTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeveloperTitle == null) {
        break missingId;
      }
      // The title is wrapped before the water-loading lookup, so an exception from
      // TitleBinding.bind surfaces before that id is checked.
      TitleBinding binding_fragmentDeveloperTitle = TitleBinding.bind(fragmentDeveloperTitle);

      id = R.id.fragment_developer_water_loading;
      WaterLoadingView fragmentDeveloperWaterLoading = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeveloperWaterLoading == null) {
        break missingId;
      }

      return new FragmentDeveloperBinding((RelativeLayout) rootView, fragmentDeveloperApps,
          binding_fragmentDeveloperTitle, fragmentDeveloperWaterLoading);
    }
    // Example: with the apps list and title found but no fragment_developer_water_loading, id
    // keeps that value for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
