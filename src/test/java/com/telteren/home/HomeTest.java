package com.telteren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.WelcomeActivity;
import com.telteren.fragment.AppsFragment;
import com.telteren.fragment.ChangeIdFragment;
import com.telteren.fragment.InstallAppFragment;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.NotificationsFragment;
import com.telteren.manager.ConfigPreferences;
import com.telteren.testing.Harness;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.FileUtil;
import standin.AccountRoutes;
import standin.AppRoutes;
import standin.StandIn;
import standin.StandInServer;

/**
 * Home: the touch point and its menu, the page stack, and the app launcher (MidHomeFragment),
 * against the stand-in's accounts and apps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String ANN = "ann@example.com";
    private StandInServer server;
    private AccountRoutes accounts;
    private AppRoutes apps;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        accounts = server.get(AccountRoutes.class);
        apps = server.get(AppRoutes.class);
        apps.addSampleApps();
        // A phone's screen is touched: no view takes the focus by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ConfigPreferences.getInstance().putBoolean("noFirst", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the Telteren ID sign-in leaves (WelcomeActivityPresenter), as a restarted app finds it. */
    private void signIn() {
        accounts.createAccount(ANN, "secret1", "Ann", "Lee");
        FileUtil.writeTextInBase("MID/token", accounts.tokenReplyFor(ANN));
        FileUtil.writeTextInBase("MID/mid", ANN);
        FileUtil.writeTextInBase("MID/firstname", "Ann");
        FileUtil.writeTextInBase("MID/lastname", "Lee");
        ConfigPreferences.getInstance().putBoolean("MID", true);
        ConfigPreferences.getInstance().putInt("MID_APP_ID", 0);
    }

    /** An app loaded and signed in to, as LoadingActivity leaves it. */
    private static void installApp(int id, String name) {
        String app = "{\"id\":" + id + ",\"packageId\":0,\"name\":\"" + name + "\",\"type\":\"Brightlane\",\"version\":\"1.0.0\"}";
        FileUtil.writeTextInBase("MID/accounts/formal/" + id, app);
        FileUtil.writeTextInBase("MID/accounts/publish/" + id, app);
        FileUtil.writeTextInBase("SF/formal/" + id + "/config/config", "{\"data\":{\"name\":\"" + name + "\",\"type\":\"Brightlane\",\"homePage\":\"index.html\"}}");
    }

    private static HomeActivity home() {
        HomeActivity home = Harness.start(HomeActivity.class);
        Harness.settle(300);
        return home;
    }

    private static List<String> texts(HomeActivity home) {
        return Harness.visibleTexts(home.getWindow().getDecorView());
    }

    private static void openEntry(HomeActivity home, String title) {
        assertTrue(title, Harness.openMenuEntry(home, Harness.touchPointCentre(home), title));
        Harness.settle(300);
    }

    @Test
    public void holdingTheTouchPointOpensTheMenuAndEachEntryItsPage() {
        signIn();
        installApp(12, "Field Notes");
        HomeActivity home = home();
        openEntry(home, "Telteren ID");
        assertEquals(ChangeIdFragment.class, home.getCurrentFragment().getClass());
        assertTrue(texts(home).containsAll(List.of("Ann", "Lee", ANN)));
        openEntry(home, "Apps");
        assertEquals(AppsFragment.class, home.getCurrentFragment().getClass());
        Harness.waitUntil("the market's apps", () -> texts(home).containsAll(List.of("Field Notes", "Sales Desk")));
        openEntry(home, "My apps");
        assertEquals(InstallAppFragment.class, home.getCurrentFragment().getClass());
        openEntry(home, "Notifications");
        assertEquals(NotificationsFragment.class, home.getCurrentFragment().getClass());
        openEntry(home, "Home");
        assertEquals(MidHomeFragment.class, home.getCurrentFragment().getClass());
        openEntry(home, "Contact us");
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // An installed app, from the apps' sub-ring, opens in Home.
        openEntry(home, "Field Notes");
        Intent app = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), app.getComponent().getClassName());
        assertEquals(12, ConfigPreferences.getInstance().getInt2("MID_APP_ID"));
    }

    @Test
    public void menuPagesNeedATelterenIdSignIn() {
        HomeActivity home = home();
        openEntry(home, "Apps");
        assertEquals(MidHomeFragment.class, home.getCurrentFragment().getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Harness.visibleTexts(dialog.getWindow().getDecorView()).contains("Please log in first."));
        clickText(dialog.getWindow().getDecorView(), "OK");
        assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
