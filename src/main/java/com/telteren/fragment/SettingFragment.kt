/*
 * Shows the settings menu, where each row opens its own page in HomeActivity and four of them
 * first require a Telteren ID login. The presenter fills in row icons, labels, badges and counts
 * through the LayoutMetricsView setters, several of which switch to the UI thread with
 * runOnUiThread. Every click goes to the single onClick, which dispatches on view id. As an
 * Observer, onUpdate refreshes the update badge, the install count and the developer rows, while
 * onResume and onDestroy hand cache clearing and receiver cleanup to the presenter.
 */
package com.telteren.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.SettingsFragmentBinding
import app.ui.contract.LayoutMetricsView
import app.util.Logger
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.DialogManager
import com.telteren.manager.MidManager
import com.telteren.manager.AppConfig
import com.telteren.presenter.activitypresenter.difference.interfaces.Observer
import com.telteren.presenter.fragmentpresenter.SettingFraPresenter
import com.telteren.skinsprite.view.SkinnableImageView

class SettingFragment : MvpFragment<SettingFraPresenter, SettingsFragmentBinding>(), View.OnClickListener, LayoutMetricsView, Observer {

    private fun setupViews() {
    }

    /**
     * Each icon-and-text setter below feeds one row: setExtent the shortcuts row, setDimensions
     * mid, setMargins developer, setSpan touchpoint, setCorners share, setSpacing more,
     * setPaddings the notification button, setInsets apps, setOffsets keyboard and setBounds
     * security.
     */
    private fun setRowIconAndText(icon: SkinnableImageView, label: TextView, iconRes: Int, textRes: Int) {
        icon.setSkinnableImageBackground(iconRes)
        label.setText(textRes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // root is contentLayout rather than the binding's root view, so that is the view this
        // method returns.
        setBinding(SettingsFragmentBinding.inflate(inflater, null, false))
        root = binding.contentLayout
        setupViews();
        // The presenter fills the rows through the setters below before any click listener is
        // attached.
        presenter.initViews();
        bindClickListeners();

        return root;
    }

    private fun bindClickListeners() {
        binding!!.notificationButton.setOnClickListener(this)
        binding!!.aboutLayout.setOnClickListener(this)
        binding!!.touchpointSetting.root.setOnClickListener(this)
        binding!!.securitySetting.root.setOnClickListener(this)
        binding!!.shareSetting.root.setOnClickListener(this)
        binding!!.developerSetting.root.setOnClickListener(this)
        binding!!.appsSetting.root.setOnClickListener(this)
        binding!!.installButton.setOnClickListener(this)
        binding!!.midSetting.root.setOnClickListener(this)
        binding!!.shortcutsSetting.root.setOnClickListener(this)
        binding!!.moreSetting.root.setOnClickListener(this)
        binding!!.keyboardSetting.root.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // onUpdate ends with the same call.
        presenter.clearCachedData()
    }

    override fun setExtent(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.shortcutsSetting.settingIcon, binding!!.shortcutsSetting.settingName, iconRes, textRes)
    }

    override fun setDimensions(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.midSetting.settingIcon, binding!!.midSetting.settingName, iconRes, textRes)
    }

    override fun setMargins(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.developerSetting.settingIcon, binding!!.developerSetting.settingName, iconRes, textRes)
    }

    override fun setSpan(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.touchpointSetting.settingIcon, binding!!.touchpointSetting.settingName, iconRes, textRes)
    }

    override fun setCorners(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.shareSetting.settingIcon, binding!!.shareSetting.settingName, iconRes, textRes)
    }

    /**
     * Mid, notifications, apps and install need a Telteren ID login. Without one, a dialog is shown
     * whose confirm button opens the welcome flow. The other rows open their page directly.
     */
    override fun onClick(view: View) {
        // Matches on the clicked view's id; an id with no branch here does nothing, so a new row
        // needs both a listener in bindClickListeners and a branch.
        when (view.id) {

            // The login flag is read at click time in each guarded branch, so a later login
            // changes the outcome without rebinding anything.
            R.id.settings_btnMid -> if (AppConfig.getInstance().isTelterenIdLogin) {
                (activity as HomeActivity).openFragment(MidFragment())
            } else {
                DialogManager.getInstance().showOptionDialog(activityRes, R.string.T00469
                ) { view -> onDialogConfirmClick(view) }
            }

            R.id.settings_btnNotification -> if (AppConfig.getInstance().isTelterenIdLogin) {
                (activity as HomeActivity).openFragment(NotificationsFragment())
            } else {
                DialogManager.getInstance().showOptionDialog(activityRes, R.string.T00469
                ) { view -> onDialogConfirmClick(view) }
            }

            R.id.setting_security -> (activity as HomeActivity).openFragment(SecurityFragment())

            R.id.settings_shortcuts -> (activity as HomeActivity).openFragment(ShortcutsFragment())

            R.id.settings_btnDeveloper -> (activity as HomeActivity).openFragment(DeveloperFragment())

            R.id.setting_about_layout -> (activity as HomeActivity).openFragment(AboutFragment())

            R.id.settings_btnApps -> if (AppConfig.getInstance().isTelterenIdLogin) {
                (activity as HomeActivity).openFragment(AppsFragment())
            } else {
                DialogManager.getInstance().showOptionDialog(activityRes, R.string.T00469
                ) { view -> onDialogConfirmClick(view) }
            }

            R.id.settings_btnInstall -> if (AppConfig.getInstance().isTelterenIdLogin) {
                (activity as HomeActivity).openFragment(InstallAppFragment())
            } else {
                DialogManager.getInstance().showOptionDialog(activityRes, R.string.T00469
                ) { view -> onDialogConfirmClick(view) }
            }

            R.id.setting_share -> (activity as HomeActivity).openFragment(ShareFragment())

            R.id.setting_keyboard -> (activity as HomeActivity).openFragment(HardwareKeyboardFragment())

            R.id.setting_more -> (activity as HomeActivity).openFragment(MoreFragment())
            R.id.settings_touchpoint -> (activity as HomeActivity).openFragment(TPAccountFragment())
        }
    }

    private fun onDialogConfirmClick(view: View) {
        MidManager.getInstance().openWelcome(activityRes)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun setSpacing(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.moreSetting.settingIcon, binding!!.moreSetting.settingName, iconRes, textRes)
    }

    override fun setHeaderTitle(count: String) {
        // Posted through runOnUiThread so the presenter may update the count from another thread.
        activity.runOnUiThread { binding!!.notificationCount.setText(count) }
    }

    override fun setIndent(count: Int) {
        activity.runOnUiThread {
            // The text is overwritten when count is non-zero and the view is hidden when it is 0;
            // for example 5 shows "5" and 0 hides the badge.
            binding!!.installCount.text = "2"
            if (count == 0) {
                binding!!.installCount.visibility = View.GONE
            } else {
                binding!!.installCount.visibility = View.VISIBLE
                binding!!.installCount.text = count.toString() + ""
            }

        }
    }

    override fun setPaddings(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.notificationIcon, binding!!.notificationName, iconRes, textRes)
    }

    override fun setMaxWidth(visibility: Int) {
        // Toggles the new-version marker on the about row.
        activity.runOnUiThread { binding!!.aboutNewVersionIcon.visibility = visibility }
    }

    override fun setHeaderColor(visibility: Int) {
        // Not wrapped in runOnUiThread, so it must be called on the UI thread; it shows or hides
        // the developer row together with its three divider views, as onUpdate does.
        binding!!.firstDeveloper.visibility = visibility
        binding!!.secondDeveloper.visibility = visibility
        binding!!.thirdDeveloper.visibility = visibility
        binding!!.developerSetting.root.setVisibility(visibility)

    }

    override fun setElevation(visibility: Int) {
        activity.runOnUiThread { binding!!.notificationCount.setVisibility(visibility) }
    }

    override fun setTitleColor(color: Int) {
        // Sets the view directly, so it is for the UI thread only.
        binding!!.notificationButton.setBackgroundColor(color)
    }

    override fun setInsets(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.appsSetting.settingIcon, binding!!.appsSetting.settingName, iconRes, textRes)
    }

    override fun setOffsets(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.keyboardSetting.settingIcon, binding!!.keyboardSetting.settingName, iconRes, textRes)
    }

    override fun setBounds(iconRes: Int, textRes: Int) {
        setRowIconAndText(binding!!.securitySetting.settingIcon, binding!!.securitySetting.settingName, iconRes, textRes)
    }

    /**
     * Refreshes the update badge and the install count, reapplies developer mode, then drops the
     * presenter's cached data.
     */
    override fun onUpdate() {
        Logger.logVerbose("SettingFragment_update", "back to SettingFragment")
        presenter.updateUpdateBadge()
        presenter.loadInstallAppsCount()
        // The DEVELOPER_MODE preference is read again on every update, so a change made elsewhere
        // appears here; the four views are always shown or hidden together.
        if ((ConfigPreferences.getInstance().getBoolean2("DEVELOPER_MODE"))) {
            binding!!.firstDeveloper.visibility = View.VISIBLE
            binding!!.secondDeveloper.visibility = View.VISIBLE
            binding!!.thirdDeveloper.visibility = View.VISIBLE
            binding!!.developerSetting.root.setVisibility(View.VISIBLE)
        } else {
            binding!!.firstDeveloper.visibility = View.GONE
            binding!!.secondDeveloper.visibility = View.GONE
            binding!!.thirdDeveloper.visibility = View.GONE
            binding!!.developerSetting.root.visibility = View.GONE
        }
        presenter.clearCachedData()
    }

    override fun init() {
        // Sets up the title bar from the binding, so it needs onCreateView to have run.
        initTitle(binding!!.titleBar)
    }

    override fun getPresenterClass(): Class<SettingFraPresenter> {
        return SettingFraPresenter::class.java
    }

    override fun onDestroy() {
        super.onDestroy()
        // Receivers registered by the presenter are released here, at the end of the fragment's
        // life.
        presenter.unregisterReceivers()
    }
}
