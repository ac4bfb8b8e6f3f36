package app.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * End of the mode-16 width animation. A right-side open slides the content back over 500 ms and
 * finishes in SlideBackListener. A left-side open snaps back at once and finishes here. The
 * callback must not be null.
 */
class ButtonSlideListener extends AnimatorListenerAdapter {
    final SwipeListener swipeListener;
    final Button button;
    final boolean wasRight;
    final SwipeListener.AnimationCallback callback;

    ButtonSlideListener(SwipeListener swipeListener, boolean wasRight, final Button button, SwipeListener.AnimationCallback callback) {
        this.swipeListener = swipeListener;
        this.wasRight = wasRight;
        this.button = button;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if (wasRight) {
            swipeListener.content.animate().translationX(0).alpha(1)
                    .setDuration(500)
                    .setListener(new SlideBackListener(this));
        } else {

            swipeListener.setViewInteractive(button, true);
            swipeListener.setViewInteractive(swipeListener.content, true);
            // The left path jumps straight to 0.
            swipeListener.content.setTranslationX(0);
            swipeListener.content.setAlpha(1);

            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (swipeListener.buttonWidth), swipeListener.content.getHeight());
            button.setLayoutParams(newParams);

            this.callback.onDone();

            if (swipeListener.callback != null) {
                swipeListener.callback.onFinished();
                // Lets the next swipe report onSwipeStart again.
                swipeListener.setCallbackFired(false);
            }
        }
    }
}
