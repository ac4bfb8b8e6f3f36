/*
 * Maps a title bar layout to typed fields: a back image and its container, app-name, content and
 * left texts, a name container, a right image and save text, and a bottom line. The class offers
 * only bind: the screen bindings find the title root inside their own layout and pass it here.
 * bind checks ten children in order and throws on the first absent one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telteren.R;
import com.telteren.view.CustomHeightTextView;

public final class TitleBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView backImage;

  public final LinearLayout backLayout;

  public final RelativeLayout contentLayout;

  public final TextView appNameText;

  public final View bottomLine;

  public final TextView contentText;

  public final TextView contentBaseText;

  public final CustomHeightTextView leftContentText;

  public final RelativeLayout nameLayout;

  public final ImageView rightImage;

  public final TextView rightSaveText;

  private TitleBinding(RelativeLayout rootView, ImageView backImage, LinearLayout backLayout,
      RelativeLayout contentLayout, TextView appNameText, View bottomLine, TextView contentText,
      TextView contentBaseText, CustomHeightTextView leftContentText, RelativeLayout nameLayout,
      ImageView rightImage, TextView rightSaveText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.backLayout = backLayout;
    this.contentLayout = contentLayout;
    this.appNameText = appNameText;
    this.bottomLine = bottomLine;
    this.contentText = contentText;
    this.contentBaseText = contentBaseText;
    this.leftContentText = leftContentText;
    this.nameLayout = nameLayout;
    this.rightImage = rightImage;
    this.rightSaveText = rightSaveText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the title bar's own root, not the enclosing screen's, because the lookups
   * search below it and so resolve ids only within the title.
   */
  public static TitleBinding bind(View rootView) {
    int id;
    // Each id assignment precedes its lookup, so the value left in id after a break names the
    // missing view.
    missingId: {
      id = R.id.fragment_back_img;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.fragment_back_layout;
      LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      // contentLayout is the root itself rather than a looked-up child. This cast runs after only
      // two lookups, so a root that is not a RelativeLayout fails with ClassCastException before
      // the remaining ids are checked.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.fragment_title_app_name;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.fragment_title_bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.fragment_title_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.fragment_title_content_base;
      TextView contentBaseText = ViewBindings.findChildViewById(rootView, id);
      if (contentBaseText == null) {
        break missingId;
      }

      id = R.id.fragment_title_left_content;
      // A view with this id of a class other than CustomHeightTextView fails the implicit cast
      // with ClassCastException.
      CustomHeightTextView leftContentText = ViewBindings.findChildViewById(rootView, id);
      if (leftContentText == null) {
        break missingId;
      }

      id = R.id.fragment_title_name_layout;
      RelativeLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.fragment_title_right_img;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.fragment_title_right_save;
      TextView rightSaveText = ViewBindings.findChildViewById(rootView, id);
      if (rightSaveText == null) {
        break missingId;
      }

      return new TitleBinding((RelativeLayout) rootView, backImage, backLayout, contentLayout,
          appNameText, bottomLine, contentText, contentBaseText, leftContentText, nameLayout,
          rightImage, rightSaveText);
    }
    // Example: if fragment_title_right_save is absent, every earlier check passes, id holds that
    // id, and the message ends with package:id/fragment_title_right_save. Callers such as
    // TpAccountBinding.bind let this exception pass through.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
