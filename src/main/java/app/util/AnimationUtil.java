/*
 * Animates a view's width or height, and in one method its vertical translation too, in two
 * separate ways. The size path starts one background thread per call that interpolates linearly
 * about every 16 ms and posts each new layout params to the view's message queue. The static map
 * records, per view, which animation runnables are live, so each loop can check its own flag and
 * remove itself when it finishes. The other path gives three float animators to an AnimatorSet and
 * reports the set's end through AnimationEndListener.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class AnimationUtil {
    /**
     * Keyed by view, then by the runnable driving one animation. A view's entry is dropped once
     * its last animation finishes, and every access goes through the class lock.
     */
    private static Map<View, Map<Runnable, Boolean>> runningAnimations = new HashMap();

    /**
     * Creates the inner map only when it is absent, so calling this again for a view that is
     * already animating keeps the other animations' entries.
     */
    private static synchronized void registerView(View view) {
        if (runningAnimations.get(view) == null) {
            runningAnimations.put(view, new HashMap());
        }
    }

    /**
     * Reads the flag that the animation stored for itself when its thread started.
     */
    private static synchronized boolean isRunning(View view, Runnable animation) {
        return ((Boolean) runningAnimations.get(view).get(animation)).booleanValue();
    }

    /**
     * A type of 0 sets the width and any other value sets the height. The params object is changed
     * on the caller's thread, but setLayoutParams is posted so that the layout request runs from
     * the view's queue.
     */
    private static void setLayoutSize(final int type, final View view, final int newSize) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (type == 0) {
            layoutParams.width = newSize;
        } else {
            layoutParams.height = newSize;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Returns at once because the work runs on a new thread, so the caller is not told when the
     * animation ends. A null view is ignored.
     */
    public static void animateSize(final int type, final View view, final int from, final int to, final long duration, final long startDelay) {
        if (view == null) {
            return;
        }
        registerView(view);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registers again under the lock because another animation on this view may
                    // have finished and removed the view's entry between the outer call and this
                    // thread starting.
                    synchronized (AnimationUtil.class) {
                        AnimationUtil.registerView(view);
                        ((Map) AnimationUtil.runningAnimations.get(view)).put(this, true);
                    }
                    Thread.sleep(startDelay);
                    long startTime = System.currentTimeMillis();
                    long now = startTime;
                    // Ends when the elapsed time reaches the duration or when this runnable's flag
                    // is no longer true.
                    while (AnimationUtil.isRunning(view, this) && now - startTime < duration) {
                        now = System.currentTimeMillis();
                        // Linear interpolation truncated to int: with from 100, to 300, a duration
                        // of 200 and 50 ms elapsed, the result is 100 + 200 × 50 / 200 = 150.
                        int intValue = Float.valueOf(from + (to - from) * 1.0f * (now - startTime) / duration).intValue();
                        // never overshoot the target size
                        if ((from > to && intValue < to) || (from < to && intValue > to)) {
                            // The current time is sampled after the loop test, so elapsed time can
                            // pass the duration: at 210 ms the example above gives 310, which is
                            // clamped to 300.
                            intValue = to;
                        }
                        AnimationUtil.setLayoutSize(type, view, intValue);
                        // About 16 ms between frames, which is roughly sixty updates per second.
                        Thread.sleep(16L);
                    }
                    // Applies the exact target because the last frame may have stopped short of it
                    // through truncation or timing.
                    if (AnimationUtil.isRunning(view, this)) {
                        AnimationUtil.setLayoutSize(type, view, to);
                    }
                    // Removes this animation and, if it was the view's last one, the view itself,
                    // so the map does not keep finished views.
                    synchronized (AnimationUtil.class) {
                        ((Map) AnimationUtil.runningAnimations.get(view)).remove(this);
                        if (((Map) AnimationUtil.runningAnimations.get(view)).size() == 0) {
                            AnimationUtil.runningAnimations.remove(view);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Height animation with no start delay.
     */
    public static void animateHeight(View view, int from, int to, long duration) {
        animateHeightWithDelay(view, from, to, duration, 0L);
    }

    public static void animateHeightWithDelay(View view, int from, int to, long duration, long startDelay) {
        // A type of 1 selects the height branch of setLayoutSize.
        animateSize(1, view, from, to, duration, startDelay);
    }

    /**
     * Animates width, height and translationY together for the given number of ms and calls the
     * listener once the whole set ends. Each size update truncates the animated float to int,
     * writes it into the view's layout params and calls requestLayout.
     */
    public static void animateSizeAndTranslation(final View view, int fromWidth, int toWidth, int fromHeight, int toHeight, int fromTranslationY, int toTranslationY, int duration, final AnimationEndListener animationEndListener) {
        final ValueAnimator widthAnimator = ValueAnimator.ofFloat(fromWidth, toWidth);
        widthAnimator.setTarget(view);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float f = (Float) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = f.intValue();
                view.requestLayout();
            }
        });
        final ValueAnimator heightAnimator = ValueAnimator.ofFloat(fromHeight, toHeight);
        heightAnimator.setTarget(view);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float f = (Float) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = f.intValue();
                view.requestLayout();
            }
        });
        final ValueAnimator translationAnimator = ValueAnimator.ofFloat(fromTranslationY, toTranslationY);
        translationAnimator.setTarget(view);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration overrides each child animator's own duration.
        animatorSet.setDuration(duration);
        // Width has no ordering against the other two animators, so all three start together.
        animatorSet.play(widthAnimator);
        animatorSet.play(heightAnimator).with(translationAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Fires only after the last of the three animators has ended.
                animationEndListener.onAnimationEnd2();
            }
        });
        animatorSet.start();
    }

    public interface AnimationEndListener {
        void onAnimationEnd2();
    }
}
