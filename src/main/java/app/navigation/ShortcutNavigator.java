/*
 * Opens the home activity's shortcut windows by building a fragment stack from the bottom up:
 * MidHomeFragment, then SettingFragment, then the window's own fragment or fragments. Every entry
 * point but openHomeWindow first returns early while a shown-check on the activity is true, and
 * sends users who fail isTelterenIdLogin to MidManager's logout confirmation instead.
 * TabletLayoutHelper.chooseLayout then runs one callback synchronously: the expanded one adds
 * layers with openSideFragment, and the compact one adds them with openFragment. Layers that are
 * already open are skipped, and OPEN_NATIVE_WINDOW_BY_SHORTCUTS is set to true just before this
 * path opens MidHomeFragment.
 */
package app.navigation;

import com.telteren.activity.HomeActivity;
import com.telteren.fragment.InstallAppFragment;
import com.telteren.fragment.ChangeIdFragment;
import com.telteren.fragment.MidFragment;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.NotificationsFragment;
import com.telteren.fragment.AppsFragment;
import com.telteren.fragment.SettingFragment;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.MidManager;

public abstract class ShortcutNavigator {

    /**
     * Stacks MidHomeFragment, SettingFragment and AppsFragment, and does nothing while
     * isNativeFragmentShown is true.
     */
    public static void openMainWindow(final HomeActivity activity) {
        if (!activity.isNativeFragmentShown()) {
            if (!AppConfig.getInstance().isTelterenIdLogin()) {
                // When not logged in, only the logout confirmation is shown and no fragment is
                // opened.
                MidManager.getInstance().showLogoutConfirm(activity);
            } else {
                // The chosen callback runs before chooseLayout returns, so the fragments are
                // already opened when this method finishes.
                TabletLayoutHelper.chooseLayout(activity, new TabletLayoutHelper.LayoutCallback() {
                    @Override
                    public void onExpanded() {
                        // The checks nest from the top layer down. If AppsFragment is open,
                        // nothing happens. If only SettingFragment is open, AppsFragment alone is
                        // added. If neither is open but MidHomeFragment is, SettingFragment and
                        // then AppsFragment are added. Otherwise the flag is set and all three
                        // open in order.
                        if (!activity.isFragmentOpen(AppsFragment.class)) {
                            if (!activity.isFragmentOpen(SettingFragment.class)) {
                                if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                                    // The preference is written only on the path that opens
                                    // MidHomeFragment, so it is set only when this call creates
                                    // the bottom layer.
                                    ConfigPreferences.getInstance().putBoolean(
                                            "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                                    activity.openSideFragment(new MidHomeFragment());
                                }

                                // Reached whether or not MidHomeFragment was opened just above, so
                                // SettingFragment is added in both cases.
                                activity.openSideFragment(new SettingFragment());
                            }

                            // Added last, so it sits above any lower layers this call opened.
                            activity.openSideFragment(new AppsFragment());
                        }
                    }

                    @Override
                    public void onCompact() {
                        // Uses the same nesting as the expanded case, but each layer goes through
                        // openFragment instead of openSideFragment.
                        if (!activity.isFragmentOpen(AppsFragment.class)) {
                            if (!activity.isFragmentOpen(SettingFragment.class)) {
                                if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                                    ConfigPreferences.getInstance().putBoolean(
                                            "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                                    activity.openFragment(new MidHomeFragment());
                                }

                                activity.openFragment(new SettingFragment());
                            }

                            activity.openFragment(new AppsFragment());
                        }
                    }
                });
            }
        }
    }

    /**
     * Guarded by isDefaultFragmentShown. Builds a four-layer stack: MidHomeFragment,
     * SettingFragment, MidFragment, then ChangeIdFragment on top.
     */
    public static void openSettingsWindow(final HomeActivity activity) {
        if (!activity.isDefaultFragmentShown()) {
            if (!AppConfig.getInstance().isTelterenIdLogin()) {
                MidManager.getInstance().showLogoutConfirm(activity);
            } else {
                TabletLayoutHelper.chooseLayout(activity, new TabletLayoutHelper.LayoutCallback() {
                    @Override
                    public void onExpanded() {
                        // Four levels of nesting: a layer is opened only when it and every layer
                        // above it are missing. With MidFragment already open, for example, only
                        // ChangeIdFragment is added.
                        if (!activity.isFragmentOpen(ChangeIdFragment.class)) {
                            if (!activity.isFragmentOpen(MidFragment.class)) {
                                if (!activity.isFragmentOpen(SettingFragment.class)) {
                                    if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                                        ConfigPreferences.getInstance().putBoolean(
                                                "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                                        activity.openSideFragment(new MidHomeFragment());
                                    }

                                    activity.openSideFragment(new SettingFragment());
                                }

                                // Reached when MidFragment is missing, whether or not the two
                                // lower layers had to be opened first.
                                activity.openSideFragment(new MidFragment());
                            }

                            activity.openSideFragment(new ChangeIdFragment());
                        }
                    }

                    @Override
                    public void onCompact() {
                        // Mirrors the expanded branch layer for layer, using openFragment.
                        if (!activity.isFragmentOpen(ChangeIdFragment.class)) {
                            if (!activity.isFragmentOpen(MidFragment.class)) {
                                if (!activity.isFragmentOpen(SettingFragment.class)) {
                                    if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                                        ConfigPreferences.getInstance().putBoolean(
                                                "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                                        activity.openFragment(new MidHomeFragment());
                                    }

                                    activity.openFragment(new SettingFragment());
                                }

                                activity.openFragment(new MidFragment());
                            }

                            activity.openFragment(new ChangeIdFragment());
                        }
                    }
                });
            }
        }
    }

    /**
     * Stacks MidHomeFragment, SettingFragment and InstallAppFragment, and is skipped entirely
     * while isInstallAppFragmentShown is true.
     */
    public static void openProfileWindow(final HomeActivity activity) {
        if (!activity.isInstallAppFragmentShown()) {
            if (!AppConfig.getInstance().isTelterenIdLogin()) {
                MidManager.getInstance().showLogoutConfirm(activity);
            } else {
                TabletLayoutHelper.chooseLayout(activity, new TabletLayoutHelper.LayoutCallback() {
                    @Override
                    public void onExpanded() {
                        // Uses the same three-level nesting as openMainWindow, with
                        // InstallAppFragment as the top layer.
                        if (!activity.isFragmentOpen(InstallAppFragment.class)) {
                            if (!activity.isFragmentOpen(SettingFragment.class)) {
                                if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                                    ConfigPreferences.getInstance().putBoolean(
                                            "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                                    activity.openSideFragment(new MidHomeFragment());
                                }

                                activity.openSideFragment(new SettingFragment());
                            }

                            activity.openSideFragment(new InstallAppFragment());
                        }
                    }

                    @Override
                    public void onCompact() {
                        // Mirrors the expanded branch, using openFragment.
                        if (!activity.isFragmentOpen(InstallAppFragment.class)) {
                            if (!activity.isFragmentOpen(SettingFragment.class)) {
                                if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                                    ConfigPreferences.getInstance().putBoolean(
                                            "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                                    activity.openFragment(new MidHomeFragment());
                                }

                                activity.openFragment(new SettingFragment());
                            }

                            activity.openFragment(new InstallAppFragment());
                        }
                    }
                });
            }
        }
    }

    /**
     * Stacks MidHomeFragment, SettingFragment and NotificationsFragment, and is skipped while
     * isNotificationsFragmentShown is true.
     */
    public static void openMessagesWindow(final HomeActivity activity) {
        if (!activity.isNotificationsFragmentShown()) {
            if (!AppConfig.getInstance().isTelterenIdLogin()) {
                MidManager.getInstance().showLogoutConfirm(activity);
            } else {
                TabletLayoutHelper.chooseLayout(activity, new TabletLayoutHelper.LayoutCallback() {
                    @Override
                    public void onExpanded() {
                        // If NotificationsFragment is already open, nothing is added. If only
                        // SettingFragment is open, NotificationsFragment alone is added on top.
                        if (!activity.isFragmentOpen(NotificationsFragment.class)) {
                            if (!activity.isFragmentOpen(SettingFragment.class)) {
                                if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                                    ConfigPreferences.getInstance().putBoolean(
                                            "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                                    activity.openSideFragment(new MidHomeFragment());
                                }

                                activity.openSideFragment(new SettingFragment());
                            }

                            activity.openSideFragment(new NotificationsFragment());
                        }
                    }

                    @Override
                    public void onCompact() {
                        if (!activity.isFragmentOpen(NotificationsFragment.class)) {
                            if (!activity.isFragmentOpen(SettingFragment.class)) {
                                if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                                    ConfigPreferences.getInstance().putBoolean(
                                            "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                                    activity.openFragment(new MidHomeFragment());
                                }

                                activity.openFragment(new SettingFragment());
                            }

                            activity.openFragment(new NotificationsFragment());
                        }
                    }
                });

                // Runs after the layout callback has opened any fragments, because chooseLayout
                // calls it synchronously. It is reached only in the logged-in branch.
                activity.setInvalidVisibility(8);
            }
        }
    }

    /**
     * Builds a two-layer stack of MidHomeFragment and SettingFragment, with no shown-check and no
     * login check.
     */
    public static void openHomeWindow(final HomeActivity activity) {
        TabletLayoutHelper.chooseLayout(activity, new TabletLayoutHelper.LayoutCallback() {
            @Override
            public void onExpanded() {
                // If SettingFragment is open, nothing is added. If only MidHomeFragment is open,
                // SettingFragment alone is added on top.
                if (!activity.isFragmentOpen(SettingFragment.class)) {
                    if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                        ConfigPreferences.getInstance().putBoolean(
                                "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                        activity.openSideFragment(new MidHomeFragment());
                    }

                    activity.openSideFragment(new SettingFragment());
                }
            }

            @Override
            public void onCompact() {
                // Same two-level check as the expanded case, using openFragment.
                if (!activity.isFragmentOpen(SettingFragment.class)) {
                    if (!activity.isFragmentOpen(MidHomeFragment.class)) {
                        ConfigPreferences.getInstance().putBoolean(
                                "OPEN_NATIVE_WINDOW_BY_SHORTCUTS", true);
                        activity.openFragment(new MidHomeFragment());
                    }

                    activity.openFragment(new SettingFragment());
                }
            }
        });

        // Called every time, whether or not the callback opened anything.
        activity.setInvalidVisibility(8);
    }

}
