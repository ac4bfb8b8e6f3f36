/*
 * Wraps an already built setting-row view. There is no inflate here, so the caller supplies the
 * tree to bind. bind resolves three required ids, casts the root to LinearLayout and returns the
 * holder, or throws naming the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.skinsprite.view.SkinnableImageView;
import com.telteren.view.CustomHeightTextView;

public final class SettingItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final SkinnableImageView settingIcon;

  public final CustomHeightTextView settingName;

  public final ImageView settingNext;

  private SettingItemBinding(LinearLayout rootView, SkinnableImageView settingIcon,
      CustomHeightTextView settingName, ImageView settingNext) {
    this.rootView = rootView;
    this.settingIcon = settingIcon;
    this.settingName = settingName;
    this.settingNext = settingNext;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SettingItemBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.setting_icon;
      // The assignment type narrows the generic result, so a setting_icon view that is not a
      // SkinnableImageView throws ClassCastException.
      SkinnableImageView settingIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingIcon == null) {
        break missingId;
      }

      id = R.id.setting_name;
      CustomHeightTextView settingName = ViewBindings.findChildViewById(rootView, id);
      if (settingName == null) {
        break missingId;
      }

      id = R.id.setting_next;
      ImageView settingNext = ViewBindings.findChildViewById(rootView, id);
      if (settingNext == null) {
        break missingId;
      }

      // The root cast runs only when all three views are present; a root of another type then
      // fails with ClassCastException.
      return new SettingItemBinding((LinearLayout) rootView, settingIcon, settingName, settingNext
          );
    }
    // Example: with icon and name found but no setting_next, id stays at R.id.setting_next for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
