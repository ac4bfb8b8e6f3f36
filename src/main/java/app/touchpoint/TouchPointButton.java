/*
 * Drives a floating circular touch button drawn onto a host TouchPointMenu surface, and turns
 * touch and hover input into taps, a held press that opens the menu, or a drag that moves the
 * button. A press is accepted only inside the circle. After 150 ms it enters hold mode, and moves
 * are kept within a circle around the resting spot. Release either collapses the menu, saves the
 * new spot as edge fractions in ConfigPreferences, or counts as a tap. Taps in quick succession
 * are counted, and a delayed Handler message maps the final count to an action for
 * TouchPointActionManager. updateFrame runs timed alpha animations and turns the surface off when
 * idle, while draw paints the ring for the current mode plus a notification badge.
 */
package app.touchpoint;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import app.callback.FinishCallback;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.Logger;
import app.util.StringUtil;
import app.util.SystemUtilKt;

import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.AppConfig;
import com.telteren.manager.TimerScheduler;
import com.telteren.manager.VibratorManager;

import touchpoint2.TouchPointActionManager;

public class TouchPointButton {

    /**
     * Button state as the code uses it: 0 normal, 1 after reveal (move icon), 3 loading.
     */
    private int state = 0;
    /**
     * Pulse direction for animState 1; true means alpha is falling from 255.
     */
    private boolean reversed;
    /**
     * True during the 500 ms wait after an animation is started, before updateFrame switches to
     * fading.
     */
    private boolean animating;
    private int diameter;
    /**
     * Start time of the current fading phase; the pulse advances it in 500 ms steps.
     */
    private long animTime;
    private long animStartTime;
    /**
     * Set when a hover press is released off the menu as a click; hover moves are ignored for 1000
     * ms after it.
     */
    private long lastHoverTime;
    /**
     * Selects the fade curve in updateFrame: 0 fade to resting opacity, 1 pulse, 2 settle after
     * init, 3 loading (no curve).
     */
    private int animState;
    private Paint ringPaint;
    private Paint textPaint;
    private Paint subTextPaint;
    private TouchPointMenu host;
    private boolean fading;
    private int badgeCount;
    /**
     * Ring and text alpha, 0..255; draw clamps it into that range.
     */
    private int alpha;
    private Bitmap icon;
    /**
     * Side of the square whose top-left is (posX, posY); the circle centre is at posX + diameter,
     * posY + diameter.
     */
    private int frameSize;
    private boolean pressed;
    /**
     * Taps counted in the current burst; also sent as message.what, so only the latest delayed
     * message matches it.
     */
    private int clickCount;
    /**
     * True while a press that began from hover is active; read and written under the
     * TouchPointButton.class lock.
     */
    private boolean dragging;
    private int lastAction;
    private Rect bounds;
    /**
     * Resting alpha as a fraction, so 0.25 gives 63 out of 255.
     */
    private float opacity = 0.25f;
    /**
     * Resting top-left of the button, which is the spot restored after a hold and persisted after
     * a move.
     */
    private int savedX, savedY;
    /**
     * Reference point for drags; posX/posY are savedX/savedY shifted by the pointer's offset from
     * it.
     */
    private float anchorX;
    private float anchorY;
    private int posX;
    private int posY;
    /**
     * First and last colours match, so the sweep gradient closes without a visible seam.
     */
    private int[] gradientColors = new int[]{Color.parseColor("#FF6ac704"), Color.parseColor("#FFffc802"), Color.parseColor("#FFff1e77"),
            Color.parseColor("#FF008bff"), Color.parseColor("#FF6ac704")};
    private int mode;
    /**
     * Time of the accepted press; the 150 ms threshold between tap and hold is measured from it.
     */
    private long touchDownTime;
    private long lastClickTime;
    /**
     * Offset from a vertical centre to the baseline that centres textPaint text on it.
     */
    private float textBaseline;
    /**
     * Colour as hex digits without '#'; draw puts an alpha byte in front of it.
     */
    private String colorHex;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Logger.logVerbose("ttt__TouchPointButton", "handleMessage msg.what=>" + message.what + "||" + clickCount + "||" + pressed + "||" + state);
            // Stale messages from earlier taps are dropped. Example: taps at t and t+200 post
            // what=1 for t+300 and what=2 for t+500; at t+300 clickCount is 2, so only the second
            // message acts.
            if (clickCount == message.what) {
                performPendingAction();
            }
            return false;
        }
    });

    private int maxX;
    private int maxY;
    /**
     * Smallest allowed top-left coordinate: the menu's max radius minus diameter plus 5 px, so the
     * menu has room around the button.
     */
    private int minPos;
    /**
     * True once the current press has passed 150 ms and entered hold; stopTouch uses it to choose
     * between finishTouch and onTapUp.
     */
    private boolean moveStarted;
    /**
     * Time of the last touch release; hover moves within 150 ms after it are ignored.
     */
    private long lastTouchTime;

    /**
     * Posted 5 s after showLoading or reveal. It returns the button to normal only if it is still
     * in a special mode and not being pressed.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (mode != 0 && !pressed) {
                state = 0;
                mode = 0;
                restartAnimation();
            }
        }
    };
    /**
     * Created and cancelled on the UI thread; while it exists it rotates spinAngle through 360
     * degrees each second.
     */
    private ValueAnimator spinner;
    private float spinAngle;

    public TouchPointButton(TouchPointMenu menu) {
        host = menu;
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        textPaint = new Paint();
        subTextPaint = new Paint();
        ringPaint.setFilterBitmap(true);
        ringPaint.setStrokeWidth(DensityUtils.dpToPxForActivity(menu.getHomeActivity(), 2));
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(DensityUtils.dpToPxForActivity(menu.getHomeActivity(), 18));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(DensityUtils.dpToPxForActivity(menu.getHomeActivity(), 2));
        textPaint.setTextAlign(Paint.Align.CENTER);

        subTextPaint.setAntiAlias(true);
        subTextPaint.setFilterBitmap(true);
        subTextPaint.setTextSize(DensityUtils.dpToPxForActivity(menu.getHomeActivity(), 14));
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        subTextPaint.setStrokeWidth(DensityUtils.dpToPxForActivity(menu.getHomeActivity(), 2));
        subTextPaint.setTextAlign(Paint.Align.CENTER);


        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Example: ascent -40 and descent 10 give (50)/2 - 10 = 15, so drawing at centreY + 15
        // centres the glyphs on centreY.
        textBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;

        // Must run before initView, because layout derives minPos from the menu's max radius.
        menu.updateMaxRadius();
        initView(menu, false);
    }

    private int clampX(int x) {
        if (x < minPos) return minPos;
        if (x > maxX) return maxX;
        return x;
    }

    private int clampY(int y) {
        // The lower bound is minPos shifted by view height minus screen height. Example: minPos
        // 50, view 2000, screen 2200 gives -150, so the button may go above the view top.
        if (y < minPos + host.viewHeight - SystemUtilKt.getScreenHeight(host.getHomeActivity())) {
            return minPos + host.viewHeight - SystemUtilKt.getScreenHeight(host.getHomeActivity());
        }
        if (y > maxY) return maxY;
        return y;
    }

    private void moveDrag(float x, float y) {
        // Moves in the first 150 ms are ignored, so a short tap does not jitter the button.
        if (System.currentTimeMillis() - touchDownTime > 150) {
            // Dragging out of loading drops back to the normal state.
            if (state == 3) {
                state = 0;
                mode = 0;
            }
            // Only the first qualifying move stops the spinner and opens the hold menu; later
            // moves only reposition.
            if (!moveStarted) {
                moveStarted = true;
                cancelSpin();
                beginHold();
            }
            moveTo(x, y);
        }
    }


    /**
     * Leaves any special mode, cancels the auto-hide, snaps back via moveTo at the anchor and
     * restarts the fade to resting opacity.
     */
    private void resetState() {
        state = 0;
        mode = 0;
        handler.removeCallbacks(autoHideTask);
        moveTo(anchorX, anchorY);
        restartAnimation();
    }

    public boolean isWithinRadius(float x, float y, float cx, float cy, float radius) {
        float dx = x - cx;
        float dy = y - cy;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // The boundary counts as inside.
        return dist <= radius;
    }


    private void registerClick() {
        // A tap within 300 ms of the previous one extends the burst; otherwise counting restarts
        // at 1. Each tap posts its own delayed message.
        if (clickCount == 0) {
            clickCount = 1;
            lastClickTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 300) {
                clickCount++;
            } else {
                clickCount = 1;
            }
            lastClickTime = now;
        }

        Logger.logError("ttt__", "action=>" + clickCount);
        Message message = new Message();
        message.what = clickCount;
        handler.sendMessageDelayed(message, 300);
    }

    // 尝试开始一次“按下/长按”动作，按坐标判断是否落在按钮区域
    private boolean tryStartTouch(float x, float y) {
        // The activity is prepared and drawing enabled before the hit test, so this also happens
        // for presses outside the circle.
        host.getHomeActivity().prepareTouchPoint();
        host.setCanDraw(true);
        // Returns true (caller ignores the event) when the point is outside the circle of radius
        // diameter/2 around the button centre.
        if (!isWithinRadius(x, y, posX + diameter, posY + diameter, diameter / 2)) {
            return true;
        }

        VibratorManager.getInstance(host.getHomeActivity()).vibrateTouch();
        host.getHomeActivity().onTouchPointPressed();

        checkFirstUse();
        pressed = true;
        host.setSurfaceEnabled(true);
        touchDownTime = System.currentTimeMillis();
        setAnchor(x, y);
        return false;
    }

    // 真正把按钮进入“按住菜单”模式
    private void beginHold() {
        // Hold mode is entered only from the normal state, which draws a white ring with a glow
        // and shows the menu.
        if (state == 0) {
            mode = 1; // hold mode
            host.show();
        }
    }

    // 公共的“停止触发”逻辑：清理状态，再结束拖动或按点击处理
    private void stopTouch() {
        host.getHomeActivity().onTouchPointReleased();
        pressed = false;
        Logger.logError("ttt__", "stop执行操作=》" + moveStarted + "||" + mode + "||" + state + "||" + dragging);
        // A normal-state release clears hold mode; special modes stay until their own reset.
        if (state == 0) {
            mode = 0; // normal mode
        }
        if (moveStarted) {
            finishTouch();
        } else {
            onTapUp();
        }
    }

    // 结束一次完整的按住/拖动，决定是展开菜单还是完成一次点击
    private void finishTouch() {
        // Reached only after the hold threshold, when state is 0 or 1, because updateFrame and
        // moveDrag reset other states to 0.
        moveStarted = false;
        if (state == 0) {
            // A hold in the normal state only opens the menu, so the button returns to its resting
            // spot as the menu collapses.
            posX = savedX;
            posY = savedY;

            host.startCollapseAnimation();
            restartAnimation();
        } else {
            // In move mode (state 1), the dragged spot is clamped into the allowed box before it
            // is kept.
            posX = clampX(posX);
            posY = clampY(posY);

            // 短按视为一次点击
            if (System.currentTimeMillis() - touchDownTime <= 150) {
                onTapUp();
            } else {
                // 记录最新位置并结束拖动
                savedX = posX;
                savedY = posY;

                // Saved as fractions of the movable range, x from the left edge in LEFT_MODE and
                // from the right otherwise, y from the bottom. Example: width 1080, frameSize 200,
                // minPos 50 gives range 830; savedX 465 in left mode stores 0.5. layout reverses
                // this exactly.
                if (ConfigPreferences.getInstance().getBoolean2("LEFT_MODE")) {
                    ConfigPreferences.getInstance()
                            .saveTouchPoint(
                                    (float) (savedX - minPos) / (host.viewWidth - frameSize - minPos),
                                    (float) (host.viewHeight - frameSize - savedY - minPos) / (host.viewHeight - frameSize - minPos)
                            );
                } else {
                    ConfigPreferences.getInstance()
                            .saveTouchPoint(
                                    (float) ((host.viewWidth - frameSize - savedX) - minPos) / (host.viewWidth - frameSize - minPos),
                                    (float) (host.viewHeight - frameSize - savedY - minPos) / (host.viewHeight - frameSize - minPos)
                            );
                }

                state = 0;
                mode = 0;
                // Now that state is 0, animState 0 fades the ring back to resting opacity.
                startAnimation();
            }
        }
    }

    // 启动一次动画（由普通状态切入动画状态）
    private void startAnimation() {
        cancelSpin();
        // Copies the state, so state 1 starts the pulse and state 0 the plain fade; reversed=true
        // makes the pulse start by dimming.
        animState = state;
        animating = true;
        animStartTime = System.currentTimeMillis();
        reversed = true;
    }

    // 启动渐隐动画，逐步降低透明度
    private void startFadeOut() {
        // Alpha is set straight to resting opacity. After the 500 ms wait, animState 2 only
        // decides whether the surface can be turned off.
        alpha = (int) (opacity * 255);
        fading = false;
        animState = 2;
        animStartTime = System.currentTimeMillis();
        animating = true;
    }

    private void restartAnimation() {
        cancelSpin();
        animStartTime = System.currentTimeMillis();
        // After 500 ms, animState 0 fades alpha from 255 to the resting level over the next 500
        // ms.
        animState = 0;
        animating = true;
    }

    // 结束加载动画，停止旋转
    private void cancelSpin() {
        // Stops any running animation and resets alpha to full before the caller picks a new one.
        animating = false;
        fading = false;
        alpha = 255;
        if (spinner != null) {
            // The animator is created on the UI thread, so it is cancelled there too. The field is
            // checked again because it may change before the posted runnable runs.
            host.getHomeActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (spinner != null) {
                        spinner.cancel();
                        spinner = null;
                    }
                }
            });
        }
    }

    // 加载动画
    private void startSpin() {
        cancelSpin();
        // updateFrame has no fading branch for animState 3, so alpha stays at 255 and the surface
        // stays on while loading.
        animState = 3;
        animating = true;
        animStartTime = System.currentTimeMillis();
        reversed = true;
    }

    // 第一次使用时的引导还原
    private void checkFirstUse() {
        if (ConfigPreferences.getInstance().getBoolean2("noFirst")) {
            host.invalidateView();
        }
    }

    public boolean isActive() {
        return host.surfaceView.isDrawing() && !pressed;
    }

    // 松手/状态切换后，将按钮吸附到锚点位置
    void moveTo(float x, float y) {
        // Hard radius is maxRadius + diameter/2 and soft radius is maxRadius + diameter around the
        // resting centre. Example: 300 and 100 give 350 and 400; a point at 380 is pulled in to
        // 350, and one at 420 returns the sentinel.
        float[] clamped = clampToCircle(x, y, savedX + diameter, savedY + diameter, host.getMaxRadius() + diameter / 2, host.getMaxRadius() + diameter);
        x = clamped[0];
        y = clamped[1];

        // Leaving the soft circle ends the press as if released.
        if (x == -1) {
            synchronized (TouchPointButton.class) {
                stopTouch();
                dragging = false;
            }
        } else {
            // Moves by the pointer's offset from the anchor; in the normal state the anchor is the
            // resting centre.
            posX = (int) (savedX + x - anchorX);
            posY = (int) (savedY + y - anchorY);
        }
    }

    // 点击结束时：根据状态决定是完成加载/显示菜单，还是回到普通状态
    public void onTapUp() {
        // In the normal or loading state a release counts as a tap; in move mode it exits and
        // snaps back.
        if (state == 0 || state == 3) {
            registerClick();
        } else {
            state = 0;
            mode = 0;
            handler.removeCallbacks(autoHideTask);
            moveTo(anchorX, anchorY);
            restartAnimation();
        }
    }

    // 销毁按钮资源（Bitmap 回收 + handler 清理）
    public void recycle() {
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
            icon = null;
        }

        // Mode -1 has no case in draw, so any later draw uses the plain ring style.
        mode = -1;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /*************************** 触摸事件分发 ****************************/


    public boolean onHoverEvent(MotionEvent event) {
        if (!host.hasHomeActivity()) {
            return false;
        }
        host.canDraw();
        float x = event.getX();
        float y = event.getY();

        lastAction = event.getAction();

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
                // Hover moves are blocked for 1 s after a hover click and for 150 ms after a touch
                // release.
                if (!isHoverCooldownOver()) return false;
                if (System.currentTimeMillis() - lastTouchTime <= 150) return false;
                synchronized (TouchPointButton.class) {
                    // The first hover move inside the circle starts a press and marks it as
                    // hover-started; later moves drag.
                    if (!dragging) {
                        boolean skip = tryStartTouch(x, y);
                        if (skip) return false;
                        dragging = true;
                    } else {
                        moveDrag(x, y);
                    }
                }
                return true;
            case MotionEvent.ACTION_HOVER_EXIT:
                Logger.logError("ttt__", "hover exit ");
                long postTime = 150;
                // Waits longer when the exit lands on the menu, giving a touch on the menu time to
                // arrive.
                if (host.hitTestEvent(event)) {
                    postTime = 300;
                }
                TimerScheduler.getInstance().scheduleOnceLong(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only if the press is still hover-started and no other event arrived
                        // after the exit.
                        runOnFinish(new FinishCallback() {
                            @Override
                            public void onFinished() {
                                Logger.logError("ttt__", "hover exit do");
                                stopTouch();
                                dragging = false;
                            }
                        });
                    }
                }, postTime, "STOP_HOVER");

                return true;
        }
        return true;
    }
    // 处理触摸事件，包括按下/滑动/抬起/取消

    public boolean onTouchEvent(MotionEvent event) {
        if (!host.hasHomeActivity()) {
            return false;
        }
        boolean canDraw = host.canDraw();
        float x = event.getX();
        float y = event.getY();

        // When the host cannot draw, any non-down event just ends the press without acting.
        if (!canDraw && event.getAction() != MotionEvent.ACTION_DOWN) {
            pressed = false;
            if (state == 0) {
                mode = 0;
            }
            return true;
        }

        lastAction = event.getAction();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                synchronized (TouchPointButton.class) {
                    // A touch arriving during a hover press only restarts the 150 ms timer; the
                    // press is already accepted.
                    if (dragging) {
                        touchDownTime = System.currentTimeMillis();
                        return true;
                    }
                }

                boolean skip = tryStartTouch(x, y);
                if (skip) return false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!pressed) return false;

                synchronized (TouchPointButton.class) {
                    // 限定移动超过一定时间后才算拖动
                    if (dragging && System.currentTimeMillis() - touchDownTime > 150) {
                        dragging = false;
                    }
                }

                moveDrag(x, y);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.logError("ttt__", "touch up=>" + dragging + "||" + pressed);
                synchronized (TouchPointButton.class) {
                    if (dragging) {
                        Logger.logError("ttt__", "touch1");
                        // Released off the menu: counted as a tap, with hover cooldown. Released
                        // on the menu: ended after 300 ms so the menu can act first.
                        if (!host.hitTestEvent(event)) {
                            Logger.logError("ttt__", "touch2");
                            lastHoverTime = System.currentTimeMillis();
                            registerClick();
                        } else {
                            Logger.logError("ttt__", "touch3");
                            lastTouchTime = System.currentTimeMillis();
                            TimerScheduler.getInstance().scheduleOnceLong(new Runnable() {
                                @Override
                                public void run() {
                                    stopTouch();
                                    dragging = false;
                                }
                            }, 300, "OPEN_MENU_BY_HOVER_CLICK");
                        }
                    } else {
                        Logger.logError("ttt__", "touch4");
                        if (pressed) {
                            Logger.logError("ttt__", "touch5");
                            lastTouchTime = System.currentTimeMillis();
                            stopTouch();
                        }
                    }
                }
                break;
        }
        return true;
    }

    void setAnchor(float x, float y) {
        // In the normal state the anchor is the resting centre, not the pointer, so drags are
        // measured from the centre; otherwise the pointer is the anchor.
        if (state == 0) {
            anchorX = savedX + diameter;
            anchorY = savedY + diameter;
            host.setTouchPosition(anchorX, anchorY);
        } else {
            anchorX = x;
            anchorY = y;
            host.setTouchPosition(savedX + diameter, savedY + diameter);
        }
    }

    // 根据当前配置计算按钮的布局位置与状态
    public void layout(TouchPointMenu menu, boolean layout) {
        if (ConfigPreferences.getInstance().getBoolean2("MID")) {
            // With the MID preference set, no badge is shown.
            badgeCount = 0;
        } else {
            badgeCount = NotificationHelper.countAllNotifications(menu.getHomeActivity());
        }
        int config = ConfigPreferences.getInstance().getIntOrNegative("TOUCH_POINT_STYLE_COLOR_ALPHA");
        // A missing or non-positive setting falls back to 30 %, which gives alpha 76.
        setAlphaPercent(config <= 0 ? 30 : config);
        alpha = (int) (opacity * 255);
        if (menu.hasHomeActivity()) {
            colorHex = ConfigPreferences.getInstance().getString2("TOUCH_POINT_STYLE_COLOR");
            if (StringUtil.isBlank(colorHex)) {
                colorHex = "008bff";
            }
        }
        diameter = DensityUtils.dpToPxForActivity(menu.getHomeActivity(), 39);
        frameSize = diameter * 2;
        // The allowed box for the top-left is [minPos, maxX] by [minPos, maxY]; the default spot
        // is its bottom-right corner.
        minPos = menu.getMaxRadius() - diameter + 5;
        maxX = menu.viewWidth - frameSize - minPos;
        maxY = menu.viewHeight - frameSize - minPos;
        savedX = maxX;
        savedY = maxY;
        if (layout) {
            // Resetting stores fractions (0, 0), which map back to the bottom corner on the chosen
            // side.
            ConfigPreferences.getInstance().saveTouchPoint(0, 0);
            if (ConfigPreferences.getInstance().getBoolean2("LEFT_MODE")) {
                savedX = minPos;
            }
        }
        // Turns the stored fractions into pixel offsets from the side edge and the bottom.
        // Example: fractions (0, 0) give left = bottom = minPos.
        int left = (int) ((menu.viewWidth - frameSize - minPos) * ConfigPreferences.getInstance().getTouchPointX() + minPos);
        int bottom = (int) ((menu.viewHeight - frameSize - minPos) * ConfigPreferences.getInstance().getTouchPointY() + minPos);

        // The else branch runs only when a computed offset is exactly 0.
        if (left != 0 && bottom != 0) {
            if (ConfigPreferences.getInstance().getBoolean2("LEFT_MODE")) {
                savedX = left;
            } else {
                savedX = menu.viewWidth - frameSize - left;
            }
            //因为是重新计算的Y坐标，所以这里要减去frameSize和minPos
            savedY = menu.viewHeight - frameSize - bottom;
            savedX = clampX(savedX);
            savedY = clampY(savedY);
        } else if (ConfigPreferences.getInstance().getBoolean2("LEFT_MODE")) {
            savedX = minPos;
        }
        menu.setTouchPosition(savedX + diameter, savedY + diameter);
        // The drawn position is replaced only when the surface is drawing and no press is active,
        // so an ongoing gesture is not disturbed.
        if (!isActive()) return;
        posX = savedX;
        posY = savedY;
    }

    // triggered by delay
    public void performPendingAction() {
        synchronized (this) {
            Logger.logError("test__", "handle action=>" + clickCount + "||" + pressed + "||" + dragging);
            // Skips the action while a plain touch is still held; a hover press is allowed.
            if (!pressed || dragging) {
                performAction();
            }
            // Clearing the count makes the next tap start a new burst.
            clickCount = 0;
        }
    }

    public void setColorHex(String color) {
        this.colorHex = color;
    }

    // percent is [0, 100]
    public void setAlphaPercent(int percent) {
        this.opacity = percent / 100.f;
    }

    // show loading icon
    public void showLoading() {
        // Repeated calls keep the spinner running but restart the 5 s auto-hide.
        if (state != 3) {
            state = 3;
            mode = 3;
            startSpin();
            startSpinAnimator();
        }
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, 5000);
    }

    // leave loading: back to the normal state, the spinner stops
    public void hideLoading() {
        if (state == 3) {
            state = 0;
            mode = 0;
            handler.removeCallbacks(autoHideTask);
            restartAnimation();
        }
    }

    // show the move icon, restored automatically after 5 seconds
    public void reveal() {
        // State 1 makes startAnimation pulse, and mode 2 draws the move icon until the auto-hide
        // or a tap resets it.
        state = 1;
        handler.postDelayed(autoHideTask, 5000);
        mode = 2;
        moveTo(anchorX, anchorY);
        startAnimation();
    }

    // 加载动画
    public void startSpinAnimator() {
        host.getHomeActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One linear turn per second, repeated until cancelSpin; draw rotates the loading
                // ring by spinAngle.
                spinner = ValueAnimator.ofFloat(0f, 360f);
                spinner.setDuration(1000);
                spinner.setRepeatCount(ValueAnimator.INFINITE);
                spinner.setInterpolator(new LinearInterpolator());

                spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        spinAngle = (float) animation.getAnimatedValue();
                    }
                });
                spinner.start();
            }
        });
    }

    public void updateFrame(long time) {
        // A press held 150 ms enters hold even without movement; state 1 is kept so a hold in move
        // mode stays a move.
        if (pressed && System.currentTimeMillis() - touchDownTime > 150 && !moveStarted) {
            moveStarted = true;
            if (state != 1) {
                state = 0;
            }
            cancelSpin();
            beginHold();
        }

        if (animating) {
            // Nothing changes during the first 500 ms after a start; then fading begins, timed
            // from now.
            if (time - animStartTime < 500) return;
            animTime = time;
            animating = false;
            fading = true;
        }

        if (fading) {
            switch (animState) {
                case 0:
                    if (time - animTime < 500) {
                        // Linear fade from 255 to opacity*255. Example: opacity 0.25, 250 ms in,
                        // gives 255 - 0.75*255*250/500 = 159.
                        alpha = (int) (255 - (1 - opacity) * 255 * (time - animTime) / 500);
                    } else {
                        alpha = (int) (opacity * 255);
                        fading = false;
                        if (!dragging) {
                            host.setSurfaceEnabled(false);
                        }
                    }
                    break;
                case 1:
                    if (time - animTime > 500) {
                        animTime += 500;
                        reversed = !reversed;
                    }
                    // a rises from 0 to 191 over each 500 ms half-cycle, so the pulse swings
                    // between about 64 and 255 when dimming, and from opacity*255 upward when
                    // brightening.
                    int a = (int) ((time - animTime) * 255 * 0.75f / 500);
                    if (reversed) {
                        alpha = 255 - a;
                    } else {
                        alpha = (int) (opacity * 255) + a;
                    }
                    break;
                case 2:
                    if (time - animTime >= 0) {
                        fading = false;
                        // The surface stays on while the menu is visible, a hold or loading is
                        // running, or a hover press is active.
                        if (!host.isVisible() && mode != 1 && mode != 3 && !dragging) {
                            host.setSurfaceEnabled(false);
                        }
                    }
            }
        } else {
            if (!pressed) {
                switch (animState) {
                    case 0:
                    case 2:
                        // An idle button with a finished fade turns the surface off.
                        host.setSurfaceEnabled(false);
                }
            }
        }
    }

    // check hover cooldown
    public boolean isHoverCooldownOver() {
        return System.currentTimeMillis() - lastHoverTime >= 1000;
    }

    // draw on canvas
    public void draw(Canvas canvas) {
        if (alpha < 0) alpha = 0;

        if (alpha > 255) alpha = 255;
        // to hex string
        String alphaHex = ColorUtils.toHex(alpha);
        ringPaint.setAlpha(alpha);
        if (StringUtil.isBlank(alphaHex)) {
            alphaHex = "00";
        }
        // A single-digit alpha is padded so the colour string always has two alpha digits.
        if (alphaHex.length() < 2) {
            alphaHex = "0" + alphaHex;
        }
        int color;
        int textColor;
        try {
            // Color.parseColor throws on a malformed string; the fallback 0 is fully transparent.
            color = Color.parseColor("#" + alphaHex + colorHex);
            textColor = Color.parseColor("#FF" + colorHex);
        } catch (Exception e) {
            e.printStackTrace();
            color = 0;
            textColor = 0;
        }
        textPaint.setColor(color);
        subTextPaint.setColor(color);
        switch (mode) {
            case 1:
                ringPaint.clearShadowLayer();
                ringPaint.setShader(null);
                // In hold mode the ring is white with a glow in the opaque button colour.
                ringPaint.setShadowLayer(DensityUtils.dpToPxForActivity(host.getHomeActivity(), 11), 0, 0, textColor);
                ringPaint.setColor(Color.WHITE);
                break;
            case 2:
                ringPaint.clearShadowLayer();
                ringPaint.setShader(null);
                ringPaint.setColor(color);
                ringPaint.setShadowLayer(DensityUtils.dpToPxForActivity(host.getHomeActivity(), 6), 0, 0, color);
                // Move icon box: the circle's bounding square inset by 4 dp on each side.
                bounds.set(posX + diameter / 2 + DensityUtils.dpToPxForActivity(host.getHomeActivity(), 4), posY + diameter / 2 + DensityUtils.dpToPxForActivity(host.getHomeActivity(), 4),
                        posX + diameter * 3 / 2 - DensityUtils.dpToPxForActivity(host.getHomeActivity(), 4), posY + diameter * 3 / 2 - DensityUtils.dpToPxForActivity(host.getHomeActivity(), 4));
                canvas.drawBitmap(icon, null, bounds, ringPaint);
                break;
            case 3:
                ringPaint.clearShadowLayer();
                // Rebuilt each draw because the gradient is centred on the current position.
                SweepGradient gradient = new SweepGradient(posX + diameter, (posY + diameter), gradientColors, null);
                ringPaint.setShader(gradient);
                ringPaint.setColor(color);
                break;
            default:
                ringPaint.clearShadowLayer();
                ringPaint.setShader(null);
                ringPaint.setColor(color);
        }
        // Drawing the same ring several times layers the translucent stroke and shadow into a
        // stronger look.
        int count = 1;
        if (mode == 1) {
            count = 5;
        } else if (mode == 2 || mode == 3) {
            count = 3;
        }
        for (int i = 0; i < count; ++i) {
            if (mode == 3) {
                canvas.save();
                canvas.rotate(spinAngle, posX + diameter, posY + diameter);
                canvas.drawCircle(posX + diameter, posY + diameter, diameter / 2, ringPaint);
                canvas.restore();
            } else {
                canvas.drawCircle(posX + diameter, posY + diameter, diameter / 2, ringPaint);
            }
        }

        /*******************    气泡通知   ****************/
        if (AppConfig.getInstance().isNotificationCountShown()) {
            return;
        }
        if (mode == 1 || mode == 2) {
            return;
        }
        // More than 99 is shown as "99" plus a smaller "+".
        if (badgeCount > 99) {
            // 定义气泡矩形
            RectF badgeRect = new RectF(posX + diameter - (int) ((diameter / 4f) * 1.4f) + DensityUtils.dpToPxForActivity(host.getHomeActivity(), 6),
                    posY + diameter - (int) ((diameter / 4f) * 1.4f) + DensityUtils.dpToPxForActivity(host.getHomeActivity(), 6),
                    posX + diameter + (int) ((diameter / 4f) * 1.4f) - DensityUtils.dpToPxForActivity(host.getHomeActivity(), 6),
                    posY + diameter + (int) ((diameter / 4f) * 1.4f) - DensityUtils.dpToPxForActivity(host.getHomeActivity(), 6));
            // 计算文本基线位置
            float textBaseline = (badgeRect.centerY() + this.textBaseline);
            Rect bounds = new Rect();
            textPaint.getTextBounds("99", 0, 2, bounds);

            Rect plusBounds = new Rect();
            subTextPaint.getTextBounds("+", 0, 1, plusBounds);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            Paint.FontMetrics plusFontMetrics = subTextPaint.getFontMetrics();
            float plusBaseline = (plusFontMetrics.bottom - plusFontMetrics.top) / 2 - plusFontMetrics.bottom;

            // 绘制文本（气泡内的数字）
            canvas.drawText("99",
                    badgeRect.centerX() - ((bounds.right - bounds.left + plusBounds.right - plusBounds.left) / 2 - (bounds.right - bounds.left) / 2)
                    , textBaseline, textPaint);
            canvas.drawText("+",
                    badgeRect.centerX() + ((bounds.right - bounds.left + plusBounds.right - plusBounds.left) / 2 - (plusBounds.right - plusBounds.left) / 2),
                    badgeRect.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 + (plusFontMetrics.bottom - plusFontMetrics.top) / 2 + plusBaseline,
                    subTextPaint);
        } else if (badgeCount > 0) {
            // 定义气泡矩形
            RectF badgeRect = new RectF(posX + diameter - (int) ((diameter / 4f) * 1.4f),
                    posY + diameter - (int) ((diameter / 4f) * 1.4f),
                    posX + diameter + (int) ((diameter / 4f) * 1.4f),
                    posY + diameter + (int) ((diameter / 4f) * 1.4f));
            // 计算文本基线位置
            float textBaseline = (badgeRect.centerY() + this.textBaseline);
            // 绘制文本（气泡内的数字）
            canvas.drawText(badgeCount + "", badgeRect.centerX(), textBaseline, textPaint);
        }
    }

    public float[] clampToCircle(float x, float y, float cx, float cy, float hardR, float softR) {
        float dx = x - cx, dy = y - cy;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // Inside the hard radius the point passes unchanged; between the radii it is scaled onto
        // the hard circle; beyond the soft radius the result is {-1, -1}.
        if (dist <= hardR) return new float[]{x, y};
        if (dist <= softR) {
            float scale = hardR / dist;
            return new float[]{cx + dx * scale, cy + dy * scale};
        }
        return new float[]{-1, -1};
    }

    // triggered by perform action
    public void performAction() {
        int function;
        // Count to function id: 1 tap gives 0 (or 4 while loading), 2 gives 1, 3 gives 2, 4 gives
        // 3. Any other count cancels the touch and calls nothing.
        if (clickCount == 1) {
            function = state == 3 ? 4 : 0;
        } else if (clickCount == 2) {
            function = 1;
        } else if (clickCount == 3) {
            function = 2;
        } else if (clickCount == 4) {
            function = 3;
        } else {
            function = -1;
            cancelTouch(false);
        }
        if (function != -1) {
            TouchPointActionManager.performAction(host, function);
        }
    }

    // runs the callback only while hover-dragging after a hover exit
    public void runOnFinish(FinishCallback listener) {
        synchronized (TouchPointButton.class) {
            // lastAction is overwritten by each later event, so the delayed stop is skipped once
            // anything follows the hover exit.
            if (dragging && lastAction == MotionEvent.ACTION_HOVER_EXIT) {
                listener.onFinished();
            }
        }
    }

    // create resources for pointer
    public void initView(TouchPointMenu menu, boolean layout) {
        bounds = new Rect();
        // Bitmap drawn in mode 2; recycle frees it.
        icon = BitmapFactory.decodeResource(menu.surfaceView.getResources(), com.telteren.R.drawable.move);
        mode = 0;
        layout(menu, layout);
        // Starts at resting opacity so the new button does not flash at full alpha.
        startFadeOut();
    }

    // reset stats on pointer
    public void cancelTouch(boolean z) {
        synchronized (TouchPointButton.class) {
            // A hover press is ended first; both paths finish with resetState, snapping back and
            // fading out.
            if (dragging) {
                stopTouch();
                dragging = false;
                // 重置状态
                resetState();
            } else {
                resetState();
            }
        }
    }

    public boolean isDragging() {
        return dragging;
    }

}
