/*
 * Renders an on/off switch from bitmaps and lets the user flip it by tapping or by dragging its
 * thumb. The view is exactly the size of the closed bitmap, and thumbX, the thumb's left edge,
 * runs from 0 (off) to maxTravel (on). A tap toggles through onClick and notifies the click
 * listener. A drag moves the thumb and, on release, snaps it to the side it passed half-way
 * towards, then notifies the swipe listener. Positions between the ends are painted as a rounded
 * track; applySkin reloads bitmaps and colour.
 */
package com.telteren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telteren.R;

import app.util.BitmapUtil;
import app.util.DensityUtils;
import skin2.SkinResourceCache;
import skin2.Skinnable;

/**
 * Switch View
 */
@SuppressLint("DrawAllocation")
public class SwitchView extends View implements View.OnClickListener,Skinnable{

    private Bitmap closeBitmap, openBitmap;
    private int toggleWidth, toggleHeight;
    private int viewWidth, viewHeight;
    /**
     * Vertical gap of 2 dp above and below the track drawn at positions between the ends.
     */
    private int inset;
    private Paint backgroundPaint, bitmapPaint;
    private int openColor;
    /**
     * Distance the thumb can move: closed bitmap width minus thumb width.
     */
    private int maxTravel;
    /**
     * Left edge of the thumb in pixels, kept within 0..maxTravel.
     */
    private float thumbX;
    private float lastX;
    /**
     * Set on touch down and cleared in moveThumb when one move step exceeds 5 pixels; it decides
     * whether a release is a tap or a drag.
     */
    private boolean pressed;
    /**
     * True from touch down until the gesture ends, so onDraw keeps drawing the track rather than
     * the closed bitmap while a finger rests at the off end.
     */
    private boolean touchActive;
    private boolean checked = false;
    /**
     * Cleared by setSwitch(false); then onTouchEvent leaves the thumb alone and onClick ignores
     * taps.
     */
    private boolean enabled = true;
    private boolean swipeEnabled = true;
    private boolean useGradient = true;

    /**
     * Fifths of maxTravel that split the track colour into bands, set by updateSizes.
     */
    private int threshold1;
    private int threshold2;
    private int threshold3;
    private int threshold4;
    private OnSwipeChangeStateListener swipeListener;
    private OnStateChangedListener clickListener;

    private SkinResourceCache styleHelper;
    private Bitmap toggleBitmap;

    public interface OnStateChangedListener {
        // state boolean status, the click state
        void onStateChanged(boolean state);
    }

    public interface OnSwipeChangeStateListener {
        // state boolean status, the swipe state
        void onSwipeChanged(boolean state);
    }

    public boolean isSwitchEnabled() {
        return enabled;
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs, 0);
    }

    @Override
    public boolean isSkinnable() {
        return true;
    }

    /**
     * Sync to offset
     */
    private void syncThumb() {
        // Snaps the thumb to the end that matches checked and redraws; called after taps,
        // releases, setStatus and skin changes.
        if (checked) {
            thumbX = maxTravel;
        } else {
            thumbX = 0.0f;
        }
        invalidate();
    }

    private void moveThumb(float thumbX) {
        // Moves by the change since the last touch point, not to the finger's absolute position.
        // The 5-pixel check applies to each single step, so only a step larger than that turns the
        // gesture into a drag. Example: maxTravel 60, thumbX 50 and a step of +15 give 65, clamped
        // to 60.
        float delta = thumbX - lastX;
        if (Math.abs(delta) > 5.0f) {
            pressed = false;
        }
        // Moving the thumb
        this.thumbX += delta;
        if (this.thumbX < 0.0f) {
            this.thumbX = 0.0f;
        }
        if (this.thumbX > maxTravel) {
            this.thumbX = maxTravel;
        }
        invalidate();
    }

    @Override
    public void applySkin() {
        // Bitmaps are reloaded first so maxTravel is recomputed before syncThumb places the thumb.
        loadBitmaps();
        syncThumb();
    }

    /**
     * Get switch status
     */
    public boolean getStatus() {
        return checked;
    }

    /**
     * Reached because initFromAttributes registers this view as its own click listener, so View's
     * click handling, started from super.onTouchEvent, calls it.
     */
    @Override
    public void onClick(View v) {
        // Only toggles if the switch is enabled and the touch stayed a press, meaning no drag has
        // cleared pressed.
        if (pressed && enabled) {
            checked = !checked;
            // update thumb X座標
            syncThumb();
            if (clickListener != null) {
                clickListener.onStateChanged(checked);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When it is off,not touched
        if (thumbX == 0 && !touchActive) {
            // At rest at the off end, the closed bitmap is drawn with the thumb at x 0; at
            // maxTravel, the open bitmap is drawn with the thumb at the right end; any other
            // position, including 0 while touched, uses the painted track.
            canvas.drawBitmap(closeBitmap, 0.0f, 0.0f, bitmapPaint);
            canvas.drawBitmap(toggleBitmap, 0.0f, 0.0f, bitmapPaint);
        }
        // When it is on,
        else if (thumbX == maxTravel) {
            canvas.drawBitmap(openBitmap, 0.0f, 0.0f, bitmapPaint);
            canvas.drawBitmap(toggleBitmap, (float) maxTravel, 0.0f, bitmapPaint);
        } else {
            if (useGradient) { // using gradient colors
                // Colour bands by thumbX: with maxTravel 60 the thresholds are 12, 24, 36 and 48,
                // so thumbX 30 falls in the third band and gets its colour.
                if (thumbX <= threshold1) {
                    backgroundPaint.setColor(0x882995ff);
                } else if (thumbX > threshold1 && thumbX <= threshold2) {
                    backgroundPaint.setColor(0x992995ff);
                } else if (thumbX > threshold2 && thumbX <= threshold3) {
                    backgroundPaint.setColor(0xbb2995ff);
                } else if (thumbX > threshold3 && thumbX <= threshold4) {
                    backgroundPaint.setColor(0xee2995ff);
                } else if (thumbX > threshold4 && thumbX <= viewHeight) {
                    backgroundPaint.setColor(0xdd2995ff);
                } else if (thumbX > threshold1 && thumbX <= threshold2) {
                    backgroundPaint.setColor(0xff2995ff);
                }
            } else {// using fixed color
                // With the gradient turned off through attribute 1, the track takes openColor from
                // attributes or skin.
                backgroundPaint.setColor(openColor);
            }

            // The track spans the full width, inset top and bottom, with a corner radius of half
            // the view height so its ends are round; the thumb is drawn over it at thumbX.
            canvas.drawRoundRect(new RectF((float) 0,
                    (float) inset, (float) viewWidth,
                    (float) (viewHeight - inset)), (float) (viewHeight >> 1),
                    (float) (viewHeight >> 1), backgroundPaint);
            canvas.drawBitmap(toggleBitmap, thumbX, 0.0f, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is fixed to the closed bitmap and ignores the parent's specs.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Touch Events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs first so View's own press and click handling, which leads to
        // onClick, still happens.
        boolean value = super.onTouchEvent(event);
        // When disabled, only View's own result is returned and no thumb state changes.
        if (!enabled) {
            return value;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX is the reference point for the next move step.
                lastX = event.getX();
                pressed = true;
                invalidate();
                touchActive = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = event.getX();
                // With swipe turned off the thumb stays put and pressed is never cleared, since
                // only moveThumb clears it, so every release counts as a tap.
                if (swipeEnabled) {
                    moveThumb(newX);
                }
                lastX = event.getX();
                break;
            // Any other action, such as up or cancel, ends the gesture. After a drag the thumb
            // snaps past half of maxTravel: with maxTravel 60, thumbX 31 turns on and 30 turns
            // off. The swipe listener gets the resulting state even if it did not change; a tap is
            // left to onClick.
            default:
                touchActive = false;
                if (!pressed) {
                    // thumbX is beyond center
                    if (thumbX > (maxTravel >> 1)) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    syncThumb();
                    if (swipeListener != null) {
                        swipeListener.onSwipeChanged(checked);
                    }
                }
                break;
        }

        // Returning true keeps move and up events coming for the rest of the gesture.
        return true;
    }

    /**
     * load bitmaps
     */
    private void loadBitmaps() {
        // The thumb always comes from the toggle drawable.
        toggleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toggle);

        // R.styleable.SwitchView[3] is the attribute id at position 3, the open bitmap in
        // initFromAttributes' mapping; a positive resource id from the skin cache replaces the
        // default drawable. Positions 0 and 2 below do the same for the closed bitmap and the open
        // colour.
        int index= R.styleable.SwitchView[3];
        int resId = styleHelper.getResourceId(index);
        if(resId > 0){
            openBitmap = BitmapUtil.drawableToBitmap(getContext(), resId);
        }else{
            openBitmap = BitmapUtil.drawableToBitmap(getContext(), R.drawable.icon_switch_open);
        }

        index= R.styleable.SwitchView[0];
        resId = styleHelper.getResourceId(index);
        if(resId > 0){
            closeBitmap = BitmapUtil.drawableToBitmap(getContext(), resId);
        }else{
            closeBitmap = BitmapUtil.drawableToBitmap(getContext(), R.drawable.icon_switch_close);
        }

        index= R.styleable.SwitchView[2];
        resId = styleHelper.getResourceId(index);
        if(resId > 0){
            openColor = getResources().getColor(resId);
        }else{
            openColor = getResources().getColor(R.color.switch_open);
        }

        // Sizes are recomputed because a skinned closed bitmap can have a different size.
        toggleWidth = toggleBitmap.getWidth();
        toggleHeight = toggleBitmap.getHeight();
        updateSizes();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /** The view's size from the closed bitmap, and the thumb's travel and its fifths. */
    private void updateSizes() {
        // Example: a 100 × 40 closed bitmap and a 40-pixel thumb give maxTravel 60 and thresholds
        // 12, 24, 36, 48; with integer division, maxTravel 62 gives the same thresholds.
        viewHeight = closeBitmap.getHeight();
        viewWidth = closeBitmap.getWidth();
        maxTravel = viewWidth - toggleWidth;
        threshold1 = maxTravel / 5;
        threshold2 = threshold1 * 2;
        threshold3 = threshold1 * 3;
        threshold4 = threshold1 * 4;
    }

    private void initFromAttributes(AttributeSet attrs, int defStyle) {
        backgroundPaint = new Paint();
        bitmapPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(0xffffffff);
        inset = DensityUtils.dpToPx(2);

        // Defaults are loaded and measured first, so the view has sizes even when no attributes
        // are set.
        toggleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toggle);
        openBitmap = BitmapUtil.drawableToBitmap(getContext(), R.drawable.icon_switch_open);
        closeBitmap = BitmapUtil.drawableToBitmap(getContext(), R.drawable.icon_switch_close);
        viewHeight = closeBitmap.getHeight();
        viewWidth = closeBitmap.getWidth();
        toggleWidth = toggleBitmap.getWidth();
        toggleHeight = toggleBitmap.getHeight();
        maxTravel = viewWidth - toggleWidth;
        threshold1 = maxTravel / 5;
        threshold2 = threshold1 * 2;
        threshold3 = threshold1 * 3;
        threshold4 = threshold1 * 4;
        setOnClickListener(this);

        styleHelper = new SkinResourceCache();
        // The typed array goes to the skin cache before the loop, so loadBitmaps can later look up
        // the same attributes.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchView, defStyle, 0);
        styleHelper.loadAttributes(a, R.styleable.SwitchView);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            // getIndex returns positions in the SwitchView styleable: 0 closed bitmap, 1 gradient
            // flag, 2 open colour, 3 open bitmap.
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    closeBitmap = BitmapUtil.drawableToBitmap(getContext(),a.getResourceId(attr, R.drawable.icon_switch_close));
                    break;
                case 1:
                    useGradient = a.getBoolean(attr, true);
                    break;
                case 2:
                    openColor = a.getColor(attr, getResources().getColor(R.color.switch_open));
                    break;
                case 3:
                    openBitmap = BitmapUtil.drawableToBitmap(getContext(),a.getResourceId(attr, R.drawable.icon_switch_open));
                    break;
                default:
                    break;
            }
        }
        // Sizes are recomputed after the loop because attribute 0 may have swapped in a closed
        // bitmap of another size; the typed array is recycled only after everything has been read.
        updateSizes();
        a.recycle();
    }

    /**
     * Set on click listener
     */
    public void setOnClick(OnStateChangedListener listener) {
        clickListener = listener;
    }

    /**
     * Set on touch listener
     */
    public void setOnSwipeChangeStateListener(OnSwipeChangeStateListener listener) {
        swipeListener = listener;
    }

    /**
     * Set status
     */
    public void setStatus(boolean status) {
        // Changes state and snaps the thumb without calling either listener.
        checked = status;
        syncThumb();
    }

    /**
     * Set touch
     */
    public void setSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Set switch
     */
    public void setSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSkinnable(boolean isSkinnable) {
    }
}
