package com.telteren.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.tp.TouchPointSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import app.util.DensityUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app's own screens under Robolectric the way the system would, for the tests and the start. */
public final class Harness {
    private Harness() {
    }

    /** Runs the main looper (and lets OkHttp's threads answer) until the condition holds, or fails. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets queued work and pending network replies settle for a moment. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, created, started and resumed, or null. */
    public static Activity startNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
            touchPoints(controller.get().getWindow().getDecorView(), null);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the given activity and follows every activity it starts in turn; returns the last one. */
    public static Activity follow(Activity first) {
        Activity current = first;
        for (int i = 0; i < 20; i++) {
            settle(300);
            Activity next = startNext();
            if (next == null) {
                return current;
            }
            current = next;
        }
        return current;
    }

    /** The texts of the visible TextViews (buttons and inputs included), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (((TextView) view).getHint() != null) {
                texts.add("[" + ((TextView) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The touch point is a SurfaceView drawn by its own thread on a surface above the window, which
     * Robolectric does not have. This gives it the size the system gives its surface (surfaceChanged;
     * its menu needs it to take touches) and, with a canvas, draws its layer as that thread does.
     */
    private static final Map<View, Point> SURFACE_SIZES = new WeakHashMap<>();

    private static void touchPoints(View view, Canvas canvas) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TouchPointSurfaceView) {
            TouchPointSurfaceView surface = (TouchPointSurfaceView) view;
            // As the system does, only for a new size (it resets the menu).
            Point size = new Point(surface.getWidth(), surface.getHeight());
            if (!size.equals(SURFACE_SIZES.put(surface, size))) {
                shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, size.x, size.y);
            }
            if (canvas != null) {
                int[] at = new int[2];
                surface.getLocationInWindow(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                surface.getTouchPoint().onAnimationFrame(System.currentTimeMillis());
                surface.getTouchPoint().draw(canvas);
                canvas.restore();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                touchPoints(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }

    /** Starts the activity (created, started, resumed) as startNext does, with its touch point's surface. */
    public static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        touchPoints(activity.getWindow().getDecorView(), null);
        return activity;
    }

    /**
     * Where the touch point rests until it is moved: its centre lies the menu's radius (100 dp)
     * plus 5 px from the right and bottom edges of its surface (TouchPointButton.layout).
     */
    public static PointF touchPointCentre(HomeActivity home) {
        TouchPointSurfaceView surface = home.getTouchPointView();
        int inset = DensityUtils.dpToPxForActivity(home, 100) + 5;
        return new PointF(surface.getWidth() - inset, surface.getHeight() - inset);
    }

    /** A finger's event on the touch point, in its surface's coordinates. */
    public static boolean touch(HomeActivity home, int action, PointF at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at.x, at.y, 0);
        boolean taken = home.getTouchPointView().dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    /** Lets the touch point's render thread run for a while: its frames advance and draw its menu. */
    public static void touchPointFrames(HomeActivity home, long millis) {
        TouchPointSurfaceView surface = home.getTouchPointView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + millis;
        do {
            surface.getTouchPoint().onAnimationFrame(System.currentTimeMillis());
            surface.getTouchPoint().draw(canvas);
            settle(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Holds the touch point until its menu is open, moves round the ring until the menu's title
     * names the entry under the finger, and lets go there. Twice round, for an entry of a
     * sub-ring; clockwise, then the other way (passing over an entry with a sub-ring opens it).
     * Returns false if no entry has the title.
     */
    public static boolean openMenuEntry(HomeActivity home, PointF centre, String title) {
        TextView shown = home.findViewById(R.id.home_tvMenuTitle);
        float radius = DensityUtils.dpToPxForActivity(home, 75);
        for (int way : new int[]{1, -1}) {
            touch(home, MotionEvent.ACTION_DOWN, centre);
            touchPointFrames(home, 600);
            String last = "";
            for (int degrees = 0; degrees < 720; degrees += 15) {
                double angle = Math.toRadians(way * degrees);
                PointF at = new PointF(centre.x + radius * (float) Math.sin(angle), centre.y - radius * (float) Math.cos(angle));
                touch(home, MotionEvent.ACTION_MOVE, at);
                touchPointFrames(home, 20);
                String now = shown.isShown() ? shown.getText().toString() : "";
                if (now.equals(title)) {
                    touch(home, MotionEvent.ACTION_UP, at);
                    settle(300);
                    return true;
                }
                if (!now.isEmpty() && !now.equals(last)) {
                    // A new entry under the finger: time for a sub-ring of it to open.
                    touchPointFrames(home, 650);
                    last = now;
                }
            }
            touch(home, MotionEvent.ACTION_UP, centre);
            touchPointFrames(home, 400);
        }
        return false;
    }

    /** Draws the activity's window, at the screen's size, into a PNG (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        settle(100);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        touchPoints(decor, canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
