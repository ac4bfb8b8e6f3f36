/*
 * Checks patterns drawn on a LockPatternView, shows a wrong-pattern tip on failure and locks input
 * for a countdown after repeated failures. create() returns an instance whose listener is
 * installed by setup(). setup() must run before any drawing, because the listener uses the views
 * and callback it stores. A correct pattern switches the view to Correct and calls onFinished. A
 * wrong one is cleared after 2 seconds, but the fifth miss instead starts the 30-second lockout
 * that disables the view.
 */
package com.telteren.manager;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.view.LockPatternView;

import java.util.List;

import app.util.PatternVerifier;

public class LockPatternController {
    private LockPatternView patternView;
    private TextView tipView;
    private int tipColor;
    private OnPatternFinishedListener callback;
    /**
     * Bound to the looper of the thread that constructs the controller; retryTask, which changes
     * views, runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Counts misses since creation or since the last lockout ended. A correct pattern does not
     * reset it.
     */
    private int errorCount = 0;
    private CountDownTimer retryTimer = null;

    private LockPatternController() {
    }

    public static LockPatternController create() {
        return new LockPatternController();
    }

    public void setup(LockPatternView patternView, TextView tipView, int tipColor, OnPatternFinishedListener callback) {
        this.patternView = patternView;
        this.tipView = tipView;
        this.tipColor = tipColor;
        this.callback = callback;

        this.patternView.setOnPatternListener(patternListener);
    }

    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    protected LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {

        @Override
        public void onPatternCellAdded(List pattern) {
        }

        @Override
        public void onPatternStart() {
            // Cancels any pending clear, so a new pattern started within the 2-second delay is not
            // wiped by the previous failure's clear.
            patternView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternTask);
            onReset();
        }

        private void onReset() {
        }

        @Override
        public void onPatternDetected(List pattern) {
            if (pattern == null) {
                return;
            }

            PatternVerifier verifier = new PatternVerifier();
            boolean correct = verifier.verify(pattern);

            if (correct) {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                callback.onFinished();
            } else {
                tipView.setText(R.string.T00098);
                tipView.setTextColor(tipColor);
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                errorCount++;
                // Misses 1 to 4 each schedule a clear after 2000 ms. The fifth schedules retryTask
                // instead, which clears and disables the view.
                if (errorCount >= 5) {
                    handler.postDelayed(retryTask, 2000);
                } else {
                    patternView.postDelayed(clearPatternTask, 2000);
                }
            }
        }
    };

    Runnable retryTask = new Runnable() {
        public void run() {
            patternView.clearPattern();
            // Stays disabled for the whole countdown; only onFinish re-enables it and resets
            // errorCount to 0.
            patternView.setEnabled(false);

            // With ticks every 1000 ms, the first tick gets 30001 ms: 30001 / 1000 - 1 = 29, so it
            // shows "29 秒后重试". Once under 2000 ms, sec is 0 or less and the normal tip returns in
            // the tip colour.
            retryTimer = new CountDownTimer(30001, 1000) {
                @Override
                public void onFinish() {
                    tipView.setEnabled(true);
                    patternView.setEnabled(true);
                    errorCount = 0;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    int sec = (int) (long) millisUntilFinished / 1000 - 1;
                    if (sec > 0) {
                        tipView.setText(sec + " 秒后重试");
                    } else {
                        tipView.setText(R.string.T00098);
                        tipView.setTextColor(tipColor);
                    }
                }
            };
            retryTimer.start();
        }
    };

    public interface OnPatternFinishedListener {
        void onFinished();
    }
}
