package com.telteren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LaunchActivity;
import com.telteren.testing.Harness;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;
import standin.StandInServer;

/**
 * The start command (README): runs the app in Robolectric from LaunchActivity with the launcher
 * intent against the stand-in server, follows the activities it starts, prints the one reached with
 * its visible texts and writes target/start/&lt;Activity&gt;.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartApp {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startWithSampleData();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * -Dtelteren.start.menu=TITLE: on Home, the guide is tapped away, the stand-in's sample user
     * signs in (the launcher's sign-in button, the ID and password typed), and the touch point's
     * menu entry of that title is opened before the screenshot (an empty title: the menu is left
     * open).
     */
    static final String MENU_PROPERTY = "telteren.start.menu";

    private static Activity openMenuEntry(HomeActivity home, String entry) {
        // The screen is touched from here on: no view takes the focus by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        home.findViewById(R.id.stub_root).performClick();
        home.findViewById(R.id.item_mid_home_sign_in).performClick();
        Activity welcome = Harness.startNext();
        ((TextView) welcome.findViewById(R.id.telterenId_id)).setText(StandIn.SAMPLE_USER);
        ((TextView) welcome.findViewById(R.id.telterenId_password)).setText(StandIn.SAMPLE_PASSWORD);
        welcome.findViewById(R.id.telterenId_login).findViewById(R.id.submit_btn).performClick();
        HomeActivity signedIn = (HomeActivity) Harness.follow(welcome);
        if (entry.isEmpty()) {
            // An empty title: the touch point is held and its menu stays open.
            Harness.touch(signedIn, MotionEvent.ACTION_DOWN, Harness.touchPointCentre(signedIn));
            Harness.touchPointFrames(signedIn, 600);
            return signedIn;
        }
        if (!Harness.openMenuEntry(signedIn, Harness.touchPointCentre(signedIn), entry)) {
            throw new AssertionError("no menu entry " + entry);
        }
        Harness.settle(1000);
        Intent sent = shadowOf(signedIn).peekNextStartedActivity();
        if (sent != null && sent.getComponent() == null) {
            System.out.println("Sent: " + sent.toUri(0));
        }
        Activity next = Harness.startNext();
        return next != null ? Harness.follow(next) : signedIn;
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Activity reached = Harness.follow(launch);
        String entry = System.getProperty(MENU_PROPERTY);
        if (entry != null) {
            reached = openMenuEntry((HomeActivity) reached, entry);
        }
        String name = reached.getClass().getSimpleName() + (entry == null ? "" : "-" + (entry.isEmpty() ? "menu" : entry.replaceAll("\\W+", "_")));
        File png = Harness.screenshot(reached, new File("target/start/" + name + ".png"));
        System.out.println("Reached: " + reached.getClass().getName());
        for (String text : Harness.visibleTexts(reached.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
