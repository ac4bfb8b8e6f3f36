/*
 * Maps the fragment_camera layout to typed fields for a back image, a camera view and the picture
 * and take controls. inflate creates the layout and forwards its root to bind. bind resolves eight
 * required children, stops at the first absent one and throws with its resource name, so a binding
 * is returned only once every lookup has succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.TelterenCamera.TelterenCameraView;
import com.telteren.R;
import com.telteren.view.TelterenRelativeLayout;

/**
 * Binds fragment_camera. The root is the custom TelterenRelativeLayout, and each take and picture
 * control exists in a normal and a vertical variant, all of them required.
 */
public final class CameraBinding implements ViewBinding {
  /**
   * Typed as the custom root layout class, so getRoot returns it without callers needing a cast.
   */
  private final TelterenRelativeLayout rootView;

  public final ImageView backImage;

  public final ImageView pictureImage;

  public final ImageView pictureVerticalImage;

  public final TelterenCameraView cameraView;

  public final RelativeLayout takeLayout;

  public final ImageView takePictureImage;

  public final ImageView takePictureVerticalImage;

  public final RelativeLayout takeVerticalLayout;

  private CameraBinding(TelterenRelativeLayout rootView, ImageView backImage, ImageView pictureImage,
      ImageView pictureVerticalImage, TelterenCameraView cameraView, RelativeLayout takeLayout,
      ImageView takePictureImage, ImageView takePictureVerticalImage,
      RelativeLayout takeVerticalLayout) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.pictureImage = pictureImage;
    this.pictureVerticalImage = pictureVerticalImage;
    this.cameraView = cameraView;
    this.takeLayout = takeLayout;
    this.takePictureImage = takePictureImage;
    this.takePictureVerticalImage = takePictureVerticalImage;
    this.takeVerticalLayout = takeVerticalLayout;
  }

  @Override
  public TelterenRelativeLayout getRoot() {
    return rootView;
  }

  public static CameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is consulted for layout parameters even when not attaching, so passing null drops
    // them. When attachToParent is true, the root is added to parent only after inflation.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CameraBinding bind(View rootView) {
    int id;
    // Every step first records the id it is about to look up, and the break leaves that id in
    // place for the error message after the block.
    missingId: {
      id = R.id.fragment_camera_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.fragment_camera_picture;
      ImageView pictureImage = ViewBindings.findChildViewById(rootView, id);
      if (pictureImage == null) {
        break missingId;
      }

      id = R.id.fragment_camera_picture_vertical;
      ImageView pictureVerticalImage = ViewBindings.findChildViewById(rootView, id);
      if (pictureVerticalImage == null) {
        break missingId;
      }

      id = R.id.fragment_camera_smart_camera;
      // A view found under this id but of a different class fails the implicit cast on assignment
      // with ClassCastException, not with the missing-view exception.
      TelterenCameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.fragment_camera_take;
      RelativeLayout takeLayout = ViewBindings.findChildViewById(rootView, id);
      if (takeLayout == null) {
        break missingId;
      }

      id = R.id.fragment_camera_take_picture;
      ImageView takePictureImage = ViewBindings.findChildViewById(rootView, id);
      if (takePictureImage == null) {
        break missingId;
      }

      id = R.id.fragment_camera_take_picture_vertical;
      ImageView takePictureVerticalImage = ViewBindings.findChildViewById(rootView, id);
      if (takePictureVerticalImage == null) {
        break missingId;
      }

      // This is the last check, so a layout lacking several views reports the earliest one in this
      // sequence; for example, fragment_camera_back is reported before any picture or take
      // control.
      id = R.id.fragment_camera_take_vertical;
      RelativeLayout takeVerticalLayout = ViewBindings.findChildViewById(rootView, id);
      if (takeVerticalLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a TelterenRelativeLayout, not just any
      // RelativeLayout.
      return new CameraBinding((TelterenRelativeLayout) rootView, backImage, pictureImage,
          pictureVerticalImage, cameraView, takeLayout, takePictureImage, takePictureVerticalImage,
          takeVerticalLayout);
    }
    // getResourceName turns the numeric id into its package:id/entry name, so the message
    // identifies the view as declared in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
