/*
 * shakeView plays the shake_x animation resource on a view. runDelayedAnimation animates a view's
 * top margin after a delay: it schedules a task through ThreadUtils, which posts onto the view's
 * own handler, which asks LayoutHelper to animate the wrapped view from fromMargin to toMargin
 * over duration.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telteren.R;
import com.telteren.manager.LayoutHelper;
import com.telteren.model.ViewWrapper;

public abstract class ViewAnimations {

    private static void dispatchAnimation(View target, int fromMargin, int toMargin, int duration) {
        ViewWrapper<?> wrapper = new ViewWrapper<>(target);
        LayoutHelper.getInstance().animateTopMargin(wrapper, fromMargin, toMargin, duration);
    }

    private static void postDispatch(View target, int fromMargin, int toMargin, int duration) {
        // getHandler() returns null when the view is not attached to a window, so the view must be
        // attached when the scheduled task runs.
        target.getHandler().post(() -> dispatchAnimation(target, fromMargin, toMargin, duration));
    }

    public static void shakeView(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
        view.startAnimation(animation);
    }

    public static void runDelayedAnimation(Activity activity, View target, int fromMargin, int toMargin, int duration, int lagInMilis) {
        ThreadUtils.scheduleTask(() -> postDispatch(target, fromMargin, toMargin, duration), lagInMilis);
    }

}
