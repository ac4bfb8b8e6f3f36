/*
 * Holds typed references to every required view in the fragment_settings layout. These are a title
 * bar, a scroll view, image and text views for the about, notification and install rows, three
 * developer views, and nine setting rows, each wrapped in a SettingItemBinding. inflate creates
 * the layout without attaching it, optionally adds it to the parent, then calls bind. bind checks
 * 26 ids one after another and turns the title and each row into nested bindings as it goes. It
 * constructs the binding only when none are missing, and otherwise throws, naming the first absent
 * id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.telteren.R;
import com.telteren.skinsprite.view.SkinnableImageView;
import com.telteren.view.CustomHeightTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView aboutNewVersionIcon;

  public final LinearLayout aboutLayout;

  /**
   * Never looked up by id. bind passes the root itself here, so contentLayout and getRoot() return
   * the same LinearLayout object.
   */
  public final LinearLayout contentLayout;

  /**
   * Each SettingItemBinding field comes from passing one row view, found by its id under the root,
   * to SettingItemBinding.bind. That happens as soon as the row is found, before later ids are
   * checked.
   */
  public final SettingItemBinding keyboardSetting;

  public final SettingItemBinding moreSetting;

  public final ImageView nextIcon;

  public final CustomHeightTextView notificationCount;

  public final SkinnableImageView notificationIcon;

  public final ImageView notificationImage;

  public final CustomHeightTextView notificationName;

  public final SettingItemBinding securitySetting;

  public final SettingItemBinding shareSetting;

  public final SettingItemBinding appsSetting;

  public final SettingItemBinding developerSetting;

  /**
   * installButton and notificationButton are RelativeLayouts used directly. Unlike the setting
   * rows, they are not wrapped in a nested binding.
   */
  public final RelativeLayout installButton;

  public final SettingItemBinding midSetting;

  public final RelativeLayout notificationButton;

  /**
   * The three developer views are held as plain View with no cast. bind therefore checks only that
   * views with ids settings_developer1 to settings_developer3 exist, whatever their class.
   */
  public final View firstDeveloper;

  public final View secondDeveloper;

  public final View thirdDeveloper;

  public final CustomHeightTextView installCount;

  public final ImageView installImage;

  public final ImageView installIcon;

  public final SettingItemBinding shortcutsSetting;

  public final SettingItemBinding touchpointSetting;

  /**
   * Built from the view with id fragment_settings_title, which is the first id bind checks.
   */
  public final TitleBinding titleBar;

  public final ScrollView scrollView;

  /**
   * Private. bind is its only caller and supplies the root twice, once as rootView and once as
   * contentLayout.
   */
  private SettingsFragmentBinding(LinearLayout rootView, ImageView aboutNewVersionIcon,
      LinearLayout aboutLayout, LinearLayout contentLayout, SettingItemBinding keyboardSetting,
      SettingItemBinding moreSetting, ImageView nextIcon, CustomHeightTextView notificationCount,
      SkinnableImageView notificationIcon, ImageView notificationImage,
      CustomHeightTextView notificationName, SettingItemBinding securitySetting,
      SettingItemBinding shareSetting, SettingItemBinding appsSetting,
      SettingItemBinding developerSetting, RelativeLayout installButton,
      SettingItemBinding midSetting, RelativeLayout notificationButton, View firstDeveloper,
      View secondDeveloper, View thirdDeveloper, CustomHeightTextView installCount,
      ImageView installImage, ImageView installIcon, SettingItemBinding shortcutsSetting,
      SettingItemBinding touchpointSetting, TitleBinding titleBar, ScrollView scrollView) {
    this.rootView = rootView;
    this.aboutNewVersionIcon = aboutNewVersionIcon;
    this.aboutLayout = aboutLayout;
    this.contentLayout = contentLayout;
    this.keyboardSetting = keyboardSetting;
    this.moreSetting = moreSetting;
    this.nextIcon = nextIcon;
    this.notificationCount = notificationCount;
    this.notificationIcon = notificationIcon;
    this.notificationImage = notificationImage;
    this.notificationName = notificationName;
    this.securitySetting = securitySetting;
    this.shareSetting = shareSetting;
    this.appsSetting = appsSetting;
    this.developerSetting = developerSetting;
    this.installButton = installButton;
    this.midSetting = midSetting;
    this.notificationButton = notificationButton;
    this.firstDeveloper = firstDeveloper;
    this.secondDeveloper = secondDeveloper;
    this.thirdDeveloper = thirdDeveloper;
    this.installCount = installCount;
    this.installImage = installImage;
    this.installIcon = installIcon;
    this.shortcutsSetting = shortcutsSetting;
    this.touchpointSetting = touchpointSetting;
    this.titleBar = titleBar;
    this.scrollView = scrollView;
  }

  public static SettingsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached, with parent used only for layout params, and is added to
    // parent only when attachToParent is true. In that case parent must be non-null. bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SettingsFragmentBinding bind(View rootView) {
    // Assigned on every path that leaves the labeled block without returning, so it always holds
    // exactly one id: the first one in check order whose view was not found.
    int id;
    // The nesting fixes the check order. Title, scroll, about icon and layout, keyboard and more
    // rows, next icon, the four notification views, then security, share, apps, developer,
    // install, mid, notification, the three developer views, the three install views, shortcuts
    // and touchpoint. If both setting_more and settings_install_count are missing, only
    // setting_more is reported.
    missingId: {
      View fragment_settings_title = ViewBindings.findChildViewById(rootView, R.id.fragment_settings_title);
      if (fragment_settings_title != null) {
        // The title's binding is created as soon as its view is found. If a later id is missing,
        // this object is simply dropped when the exception is thrown.
        TitleBinding titleBar = TitleBinding.bind(fragment_settings_title);
        // The root is cast right after the title is found, not at construction. A root that is not
        // a LinearLayout throws ClassCastException here, before the scroll view or any later id is
        // checked.
        LinearLayout linearLayout = (LinearLayout) rootView;
        // Each cast is applied to the lookup result before the null check. Null casts without
        // error, but a view carrying the right id with the wrong class throws ClassCastException
        // instead of the missing-view message.
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.scroll);
        if (scrollView != null) {
          ImageView aboutNewVersionIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.setting_about_have_new_version);
          if (aboutNewVersionIcon != null) {
            LinearLayout aboutLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.setting_about_layout);
            if (aboutLayout != null) {
              View setting_keyboard = ViewBindings.findChildViewById(rootView, R.id.setting_keyboard);
              if (setting_keyboard != null) {
                SettingItemBinding keyboardSetting = SettingItemBinding.bind(setting_keyboard);
                View setting_more = ViewBindings.findChildViewById(rootView, R.id.setting_more);
                if (setting_more != null) {
                  SettingItemBinding moreSetting = SettingItemBinding.bind(setting_more);
                  ImageView nextIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.setting_next);
                  if (nextIcon != null) {
                    // setting_Notification_count, setting_Notification_iv and
                    // setting_Notification_name use a capital N, while setting_notification_icon
                    // does not. They are distinct resource names and must match the layout
                    // exactly.
                    CustomHeightTextView notificationCount = (CustomHeightTextView) ViewBindings.findChildViewById(rootView, R.id.setting_Notification_count);
                    if (notificationCount != null) {
                      SkinnableImageView notificationIcon = (SkinnableImageView) ViewBindings.findChildViewById(rootView, R.id.setting_notification_icon);
                      if (notificationIcon != null) {
                        ImageView notificationImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.setting_Notification_iv);
                        if (notificationImage != null) {
                          CustomHeightTextView notificationName = (CustomHeightTextView) ViewBindings.findChildViewById(rootView, R.id.setting_Notification_name);
                          if (notificationName != null) {
                            View setting_security = ViewBindings.findChildViewById(rootView, R.id.setting_security);
                            if (setting_security != null) {
                              SettingItemBinding securitySetting = SettingItemBinding.bind(setting_security);
                              View setting_share = ViewBindings.findChildViewById(rootView, R.id.setting_share);
                              if (setting_share != null) {
                                SettingItemBinding shareSetting = SettingItemBinding.bind(setting_share);
                                View settings_btnApps = ViewBindings.findChildViewById(rootView, R.id.settings_btnApps);
                                if (settings_btnApps != null) {
                                  SettingItemBinding appsSetting = SettingItemBinding.bind(settings_btnApps);
                                  View settings_btnDeveloper = ViewBindings.findChildViewById(rootView, R.id.settings_btnDeveloper);
                                  if (settings_btnDeveloper != null) {
                                    SettingItemBinding developerSetting = SettingItemBinding.bind(settings_btnDeveloper);
                                    // The install row is fetched as a RelativeLayout between the
                                    // developer row and the mid row. The mid row is then wrapped
                                    // like the other setting rows.
                                    RelativeLayout installButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.settings_btnInstall);
                                    if (installButton != null) {
                                      View settings_btnMid = ViewBindings.findChildViewById(rootView, R.id.settings_btnMid);
                                      if (settings_btnMid != null) {
                                        SettingItemBinding midSetting = SettingItemBinding.bind(settings_btnMid);
                                        RelativeLayout notificationButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.settings_btnNotification);
                                        if (notificationButton != null) {
                                          // These three ids are only tested for presence. The
                                          // found views go into the binding as plain View.
                                          View firstDeveloper = ViewBindings.findChildViewById(rootView, R.id.settings_developer1);
                                          if (firstDeveloper != null) {
                                            View secondDeveloper = ViewBindings.findChildViewById(rootView, R.id.settings_developer2);
                                            if (secondDeveloper != null) {
                                              View thirdDeveloper = ViewBindings.findChildViewById(rootView, R.id.settings_developer3);
                                              if (thirdDeveloper != null) {
                                                CustomHeightTextView installCount = (CustomHeightTextView) ViewBindings.findChildViewById(rootView, R.id.settings_install_count);
                                                if (installCount != null) {
                                                  ImageView installImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.settings_install_img);
                                                  if (installImage != null) {
                                                    ImageView installIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.settings_install_iv);
                                                    if (installIcon != null) {
                                                      View settings_shortcuts = ViewBindings.findChildViewById(rootView, R.id.settings_shortcuts);
                                                      if (settings_shortcuts != null) {
                                                        SettingItemBinding shortcutsSetting = SettingItemBinding.bind(settings_shortcuts);
                                                        View settings_touchpoint = ViewBindings.findChildViewById(rootView, R.id.settings_touchpoint);
                                                        if (settings_touchpoint != null) {
                                                          SettingItemBinding touchpointSetting = SettingItemBinding.bind(settings_touchpoint);
                                                          // Reached only when all 26 lookups succeeded. The
                                                          // argument order follows the constructor's parameter
                                                          // list, not the lookup order, so titleBar and
                                                          // scrollView, found first, are passed last.
                                                          return new SettingsFragmentBinding((LinearLayout) rootView, aboutNewVersionIcon, aboutLayout, linearLayout, keyboardSetting, moreSetting, nextIcon, notificationCount, notificationIcon, notificationImage, notificationName, securitySetting, shareSetting, appsSetting, developerSetting, installButton, midSetting, notificationButton, firstDeveloper, secondDeveloper, thirdDeveloper, installCount, installImage, installIcon, shortcutsSetting, touchpointSetting, titleBar, scrollView);
                                                        }
                                                        // Reached when every view except settings_touchpoint
                                                        // was found. Each else branch below records the id
                                                        // whose check failed, working outward to the title.
                                                        id = R.id.settings_touchpoint;
                                                      } else {
                                                        id = R.id.settings_shortcuts;
                                                      }
                                                    } else {
                                                      id = R.id.settings_install_iv;
                                                    }
                                                  } else {
                                                    id = R.id.settings_install_img;
                                                  }
                                                } else {
                                                  id = R.id.settings_install_count;
                                                }
                                              } else {
                                                id = R.id.settings_developer3;
                                              }
                                            } else {
                                              id = R.id.settings_developer2;
                                            }
                                          } else {
                                            id = R.id.settings_developer1;
                                          }
                                        } else {
                                          id = R.id.settings_btnNotification;
                                        }
                                      } else {
                                        id = R.id.settings_btnMid;
                                      }
                                    } else {
                                      id = R.id.settings_btnInstall;
                                    }
                                  } else {
                                    id = R.id.settings_btnDeveloper;
                                  }
                                } else {
                                  id = R.id.settings_btnApps;
                                }
                              } else {
                                id = R.id.setting_share;
                              }
                            } else {
                              id = R.id.setting_security;
                            }
                          } else {
                            id = R.id.setting_Notification_name;
                          }
                        } else {
                          id = R.id.setting_Notification_iv;
                        }
                      } else {
                        id = R.id.setting_notification_icon;
                      }
                    } else {
                      id = R.id.setting_Notification_count;
                    }
                  } else {
                    id = R.id.setting_next;
                  }
                } else {
                  id = R.id.setting_more;
                }
              } else {
                id = R.id.setting_keyboard;
              }
            } else {
              id = R.id.setting_about_layout;
            }
          } else {
            id = R.id.setting_about_have_new_version;
          }
        } else {
          id = R.id.scroll;
        }
      } else {
        // The title is checked first. A root with no children therefore always reports
        // fragment_settings_title, whatever else is absent.
        id = R.id.fragment_settings_title;
      }
    }
    // Converts the numeric id into its "package:id/name" form. A missing scroll view, for example,
    // yields a message ending in "id/scroll".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced. A caller
    // must catch that type to handle an incomplete layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
