package com.telteren;

import android.app.Activity;
import android.content.Intent;

import com.telteren.activity.LaunchActivity;
import com.telteren.testing.Harness;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        Activity reached = Harness.follow(launch);
        File png = Harness.screenshot(reached, new File("target/start/" + reached.getClass().getSimpleName() + ".png"));
        System.out.println("Reached: " + reached.getClass().getName());
        for (String text : Harness.visibleTexts(reached.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
