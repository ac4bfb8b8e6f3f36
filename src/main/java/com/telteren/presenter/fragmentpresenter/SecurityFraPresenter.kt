/*
 * Runs the password-lock and biometric-unlock switches on the security page. It keeps the
 * ConfigPreferences flags "Security" and "BIOMETRIC_SECURITY" and the MediaControlView controls in
 * step. initPage titles the view and calls updateSecurityState, which derives control states from
 * both flags and from BiometricHelper.canAuthenticate. It then calls refreshStatus, which sets the
 * status views and, when only the biometric flag is on, schedules a biometric prompt. Click and
 * swipe handlers change one flag through setSecurityEnabled or setBiometricEnabled. Whenever
 * "Security" is true, updateSecurityState clears the biometric flag.
 */
package com.telteren.presenter.fragmentpresenter

import androidx.fragment.app.FragmentActivity
import app.ui.contract.MediaControlView
import app.util.Logger
import app.util.ThreadUtils
import callback.ResultCallback
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.manager.BiometricHelper
import com.telteren.manager.ConfigPreferences
import base.BasePresenter

/**
 * Presenter for password/biometric security settings.
 */
class SecurityFraPresenter : BasePresenter<Any>() {
    
    /**
     * A click toggles the lock, so the new state is the inverse of the stored "Security" flag.
     * isMuted is read only for the log line.
     */
    fun onLockClick() {
        val isMuted = (getView() as MediaControlView).isMuted()
        val security = ConfigPreferences.getInstance().getBoolean2("Security")
        val status = (!security)
        Logger.logVerbose("SecurityFraPre", "setLockClickListener status=?" + security + "||" + isMuted)
        (getView() as MediaControlView).setRepeat((!security))
        setSecurityEnabled(status)
    }
    
    /**
     * Same inverse toggle for the biometric flag. The view's fullscreen control gets the new state
     * before setBiometricEnabled stores it.
     */
    fun onBiometricClick() {
        val isPaused = (getView() as MediaControlView).isPaused()
        val biometricSecurity = ConfigPreferences.getInstance().getBoolean2("BIOMETRIC_SECURITY")
        val status = (!biometricSecurity)
        Logger.logVerbose("SecurityFraPr_setOnBiometricClickListener", "status=>" + biometricSecurity + "||" + isPaused)
        (getView() as MediaControlView).setFullscreen(status)
        setBiometricEnabled(status)
    }
    
    /**
     * A swipe passes the switch's new state directly instead of inverting the stored flag.
     */
    fun onBiometricSwipe(status: Boolean) {
        Logger.logVerbose("SecurityFraPre_setOnBiometricSwipeListener", "status" + status)
        setBiometricEnabled(status)
    }
    
    fun onResetClick() {
        resetSecurityViews()
    }
    
    /**
     * Only asks the host to show its exit dialog, and the host must be a HomeActivity.
     */
    fun openPasswordPage() {
        val activityRes = (getView() as MediaControlView).getActivityRes()
        (activityRes as HomeActivity).showExitDialog()
    }
    
    fun onSwipeChange(status: Boolean) {
        Logger.logVerbose("SecurityFraPre", "setOnSwipeChangeStateListener=>status" + status)
        setSecurityEnabled(status)
    }
    
    /**
     * Picks one of three control sets. With Security true, the lock branch wins whatever the
     * biometric flag holds. With Security false, canAuthenticate true and BIOMETRIC_SECURITY true,
     * the biometric branch applies. Any other case falls to the last branch.
     */
    fun updateSecurityState() {
        (getView() as MediaControlView).release()
        val security = ConfigPreferences.getInstance().getBoolean2("Security")
        val biometricSecurity = ConfigPreferences.getInstance().getBoolean2("BIOMETRIC_SECURITY")
        val canAuthenticate = BiometricHelper.canAuthenticate((getView() as MediaControlView).getActivityRes())
        (getView() as MediaControlView).setMuted(canAuthenticate)
        
        if (security) {
            ConfigPreferences.getInstance().putBoolean("BIOMETRIC_SECURITY", false)
            (getView() as MediaControlView).setRepeat(true)
            (getView() as MediaControlView).setShuffle(true)
            (getView() as MediaControlView).setLocked(true)
            (getView() as MediaControlView).setFullscreen(false)
            (getView() as MediaControlView).setAutoPlay(false)
        } else if (canAuthenticate && biometricSecurity) {
            (getView() as MediaControlView).setRepeat(false)
            (getView() as MediaControlView).setShuffle(false)
            (getView() as MediaControlView).setLocked(false)
            (getView() as MediaControlView).setFullscreen(true)
            (getView() as MediaControlView).setAutoPlay(true)
        } else {
            // This branch is reached when the lock is off and the device cannot authenticate or
            // the biometric flag is off. Clearing the flag keeps a stored true from making
            // refreshStatus prompt on a device without biometrics.
            ConfigPreferences.getInstance().putBoolean("BIOMETRIC_SECURITY", false)
            (getView() as MediaControlView).setRepeat(false)
            (getView() as MediaControlView).setShuffle(true)
            (getView() as MediaControlView).setLocked(false)
            (getView() as MediaControlView).setFullscreen(false)
            (getView() as MediaControlView).setAutoPlay(true)
        }
    }

    override fun initPage() {
        (getView() as MediaControlView).init()
        (getView() as MediaControlView).setTitle(R.string.T00093)
        // This must run before refreshStatus, because it may clear BIOMETRIC_SECURITY, and
        // refreshStatus reads that flag to decide whether to prompt.
        updateSecurityState()
        refreshStatus()
    }

    fun refreshStatus() {
        val security = ConfigPreferences.getInstance().getBoolean2("Security")
        val biometricSecurity = ConfigPreferences.getInstance().getBoolean2("BIOMETRIC_SECURITY")
        if (security) {
            (getView() as MediaControlView).setQuality(8)
            (getView() as MediaControlView).setVolume(0)
            applyBiometricStyle()
        } else if (biometricSecurity) {
            // The prompt runs as a task delayed by 100 ms, and authenticateBiometricOnUiThread
            // moves it onto the activity's UI thread.
            ThreadUtils.scheduleTask({ authenticateBiometricOnUiThread() }, 100)
        } else {
            (getView() as MediaControlView).setQuality(0)
            (getView() as MediaControlView).setVolume(8)
        }
    }

    /**
     * Both branches write the flag and set locked and repeat to false. Only shuffle differs: false
     * when enabled and true when disabled.
     */
    private fun setBiometricEnabled(enabled: Boolean) {
        if (enabled) {
            ConfigPreferences.getInstance().putBoolean("BIOMETRIC_SECURITY", true)
            (getView() as MediaControlView).setLocked(false)
            (getView() as MediaControlView).setRepeat(false)
            (getView() as MediaControlView).setShuffle(false)
        } else {
            ConfigPreferences.getInstance().putBoolean("BIOMETRIC_SECURITY", false)
            (getView() as MediaControlView).setLocked(false)
            (getView() as MediaControlView).setRepeat(false)
            (getView() as MediaControlView).setShuffle(true)
        }
    }

    /**
     * Enabling only resets the views and turns fullscreen off, without writing "Security".
     * Disabling stores false and sets locked false and autoplay true.
     */
    private fun setSecurityEnabled(enabled: Boolean) {
        if (enabled) {
            resetSecurityViews()
            (getView() as MediaControlView).setFullscreen(false)
        } else {
            ConfigPreferences.getInstance().putBoolean("Security", enabled)
            (getView() as MediaControlView).setLocked(enabled)
            (getView() as MediaControlView).setFullscreen(false)
            (getView() as MediaControlView).setAutoPlay(true)
        }
    }

    private fun authenticateBiometricOnUiThread() {
        val ui = (getView() as MediaControlView).getActivityRes()
        ui.runOnUiThread(Runnable { this.authenticateBiometric() })
    }

    /**
     * The prompt needs the host as a FragmentActivity. Success and cancel change nothing, and only
     * onError acts.
     */
    private fun authenticateBiometric() {
        val ui = (getView() as MediaControlView).getActivityRes()
        BiometricHelper.showBiometricPrompt(ui as FragmentActivity, object : ResultCallback {
            override fun onSuccess() {
            }

            // Leave the page when biometric authentication fails
            override fun onError(errorCode: Int, errorMessage: CharSequence) {
                (getView() as MediaControlView).getActivityRes().onBackPressed()
            }

            override fun onCancel() {
            }
        })
    }

    private fun resetSecurityViews() {
        (getView() as MediaControlView).pause()
        (getView() as MediaControlView).play()
    }

    fun applyBiometricStyle() {
        (getView() as MediaControlView).play()
        (getView() as MediaControlView).setSpeedIndex(R.color.telteren_blue)
        (getView() as MediaControlView).setBrightness(R.color.settings_name)
    }

    /**
     * Sets the same volume 8 and quality 0 as the branch of refreshStatus where neither flag is
     * set, after releasing the view.
     */
    fun resetStatusViews() {
        (getView() as MediaControlView).release()
        (getView() as MediaControlView).setVolume(8)
        (getView() as MediaControlView).setQuality(0)
    }
}
