/*
 * Collects the web-view fragment's loading and layout views into one holder. inflate builds
 * R.layout.fragment_webview detached, adds it to parent when attachToParent is true and hands it
 * to bind. bind resolves eight required ids in a fixed order, with no nested binding. It then
 * casts the root to RelativeLayout and returns the holder. The first missing id ends bind with a
 * NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CirclePercentLoadingView;
import com.telteren.view.ProgressLoadingView;
import com.telteren.view.TestShadeView;
import com.telteren.view.WaterLoadingView;

public final class FragmentWebviewBinding implements ViewBinding {
  /**
   * The same object passed to bind, narrowed to RelativeLayout for getRoot.
   */
  private final RelativeLayout rootView;

  public final CirclePercentLoadingView fragmentWebviewCirclePercent;

  public final RelativeLayout fragmentWebviewPercentLayout;

  public final ProgressLoadingView fragmentWebviewProgressLoading;

  public final TestShadeView fragmentWebviewTestShade;

  public final FrameLayout homeFrameLayout;

  public final TextView homeWebViewHeap;

  public final LinearLayout homeWebViewHeapLayout;

  public final WaterLoadingView homeWebViewLoading;

  /**
   * Private: bind is the only caller, and it passes only views it has found, so no field is null
   * after construction.
   */
  private FragmentWebviewBinding(RelativeLayout rootView,
      CirclePercentLoadingView fragmentWebviewCirclePercent,
      RelativeLayout fragmentWebviewPercentLayout,
      ProgressLoadingView fragmentWebviewProgressLoading,
      TestShadeView fragmentWebviewTestShade, FrameLayout homeFrameLayout,
      TextView homeWebViewHeap, LinearLayout homeWebViewHeapLayout,
      WaterLoadingView homeWebViewLoading) {
    this.rootView = rootView;
    this.fragmentWebviewCirclePercent = fragmentWebviewCirclePercent;
    this.fragmentWebviewPercentLayout = fragmentWebviewPercentLayout;
    this.fragmentWebviewProgressLoading = fragmentWebviewProgressLoading;
    this.fragmentWebviewTestShade = fragmentWebviewTestShade;
    this.homeFrameLayout = homeFrameLayout;
    this.homeWebViewHeap = homeWebViewHeap;
    this.homeWebViewHeapLayout = homeWebViewHeapLayout;
    this.homeWebViewLoading = homeWebViewLoading;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentWebviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent false here keeps the layout's root as the returned view and lets parent
    // supply only layout parameters. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when it throws, the root has already been added to parent.
    return bind(root);
  }

  public static FragmentWebviewBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_webview_circle_percent;
      // The declared type narrows the generic lookup; an id on a view of another class throws
      // ClassCastException instead of breaking out.
      CirclePercentLoadingView fragmentWebviewCirclePercent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewCirclePercent == null) {
        break missingId;
      }

      id = R.id.fragment_webview_percent_layout;
      RelativeLayout fragmentWebviewPercentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewPercentLayout == null) {
        break missingId;
      }

      id = R.id.fragment_webview_progress_loading;
      ProgressLoadingView fragmentWebviewProgressLoading = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewProgressLoading == null) {
        break missingId;
      }

      id = R.id.fragment_webview_test_shade;
      TestShadeView fragmentWebviewTestShade = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebviewTestShade == null) {
        break missingId;
      }

      id = R.id.home_frameLayout;
      FrameLayout homeFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeFrameLayout == null) {
        break missingId;
      }

      id = R.id.home_webView_heap;
      TextView homeWebViewHeap = ViewBindings.findChildViewById(rootView, id);
      if (homeWebViewHeap == null) {
        break missingId;
      }

      id = R.id.home_webView_heap_layout;
      LinearLayout homeWebViewHeapLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeWebViewHeapLayout == null) {
        break missingId;
      }

      id = R.id.home_webView_loading;
      WaterLoadingView homeWebViewLoading = ViewBindings.findChildViewById(rootView, id);
      if (homeWebViewLoading == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all eight views are found, so a wrong root type
      // surfaces only at that point.
      return new FragmentWebviewBinding((RelativeLayout) rootView, fragmentWebviewCirclePercent,
          fragmentWebviewPercentLayout, fragmentWebviewProgressLoading, fragmentWebviewTestShade,
          homeFrameLayout, homeWebViewHeap, homeWebViewHeapLayout, homeWebViewLoading);
    }
    // Example: with every view up to home_frameLayout found but no home_webView_heap, id holds
    // that id and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
