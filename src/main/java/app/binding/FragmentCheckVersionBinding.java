/*
 * Gathers the version-check screen's views into the final fields of one holder. inflate builds
 * R.layout.fragment_check_version detached from parent, adds it afterwards when attachToParent is
 * true, and passes the root to bind. bind resolves eight required ids in a fixed order, turns the
 * title view into a TitleBinding and casts the root to LinearLayout. It returns the holder or
 * throws, naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightButton;
import com.telteren.view.SubmitView3;

public final class FragmentCheckVersionBinding implements ViewBinding {
  /**
   * The same object bind receives, cast to LinearLayout; getRoot returns it with that narrowed
   * type.
   */
  private final LinearLayout rootView;

  public final SubmitView3 fragmentCheckVersionDownload;

  public final ProgressBar fragmentCheckVersionLoading;

  public final RelativeLayout fragmentCheckVersionLoadingLayout;

  public final CustomHeightButton fragmentCheckVersionReleaseNotes;

  public final TextView fragmentCheckVersionResult;

  public final LinearLayout fragmentCheckVersionResultLayout;

  /**
   * Stores the TitleBinding made from the title view; the raw title view is not kept as a field.
   */
  public final TitleBinding fragmentCheckVersionTitle;

  public final TextView fragmentCheckVersionV;

  private FragmentCheckVersionBinding(LinearLayout rootView,
      SubmitView3 fragmentCheckVersionDownload,
      ProgressBar fragmentCheckVersionLoading,
      RelativeLayout fragmentCheckVersionLoadingLayout,
      CustomHeightButton fragmentCheckVersionReleaseNotes,
      TextView fragmentCheckVersionResult,
      LinearLayout fragmentCheckVersionResultLayout,
      TitleBinding fragmentCheckVersionTitle, TextView fragmentCheckVersionV) {
    this.rootView = rootView;
    this.fragmentCheckVersionDownload = fragmentCheckVersionDownload;
    this.fragmentCheckVersionLoading = fragmentCheckVersionLoading;
    this.fragmentCheckVersionLoadingLayout = fragmentCheckVersionLoadingLayout;
    this.fragmentCheckVersionReleaseNotes = fragmentCheckVersionReleaseNotes;
    this.fragmentCheckVersionResult = fragmentCheckVersionResult;
    this.fragmentCheckVersionResultLayout = fragmentCheckVersionResultLayout;
    this.fragmentCheckVersionTitle = fragmentCheckVersionTitle;
    this.fragmentCheckVersionV = fragmentCheckVersionV;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentCheckVersionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets parent shape the root's layout parameters
    // while the returned view stays the layout root. parent may be null only when attachToParent
    // is false, because addView is called on it otherwise.
    View root = inflater.inflate(R.layout.fragment_check_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCheckVersionBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_check_version_download;
      // The assignment type narrows the generic result. A view of a different class under this id
      // therefore fails with ClassCastException rather than the missing-view message.
      SubmitView3 fragmentCheckVersionDownload = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckVersionDownload == null) {
        break missingId;
      }

      id = R.id.fragment_check_version_loading;
      ProgressBar fragmentCheckVersionLoading = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckVersionLoading == null) {
        break missingId;
      }

      id = R.id.fragment_check_version_loading_layout;
      RelativeLayout fragmentCheckVersionLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckVersionLoadingLayout == null) {
        break missingId;
      }

      id = R.id.fragment_check_version_release_notes;
      CustomHeightButton fragmentCheckVersionReleaseNotes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckVersionReleaseNotes == null) {
        break missingId;
      }

      id = R.id.fragment_check_version_result;
      TextView fragmentCheckVersionResult = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckVersionResult == null) {
        break missingId;
      }

      id = R.id.fragment_check_version_result_layout;
      LinearLayout fragmentCheckVersionResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckVersionResultLayout == null) {
        break missingId;
      }

      id = R.id.fragment_check_version_title;
      View fragmentCheckVersionTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckVersionTitle == null) {
        break missingId;
      }
      // Exceptions from TitleBinding.bind pass straight through. Because this call runs before the
      // fragment_check_version_v lookup, such an exception surfaces before that id is checked.
      TitleBinding binding_fragmentCheckVersionTitle = TitleBinding.bind(fragmentCheckVersionTitle);

      id = R.id.fragment_check_version_v;
      TextView fragmentCheckVersionV = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCheckVersionV == null) {
        break missingId;
      }

      // The root cast happens only after all eight lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException only when every id is present.
      return new FragmentCheckVersionBinding((LinearLayout) rootView, fragmentCheckVersionDownload,
          fragmentCheckVersionLoading, fragmentCheckVersionLoadingLayout,
          fragmentCheckVersionReleaseNotes, fragmentCheckVersionResult,
          fragmentCheckVersionResultLayout, binding_fragmentCheckVersionTitle, fragmentCheckVersionV);
    }
    // Example: with download and loading found but fragment_check_version_loading_layout absent,
    // id keeps that value and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
