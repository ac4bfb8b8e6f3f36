/*
 * Builds the settings menu and acts as the view for SettingFraPresenter, which fills each row's
 * icon and label, the notification and install counters, and the visibility of rows through the
 * setter methods. A tap on a row opens a newly created screen through HomeActivity.openFragment,
 * except the notification row, which is handed to the presenter. The close button is driven by
 * touch events so it can tint itself while pressed and go back on release. onCreateView inflates,
 * looks up views, initialises the presenter and binds clicks; onResume and update refresh it, and
 * onDestroy destroys it. The developer row and its three divider lines are shown or hidden
 * together, either from the DEVELOPER_MODE preference or by the presenter.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.util.Logger;
import com.telteren.mvp.view.SettingsView;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.UserManager;
import com.telteren.presenter.base.fragment.action.ChangePwActions;
import com.telteren.presenter.fragmentpresenter.SettingFraPresenter;
import com.telteren.view.AutofitTextView;

public class SettingsFragment extends TelterenPresenterFragment<SettingFraPresenter>
        implements View.OnClickListener, View.OnTouchListener, SettingsView, ChangePwActions {
    private RelativeLayout titleLayout;

    private Button closeButton;

    private RelativeLayout notificationLayout;
    private ImageView notificationIcon;
    private TextView notificationName;
    private AutofitTextView notificationCount;

    private LinearLayout aboutLayout;
    private ImageView aboutIcon;
    private TextView aboutName;

    private LinearLayout securityLayout;
    private ImageView securityIcon;
    private TextView securityName;

    private LinearLayout appsLayout;
    private ImageView appsIcon;
    private TextView appsName;

    private RelativeLayout installLayout;
    private AutofitTextView installCount;

    private LinearLayout developerLayout;
    private ImageView developerIcon;
    private TextView developerName;

    private LinearLayout midLayout;
    private ImageView midIcon;
    private TextView midName;

    private LinearLayout shortcutsLayout;
    private ImageView shortcutsIcon;
    private TextView shortcutsName;

    private LinearLayout newVersionLayout;
    private ImageView newVersionIcon;

    private LinearLayout touchpointLayout;
    private ImageView touchpointIcon;
    private TextView touchpointName;

    /**
     * Divider lines around the developer row; both visibility methods toggle them together with
     * developerLayout.
     */
    private View developerLine1;
    private View developerLine2;
    private View developerLine3;

    /**
     * Rows built from a shared item layout repeat the setting_icon and setting_name ids, so those
     * are searched inside each row's own container; the notification, install and new-version
     * views have their own ids and are found from root.
     */
    private void findViews() {
        closeButton = (Button) root.findViewById(R.id.settings_closeBack);

        notificationLayout = (RelativeLayout) root.findViewById(R.id.settings_btnNotification);
        notificationIcon = (ImageView) root.findViewById(R.id.setting_Notification_icon);
        notificationName = (TextView) root.findViewById(R.id.setting_Notification_name);
        notificationCount = (AutofitTextView) root.findViewById(R.id.setting_Notification_count);

        aboutLayout = (LinearLayout) root.findViewById(R.id.settings_btnAbout);
        aboutIcon = (ImageView) aboutLayout.findViewById(R.id.setting_icon);
        aboutName = (TextView) aboutLayout.findViewById(R.id.setting_name);

        titleLayout = (RelativeLayout) root.findViewById(R.id.title_layout);

        securityLayout = (LinearLayout) root.findViewById(R.id.setting_security);
        securityIcon = (ImageView) securityLayout.findViewById(R.id.setting_icon);
        securityName = (TextView) securityLayout.findViewById(R.id.setting_name);

        appsLayout = (LinearLayout) root.findViewById(R.id.settings_btnApps);
        appsIcon = (ImageView) appsLayout.findViewById(R.id.setting_icon);
        appsName = (TextView) appsLayout.findViewById(R.id.setting_name);

        installLayout = (RelativeLayout) root.findViewById(R.id.settings_btnInstall);
        installCount = (AutofitTextView) root.findViewById(R.id.settings_install_count);

        developerLayout = (LinearLayout) root.findViewById(R.id.settings_btnDeveloper);
        developerIcon = (ImageView) developerLayout.findViewById(R.id.setting_icon);
        developerName = (TextView) developerLayout.findViewById(R.id.setting_name);

        midLayout = (LinearLayout) root.findViewById(R.id.settings_btnMid);
        midIcon = (ImageView) midLayout.findViewById(R.id.setting_icon);
        midName = (TextView) midLayout.findViewById(R.id.setting_name);

        shortcutsLayout = (LinearLayout) root.findViewById(R.id.settings_shortcuts);
        shortcutsIcon = (ImageView) shortcutsLayout.findViewById(R.id.setting_icon);
        shortcutsName = (TextView) shortcutsLayout.findViewById(R.id.setting_name);

        newVersionLayout = (LinearLayout) root.findViewById(R.id.settings_btnNewVersion);
        newVersionIcon = (ImageView) root.findViewById(R.id.settings_hasNewVersion);

        touchpointLayout = (LinearLayout) root.findViewById(R.id.settings_touchpoint);
        touchpointIcon = (ImageView) touchpointLayout.findViewById(R.id.setting_icon);
        touchpointName = (TextView) touchpointLayout.findViewById(R.id.setting_name);

        developerLine1 = root.findViewById(R.id.settings_developer1);
        developerLine2 = root.findViewById(R.id.settings_developer2);
        developerLine3 = root.findViewById(R.id.settings_developer3);

    }

    /**
     * res1 is set as the icon's background drawable and res2 is a string resource id for the
     * label.
     */
    private void setItem(ImageView icon, TextView name, int res1, int res2) {
        icon.setBackgroundResource(res1);
        name.setText(res2);
    }

    /**
     * closeButton gets a touch listener rather than a click listener so onTouch can tint it while
     * pressed; all rows share this fragment's onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindClicks() {
        closeButton.setOnTouchListener(this);
        notificationLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        touchpointLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        developerLayout.setOnClickListener(this);
        appsLayout.setOnClickListener(this);
        installLayout.setOnClickListener(this);
        midLayout.setOnClickListener(this);
        newVersionLayout.setOnClickListener(this);
        shortcutsLayout.setOnClickListener(this);
    }

    private void updateDeveloperVisibility() {
        // When DEVELOPER_MODE is false the four views become GONE and take no space.
        int visibility = ConfigPreferences.getInstance().getBoolean2("DEVELOPER_MODE") ? View.VISIBLE : View.GONE;
        developerLine1.setVisibility(visibility);
        developerLine2.setVisibility(visibility);
        developerLine3.setVisibility(visibility);
        developerLayout.setVisibility(visibility);
    }

    @Override
    public void setTitleBackground(int color) {
        titleLayout.setBackgroundColor(color);
    }

    @Override
    public void setMidItem(int res1, int res2) {
        setItem(midIcon, midName, res1, res2);
    }

    @Override
    public void setAppsClickable(boolean clickable) {
        appsLayout.setClickable(clickable);
    }

    @Override
    public void setAppsNameColor(int color) {
        appsName.setTextColor(color);
    }

    @Override
    public void setAppsItem(int res1, int res2) {
        setItem(appsIcon, appsName, res1, res2);
    }

    /**
     * Posted to the UI thread, unlike most setters here, which act on the calling thread.
     */
    @Override
    public void setNotificationCountVisibility(final int visibility) {
        activity.runOnUiThread(() -> notificationCount.setVisibility(visibility));
    }

    @Override
    public void setTouchpointItem(int res1, int res2) {
        setItem(touchpointIcon, touchpointName, res1, res2);
    }

    @Override
    public void setNotificationCount(int count) {
        // The count is formatted on the calling thread and set on the UI thread; unlike
        // setInstallCount, a count of 0 still shows "0".
        final String countStr = String.valueOf(count);
        activity.runOnUiThread(() ->
                notificationCount.setText(countStr));
    }

    @Override
    public void setNotificationItem(int res1, int res2) {
        setItem(notificationIcon, notificationName, res1, res2);
    }

    @Override
    public void setInstallCount(int count) {
        activity.runOnUiThread(() -> {
            // 0 hides the badge; any other value, negatives included, is shown as text, e.g. 3
            // shows "3".
            if (count == 0) {
                installCount.setVisibility(View.GONE);
            } else {
                installCount.setVisibility(View.VISIBLE);
                installCount.setText(String.valueOf(count));
            }
        });
    }

    @Override
    public void setShortcutsItem(int res1, int res2) {
        setItem(shortcutsIcon, shortcutsName, res1, res2);
    }

    @Override
    public void setNewVersionVisibility(int visibility) {
        newVersionIcon.setVisibility(visibility);
    }

    @Override
    public void setSecurityItem(int res1, int res2) {
        setItem(securityIcon, securityName, res1, res2);
    }

    /**
     * Same four views as updateDeveloperVisibility, but the caller picks the value, so INVISIBLE
     * keeps their space while GONE removes it.
     */
    @Override
    public void setDeveloperVisibility(int visibility) {
        developerLine1.setVisibility(visibility);
        developerLine2.setVisibility(visibility);
        developerLine3.setVisibility(visibility);
        developerLayout.setVisibility(visibility);
    }

    @Override
    public void setDeveloperItem(int res1, int res2) {
        setItem(developerIcon, developerName, res1, res2);
    }

    @Override
    public void setAboutItem(int res1, int res2) {
        setItem(aboutIcon, aboutName, res1, res2);
    }

    @Override
    public Class<SettingFraPresenter> getPresenterClass() {
        return SettingFraPresenter.class;
    }

    @Override
    public void onClick(View v) {
        TelterenFragment fragment = null;
        // The notification row returns before openFragment; each other known row creates a new
        // fragment on every tap, and an unknown id returns, so openFragment never receives null.
        switch (v.getId()) {
            case R.id.settings_btnNotification:
                presenter.onNotificationClick();
                return;
            case R.id.settings_btnAbout:
                fragment = new AboutFragment();
                break;
            case R.id.setting_security:
                fragment = new SecurityFragment();
                break;
            case R.id.settings_btnDeveloper:
                fragment = new DeveloperFragment();
                break;
            case R.id.settings_btnApps:
                fragment = new AppsFragment();
                break;
            case R.id.settings_btnInstall:
                fragment = new InstallAppFragment();
                break;
            case R.id.settings_btnMid:
                fragment = new MidFragment();
                break;
            case R.id.settings_shortcuts:
                fragment = new ShortcutsFragment();
                break;
            case R.id.settings_touchpoint:
                fragment = new TPAccountFragment();
                break;
            case R.id.settings_btnNewVersion:
                fragment = new GetVersionFragment();
                break;
            default:
                return;
        }
        ((HomeActivity) activity).openFragment(fragment);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        root = inflater.inflate(R.layout.fragment_settings, null);
        findViews();
        // init runs after views are found but before any click listener is bound.
        presenter.init();
        bindClicks();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, including when coming back from a
        // screen opened from here.
        presenter.refresh();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Touches on any other view return false and are left to normal event handling.
        if (id != R.id.settings_closeBack) {
            return false;
        }
        // Down tints the button, up restores white and goes back; other actions such as MOVE or
        // CANCEL change nothing but are still consumed by the true below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                closeButton.setTextColor(getResources().getColor(R.color.settings_company));
                break;
            case MotionEvent.ACTION_UP:
                closeButton.setTextColor(Color.WHITE);
                activity.onBackPressed();
                break;
        }
        return true;

    }

    @Override
    public void update() {
        Logger.log("SettingFragment_update", "back to SettingFragment");
        presenter.updateItems();
        presenter.updateCounts();
        // Logged in gives the apps row its normal color and its click listener again, which also
        // makes it clickable; logged out greys it and makes it unclickable, and with MID also set
        // the close button is hidden.
        boolean isMid = ConfigPreferences.getInstance().getBoolean2("MID");
        boolean isLogin = UserManager.getInstance().isLoggedIn();
        if (isLogin) {
            appsName.setTextColor(getResources().getColor(R.color.settings_name));
            appsLayout.setOnClickListener(this);
        } else {
            appsName.setTextColor(getResources().getColor(R.color.settings_company));
            appsLayout.setClickable(false);
            if (isMid) {
                closeButton.setVisibility(View.GONE);
            }
        }
        // Developer rows follow the DEVELOPER_MODE preference, overriding any visibility the
        // presenter set earlier.
        updateDeveloperVisibility();
        // The presenter refresh runs last, after items, counts and row states have been updated.
        presenter.refresh();
    }
}
