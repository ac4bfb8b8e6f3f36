package com.telteren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telteren.R;
import com.telteren.application.TelterenApplication;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.OpenWaySettings;
import com.telteren.model.SecretKey;
import com.telteren.testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.AppUtil;
import app.util.FileUtil;
import standin.StandIn;
import standin.StandInServer;

/** The start: the launcher, shortcut, widget and notification launches as LaunchActivityPresenter routes them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static final String GUIDE = "Tap the touch point to open its menu";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ConfigPreferences prefs() {
        return ConfigPreferences.getInstance();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
    }

    /** Creates LaunchActivity as the system would: the task's root, or on top of the running app. */
    private static Activity launch(Intent intent, boolean taskRoot) {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, intent);
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        return controller.setup().get();
    }

    /**
     * An app installed and signed in to, as loading it leaves it: its account, config and market
     * entry, on a device where this version has run before.
     */
    private static void installApp(int id, String name) {
        prefs().putString("PREVIOUS_VERSION", AppUtil.getVersionName(RuntimeEnvironment.getApplication()));
        String app = "{\"id\":" + id + ",\"packageId\":0,\"name\":\"" + name + "\",\"type\":\"Brightlane\"}";
        FileUtil.writeTextInBase("MID/accounts/formal/" + id, app);
        FileUtil.writeTextInBase("MID/accounts/publish/" + id, app);
        FileUtil.writeTextInBase("SF/formal/" + id + "/config/config", "{\"data\":{\"name\":\"" + name + "\",\"type\":\"Brightlane\",\"homePage\":\"index.html\"}}");
    }

    @Test
    public void launcherStartReachesHomeWithTheFirstRunGuide() {
        Activity launch = launch(launcher(), true);
        HomeActivity home = (HomeActivity) Harness.follow(launch);

        assertTrue(launch.isFinishing());
        assertTrue(prefs().getBoolean2("MID"));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("Telteren"));
        assertTrue(home.getCurrentFragment() instanceof MidHomeFragment);
        assertTrue(home.findViewById(R.id.home_touchPoint).isShown());
        assertTrue(Harness.visibleTexts(home.getWindow().getDecorView()).contains(GUIDE));

        home.findViewById(R.id.stub_root).performClick();
        assertFalse(Harness.visibleTexts(home.getWindow().getDecorView()).contains(GUIDE));
    }

    @Test
    public void secondLauncherStartWhileTheAppRunsFinishesItself() {
        Harness.follow(launch(launcher(), true));

        Activity again = launch(launcher(), false);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shortcutToAnotherInstalledAppOpensThatApp() {
        installApp(12, "Orders");
        Intent shortcut = new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("ShortLabel", "12").putExtra("LongLabel", "Orders")
                .putExtra("Detail", "{\"label\":\"Orders\"}").putExtra("Shortcuts_Telteren_Option", false);

        Activity reached = Harness.follow(launch(shortcut, true));
        assertTrue(reached instanceof HomeActivity);
        assertEquals(12, prefs().getInt2("MID_APP_ID"));
        assertEquals("Orders", prefs().getString2("APP_NAME"));
        assertFalse(prefs().getBoolean2("MID"));

        // A shortcut to an app no longer installed opens Home as it is.
        Intent gone = new Intent(shortcut).putExtra("ShortLabel", "99").putExtra("LongLabel", "Gone");
        assertTrue(Harness.follow(launch(gone, true)) instanceof HomeActivity);
        assertEquals(12, prefs().getInt2("MID_APP_ID"));
        assertFalse(prefs().getBoolean2("SHORTCUTS_LOGIN_UNINSTALL_APP"));
    }

    @Test
    public void favouritesWidgetOpensItsApp() {
        installApp(15, "Stock");
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("widget_favorites_app_id", 15);

        assertTrue(Harness.follow(launch(widget, false)) instanceof HomeActivity);
        assertEquals(15, prefs().getInt2("MID_APP_ID"));
        assertEquals("Stock", prefs().getString2("APP_NAME"));
    }

    @Test
    public void notificationOfAnotherAppSwitchesToItsPageEvenWhileTheAppRuns() {
        installApp(12, "Orders");
        FileUtil.writeTextInBase("MID/token", "{\"access_token\":\"t1\",\"refresh_token\":\"r1\"}");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("telteren_app_id", "12").putExtra("project_id", "0").putExtra("message_id", 5)
                .putExtra("message_title", "Orders").putExtra("redirecturl", "#/messages/5")
                .putExtra("telteren_redirect_app", "true");

        HomeActivity home = (HomeActivity) Harness.follow(launch(push, false));
        assertEquals(12, prefs().getInt2("MID_APP_ID"));
        assertFalse(prefs().getBoolean2("MID"));

        // The web app's page, once loaded, removes the cover through the JS API; then the message opens.
        home.removeCoverView();
        Harness.settle(100);
        assertTrue(shadowOf(home.getWebView()).getLastLoadedUrl().endsWith("/SF/formal/12/html/index.html#/messages/5"));
    }

    @Test
    public void hoverSettingIsMigratedOnceFromVersionsBefore2_55_8() {
        prefs().putString("PREVIOUS_VERSION", "2.50.0");
        prefs().putBoolean("HOVER_TO_CLOSE", true);

        Harness.follow(launch(launcher(), true));
        assertFalse(OpenWaySettings.isHoverOpen());
        assertEquals("2.55.22", prefs().getString2("PREVIOUS_VERSION"));

        // The user's later choice stays on the next start.
        OpenWaySettings.setHoverOpen(true);
        Harness.follow(launch(launcher(), true));
        assertTrue(OpenWaySettings.isHoverOpen());
    }

    @Test
    public void keyMadeOnFirstStartIsReadBackOnTheNext() {
        TelterenApplication app = (TelterenApplication) RuntimeEnvironment.getApplication();
        String secret = SecretKey.getInstance().getSecretKey();
        String stored = FileUtil.readBaseFile("Key");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains(secret));
        FileUtil.writeTextInBase("MID/token", "{\"access_token\":\"t1\"}");

        app.initKey();
        assertEquals(secret, SecretKey.getInstance().getSecretKey());
        assertEquals(stored, FileUtil.readBaseFile("Key"));
        assertEquals("{\"access_token\":\"t1\"}", FileUtil.readBaseFile("MID/token"));
    }
}
