/*
 * Runs the security settings screen, with a lock switch, a biometric switch, a change-pattern row
 * and an embedded pattern-unlock view, alongside a SecurityFraPresenter. The contract methods
 * write into these widgets under their names as they stand: setRepeat and isMuted cover the lock
 * switch status, and setFullscreen and isPaused cover the biometric status. onCreateView inflates
 * the view, runs presenter.initPage, and then sends taps and swipes back to the presenter. As an
 * Observer, onUpdate asks the presenter for fresh security state. play hides the HomeActivity
 * touch point, and release shows it again.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import app.binding.FragmentSecurityBinding
import app.ui.contract.MediaControlView
import app.util.Logger
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.manager.LockPatternController
import com.telteren.presenter.activitypresenter.difference.interfaces.Observer
import com.telteren.presenter.fragmentpresenter.SecurityFraPresenter

@SuppressLint("ValidFragment")
class SecurityFragment : MvpFragment<SecurityFraPresenter, FragmentSecurityBinding>(),
    MediaControlView, Observer {

    override fun init() {
        initTitle(binding.securityTitle)
    }

    override fun getPresenterClass(): Class<SecurityFraPresenter> {
        return SecurityFraPresenter::class.java
    }


    /**
     * Only calls super; adds no behaviour.
     */
    override fun onStart() {
        super.onStart()
    }

    private fun initViews() {

    }

    /**
     * Sets only the stored switch status; the text colour stays as setShuffle left it.
     */
    override fun setRepeat(check: Boolean) {
        binding.securitySwitchButton.status = check
    }

    /**
     * Checked paints the label settings_name and unchecked paints it settings_prompt1, then switch
     * and swipe state both take the same value.
     */
    override fun setShuffle(check: Boolean) {
        if (check) {
            binding.securitySwitchText.setSkinnableTextColor(R.color.settings_name)
        } else {
            binding.securitySwitchText.setSkinnableTextColor(R.color.settings_prompt1)
        }
        binding.securitySwitchButton.setSwitch(check)
        binding.securitySwitchButton.setSwipe(check)
    }

    /**
     * Reads the lock switch status that setRepeat writes.
     */
    override fun isMuted(): Boolean {
        return binding.securitySwitchButton.status
    }

    /**
     * Same pattern as setShuffle, applied to the biometric label and button.
     */
    override fun setAutoPlay(optionPlay: Boolean) {
        if (optionPlay) {
            binding.biometricText.setSkinnableTextColor(R.color.settings_name)
        } else {
            binding.biometricText.setSkinnableTextColor(R.color.settings_prompt1)
        }
        binding.biometricButton.setSwitch(optionPlay)
        binding.biometricButton.setSwipe(optionPlay)
    }

    override fun setFullscreen(check: Boolean) {

        binding.biometricButton.status = check
    }

    /**
     * Reads the biometric status that setFullscreen writes.
     */
    override fun isPaused(): Boolean {
        return binding.biometricButton.status
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSecurityBinding.inflate(inflater, null, false)
        root = binding.root
        initViews()
        presenter.initPage()
        // A tap and a swipe reach different presenter methods, and only the swipe passes the new
        // checked value.
        binding.securitySwitchButton.setOnClick { presenter.onLockClick() }
        binding.securitySwitchButton.setOnSwipeChangeStateListener { checked ->
            presenter.onSwipeChange(
                checked
            )
        }
        binding.biometricButton.setOnClick { presenter.onBiometricClick() }
        binding.biometricButton.setOnSwipeChangeStateListener { checked ->
            presenter.onBiometricSwipe(
                checked
            )
        }
        binding.securityChange.setOnClickListener { v -> presenter.onResetClick() }
        // The forget-pattern text inside the unlock view opens the password page.
        binding.securityUnloak.forgetPatternText.setOnClickListener(View.OnClickListener {
            presenter.openPasswordPage()
        })
        return root
    }

    override fun release() {
        (activity as HomeActivity).showTouchPoint()
    }

    override fun play() {
        (activity as HomeActivity).hideTouchPointAsync()
    }

    /**
     * Opens a new SecuritySubFragment through the HomeActivity host.
     */
    override fun pause() {
        (activity as HomeActivity).openFragment(
            SecuritySubFragment()
        )
    }

    /**
     * true enables the change row with settings_name text; false disables it and greys the text
     * with settings_prompt1.
     */
    override fun setLocked(locked: Boolean) {
        if (locked) {
            binding.securityChange.isEnabled = true
            binding.securityChangeText.setSkinnableTextColor(R.color.settings_name)
        } else {
            binding.securityChange.isEnabled = false
            binding.securityChangeText.setSkinnableTextColor(R.color.settings_prompt1)
        }

    }

    /**
     * titleColor is a colour resource id, resolved through resources.getColor before it goes to
     * the pattern view.
     */
    override fun setSpeedIndex(titleColor: Int) {
        binding.securityUnloak.patternView.drawColor=resources.getColor(titleColor)
    }

    /**
     * Takes a View visibility constant; View.GONE hides the change container and frees its space.
     */
    override fun setQuality(visibility: Int) {
        binding.changeContainer.visibility=(visibility)
    }

    /**
     * bright is a colour resource id. The controller joins patternView and wrongText with that
     * colour, and presenter.resetStatusViews is the callback it is given.
     */
    override fun setBrightness(bright: Int) {
        LockPatternController.create().setup(
            binding.securityUnloak.patternView,
            binding.securityUnloak.wrongText,
            resources.getColor(bright)
        ) { presenter.resetStatusViews() }

        binding.securityUnloak.patternView.setTactileFeedbackEnabled(true)
        // The loaded animation is not started.
        @SuppressLint("ResourceType") val shake = AnimationUtils.loadAnimation(activity, R.anim.shake_x)
    }

    /**
     * Takes a View visibility constant for the whole unlock view.
     */
    override fun setVolume(visibility: Int) {
         binding.securityUnloak.root.visibility=(visibility)
    }

    override fun setMuted(muted: Boolean) {
        // The four biometric views always change together, so the spacer lines never show without
        // the row.
        if (muted) {
//show biometric button.
            binding.biometricTopSpace.visibility = (View.VISIBLE)
            binding.biometricTopLine.visibility = (View.VISIBLE)
            //View.VISIBLE==0
            binding.biometricLayout.visibility = (View.VISIBLE)
            binding.biometricTopSpaceLine.visibility = (View.VISIBLE)
        } else {
//            hide biometric button.
            binding.biometricTopSpace.visibility = (View.GONE)
            binding.biometricTopLine.visibility = (View.GONE)
            binding.biometricLayout.visibility =(View.GONE)
            binding.biometricTopSpaceLine.visibility =(View.GONE)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Left while it still asked for the pattern (play hid the touch point): Home gets it back.
        if (isRemoving) release()
    }

    /**
     * refresh status for securitypage.
     */
    fun refreshState() {
        presenter.refreshStatus()
    }

    /**
     * Observer callback; after logging, it asks the presenter to reload the security state.
     */
    override fun onUpdate() {
        Logger.logVerbose("SecurityFragment_update", "back to SecurityFragment")
        presenter.updateSecurityState()
    }
}
