package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.TelterenRelativeLayout;

/**
 * Holds the frame of layout_register_qr under a TelterenRelativeLayout root.
 */
public final class LayoutRegisterQrBinding implements ViewBinding {
  private final TelterenRelativeLayout rootView;

  public final FrameLayout frame;

  private LayoutRegisterQrBinding(TelterenRelativeLayout rootView,
      FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  @Override
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes produce no layout parameters. A caller adding
   * this view to a container supplies them itself.
   */
  public static LayoutRegisterQrBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutRegisterQrBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_register_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only one view is required. rootView must be a TelterenRelativeLayout, or the cast after the
   * lookup throws ClassCastException.
   */
  public static LayoutRegisterQrBinding bind(View rootView) {
    // Leaves the block with the id of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.activity_register_by_qr_frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      return new LayoutRegisterQrBinding((TelterenRelativeLayout) rootView, frame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
