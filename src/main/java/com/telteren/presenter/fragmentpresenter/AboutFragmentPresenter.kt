/*
 * Drives an about screen through a SettingsItemView. initView sets the title, a subtitle with the
 * app version, a developer-mode switch, a support link and a button that opens
 * CheckVersionFragment. A badge mirrors the stored HAVE_NEW_NATIVE_APP_VERSION flag, and a
 * receiver registered at the end of initView re-reads that flag on each NATIVE_APP_UPDATE_ACTION
 * broadcast. Every call casts view() to SettingsItemView, so the attached view must be of that
 * type, and unregisterUpdateReceiver should only follow initView.
 */
package com.telteren.presenter.fragmentpresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import base.BasePresenter
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.fragment.CheckVersionFragment
import com.telteren.manager.AppConfig
import com.telteren.manager.ConfigPreferences
import app.ui.contract.SettingsItemView
import receiver.ReceiverRegistrar
import app.util.contactSupport
import app.util.getVersionName
import app.util.Logger

// 关于设置页面的演示者，处理开发者模式、版本检查和更新提示
class AboutFragmentPresenter : BasePresenter<Any>() {
    // 更新广播接收器，监听应用更新事件
    private var updateReceiver: NativeAppUpdateReceiver? = null

    // 保存开关状态并通知主页面刷新
    fun setAutoUpdate(autoRefresh: Boolean) {
        // Stores the flag in AppConfig, then clears the host HomeActivity's fragment content; the
        // view's activity must be a HomeActivity or the cast throws.
        AppConfig.getInstance().setShowHeapInWebApps(autoRefresh)
        val activity = (view() as SettingsItemView).activityRes as HomeActivity
        activity.clearFragmentContent()
    }

    // 初始化视图，设置开发者模式、版本显示和更新按钮
    override fun initView() {
        (view() as SettingsItemView).setTitle(R.string.T00091)
        setupDeveloperMode()

        (view() as SettingsItemView).setSubtitle(
            (view() as SettingsItemView).activityRes.resources.getString(R.string.T00199) + ": " +
            getVersionName((view() as SettingsItemView).activityRes)
        )

        (view() as SettingsItemView).setNegativeClickListener { _ ->
            val activity = (view() as SettingsItemView).activityRes
            contactSupport(activity)
        }

        setupUpdateButton()
        registerUpdateReceiver()
    }

    // 设置开发者模式开关，仅已登录账号的用户可见
    private fun setupDeveloperMode() {
        // Users who are not logged in get the switch hidden, and no listener is attached.
        if (AppConfig.getInstance().isTelterenIdLogin) {
            (view() as SettingsItemView).setSwitchChecked(false)
            (view() as SettingsItemView).setVisibilityMode(View.VISIBLE)

            // The switch starts unchecked, and its enabled state comes from the stored
            // DEVELOPER_MODE flag.
            val isEnabled = ConfigPreferences.getInstance().getBoolean2("DEVELOPER_MODE")
            (view() as SettingsItemView).setSwitchEnabled(isEnabled)

            (view() as SettingsItemView).setSwitchListener { _ ->
                val currentValue = ConfigPreferences.getInstance().getBoolean2("DEVELOPER_MODE")
                // Each tap inverts the stored flag and passes the new value to setSwitchEnabled,
                // so the preference and the switch stay in step.
                ConfigPreferences.getInstance().putBoolean("DEVELOPER_MODE", !currentValue)
                (view() as SettingsItemView).setSwitchEnabled(!currentValue)
            }
        } else {
            (view() as SettingsItemView).setVisibilityMode(View.GONE)
        }
    }

    // 设置版本检查按钮和徽章
    private fun setupUpdateButton() {
        (view() as SettingsItemView).setTitleRes(0)

        updateNewVersionBadge()

        (view() as SettingsItemView).setPositiveClickListener { _ ->
            val activity = (view() as SettingsItemView).activityRes as HomeActivity
            activity.showFragment(CheckVersionFragment())
        }
    }

    // 更新版本徽章显示状态
    fun updateNewVersionBadge() {
        // With the flag set, 0 (View.VISIBLE) is passed to setIconRes; otherwise View.GONE is
        // passed.
        val hasNewVersion = ConfigPreferences.getInstance().getBoolean2("HAVE_NEW_NATIVE_APP_VERSION")
        (view() as SettingsItemView).setIconRes(if (hasNewVersion) 0 else View.GONE)
    }

    // 注册应用更新广播接收器
    private fun registerUpdateReceiver() {
        val filter = IntentFilter()
        filter.addAction("NATIVE_APP_UPDATE_ACTION")
        updateReceiver = NativeAppUpdateReceiver()

        // The receiver instance is kept in updateReceiver so that unregisterUpdateReceiver can
        // remove the same object later.
        ReceiverRegistrar.register(
            (view() as SettingsItemView).activityRes,
            updateReceiver,
            filter
        )
    }

    // 取消注册更新广播接收器
    fun unregisterUpdateReceiver() {
        (view() as SettingsItemView).activityRes.unregisterReceiver(updateReceiver)
    }

    // 应用更新广播接收器，当有新版本时更新UI
    inner class NativeAppUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.logVerbose("AboutFraPre_NativeAppUpdateReceiver", "done")
            // Because the receiver is an inner class, it reads the flag through the presenter's
            // current view.
            updateNewVersionBadge()
        }
    }
}
