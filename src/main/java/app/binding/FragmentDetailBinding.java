/*
 * Holds the app detail screen's views as final fields so callers reach them without lookups.
 * inflate builds R.layout.fragment_detail unattached, adds it to parent on request and calls bind.
 * bind walks seventeen required ids in a fixed order and replaces the title view with a
 * TitleBinding. Only after every lookup succeeds does it cast the root to LinearLayout and build
 * the holder. The first absent id ends the walk with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightButton;
import com.telteren.view.CustomHeightTextView;

public final class FragmentDetailBinding implements ViewBinding {
  /**
   * Also the object getRoot returns, typed as LinearLayout because bind casts it that way.
   */
  private final LinearLayout rootView;

  public final ScrollView fragmentDetailDescription;

  public final CustomHeightButton fragmentDetailDescriptionState;

  public final RelativeLayout fragmentDetailDownLoadLayout;

  public final TextView fragmentDetailDownload;

  public final ImageView fragmentDetailDownloadImg;

  public final ImageView fragmentDetailImg;

  public final CustomHeightButton fragmentDetailInstall;

  public final CustomHeightTextView fragmentDetailPackageData;

  public final TextView fragmentDetailPackageDescription;

  public final TextView fragmentDetailPackageReleasenotes;

  public final CustomHeightTextView fragmentDetailPackageVersion;

  public final LinearLayout fragmentDetailScreenshots;

  /**
   * A nested binding rather than a view: bind stores what TitleBinding.bind returns for the title
   * view.
   */
  public final TitleBinding fragmentDetailTitle;

  /**
   * middle and top are plain View fields; bind checks only that their ids exist and applies no
   * narrower type.
   */
  public final View middle;

  public final LinearLayout screenshotsLl;

  public final LinearLayout switchLayout;

  public final View top;

  /**
   * Private, so bind is the only way to build an instance, and it passes only non-null views it
   * has already found.
   */
  private FragmentDetailBinding(LinearLayout rootView,
      ScrollView fragmentDetailDescription,
      CustomHeightButton fragmentDetailDescriptionState,
      RelativeLayout fragmentDetailDownLoadLayout,
      TextView fragmentDetailDownload, ImageView fragmentDetailDownloadImg,
      ImageView fragmentDetailImg, CustomHeightButton fragmentDetailInstall,
      CustomHeightTextView fragmentDetailPackageData,
      TextView fragmentDetailPackageDescription,
      TextView fragmentDetailPackageReleasenotes,
      CustomHeightTextView fragmentDetailPackageVersion,
      LinearLayout fragmentDetailScreenshots, TitleBinding fragmentDetailTitle,
      View middle, LinearLayout screenshotsLl, LinearLayout switchLayout,
      View top) {
    this.rootView = rootView;
    this.fragmentDetailDescription = fragmentDetailDescription;
    this.fragmentDetailDescriptionState = fragmentDetailDescriptionState;
    this.fragmentDetailDownLoadLayout = fragmentDetailDownLoadLayout;
    this.fragmentDetailDownload = fragmentDetailDownload;
    this.fragmentDetailDownloadImg = fragmentDetailDownloadImg;
    this.fragmentDetailImg = fragmentDetailImg;
    this.fragmentDetailInstall = fragmentDetailInstall;
    this.fragmentDetailPackageData = fragmentDetailPackageData;
    this.fragmentDetailPackageDescription = fragmentDetailPackageDescription;
    this.fragmentDetailPackageReleasenotes = fragmentDetailPackageReleasenotes;
    this.fragmentDetailPackageVersion = fragmentDetailPackageVersion;
    this.fragmentDetailScreenshots = fragmentDetailScreenshots;
    this.fragmentDetailTitle = fragmentDetailTitle;
    this.middle = middle;
    this.screenshotsLl = screenshotsLl;
    this.switchLayout = switchLayout;
    this.top = top;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned root as the layout's own root, with
    // parent only informing layout parameters. parent must be non-null when attachToParent is
    // true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root added above stays in parent.
    return bind(root);
  }

  public static FragmentDetailBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_detail_description;
      // Each lookup's declared type acts as a cast of the generic result. An id bound to a view of
      // another class throws ClassCastException, not the missing-view message.
      ScrollView fragmentDetailDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailDescription == null) {
        break missingId;
      }

      id = R.id.fragment_detail_description_state;
      CustomHeightButton fragmentDetailDescriptionState = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailDescriptionState == null) {
        break missingId;
      }

      id = R.id.fragment_detail_downLoad_Layout;
      RelativeLayout fragmentDetailDownLoadLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailDownLoadLayout == null) {
        break missingId;
      }

      id = R.id.fragment_detail_download;
      TextView fragmentDetailDownload = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailDownload == null) {
        break missingId;
      }

      id = R.id.fragment_detail_download_img;
      ImageView fragmentDetailDownloadImg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailDownloadImg == null) {
        break missingId;
      }

      id = R.id.fragment_detail_img;
      ImageView fragmentDetailImg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailImg == null) {
        break missingId;
      }

      id = R.id.fragment_detail_install;
      CustomHeightButton fragmentDetailInstall = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailInstall == null) {
        break missingId;
      }

      id = R.id.fragment_detail_package_data;
      CustomHeightTextView fragmentDetailPackageData = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailPackageData == null) {
        break missingId;
      }

      id = R.id.fragment_detail_package_description;
      TextView fragmentDetailPackageDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailPackageDescription == null) {
        break missingId;
      }

      id = R.id.fragment_detail_package_releasenotes;
      TextView fragmentDetailPackageReleasenotes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailPackageReleasenotes == null) {
        break missingId;
      }

      id = R.id.fragment_detail_package_version;
      CustomHeightTextView fragmentDetailPackageVersion = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailPackageVersion == null) {
        break missingId;
      }

      id = R.id.fragment_detail_screenshots;
      LinearLayout fragmentDetailScreenshots = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailScreenshots == null) {
        break missingId;
      }

      id = R.id.fragment_detail_title;
      View fragmentDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDetailTitle == null) {
        break missingId;
      }
      // An exception from TitleBinding.bind propagates as is. Since this call runs before the
      // middle lookup, such an exception is raised before the last four ids are checked.
      TitleBinding binding_fragmentDetailTitle = TitleBinding.bind(fragmentDetailTitle);

      id = R.id.middle;
      View middle = ViewBindings.findChildViewById(rootView, id);
      if (middle == null) {
        break missingId;
      }

      id = R.id.screenshots_ll;
      LinearLayout screenshotsLl = ViewBindings.findChildViewById(rootView, id);
      if (screenshotsLl == null) {
        break missingId;
      }

      id = R.id.switch_layout;
      LinearLayout switchLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchLayout == null) {
        break missingId;
      }

      id = R.id.top;
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails with ClassCastException here, and only after all
      // seventeen views were found.
      return new FragmentDetailBinding((LinearLayout) rootView, fragmentDetailDescription,
          fragmentDetailDescriptionState, fragmentDetailDownLoadLayout, fragmentDetailDownload,
          fragmentDetailDownloadImg, fragmentDetailImg, fragmentDetailInstall,
          fragmentDetailPackageData, fragmentDetailPackageDescription,
          fragmentDetailPackageReleasenotes, fragmentDetailPackageVersion,
          fragmentDetailScreenshots, binding_fragmentDetailTitle, middle, screenshotsLl,
          switchLayout, top);
    }
    // Example: if the first six views are found but fragment_detail_install is not, id still holds
    // that id. The message ends with its package:type/entry name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
