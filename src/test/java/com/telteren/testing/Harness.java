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
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.WelcomeActivity;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.LoginManager;
import com.telteren.tp.TouchPointSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import app.util.DensityUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.localconfig.ResponseParser;
import app.touchpoint.TouchPointMenu;
import app.util.DensityUtils;
import app.util.FileUtil;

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

    /**
     * Like waitUntil, for the loading screen (its progress runs about 8 s), with the main looper's
     * clock moving as real time passes so its delayed posts run.
     */
    public static void waitLong(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the Telteren ID sign-in leaves (WelcomeActivityPresenter): the token and user files. */
    public static void signIn(String token) {
        FileUtil.writeTextInBase("MID/token", "{\"access_token\":\"" + token + "\",\"refresh_token\":\"r\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        FileUtil.writeTextInBase("MID/mid", "ann");
        LoginInfo.getInstance().setMidInfo(ResponseParser.parseMidInfo(
                "{\"data\":{\"id\":5,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"username\":\"ann\",\"mobile\":\"\"}}"));
        ConfigPreferences.getInstance().putBoolean("MID", true);
        ConfigPreferences.getInstance().putInt("MID_APP_ID", 0);
    }

    /**
     * Opens the app (its JSON as the market sends it) as the market and the installed list do and
     * waits for its loading; the intent that opens it in Home.
     */
    public static Intent install(HomeActivity home, String appJson) {
        LoginManager.openApp(home, ResponseParser.parseAppInfo(appJson), null);
        return loaded(startNext());
    }

    /**
     * An app installed and signed in to, as loading it leaves it: its account, market entry,
     * config with its touch points (menu entries, ids id * 100 + i) and user name.
     */
    public static void installApp(int id, String name, String... touchPoints) {
        String app = "{\"id\":" + id + ",\"packageId\":0,\"name\":\"" + name + "\",\"type\":\"Brightlane\",\"version\":\"1.0\"}";
        FileUtil.writeTextInBase("MID/accounts/formal/" + id, app);
        FileUtil.writeTextInBase("MID/accounts/publish/" + id, app);
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < touchPoints.length; i++) {
            points.append(i > 0 ? "," : "").append("{\"id\":").append(id * 100 + i).append(",\"name\":\"")
                    .append(touchPoints[i]).append("\",\"url\":\"page").append(i).append(".html\"}");
        }
        FileUtil.writeTextInBase("SF/formal/" + id + "/config/config", "{\"data\":{\"name\":\"" + name
                + "\",\"type\":\"Brightlane\",\"homePage\":\"index.html\",\"touchPointIcon\":\"tp.png\",\"touchPoints\":[" + points + "]}}");
        FileUtil.writeTextInBase("SF/formal/" + id + "/config/userName", "ann@example.com");
    }

    /** Waits for the loading screen to unpack the app; the intent that opens it in Home. */
    public static Intent loaded(Activity loading) {
        waitLong("the app's home", () -> shadowOf(loading).peekNextStartedActivity() != null);
        return shadowOf(loading).getNextStartedActivity();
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

    /**
     * Signs in on WelcomeActivity as a person would (on a phone where the app ran before, so no
     * first-run guide) and returns the HomeActivity it opens, its launcher page on top.
     */
    public static HomeActivity signIn(String id, String password) {
        ConfigPreferences.getInstance().putBoolean("noFirst", true);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((TextView) welcome.findViewById(R.id.telterenId_id)).setText(id);
        ((TextView) welcome.findViewById(R.id.telterenId_password)).setText(password);
        welcome.findViewById(R.id.telterenId_login).findViewById(R.id.submit_btn).performClick();
        waitUntil("Home", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        HomeActivity home = (HomeActivity) follow(startNext());
        settle(300);
        return home;
    }

    /** Taps the view with the id on the page on top of Home's page stack. */
    public static void tap(HomeActivity home, int id) {
        View view = home.getCurrentFragment().getView().findViewById(id);
        if (view == null) {
            fail("no view " + home.getResources().getResourceEntryName(id) + " on " + home.getCurrentFragment());
        }
        view.performClick();
        settle(300);
    }

    /** The texts shown on the page on top of Home's page stack. */
    public static List<String> pageTexts(HomeActivity home) {
        return visibleTexts(home.getCurrentFragment().getView());
    }

    /** Taps the visible view under root that shows the text (a dialog's button, a list row). */
    public static void clickText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            fail("nothing shows " + text + " in " + visibleTexts(root));
        }
        view.performClick();
        settle(300);
    }

    /** A finger's tap on the visible view under root that shows the text. */
    public static void tapText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            fail("nothing shows " + text + " in " + visibleTexts(root));
        }
        tapOnScreen(view);
        settle(300);
    }

    /** Taps the list's row that shows the text (rows whose item view takes the tap). */
    public static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                settle(100);
                return;
            }
        }
        fail("no row " + text + " in " + visibleTexts(list));
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger put down at the view's centre and lifted again (for views that react to touches, not clicks). */
    public static void tap(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * A finger put down at the view's centre on its window and lifted again, once the lists it is
     * in are scrolled to it: the window hands the touch to whatever is there, so a view that is
     * hidden, covered or of no width takes none.
     */
    public static void tapOnScreen(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private static void tapAt(View receiver, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        receiver.dispatchTouchEvent(down);
        receiver.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on (delayed posts, animators), as that much time passing would. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Where TouchPointButton.layout puts the touch point before it is dragged anywhere: the bottom
     * corner of the LEFT_MODE side, minPos (menu radius - diameter + 5) from the edges.
     */
    public static PointF touchPointCentre(HomeActivity home) {
        TouchPointSurfaceView surface = home.getTouchPointView();
        int diameter = DensityUtils.dpToPxForActivity(home, 39);
        int inset = surface.getTouchPoint().getMaxRadius() - diameter + 5 + diameter;
        boolean left = ConfigPreferences.getInstance().getBoolean2("LEFT_MODE");
        return new PointF(left ? inset : surface.getWidth() - inset, surface.getHeight() - inset);
    }

    /** Puts a finger down on the touch point surface at (x, y); true when the touch point took it. */
    public static boolean pressTouchPoint(HomeActivity home, float x, float y) {
        return touch(home.getTouchPointView(), MotionEvent.ACTION_DOWN, x, y);
    }

    /**
     * Taps the touch point count times in quick succession (one gesture: 1 to 4 taps) and lets the
     * gesture's action run.
     */
    public static void tapTouchPoint(HomeActivity home, int count) {
        PointF at = touchPointCentre(home);
        for (int i = 0; i < count; i++) {
            pressTouchPoint(home, at.x, at.y);
            touch(home.getTouchPointView(), MotionEvent.ACTION_UP, at.x, at.y);
            idleFor(50);
        }
        idleFor(400);
        settle(100);
    }

    /**
     * Holds a finger on the touch point until its ring menu is open and moves it onto an entry:
     * sizeAndSlot gives, per ring, its number of entries and the entry's slot (0 at the top, then
     * clockwise); an entry with entries of its own opens their ring, where the next pair applies.
     * Returns the name Home shows for the last entry under the finger; the finger then goes back to
     * the touch point and lifts, opening nothing.
     */
    public static String touchPointEntry(HomeActivity home, int... sizeAndSlot) {
        return ringEntry(home, new int[1], sizeAndSlot);
    }

    /**
     * The colour the ring draws at the centre of the entry's slot as the finger comes to it (see
     * touchPointEntry): its icon's, or the ring's without one.
     */
    public static int touchPointEntryColour(HomeActivity home, int... sizeAndSlot) {
        int[] colour = new int[1];
        ringEntry(home, colour, sizeAndSlot);
        return colour[0];
    }

    private static String ringEntry(HomeActivity home, int[] colour, int... sizeAndSlot) {
        TouchPointSurfaceView surface = home.getTouchPointView();
        TouchPointMenu menu = surface.getTouchPoint();
        PointF at = touchPointCentre(home);
        if (!pressTouchPoint(home, at.x, at.y)) {
            throw new AssertionError("no touch point at " + at);
        }
        // A hold of more than 150 ms opens the menu, which then grows for 300 ms (wall-clock times,
        // counted on the touch point's frames); a sub-ring takes two more such steps.
        sleep(160);
        Bitmap drawn = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        float radius = menu.getMaxRadius() * 3 / 4f;
        for (int level = 0; level < sizeAndSlot.length; level += 2) {
            for (int step = level == 0 ? 1 : 0; step < 2; step++) {
                menu.onAnimationFrame(System.currentTimeMillis());
                sleep(320);
            }
            menu.onAnimationFrame(System.currentTimeMillis());
            drawn.eraseColor(0);
            menu.draw(canvas);
            // Out from the middle (where no entry is) onto the entry, as a finger goes.
            double angle = 2 * Math.PI * sizeAndSlot[level + 1] / sizeAndSlot[level] - Math.PI / 2;
            colour[0] = drawn.getPixel((int) (at.x + radius * Math.cos(angle)), (int) (at.y + radius * Math.sin(angle)));
            for (float r : new float[]{radius / 3, radius}) {
                touch(surface, MotionEvent.ACTION_MOVE, (float) (at.x + r * Math.cos(angle)), (float) (at.y + r * Math.sin(angle)));
            }
        }
        TextView title = home.findViewById(R.id.home_tvMenuTitle);
        String name = title.isShown() ? title.getText().toString() : null;
        touch(surface, MotionEvent.ACTION_MOVE, at.x, at.y);
        touch(surface, MotionEvent.ACTION_UP, at.x, at.y);
        idleFor(400);
        return name;
    }

    /** The names of the touch point's ring entries, in ring order (see touchPointEntry). */
    public static List<String> touchPointMenu(HomeActivity home, int size) {
        List<String> names = new ArrayList<>();
        for (int slot = 0; slot < size; slot++) {
            names.add(touchPointEntry(home, size, slot));
        }
        return names;
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the visible TextViews (buttons and inputs included), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The texts among these that show a string resource's name (T00123) in place of its text. */
    public static List<String> resourceNames(List<String> texts) {
        List<String> names = new ArrayList<>(texts);
        names.removeIf(text -> !text.matches("(?s).*\\bT\\d{5}\\b.*"));
        return names;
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
