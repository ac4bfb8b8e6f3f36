/*
 * Drives horizontal swipe gestures on one list row by translating its content view over hidden
 * buttons: a drag to the right reveals item_update and item_delete, a drag to the left reveals
 * item_uninstall and item_htmlsettings. onTouch measures each drag from the raw x of the last
 * ACTION_DOWN, which is static and so shared by every row, and on a press it closes other snapped
 * rows. While the finger moves it resizes buttons and may vibrate; on release it closes the row,
 * snaps it open by one or two button widths, or opens it fully. swipeMode picks the full-open
 * animation, whose end is reported through AnimationCallback and SwipeController, while
 * SwipeCallback hears when a swipe starts and finishes. Rows find each other through the
 * SwipeListener stored as the tag of their item_content view, and snapped and rightOpen carry an
 * open state into the next gesture.
 */
package app.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.jsbridge.AppConstants;
import com.telteren.R;
import com.telteren.manager.VibratorManager;
import com.telteren.model.ViewWrapper;

import app.util.Logger;

public class SwipeListener implements View.OnTouchListener {
    // selects the release animation: 4 slides back, 8 widens one button, 16 widens and slides back
    private int swipeMode = 4;
    /**
     * Starts below 2 so the first touch event fills it with the content's measured width; while it
     * is still below 2 it is read again on later events.
     */
    private int viewWidth = 1;
    /**
     * fullyOpened and snapped are recomputed on every ACTION_UP that gets past the early returns,
     * and each branch there sets at most one of them.
     */
    private boolean fullyOpened = false;
    private boolean snapped = false;
    /**
     * True when the last release opened the row by dragging right (positive delta); together with
     * snapped it tells the next gesture which open offset to start from.
     */
    private boolean rightOpen = false;
    /**
     * Width of one action button in pixels, copied from the delete button's layout params. It is
     * package-visible because ButtonSlideListener and SlideBackListener resize buttons back to it.
     */
    float buttonWidth;
    private View itemView;
    private int position;
    /**
     * Drag distance of the current gesture, applied to every incoming event by offsetLocation; it
     * is zeroed on release or when a slide back to 0 ends.
     */
    private float swipeOffset;
    private long animDuration;
    /**
     * Set once the drag passes the touch slop; closeOtherItems, run from other rows, leaves a row
     * alone while this is set.
     */
    private boolean swiping;
    /**
     * When true the row has a bottom_line divider whose start margin is zeroed during a swipe and
     * restored afterwards; bottomLine is looked up only in that case.
     */
    private boolean containsBottomLine;
    private RelativeLayout leftLayout, rightLayout;
    View content;
    private Button deleteButton, updateButton;
    private Button uninstallButton, htmlSettingsButton;
    /**
     * Start margins sampled in the constructor; restoreBottomLineDefault and
     * restorePrevBottomLineMargin put exactly these values back.
     */
    private int bottomLineDefaultMargin;
    private int prevBottomLineMargin;
    SwipeCallback callback;
    /**
     * Limits onSwipeStart to one call per swipe; it is cleared again wherever onFinished is
     * delivered.
     */
    private boolean callbackFired;
    /**
     * Set to 0, 1 or 2 from the direction string in the constructor; only the value 2 is tested
     * here, where it blocks drags to the left that start from rest.
     */
    private int swipeDirection = 0;
    private boolean marginRestored = true;

    // raw x of the last ACTION_DOWN
    private static float downRawX;

    /**
     * Touch slop of the most recently constructed listener, overwritten by each constructor call.
     */
    public static int lastTouchSlop;

    /**
     * Limits the vibration to one per crossing of the full-open threshold; cleared when the drag
     * falls back into a lower band.
     */
    private boolean vibrated;

    /**
     * List whose currently attached children closeOtherItems scans for other open rows.
     */
    private ViewGroup parentList;

    /**
     * When true, drags to the right that start from rest are held at translation 0 while moving
     * and animated back to 0 on release.
     */
    private boolean allowRightSwipe;

    /**
     * canSwipe gates every move and release for this row's position; notifyLayoutChanged and
     * onSwipeReset are run as completion callbacks after full-open animations.
     */
    public interface SwipeController {
        boolean canSwipe(int position);

        void notifyLayoutChanged();

        void onSwipeReset();
    }

    /**
     * Must be non-null: onTouch and the completion methods call it without a null check.
     */
    private SwipeController controller;

    /**
     * Same as the main constructor, but with an explicit swipeMode in place of the default 4.
     */
    public SwipeListener(View itemView, String direction, int swipeMode, int position, ViewGroup parentList,
                         boolean allowRightSwipe, boolean containsBottomLine, View bottomLineOfPreItem, SwipeController controller) {
        this(itemView, direction, position, parentList, allowRightSwipe, containsBottomLine, bottomLineOfPreItem, controller);
        this.swipeMode = swipeMode;
    }

    /**
     * Run once an open or close animation ends; onTouch passes method references such as
     * layoutUpdateButtons or the controller notifiers.
     */
    public interface AnimationCallback {
        void onDone();
    }

    /**
     * Completion for a mode-4 full open to the right, run after the content has slid back to 0.
     */
    private void onLeftSwipeReset() {
        controller.onSwipeReset();
    }

    /**
     * Completion for a mode-4 full open to the left: resets the first visible of item_htmlsettings
     * and item_uninstall, checked in that order, to one button width, then tells the controller
     * the layout changed.
     */
    private void updateButtonsAndNotify() {
        if (htmlSettingsButton.getVisibility() != View.GONE) {
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) buttonWidth, content.getHeight());
            htmlSettingsButton.setLayoutParams(newParams);
        } else if (uninstallButton.getVisibility() != View.GONE) {
            RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) buttonWidth, content.getHeight());
            uninstallButton.setLayoutParams(newParam2);
        }

        controller.notifyLayoutChanged();
    }

    /**
     * notifyResetRight, notifyLeftDone and notifyLeftRelease are the mode-8 completions: a full
     * open to the right reports onSwipeReset, and a full open to the left through
     * item_htmlsettings or item_uninstall reports notifyLayoutChanged.
     */
    private void notifyResetRight() {
        controller.onSwipeReset();
    }

    private void notifyLeftDone() {
        controller.notifyLayoutChanged();
    }

    private void notifyLeftRelease() {
        controller.notifyLayoutChanged();
    }

    /**
     * notifyRightReset, notifyRightDone and notifyRightRelease are the mode-16 completions:
     * onSwipeReset after a full open to the right, and notifyLayoutChanged after a full open to
     * the left through item_htmlsettings or item_uninstall respectively.
     */
    private void notifyRightReset() {
        controller.onSwipeReset();
    }

    private void notifyRightDone() {
        controller.notifyLayoutChanged();
    }

    private void notifyRightRelease() {
        controller.notifyLayoutChanged();
    }

    /**
     * Lays out the right-drag buttons after a snap to the right: item_update at one button width
     * and item_delete placed directly to its right. It runs for one-button snaps too, where
     * item_delete is gone.
     */
    private void layoutUpdateButtons() {
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) buttonWidth, content.getHeight());
        updateButton.setLayoutParams(newParams);

        RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) buttonWidth, content.getHeight());
        newParam2.addRule(RelativeLayout.RIGHT_OF, R.id.item_update);
        deleteButton.setLayoutParams(newParam2);
    }

    /**
     * Run after a snap to the left. An offset of exactly -2 widths means both buttons show, so
     * item_htmlsettings is reattached right of item_uninstall; any other offset resets whichever
     * of the two is visible to one width with no position rule. The == test holds because offset
     * is the same value that slideTo was given.
     */
    private void layoutButtonsForOffset(float offset) {
        if (offset == -buttonWidth * 2) {
            RelativeLayout.LayoutParams newParam3 = new RelativeLayout.LayoutParams((int) buttonWidth, content.getHeight());
            newParam3.addRule(RelativeLayout.RIGHT_OF, R.id.item_uninstall);
            htmlSettingsButton.setLayoutParams(newParam3);

            RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) buttonWidth, content.getHeight());
            uninstallButton.setLayoutParams(newParam2);
        } else {
            if (htmlSettingsButton.getVisibility() != View.GONE) {
                RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) buttonWidth, content.getHeight());
                htmlSettingsButton.setLayoutParams(newParams);
            }

            if (uninstallButton.getVisibility() != View.GONE) {
                RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) buttonWidth, content.getHeight());
                uninstallButton.setLayoutParams(newParam2);
            }
        }
    }

    /**
     * Makes the content follow the growing button: the animated width becomes the translation,
     * negated for a left open. Example: width 600 on a left open gives translationX -600.
     */
    private void applyAnimatedOffset(boolean rightOpen, ValueAnimator va) {
        if (rightOpen)
            content.setTranslationX((int) va.getAnimatedValue());
        else
            content.setTranslationX(-(int) va.getAnimatedValue());
    }

    /**
     * Mode-8 full open: grows btn from start to end (the container width) over 400 ms while the
     * content follows it, with both views not focusable or clickable in the meantime. At the end
     * it re-enables them and runs callback; the content stays translated by end and is not moved
     * back here.
     */
    private void animateButtonWidth(boolean rightOpen, Button btn, int start, int end,
                                    AnimationCallback callback) {
        setViewInteractive(content, false);
        setViewInteractive(btn, false);

        ObjectAnimator anim = ObjectAnimator
                .ofInt(new ViewWrapper(btn), "width", start, end)
                .setDuration(400);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setViewInteractive(btn, true);
                setViewInteractive(content, true);

                callback.onDone();
            }
        });
        anim.addUpdateListener(valueAnimator -> {
            applyAnimatedOffset(rightOpen, valueAnimator);
        });
        anim.start();
    }

    /**
     * Toggles focusable and clickable together; package-visible because ButtonSlideListener and
     * SlideBackListener re-enable views through it.
     */
    final void setViewInteractive(View view, boolean interactive) {
        view.setFocusable(interactive);
        view.setClickable(interactive);
    }

    /**
     * Puts the preceding row's divider back to the start margin recorded at construction; with no
     * preceding divider there is nothing to change.
     */
    private void restorePrevBottomLineMargin() {
        Logger.logError("SwipeListener_setProDefaultLeftMargin", "preBottomLineLeftMargin=>" + prevBottomLineMargin);
        if (bottomLineOfPreItem != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLineOfPreItem.getLayoutParams();
            layoutParams.setMarginStart(prevBottomLineMargin);
            bottomLineOfPreItem.setLayoutParams(layoutParams);
        }
    }

    /**
     * During a drag, sets this row's divider start margin to left (onTouch passes 0) and the
     * preceding row's divider start margin to 0.
     */
    private void setBottomLineMargin(int left) {
        if (containsBottomLine) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
            layoutParams.setMarginStart(left);
            bottomLine.setLayoutParams(layoutParams);


            if (bottomLineOfPreItem != null) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) bottomLineOfPreItem.getLayoutParams();
                layoutParams2.setMarginStart(0);
                bottomLineOfPreItem.setLayoutParams(layoutParams2);
            }
        }
    }

    /**
     * Runs on each ACTION_DOWN and animates every other attached row that is snapped and not
     * mid-swipe back to translation 0. Rows are found through the SwipeListener tag on
     * item_content, so a child without that view is skipped, and a tag of another type would fail
     * the cast.
     */
    private void closeOtherItems() {
        final int visibleCount = this.parentList.getChildCount();
        if (visibleCount == 0) return;

        for (int i = 0; i < visibleCount; i++) {
            View view = this.parentList.getChildAt(i);
            // The following child's listener is looked up so that its swipe state can decide which
            // divider margins of this row are restored once it closes.
            SwipeListener next = null;
            if (i + 1 < visibleCount) {
                View next2View = this.parentList.getChildAt(i + 1);
                View nextView = next2View.findViewById(R.id.item_content);

                if (nextView != null) {
                    next = (SwipeListener) nextView.getTag();
                }
            }

            View view2 = view.findViewById(R.id.item_content);
            if (view2 == null) {
                continue;
            }
            SwipeListener swiped = (SwipeListener) view2.getTag();

            // Rows are told apart by position, so the touched row is never closed by its own
            // press.
            if (swiped != null && swiped.getPosition() != position && !swiped.isSwiping()
                    && swiped.snapped) {
                // Cleared before the animation starts, so a second press while it runs does not
                // start another close of the same row.
                swiped.setSnapped(false);
                SwipeListener finalNext = next;

                view2.animate().translationX(0).alpha(1)
                        .setDuration(animDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                SwipeCallback cb = swiped.getCallback();
                                if (cb != null) {
                                    cb.onFinished();
                                    swiped.setCallbackFired(false);
                                }


                                // The flag tested is this listener's containsBottomLine, not the
                                // closed row's. When the following row is mid-swipe, the closed
                                // row's own divider is left as it is and only the divider before
                                // it is restored; otherwise, or with no following row, both return
                                // to their sampled defaults.
                                if (containsBottomLine) {
                                    if (finalNext != null) {

                                        if (!finalNext.isSwiping()) {
                                            swiped.restoreBottomLineDefault();
                                        } else {

                                            swiped.restorePrevBottomLineMargin();

                                        }
                                    } else {
                                        swiped.restoreBottomLineDefault();
                                    }
                                }

                            }
                        });
            }
        }
    }

    /**
     * The content stays not focusable and not clickable until animateTranslation's end handler
     * re-enables it.
     */
    private void slideTo(float offset, long duration, AnimationCallback callback) {
        setViewInteractive(content, false);
        animateTranslation(offset, duration, callback);
    }

    /**
     * Animates the content to toOffset at full alpha. setListener replaces any listener set
     * earlier on the content's ViewPropertyAnimator, such as the SlideBackListener from a mode-16
     * open. Only an end at 0 counts as closed: it restores the divider margins, clears
     * swipeOffset, swiping and snapped, and reports onFinished; the per-call callback then runs in
     * every case.
     */
    private void animateTranslation(float toOffset, long duration,
                                    AnimationCallback callback) {
        content.animate().translationX(toOffset).alpha(1)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        setViewInteractive(content, true);


                        // An exact float comparison works here because every close passes the
                        // literal 0.
                        if (toOffset == 0) {
                            restoreBottomLineDefault();
                            swipeOffset = 0;
                            swiping = false;
                            snapped = false;

                            if (SwipeListener.this.callback != null) {
                                SwipeListener.this.callback.onFinished();
                                SwipeListener.this.setCallbackFired(false);
                            }
                        }

                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
    }

    /**
     * Mode-16 full open: grows btn1 from start to end over 400 ms with the content following.
     * ButtonSlideListener then either slides the content back over 500 ms (right) or snaps it back
     * at once (left), and in both cases resets the button to one width.
     */
    private void animateButtonsWidth(boolean rightOpen, Button btn1, Button btn2, int start, int end,
                                     AnimationCallback callback) {
        setViewInteractive(btn1, false);
        setViewInteractive(content, false);


        ObjectAnimator anim = ObjectAnimator
                .ofInt(new ViewWrapper(btn1), "width", start, end)
                .setDuration(400);

        anim.addListener(new ButtonSlideListener(this, rightOpen, btn1, callback));
        anim.addUpdateListener(valueAnimator -> {
            applyAnimatedTranslation(rightOpen, valueAnimator);
        });

        anim.start();
    }

    private void applyAnimatedTranslation(boolean rightOpen, ValueAnimator va) {
        if (rightOpen) {
            content.setTranslationX((int) va.getAnimatedValue());
        } else {
            content.setTranslationX(-(int) va.getAnimatedValue());
        }
    }

    /**
     * closeOtherItems calls this on other rows' listeners; it does nothing when the row has no
     * bottom line.
     */
    public void restoreBottomLineDefault() {
        Logger.logError("SwipeListener_setDefaultLeftMargin", "containBottomLine=>" + containsBottomLine + "||" + bottomLineDefaultMargin);
        if (containsBottomLine) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
            layoutParams.setMarginStart(bottomLineDefaultMargin);
            bottomLine.setLayoutParams(layoutParams);

            restorePrevBottomLineMargin();

            marginRestored = true;
        }
    }

    public void setCallbackFired(boolean callbackFired) {
        this.callbackFired = callbackFired;
    }

    public void setSnapped(boolean snapped) {
        this.snapped = snapped;
    }

    public void setCallback(SwipeCallback callback) {
        this.callback = callback;
    }

    /**
     * onSwipeStart fires when a drag first passes the touch slop; onFinished fires when the row
     * settles back at 0, is closed by another row's press, or a mode-16 full open ends.
     */
    public interface SwipeCallback {
        void onSwipeStart();

        void onFinished();
    }

    /**
     * Always returns false, which leaves each event to v's own onTouchEvent as well; during a drag
     * the cancel event sent below is what stops the content from acting on the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        /*
        Shift the event by the current swipe offset.
         */
        event.offsetLocation(swipeOffset, 0);

        if (viewWidth < 2) {
            viewWidth = content.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                // Other snapped rows start closing on every press, before this row's drag is
                // measured.
                closeOtherItems();

                /*
                We sample the position of the pointer only when it is down
                 */
                downRawX = event.getRawX();

                // End width for the full-open animations of modes 8 and 16.
                containerWidth = content.getWidth();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                /*
                if swipe is not allowed return
                 */
                if (!controller.canSwipe(position)) return false;

                final float rawX = event.getRawX();

                // Positive when the finger moved right, toward item_update and item_delete;
                // negative when it moved left, toward item_uninstall and item_htmlsettings.
                float dragDelta = rawX - downRawX;

                // no buttons on the side the item is dragged towards
                if (dragDelta < 0 && uninstallButton.getVisibility() == View.GONE && htmlSettingsButton.getVisibility() == View.GONE) {
                    return false;
                }

                if (dragDelta > 0 && deleteButton.getVisibility() == View.GONE && updateButton.getVisibility() == View.GONE) {
                    return false;
                }

                // an item that is already snapped open starts from its open offset
                if (snapped) {
                    // Example: buttonWidth 200, snapped open to the left with both buttons, finger
                    // now 50 px right of the press, so dragDelta becomes 50 - 400 = -350, the
                    // row's total displacement.
                    if (rightOpen) {
                        dragDelta += deleteButton.getVisibility() != View.GONE ? buttonWidth * 2 : buttonWidth;
                    } else if (uninstallButton.getVisibility() != View.GONE && htmlSettingsButton.getVisibility() != View.GONE) {
                        dragDelta -= buttonWidth * 2;
                    } else if (uninstallButton.getVisibility() != View.GONE || htmlSettingsButton.getVisibility() != View.GONE) {
                        dragDelta -= buttonWidth;
                    }
                }

                // This test runs on every move, so once the drag is past the slop the parent is
                // told again not to intercept and the content receives a fresh cancel each time.
                if (Math.abs(dragDelta) >= touchSlop) {
                    /*
                    Past the touch slop the parent layout may no longer intercept, and the content's own touch handling is cancelled.
                     */
                    swiping = true;
                    content.getParent().requestDisallowInterceptTouchEvent(true);

                    // A copy of the event becomes ACTION_CANCEL with the same pointer index; it is
                    // recycled afterwards because obtain takes it from the MotionEvent pool.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    content.onTouchEvent(cancelEvent);

                    cancelEvent.recycle();
                }

                if (swiping) {
                    // callbackFired is cleared only when onFinished is delivered, so a row that
                    // snaps open and is dragged again does not report a second start.
                    if (callback != null && !callbackFired) {
                        callback.onSwipeStart();
                        callbackFired = true;
                    }

                    // Stored so that the next event is shifted by it at the top of onTouch.
                    swipeOffset = dragDelta;

                    // swipeDirection 2 pins the content at 0 for leftward drags from rest, and
                    // allowRightSwipe does the same for rightward ones; a row already translated
                    // the other way can still be dragged back.
                    if (dragDelta <= 0 && content.getTranslationX() <= 0 && swipeDirection == 2) {
                        content.setTranslationX(0);
                        return false;
                    }
                    if (dragDelta > 0 && content.getTranslationX() >= 0 && allowRightSwipe) {
                        content.setTranslationX(0);
                        return false;
                    }


                    content.setTranslationX(dragDelta);

                    // Dividers are set to margin 0 on each move of a drag and restored when the
                    // row returns to 0.
                    if (containsBottomLine) {
                        marginRestored = false;
                        setBottomLineMargin(0);

                    }

                    // 80 is in raw pixels, not scaled by density: past 80 px only the layout on
                    // the revealed side stays visible, and within ±80 both layouts show.
                    if (dragDelta < -80) {
                        leftLayout.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.VISIBLE);
                    } else if (dragDelta > 80) {
                        leftLayout.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.GONE);
                    } else {
                        leftLayout.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.VISIBLE);
                    }


                    // check if the view is swiped more than the width of the button
                    if (Math.abs(dragDelta) > buttonWidth) {
                        if (dragDelta < -buttonWidth) {
                            if (uninstallButton.getVisibility() != View.GONE && htmlSettingsButton.getVisibility() != View.GONE) {
                                // Left drag with both buttons, buttonWidth 200: over 200 up to 400
                                // px keeps both at 200 side by side; over 400 and under 500 px
                                // splits the drag, so 450 px gives each 225; from 500 px
                                // item_uninstall stays at 200 while item_htmlsettings loses its
                                // RIGHT_OF rule and takes the full drag width, with one vibration
                                // in modes 8 and 16.
                                if (dragDelta < -buttonWidth && dragDelta >= -buttonWidth * 2) {
                                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (buttonWidth), content.getHeight());
                                    uninstallButton.setLayoutParams(newParams);

                                    RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) (buttonWidth), content.getHeight());
                                    newParam2.addRule(RelativeLayout.RIGHT_OF, R.id.item_uninstall);
                                    htmlSettingsButton.setLayoutParams(newParam2);
                                } else if (dragDelta < -buttonWidth * 2 && dragDelta > -buttonWidth * 5 / 2) {// swipes between second and third button - width of each button is calculated by dividing  the swipe distance by two
                                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (Math.abs(dragDelta) / 2), content.getHeight());
                                    uninstallButton.setLayoutParams(newParams);

                                    RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) (Math.abs(dragDelta) / 2), content.getHeight());
                                    newParam2.addRule(RelativeLayout.RIGHT_OF, R.id.item_uninstall);
                                    htmlSettingsButton.setLayoutParams(newParam2);

                                    // Falling back below the full-open band clears vibrated, so
                                    // crossing it again vibrates again.
                                    vibrated = false;
                                } else if (dragDelta <= -buttonWidth * 5 / 2) {
                                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (buttonWidth), content.getHeight());
                                    uninstallButton.setLayoutParams(newParams);

                                    RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) (Math.abs(dragDelta)), content.getHeight());
                                    htmlSettingsButton.setLayoutParams(newParam2);

                                    if ((swipeMode == 16
                                            || swipeMode == 8) && !vibrated) {
                                        Logger.logError("test__", "vibrate");

                                        vibrated = true;
                                        VibratorManager.getInstance(content.getContext()).vibrateTouch();
                                    }
                                }
                            } else {
                                // One left button: the visible one tracks the whole drag, and with
                                // buttonWidth 200 a drag of 300 px or more vibrates once in modes
                                // 8 and 16. Here vibrated is cleared only once the drag falls back
                                // to one button width or less.
                                if (dragDelta < -buttonWidth) {
                                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (Math.abs(dragDelta)), content.getHeight());
                                    if (htmlSettingsButton.getVisibility() == View.VISIBLE) {
                                        htmlSettingsButton.setLayoutParams(newParams);
                                    }

                                    if (uninstallButton.getVisibility() == View.VISIBLE) {
                                        uninstallButton.setLayoutParams(newParams);
                                    }


                                    Logger.logError("test__", "set=>" + dragDelta + "||" + (-buttonWidth * 3 / 2));

                                    if (dragDelta <= -buttonWidth * 3 / 2) {
                                        if ((swipeMode == 16
                                                || swipeMode == 8)) {
                                            Logger.logError("test__", "vibrate");
                                            if (!vibrated) {
                                                vibrated = true;
                                                VibratorManager.getInstance(content.getContext()).vibrateTouch();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A right drag with item_delete visible uses the same bands as the
                            // left side, but from 2.5 widths only item_update grows to the full
                            // drag while item_delete keeps its last params.
                            if (deleteButton.getVisibility() != View.GONE) {
                                //if the view is swiped in the right direction
                                if (dragDelta > buttonWidth && dragDelta <= buttonWidth * 2) {
                                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (buttonWidth), content.getHeight());
                                    updateButton.setLayoutParams(newParams);

                                    RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) (buttonWidth), content.getHeight());
                                    newParam2.addRule(RelativeLayout.RIGHT_OF, R.id.item_update);
                                    deleteButton.setLayoutParams(newParam2);
                                } else if (dragDelta > buttonWidth * 2 && dragDelta < buttonWidth * 5 / 2) {
                                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (Math.abs(dragDelta) / 2), content.getHeight());
                                    updateButton.setLayoutParams(newParams);

                                    RelativeLayout.LayoutParams newParam2 = new RelativeLayout.LayoutParams((int) (Math.abs(dragDelta) / 2), content.getHeight());
                                    newParam2.addRule(RelativeLayout.RIGHT_OF, R.id.item_update);
                                    deleteButton.setLayoutParams(newParam2);

                                    vibrated = false;
                                } else if (dragDelta >= buttonWidth * 5 / 2) {
                                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (Math.abs(dragDelta)), content.getHeight());
                                    updateButton.setLayoutParams(newParams);

                                    if ((swipeMode == 16
                                            || swipeMode == 8) && !vibrated) {
                                        VibratorManager.getInstance(content.getContext()).vibrateTouch();
                                        vibrated = true;
                                    }
                                }
                            } else {
                                // Without item_delete, item_update alone tracks the drag and
                                // vibrates from 1.5 widths in modes 8 and 16.
                                if (dragDelta > buttonWidth) {
                                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams((int) (Math.abs(dragDelta)), content.getHeight());
                                    updateButton.setLayoutParams(newParams);

                                    if (dragDelta >= buttonWidth * 3 / 2) {
                                        if ((swipeMode == 16
                                                || swipeMode == 8) && !vibrated) {
                                            VibratorManager.getInstance(content.getContext()).vibrateTouch();
                                            vibrated = true;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Within one button width no button is resized, and the vibration is
                        // re-armed.
                        vibrated = false;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (!controller.canSwipe(position)) return false;

                // Measured from the raw press position again; the snapped offset is added further
                // down.
                float dragDelta = event.getRawX() - downRawX;

                // swipes in a blocked direction return to the initial state
                if (dragDelta <= 0 && content.getTranslationX() <= 0 && swipeDirection == 2) {
                    // These early releases animate back to 0 and leave swipeOffset, swiping and
                    // snapped to be cleared when that animation ends.
                    animateTranslation(0, animDuration, null);
                    return false;
                }

                if (dragDelta > 0 && content.getTranslationX() >= 0 && allowRightSwipe) {
                    animateTranslation(0, animDuration, null);
                    return false;
                }

                // Covers a drag toward a side with no visible buttons and any release within the
                // touch slop, including a tap on a snapped row, which therefore closes it.
                if ((htmlSettingsButton.getVisibility() == View.GONE && uninstallButton.getVisibility() == View.GONE && dragDelta < 0)
                        || (deleteButton.getVisibility() == View.GONE && updateButton.getVisibility() == View.GONE && dragDelta > 0)
                        || Math.abs(dragDelta) < touchSlop) {
                    // No movement was performed. Return to the
                    // initial state.
                    animateTranslation(0, animDuration, null);
                    return false;
                }

                // Same open-offset adjustment as in ACTION_MOVE, so the thresholds below apply to
                // the row's total displacement rather than to this gesture alone.
                if (snapped) {
                    dragDelta += rightOpen ? ((deleteButton.getVisibility() == View.GONE) ? buttonWidth : buttonWidth * 2) : -((uninstallButton.getVisibility() == View.GONE || htmlSettingsButton.getVisibility() == View.GONE) ? buttonWidth : buttonWidth * 2);
                }

                if (dragDelta < 0 && uninstallButton.getVisibility() == View.GONE && htmlSettingsButton.getVisibility() == View.GONE) {
                    return false;
                }

                // Determine whether the item snaps open, opens fully or closes
                fullyOpened = false;
                snapped = false;
                rightOpen = false;

                // Right with item_delete visible, buttonWidth 200: 300 to 500 px snaps two buttons
                // open, above 500 opens fully, below 300 closes. Without item_delete: between 100
                // and 300 px snaps one button, above 300 opens fully; exactly 100 or exactly 300
                // matches no strict test and closes.
                if (dragDelta > 0) {
                    if (deleteButton.getVisibility() != View.GONE) {
                        if (dragDelta >= buttonWidth * 3 / 2 && dragDelta <= buttonWidth * 5 / 2) {
                            fullyOpened = false;
                            snapped = true;
                            rightOpen = dragDelta > 0;
                        } else if (dragDelta > buttonWidth * 5 / 2) {
                            fullyOpened = true;
                            snapped = false;
                            rightOpen = dragDelta > 0;
                        }
                    } else {
                        if (dragDelta > buttonWidth / 2 && dragDelta < buttonWidth * 3 / 2) {
                            fullyOpened = false;
                            snapped = true;
                            rightOpen = dragDelta > 0;
                        } else if (dragDelta > buttonWidth * 3 / 2) {
                            fullyOpened = true;
                            snapped = false;
                            rightOpen = dragDelta > 0;
                        } else if (dragDelta < buttonWidth / 2) {/*no buttons will be shown*/
                            fullyOpened = false;
                            snapped = false;
                        }
                    }
                } else {
                    // Left with both buttons: 1.5 to 2.5 widths of leftward travel snaps, more
                    // opens fully, less closes. With one button: from half a width up to, but not
                    // including, 1.5 widths snaps, and 1.5 widths or more opens fully.
                    if (uninstallButton.getVisibility() != View.GONE && htmlSettingsButton.getVisibility() != View.GONE) {
                        rightOpen = false;
                        if (dragDelta <= -buttonWidth * 3 / 2 && dragDelta >= -buttonWidth * 5 / 2) {
                            fullyOpened = false;
                            snapped = true;
                            rightOpen = dragDelta > 0;
                        } else if (dragDelta < -buttonWidth * 5 / 2) {
                            fullyOpened = true;
                            snapped = false;
                            rightOpen = dragDelta > 0;
                        }
                    } else {
                        if (dragDelta <= -buttonWidth / 2 && dragDelta > -buttonWidth * 3 / 2) {
                            fullyOpened = false;
                            snapped = true;
                            rightOpen = dragDelta > 0;
                        } else if (dragDelta <= -buttonWidth * 3 / 2) {
                            fullyOpened = true;
                            snapped = false;
                            rightOpen = dragDelta > 0;
                        } else if (dragDelta > -buttonWidth / 2) {
                            fullyOpened = false;
                            snapped = false;
                            rightOpen = dragDelta > 0;
                        }
                    }
                }
                // Full open: mode 4 only slides the content back to 0 before reporting; modes 8
                // and 16 grow the revealed button to the width sampled on press, starting from the
                // current drag distance. Any other swipeMode value starts no animation here.
                if (fullyOpened && !snapped) {
                    if (swipeMode == 4) {
                        if (rightOpen) {
                            slideTo(0, animDuration, this::onLeftSwipeReset);
                        } else {
                            slideTo(0, animDuration, this::updateButtonsAndNotify);
                        }
                    } else if (swipeMode == 8) {
                        if (rightOpen) {
                            animateButtonWidth(true, updateButton, (int) (Math.abs(dragDelta)), containerWidth, this::notifyResetRight);
                        } else {
                            if (htmlSettingsButton.getVisibility() != View.GONE) {
                                animateButtonWidth(false, htmlSettingsButton, (int) (Math.abs(dragDelta)), containerWidth, this::notifyLeftDone);
                            } else if (uninstallButton.getVisibility() != View.GONE) {
                                animateButtonWidth(false, uninstallButton, (int) (Math.abs(dragDelta)), containerWidth, this::notifyLeftRelease);
                            }
                        }
                    } else if (swipeMode == 16) {
                        if (rightOpen) {
                            animateButtonsWidth(true, updateButton, null, (int) (Math.abs(dragDelta)), containerWidth, this::notifyRightReset);
                        } else {
                            if (htmlSettingsButton.getVisibility() != View.GONE) {
                                animateButtonsWidth(rightOpen, htmlSettingsButton, uninstallButton, (int) (Math.abs(dragDelta)), containerWidth, this::notifyRightDone);
                            } else if (uninstallButton.getVisibility() != View.GONE) {
                                animateButtonsWidth(rightOpen, uninstallButton, null, (int) (Math.abs(dragDelta)), containerWidth, this::notifyRightRelease);
                            }
                        }
                    }
                } else if (!fullyOpened && snapped) {
                    // Snap: the content comes to rest one or two button widths from 0, the same
                    // offsets added back at the start of the next gesture, and the buttons are
                    // laid out once it arrives.
                    if (rightOpen) {

                        float buttonWidth2 = deleteButton.getVisibility() == View.GONE ? buttonWidth : buttonWidth * 2;

                        slideTo(buttonWidth2, animDuration, this::layoutUpdateButtons);
                    } else {
                        float buttonWidth2 = uninstallButton.getVisibility() == View.GONE || htmlSettingsButton.getVisibility() == View.GONE ? -buttonWidth : -buttonWidth * 2;

                        slideTo(buttonWidth2, animDuration, () -> layoutButtonsForOffset(buttonWidth2));
                    }

                } else {

                    // Otherwise the row closes; the end handler at 0 clears snapped and reports
                    // onFinished.
                    slideTo(0, animDuration, null);
                }

                // Cleared at once on the animated paths so the next gesture's events are not
                // shifted; the early returns above rely on the end of the animation instead.
                swipeOffset = 0;
                swiping = false;

                break;
            }
        }
        return false;
    }

    public int getPosition() {
        return position;
    }

    public SwipeCallback getCallback() {
        return callback;
    }

    public boolean isSnapped() {
        return snapped;
    }

    public boolean isSwiping() {
        return swiping;
    }

    /**
     * Looked up only when containsBottomLine is true, otherwise left null.
     */
    private View bottomLine;
    /**
     * Scaled touch slop: the minimum drag before a swipe starts, and the minimum release distance
     * that is not treated as no movement.
     */
    private int touchSlop;
    private View bottomLineOfPreItem;
    // content width sampled on ACTION_DOWN
    private int containerWidth;

    /**
     * Looks up the row's views by id under itemView and samples their sizes; item_content, the
     * four buttons and both layouts must exist with the cast types, or the casts and later calls
     * fail.
     */
    public SwipeListener(View itemView, String direction, int position, ViewGroup parentList, boolean allowRightSwipe,
                         boolean containsBottomLine, View
                                 bottomLineOfPreItem, SwipeController controller) {

        touchSlop = ViewConfiguration.get(itemView.getContext()).getScaledTouchSlop();
        lastTouchSlop = touchSlop;
        // Duration of every translation animation here, taken from the platform's short animation
        // time; the width animations use a fixed 400 ms instead.
        animDuration = (long) itemView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

        this.itemView = itemView;


        // The direction string is matched case-insensitively against three AppConstants values;
        // anything else keeps the default 0.
        if (AppConstants.frameworkName.equalsIgnoreCase(direction)) {
            this.swipeDirection = 0;
        } else if (AppConstants.platformName.equalsIgnoreCase(direction)) {
            this.swipeDirection = 1;
        } else if (AppConstants.licenseType.equalsIgnoreCase(direction)) {
            this.swipeDirection = 2;
        }

        this.parentList = parentList;
        this.containsBottomLine = containsBottomLine;
        this.bottomLineOfPreItem = bottomLineOfPreItem;

        content = itemView.findViewById(R.id.item_content);


        deleteButton = (Button) itemView.findViewById(R.id.item_delete);
        updateButton = (Button) itemView.findViewById(R.id.item_update);

        leftLayout = (RelativeLayout) itemView.findViewById(R.id.left_layout);

        uninstallButton = (Button) itemView.findViewById(R.id.item_uninstall);
        htmlSettingsButton = (Button) itemView.findViewById(R.id.item_htmlsettings);

        rightLayout = (RelativeLayout) itemView.findViewById(R.id.right_layout);


        if (containsBottomLine) {
            bottomLine = itemView.findViewById(R.id.bottom_line);
            // Default margins are sampled once here, so later restores bring back these values
            // even if the margins were changed elsewhere after construction.
            bottomLineDefaultMargin = ((RelativeLayout.LayoutParams) bottomLine.getLayoutParams()).getMarginStart();

            if (this.bottomLineOfPreItem != null) {
                prevBottomLineMargin = ((RelativeLayout.LayoutParams) (bottomLineOfPreItem).getLayoutParams()).getMarginStart();
            }
        }

        // The delete button's layout width must be an exact pixel size: match_parent or
        // wrap_content would give the negative constants -1 or -2.
        buttonWidth = deleteButton.getLayoutParams().width;


        this.allowRightSwipe = allowRightSwipe;

        this.position = position;

        this.controller = controller;

    }
}
