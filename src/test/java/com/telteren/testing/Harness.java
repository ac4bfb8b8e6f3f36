package com.telteren.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteren.activity.HomeActivity;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.LoginManager;
import com.telteren.tp.TouchPointSurfaceView;

import java.time.Duration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.localconfig.ResponseParser;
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
    private static void touchPoints(View view, Canvas canvas) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TouchPointSurfaceView) {
            TouchPointSurfaceView surface = (TouchPointSurfaceView) view;
            shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, surface.getWidth(), surface.getHeight());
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

    /** Draws the activity's window at 480x800 into a PNG (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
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
