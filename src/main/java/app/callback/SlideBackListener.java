/*
 * Finishes a right-side mode-16 release once the content has slid back to translation 0. It makes
 * the button and the content focusable and clickable again, and shrinks the button to one button
 * width at the content's current height. It then runs the release callback and, if one is set, the
 * row's swipe callback.
 */
package app.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.RelativeLayout;

class SlideBackListener extends AnimatorListenerAdapter {
    final ButtonSlideListener buttonSlideListener;

    SlideBackListener(ButtonSlideListener buttonSlideListener) {
        this.buttonSlideListener = buttonSlideListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);


        buttonSlideListener.swipeListener.setViewInteractive(buttonSlideListener.button, true);
        buttonSlideListener.swipeListener.setViewInteractive(buttonSlideListener.swipeListener.content, true);

        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (buttonSlideListener.swipeListener.buttonWidth),
                buttonSlideListener.swipeListener.content.getHeight());
        buttonSlideListener.button.setLayoutParams(newParams);

        buttonSlideListener.callback.onDone();

        // Clearing callbackFired after onFinished lets the next drag on this row report
        // onSwipeStart again.
        if (buttonSlideListener.swipeListener.callback != null) {
            buttonSlideListener.swipeListener.callback.onFinished();
            buttonSlideListener.swipeListener.setCallbackFired(false);
        }
    }
}
