/*
 * Transparent overlay surface that draws and animates a floating touch-point menu and passes its
 * actions on to the home activity. The surface callbacks start a render thread when the surface is
 * created, resize and reset the menu when it changes, and stop the thread when it is destroyed.
 * Each frame, the thread holds the view's monitor while it clears the canvas, advances the menu's
 * animation and draws it. Pausing parks the thread on a separate lock until rendering resumes.
 * Touch and stylus hover events go to the menu. The methods that open apps, pages and shortcuts
 * need setHomeActivity to have been called first.
 */
package com.telteren.tp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.touchpoint.TouchPointMenu;
import app.touchpoint.AppTouchData;
import app.touchpoint.Shortcut;
import app.touchpoint2.ShortcutEntry;

import com.telteren.activity.HomeActivity;
import com.telteren.manager.OpenWaySettings;
import com.telteren.manager.LoginManager;
import com.telteren.model.AppInfo;
import com.telteren.presenter.baseInterface.Keyboard;
import com.telteren.presenter.factory.TelterenOptionFactoryKt;

import app.localconfig.ResponseParser;
import app.util.SystemUtilKt;
import app.util.FileUtil;
import app.util.Logger;

@SuppressLint("ClickableViewAccessibility")
public class TouchPointSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * While this is false, the render thread clears the surface once and then pauses itself
     * instead of drawing the menu.
     */
    private boolean drawing = true;

    private RenderThread renderThread;

    private TouchPointMenu touchPoint;
    private SurfaceHolder surfaceHolder;
    private boolean running;
    private Canvas canvas;
    private HomeActivity homeActivity;

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Hover events reach the menu only when the hover setting is on and the event comes from a
        // stylus. Anything the menu does not consume goes to the default handling.
        if (OpenWaySettings.isHoverOpen() && SystemUtilKt.isStylusEvent(event)) {
            touchHandled = touchPoint.onHover(event);
            if (!touchHandled) {
                return super.onGenericMotionEvent(event);
            }
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    public boolean getCanDraw() {
        return canDraw;
    }

    private boolean touchHandled;

    public HomeActivity getHomeActivity() {
        return homeActivity;
    }

    private boolean canDraw;

    public TouchPointSurfaceView(Context c, AttributeSet attrs) {
        super(c, attrs);
        initView();
    }

    private void initView() {
        Logger.logVerbose("TouchPointSurfaceView_init", "done" + "=》" + Thread.currentThread());
        touchPoint = new TouchPointMenu(this);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        // Putting the surface on top with a transparent format means each cleared frame shows the
        // window beneath, except where the menu is drawn.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The menu's result is also returned to the framework, so returning false for a down event
        // stops the rest of that gesture from arriving here.
        return touchHandled = touchPoint.onTouch(event);
    }

    public void resetTouchPoint() {
        touchPoint.initState();
    }

    public void updateTouchPoint(boolean screenOff) {
        touchPoint.onVisibilityChanged(screenOff);
        setRenderRunning(true);
    }

    public void setRenderRunning(boolean draw) {
        Logger.logError("TouchPointSurfaceView", "draw=>" + draw);
        // Before surfaceCreated or after surfaceDestroyed there is no thread, so the call only
        // logs.
        if (renderThread == null) return;
        if (draw) {
            renderThread.resumeRendering();
        } else {
            renderThread.pause();
        }
    }


    public void installApp(String info) {
        Logger.logVerbose("TouchPointSurfaceView_goInstallApp", "appInfo=>" + info);
        AppInfo appInfo = ResponseParser.parseAppInfo(info);

        LoginManager.openApp(homeActivity, appInfo, null);
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void forwardToHome(String title, String url) {
        homeActivity.showWebPage(url, title);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
        Logger.logVerbose("TouchPointSurfaceView", "surfaceChanged do=>" + w + "||" + h + "||" + getWidth() + "||" + getHeight());
        // The menu is sized from the view's own width and height, not from the w and h passed in.
        // canDraw is cleared and the menu is reset before rendering resumes.
        touchPoint.setViewSize(getWidth(), getHeight());
        canDraw = false;
        touchPoint.reset();
        setRenderRunning(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.logVerbose("TouchPointSurfaceView", "surfaceCreated do");
        touchPoint.setViewSize(getWidth(), getHeight());
        // running is set before the thread starts, because the loop exits as soon as it reads
        // false.
        running = true;
        renderThread = new RenderThread();
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.logVerbose("TouchPointSurfaceView", "surfaceDestroyed do");
        // running is cleared before the interrupt, so a thread woken from its paused wait sees
        // false and leaves the loop.
        running = false;
        if (renderThread != null) {
            renderThread.interrupt();
        }

        synchronized (this) {
            renderThread = null;
        }
    }

    class RenderThread extends Thread {
        private boolean paused = false;

        Object lock = new Object();

        @Override
        public void run() {
            while (running) {

                synchronized (TouchPointSurfaceView.this) {

                    try {

                        // The canvas is reset on each pass so the finally block never posts one
                        // left over from an earlier frame.
                        canvas = null;
                        if (surfaceHolder != null) {
                            canvas = surfaceHolder.lockCanvas();
                        }

                        if (canvas != null) {
                            // CLEAR mode wipes the previous frame to full transparency before the
                            // menu is drawn.
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            if(drawing) {
                                touchPoint.onAnimationFrame(System.currentTimeMillis());
                                touchPoint.draw(canvas);
                            }else {
                                // With drawing off, this pass posts only the cleared canvas and
                                // sets paused. The wait below then holds the loop until
                                // resumeRendering is called.
                                pause();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logVerbose("TouchPointSurfaceView_draw", "unlock exception=>" + FileUtil.stackTraceToString(e));
                    } finally {
                        if (canvas != null && surfaceHolder != null) {
                            try {
                                surfaceHolder.unlockCanvasAndPost(canvas);
                            } catch (Exception e) {
                                Logger.logVerbose("TouchPointSurfaceView_draw", "unlock exception=>" + FileUtil.stackTraceToString(e));
                            }
                        }
                    }

                    try {

                        // pause
                        if (paused) waitWhilePaused();

                    } catch (Exception e) {
                        // An interrupt during the paused wait lands here, and the loop then checks
                        // running again.
                        Logger.logVerbose("TouchPointSurfaceView_draw", "thread interrupt");
                        e.printStackTrace();
                    }
                }
            }

            Logger.logError("TouchPointSurfaceView_draw", "thread end=>" + Thread.currentThread());

        }

        void waitWhilePaused() throws InterruptedException {
            synchronized (lock) {
                // Waits while paused is set, checked under the lock. resumeRendering or an interrupt ends the wait.
                while (paused) lock.wait();
            }
        }

        void pause() {
            synchronized (lock) {
                paused = true;
            }
        }

        void resumeRendering() {
            synchronized (lock) {
                paused = false;
                // notifyAll wakes the render thread if it is parked in waitWhilePaused.
                lock.notifyAll();
            }
        }
    }


    public void resumeDrawing() {
        drawing = true;
        updateTouchPoint(false);
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void pauseDrawing() {
        // Rendering is resumed on purpose. Trace: drawing becomes false, resumeRendering wakes the
        // thread, and one more pass clears the surface and posts it. The thread then pauses itself
        // because drawing is false.
        drawing = false;
        updateTouchPoint(false);
    }

    public void releaseTouchPoint() {
        Logger.logVerbose("TouchPointSurfaceView_onDestroy", "done");
        if (touchPoint != null)
            touchPoint.releaseBitmaps();
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        Logger.logVerbose("TouchPointSurfaceView_setHomeActivity", "done");
        this.homeActivity = homeActivity;
    }

    public void sendHomeMessage(String content) {
        homeActivity.sendPresenterMessage(content);
    }

    public void refreshHomeActivity() {
        if (homeActivity != null)
            homeActivity.hideStubAndReset();
    }

    public void resetHome() {
        homeActivity.reloadPresenterData();
    }

    public void openAppFromInfo(AppTouchData data) {
        forwardToHome(data.getTitle(), data.getUrl());
    }

    /**
     * Opens what a launcher shortcut points to: a Telteren option runs its action, a page shortcut
     * opens the page in the web app.
     */
    public void openShortcut(Shortcut shortcut) {
        // If the factory returns no keyboard for the option, or the shortcut has no entry, the tap
        // does nothing.
        if (shortcut.isOption()) {
            Keyboard keyboard = TelterenOptionFactoryKt.getKeyboard(shortcut.getOption());
            if (keyboard != null) {
                keyboard.perform(homeActivity);
            }
        } else {
            ShortcutEntry entry = shortcut.getEntry();
            if (entry != null) {
                forwardToHome(entry.getName(), entry.getUrl());
            }
        }
    }

    public TouchPointMenu getTouchPoint() {
        return touchPoint;
    }

    public void setColor(String appColor) {
        // The string is handed to the menu unchanged, then updateTouchPoint restarts rendering so
        // the change shows.
        touchPoint.setAppName(appColor);
        updateTouchPoint(false);
    }


    public void setColorAlpha(int color){
        touchPoint.setControllerAlpha(color);
        updateTouchPoint(false);
    }

}
