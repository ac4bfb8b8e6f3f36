/*
 * Returns swiped list rows to rest by animating the row's content layout back to zero translation
 * and full opacity, and it keeps the row unfocusable and unclickable while it moves. Each row
 * carries its SwipeListener in its view tag. The listener is marked not snapped before the
 * animation. When the animation ends, it restores the bottom line, fires the finish callback and
 * clears the fired flag, and then the caller's listener runs. hideSlipButton finds the first open
 * row in a container and resets it.
 */
package swipe;

import app.callback.SwipeListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.jsbridge.ConnectionDefaults;

import com.telteren.R;

import app.util.DensityUtils;
import app.util.Logger;

abstract public class SwipeUtil {

	static void setInteractive(View view, boolean focusable) {
		setFocusableAndClickable(view, focusable);
	}

	public static void resetSwipeItemWithWidth(final Activity ac, final RelativeLayout layout, final View smallItem, final AnimatorListenerAdapter finalCallback) {
		// The tag must be a SwipeListener or null; when it is null, every listener step below is
		// skipped.
		final SwipeListener lis = (SwipeListener)layout.getTag();
		// The item is marked as no longer snapped open before it animates back, so it can be swiped again.
		if (lis != null) lis.setSnapped(false);

		// Input stays off while the row slides back and is turned on again in onAnimationEnd.
		setFocusableAndClickable(layout, false);
		// The duration is the platform's short animation time.
		layout.animate().translationX(0).alpha(1)
			.setDuration(layout.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					SwipeUtil.setInteractive(layout, true);
					// 恢复默认的分割线
          		    if (lis != null) lis.restoreBottomLineDefault();
					// 恢复全部为正常宽度
					RelativeLayout.LayoutParams lllpp = (RelativeLayout.LayoutParams) smallItem.getLayoutParams();
					// The button's width is reset to its normal 80 dp, and its height is taken
					// from the layout.
					lllpp.width = DensityUtils.dpToPxForActivity(ac, ConnectionDefaults.defaultPort);
					lllpp.height = layout.getHeight();
					smallItem.setLayoutParams(lllpp);
					smallItem.setLayoutParams(lllpp);

					// The listener's callback runs before finalCallback, and the listener's fired
					// flag is cleared right after it.
					SwipeListener.SwipeCallback ca = lis != null ? lis.getCallback() : null;
					if (ca != null) {
						ca.onFinished();
						lis.setCallbackFired(false);
					}

					if (finalCallback != null) {
						finalCallback.onAnimationEnd(animation);
					}
				}
			});
	}

	/**
	 * Same sequence as resetSwipeItemWithWidth, but the side button's size is left unchanged.
	 */
	public static void resetSwipeItem(final RelativeLayout layout, final AnimatorListenerAdapter finalCallback) {
		final SwipeListener lis = (SwipeListener)layout.getTag();
		if (lis != null) lis.setSnapped(false);

		setFocusableAndClickable(layout, false);
		layout.animate().translationX(0).alpha(1)
			.setDuration(layout.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					SwipeUtil.setInteractive(layout, true);
					// 恢复默认的分割线
          			if (lis != null) lis.restoreBottomLineDefault();

					SwipeListener.SwipeCallback ca = lis != null ? lis.getCallback() : null;
					if (ca != null) {
						ca.onFinished();
						lis.setCallbackFired(false);
					}

					if (finalCallback != null) {
						finalCallback.onAnimationEnd(animation);
					}
				}
			});
	}

	public static boolean hideSlipButton(final ViewGroup listContainer) {
		boolean act = false;
		for (int i = 0; i < listContainer.getChildCount(); i++) {
			// Each child is searched for its item_content layout, and children without one are
			// skipped.
			final RelativeLayout layout = listContainer.getChildAt(i).findViewById(R.id.item_content);
			if (layout == null) continue;

			float transX 			  = layout.getTranslationX();
			Logger.logVerbose("SwipeListenerUtil_hideSlipButton", "transX=>" + transX + "||" + SwipeListener.lastTouchSlop);
			// A row counts as open when its offset exceeds the last touch slop in either
			// direction. For example, with a slop of 8, an offset of -120 resets the row but 5
			// does not. Only the first open row is reset, and true tells the caller that a row was
			// closed.
			if (Math.abs(transX) > SwipeListener.lastTouchSlop) {
				SwipeUtil.resetSwipeItem(layout, null);
				act = true;
				break;
			}
		}
		return act;
	}

	private static void setFocusableAndClickable(View view, boolean focusable) {
		view.setFocusable(focusable);
		view. setClickable(focusable);
	}
}
