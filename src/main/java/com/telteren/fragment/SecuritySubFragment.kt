package com.telteren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.PatternFragmentBinding
import app.util.Logger
import app.util.PatternVerifier
import com.telteren.R
import com.telteren.activity.BaseFragmentActivity
import com.telteren.manager.ConfigPreferences
import com.telteren.view.LockPatternView

/**
 * Sets or changes the unlock pattern (opened by SecurityFragment). The pattern is drawn once,
 * "Continue", drawn again, "Confirm": then it is saved, the pref "Security" is turned on and the
 * page closes. "Reset" starts over. However the page is left, SecurityFragment is told (onUpdate)
 * so it shows the stored state again.
 */
class SecuritySubFragment : BaseFragment() {
    private lateinit var binding: PatternFragmentBinding

    /** The first drawing, kept while the second one is asked for; null in the first step. */
    private var firstPattern: List<LockPatternView.Cell>? = null
    private var confirming = false
    private var matched = false

    private val clearTask = Runnable { binding.patternView.clearPattern() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PatternFragmentBinding.inflate(inflater, null, false)
        root = binding.root
        initTitle(binding.titleBar)
        setTitle(R.string.T00093)
        binding.patternView.setTactileFeedbackEnabled(true)
        binding.patternView.setOnPatternListener(object : LockPatternView.PatternListener {
            override fun onPatternStart() {
                binding.patternView.removeCallbacks(clearTask)
            }

            override fun onPatternCleared() {
                binding.patternView.removeCallbacks(clearTask)
            }

            override fun onPatternCellAdded(pattern: List<LockPatternView.Cell>) {
            }

            override fun onPatternDetected(pattern: List<LockPatternView.Cell>) {
                onPatternDrawn(pattern)
            }
        })
        binding.resetButton.setText(R.string.T00253)
        binding.resetButton.setOnClickListener { startOver() }
        binding.rightButton.setOnClickListener { onRightClick() }
        startOver()
        return root
    }

    private fun startOver() {
        firstPattern = null
        confirming = false
        matched = false
        binding.patternView.removeCallbacks(clearTask)
        binding.patternView.clearPattern()
        binding.titleText.setText(R.string.pattern_draw)
        binding.rightButton.setText(R.string.pattern_continue)
        binding.rightButton.isEnabled = false
        binding.resetButton.isEnabled = false
    }

    private fun onPatternDrawn(pattern: List<LockPatternView.Cell>) {
        if (!confirming) {
            if (pattern.size < MIN_CELLS) {
                showWrong(R.string.pattern_too_short)
                return
            }
            firstPattern = ArrayList(pattern)
            binding.titleText.setText(R.string.pattern_recorded)
            binding.rightButton.isEnabled = true
            binding.resetButton.isEnabled = true
        } else if (pattern == firstPattern) {
            matched = true
            binding.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct)
            binding.titleText.setText(R.string.pattern_confirmed)
            binding.rightButton.isEnabled = true
        } else {
            matched = false
            binding.rightButton.isEnabled = false
            showWrong(R.string.pattern_mismatch)
        }
    }

    private fun showWrong(messageRes: Int) {
        binding.patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong)
        binding.titleText.setText(messageRes)
        binding.patternView.postDelayed(clearTask, 1000)
    }

    private fun onRightClick() {
        if (!confirming) {
            if (firstPattern == null) return
            confirming = true
            binding.patternView.clearPattern()
            binding.titleText.setText(R.string.pattern_draw_again)
            binding.rightButton.setText(R.string.T00322)
            binding.rightButton.isEnabled = false
        } else if (matched) {
            PatternVerifier.save(firstPattern)
            ConfigPreferences.getInstance().putBoolean("Security", true)
            Logger.logVerbose("SecuritySubFragment", "pattern saved")
            (activity as BaseFragmentActivity).closePage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed from the stack (saved or backed out): the security page below shows again.
        if (isRemoving) {
            val stack = (activity as? BaseFragmentActivity)?.fragmentStack ?: return
            stack.filterIsInstance<SecurityFragment>().lastOrNull()?.onUpdate()
        }
    }

    companion object {
        private const val MIN_CELLS = 4
    }
}
