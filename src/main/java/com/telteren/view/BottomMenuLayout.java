/*
 * Turns the children declared inside this RelativeLayout into a bottom-anchored menu placed over a
 * translucent full-size mask, and animates both in and out together. wrapChildrenInContainer must
 * run once before expand, collapse or setBackgroundVisible, because it creates the mask, the
 * container and the animations those methods use. expand and collapse each start a pair of
 * animations and set animating. Each end listener advances animEndCount, and animating clears only
 * when the second animation of the pair ends, so calls made mid-transition are ignored. Clicking
 * the visible mask collapses the menu.
 */
package com.telteren.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.telteren.R;

public class BottomMenuLayout extends RelativeLayout {

    private RelativeLayout menuContainer;

    private View backgroundMask;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    private Animation slipInAnimation;
    private Animation slipOutAnimation;

    /**
     * animating blocks new transitions, and animEndCount counts the finished animations of the
     * current pair (0 or 1). expanded is the target state of the latest transition, and created
     * makes wrapping happen once.
     */
    private boolean animating;
    private int animEndCount;
    private boolean expanded;
    private boolean created;

    public BottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initAnimations() {

        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The mask is made visible as the fade begins, so the fade is seen and the
                // collapse click listener is attached.
                setBackgroundVisible(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundMask.clearAnimation();
                // The first animation of a pair to end moves the count from 0 to 1. The second
                // sees 1 and ends the transition, whichever of the two finishes first.
                if (animEndCount == 1) {
                    animating = false;
                } else {
                    animEndCount++;
                }
            }
        });

        slipInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slip_in);
        slipInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container starts INVISIBLE after wrapping and becomes visible only as it
                // slides in.
                menuContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuContainer.clearAnimation();
                if (animEndCount == 1) {
                    animating = false;
                } else {
                    animEndCount++;
                }
            }
        });

        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The mask is hidden only after the fade ends; hiding it earlier would cut the
                // fade short.
                setBackgroundVisible(View.GONE);
                backgroundMask.clearAnimation();
                if (animEndCount == 1) {
                    animating = false;
                } else {
                    animEndCount++;
                }
            }
        });

        slipOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slip_out);
        slipOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuContainer.setVisibility(GONE);
                menuContainer.clearAnimation();
                if (animEndCount == 1) {
                    animating = false;
                } else {
                    animEndCount++;
                }
            }
        });
    }

    public void collapse() {

        if (animating)
            return;

        if (!expanded)
            return;

        // The counter is reset before both animations start so their end callbacks pair up
        // correctly.
        animEndCount = 0;
        animating = true;

        backgroundMask.startAnimation(fadeOutAnimation);
        menuContainer.startAnimation(slipOutAnimation);

        // expanded flips at once rather than when the animation ends, so isExpanded reports the
        // target state during a transition.
        expanded = false;

    }

    public void wrapChildrenInContainer() {

        if (created)
            return;

        created = true;

        backgroundMask = new View(getContext());
        // The colour is ARGB black with alpha 0x20, a light dim over the content behind the menu.
        backgroundMask.setBackgroundColor(Color.parseColor("#20000000"));
        setBackgroundVisible(View.GONE);

        menuContainer = new RelativeLayout(getContext());
        int childCount = getChildCount();
        // Index 0 is taken on every pass because each removal shifts the remaining children down.
        // childCount is read beforehand, so children A, B and C move over in that order.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(0);
            removeViewAt(0);
            menuContainer.addView(childView);
        }

        LayoutParams maskLlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The mask is added before the container, so the container draws above it.
        addView(backgroundMask, maskLlp);

        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(ALIGN_PARENT_BOTTOM);
        // INVISIBLE keeps the container in layout but unseen until the slide-in animation starts.
        menuContainer.setVisibility(View.INVISIBLE);
        addView(menuContainer, llp);

        initAnimations();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {

        if (animating)
            return;

        if (expanded)
            return;

        animEndCount = 0;
        animating = true;

        backgroundMask.startAnimation(fadeInAnimation);
        menuContainer.startAnimation(slipInAnimation);

        expanded = true;
    }

    public void setBackgroundVisible(int visible) {
        backgroundMask.setVisibility(visible);
        if (visible == View.VISIBLE) {
            // Setting a click listener also makes the mask clickable, so taps on it collapse the
            // menu instead of reaching views behind it. Each call replaces the previous listener.
            backgroundMask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                }
            });
        }
    }
}
