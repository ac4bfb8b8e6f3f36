/*
 * Gives typed access to the views of the fragment_about layout. inflate builds the view tree
 * without attaching it, adds it to the parent only on request, and hands the root to bind. bind
 * looks up nine required children in a fixed order and wraps the view with id about_title in a
 * TitleBinding. An AboutBinding is built only when every lookup succeeds. Otherwise the id of the
 * first missing view is turned into its resource name and reported in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.view.SwitchView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AboutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout versionButton;

  public final SwitchView developerSwitch;

  public final View developerLine;

  public final LinearLayout developerModeLayout;

  public final LinearLayout feedbackButton;

  /**
   * Not a raw view: it is the result of TitleBinding.bind on the view with id about_title, so
   * reaching that header's children goes through this nested binding.
   */
  public final TitleBinding titleBar;

  public final ImageView versionNewIcon;

  public final View versionLine;

  public final TextView companyText;

  /**
   * Private, so instances come only from bind, which passes each argument only after checking that
   * it is non-null.
   */
  private AboutBinding(LinearLayout rootView, LinearLayout versionButton,
      SwitchView developerSwitch, View developerLine, LinearLayout developerModeLayout,
      LinearLayout feedbackButton, TitleBinding titleBar, ImageView versionNewIcon,
      View versionLine, TextView companyText) {
    this.rootView = rootView;
    this.versionButton = versionButton;
    this.developerSwitch = developerSwitch;
    this.developerLine = developerLine;
    this.developerModeLayout = developerModeLayout;
    this.feedbackButton = feedbackButton;
    this.titleBar = titleBar;
    this.versionNewIcon = versionNewIcon;
    this.versionLine = versionLine;
    this.companyText = companyText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still passes parent, so the root gets the parent's
    // layout params. Adding the root afterwards means bind always receives the layout's own root,
    // never the parent. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AboutBinding bind(View rootView) {
    int id;
    // Each failed lookup stores its id and falls out of this labeled block, so reaching the code
    // after it always means a required view was absent. Lookups run top to bottom. If both
    // about_feedback and about_title are missing, only about_feedback is reported.
    missingId: {
      LinearLayout versionButton = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.about_btnVersion);
      if (versionButton != null) {
        SwitchView developerSwitch = (SwitchView) ViewBindings.findChildViewById(rootView, R.id.about_developer);
        if (developerSwitch != null) {
          View about_developer_line = ViewBindings.findChildViewById(rootView, R.id.about_developer_line);
          if (about_developer_line != null) {
            LinearLayout developerModeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.about_developer_mode);
            if (developerModeLayout != null) {
              LinearLayout feedbackButton = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.about_feedback);
              if (feedbackButton != null) {
                View about_title = ViewBindings.findChildViewById(rootView, R.id.about_title);
                if (about_title != null) {
                  TitleBinding titleBar = TitleBinding.bind(about_title);
                  ImageView versionNewIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.about_version_has_new);
                  if (versionNewIcon != null) {
                    View versionLine = ViewBindings.findChildViewById(rootView, R.id.about_version_line);
                    if (versionLine != null) {
                      TextView companyText = (TextView) ViewBindings.findChildViewById(rootView, R.id.setting_company);
                      if (companyText != null) {
                        // The root is cast only here, after all nine lookups. A root that is not a
                        // LinearLayout therefore fails with ClassCastException rather than the
                        // missing-view message.
                        return new AboutBinding((LinearLayout) rootView, versionButton, developerSwitch, about_developer_line, developerModeLayout, feedbackButton, titleBar, versionNewIcon, versionLine, companyText);
                      }
                      id = R.id.setting_company;
                    } else {
                      id = R.id.about_version_line;
                    }
                  } else {
                    id = R.id.about_version_has_new;
                  }
                } else {
                  id = R.id.about_title;
                }
              } else {
                id = R.id.about_feedback;
              }
            } else {
              id = R.id.about_developer_mode;
            }
          } else {
            id = R.id.about_developer_line;
          }
        } else {
          id = R.id.about_developer;
        }
      } else {
        id = R.id.about_btnVersion;
      }
    }
    // getResourceName yields the full "package:type/entry" form. A missing title therefore
    // produces a message ending in "id/about_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
