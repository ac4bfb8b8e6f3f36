package com.telteren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LoadingActivity;
import com.telteren.activity.WelcomeActivity;
import com.telteren.fragment.AppsFragment;
import com.telteren.fragment.ChangeIdFragment;
import com.telteren.fragment.InstallAppFragment;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.NotificationsFragment;
import com.telteren.fragment.SettingFragment;
import com.telteren.fragment.WebFragment;
import com.telteren.fragment.WebViewFragment;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginManager;
import com.telteren.model.NotificationInfo;
import com.telteren.testing.Harness;
import com.telteren.tp.TouchPointSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.localconfig.ResponseParser;
import app.notification.NotificationDao;
import app.util.DensityUtils;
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

    /** Opens the installed app as the launcher does: Home with the app's web page. */
    private static HomeActivity openInstalledApp(int id) {
        LoginManager.openApp(home(), ResponseParser.parseAppInfo(FileUtil.readBaseFile("MID/accounts/formal/" + id)), null);
        HomeActivity home = (HomeActivity) Harness.startNext();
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
        Harness.waitUntil("the installed app", () -> texts(home).contains("Field Notes"));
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

    @Test
    public void twoTapsRunTheStoredGestureAndTheTouchPointStaysWhereItIsDragged() {
        // Two taps are gesture 1; the gestures page stored option 4 for it: move the touch point.
        FileUtil.writeTextInBase("MID/touchPoint/gestures/1", "4");
        HomeActivity home = home();
        PointF centre = Harness.touchPointCentre(home);
        for (int tap = 0; tap < 2; tap++) {
            Harness.touch(home, MotionEvent.ACTION_DOWN, centre);
            Harness.touch(home, MotionEvent.ACTION_UP, centre);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // Now a drag moves it (a hold would open the menu).
        int step = DensityUtils.dpToPxForActivity(home, 20);
        PointF to = new PointF(centre.x - 3 * step, centre.y - 4 * step);
        Harness.touch(home, MotionEvent.ACTION_DOWN, centre);
        Harness.touchPointFrames(home, 200);
        for (int i = 1; i <= 4; i++) {
            Harness.touch(home, MotionEvent.ACTION_MOVE, new PointF(centre.x - 3 * step * i / 4f, centre.y - step * i));
            Harness.touchPointFrames(home, 20);
        }
        Harness.touch(home, MotionEvent.ACTION_UP, to);
        assertFalse(home.getTouchPointView().getTouchPoint().isVisible());
        // The next Home has it where it was left: holding it there opens the menu.
        HomeActivity next = home();
        assertFalse(Harness.touch(next, MotionEvent.ACTION_DOWN, centre));
        assertTrue(Harness.touch(next, MotionEvent.ACTION_DOWN, to));
        Harness.touchPointFrames(next, 400);
        assertTrue(next.getTouchPointView().getTouchPoint().isVisible());
    }

    @Test
    public void touchPointCountsTheUnreadNotificationsInsideAnApp() {
        signIn();
        installApp(12, "Field Notes");
        // Three messages of the app came in (as MessageReceiver stores them); one was read.
        NotificationDao dao = NotificationDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveDevice(12, "Field Notes", 1);
        for (int id = 1; id <= 3; id++) {
            NotificationInfo message = new NotificationInfo();
            message.setAppId(12);
            message.setMessageId(id);
            message.setTitle("Message " + id);
            message.setCreatedDate("2026-01-1" + id + "T10:00:00Z");
            message.setIsRead(id == 1 ? 1 : 0);
            dao.insert(message);
        }
        HomeActivity home = openInstalledApp(12);
        List<String> drawn = new ArrayList<>();
        TouchPointSurfaceView surface = home.getTouchPointView();
        surface.getTouchPoint().draw(new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(List.of("2"), drawn);
    }

    /** The launcher's grid of apps, once it lists the names. */
    private static RecyclerView grid(HomeActivity home, String... names) {
        RecyclerView grid = home.findViewById(R.id.fragment_mid_home_recyclerView);
        Harness.waitUntil("the apps " + List.of(names), () -> names(grid).containsAll(List.of(names)));
        return grid;
    }

    private static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        for (String text : Harness.visibleTexts(root)) {
            names.add(text.trim());
        }
        return names;
    }

    @Test
    @Config(qualifiers = "w360dp-h900dp")
    public void launcherListsTheUsersAndTheServersAppsAndSearchNarrowsThem() {
        signIn();
        apps.makeOwned(ANN, 40);
        apps.addApp(7, "Route Planner", "Free");
        HomeActivity home = home();
        List<String> listed = names(grid(home, "Sales Desk", "Field Notes", "Route Planner"));
        // Her own apps first, then the others of the server's catalogue.
        assertEquals(List.of("My apps", "Sales Desk", "All apps"), listed.subList(listed.indexOf("My apps"), listed.indexOf("All apps") + 1));
        assertTrue(listed.indexOf("Field Notes") > listed.indexOf("All apps"));
        // One search field: the list's search row; touching it brings up the search bar's field,
        // and typing narrows the apps by name.
        assertEquals(1, Collections.frequency(texts(home), "[Search]"));
        home.findViewById(R.id.item_mid_home_search).requestFocus();
        Harness.waitUntil("the search", () -> home.findViewById(R.id.fragment_mid_home_search_recyclerView).isShown());
        EditText search = home.findViewById(R.id.fragment_mid_home_search);
        assertTrue(search.isShown());
        search.setText("NOTES");
        Harness.settle(100);
        assertEquals(List.of("Field Notes"), names(home.findViewById(R.id.fragment_mid_home_search_recyclerView)));
        // A web address opens as a page of its own.
        search.setText("www.example.org");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        Harness.settle(200);
        assertEquals(WebFragment.class, home.getCurrentFragment().getClass());
        assertEquals("http://www.example.org", shadowOf((WebView) home.findViewById(R.id.fragment_out_webview)).getLastLoadedUrl());
    }

    @Test
    public void openingAnAppSheDoesNotOwnAddsItThenOpensIt() {
        signIn();
        HomeActivity home = home();
        click(grid(home, "Field Notes"), "Field Notes");
        Harness.waitUntil("the app opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(apps.owns(ANN, 12));
        assertEquals(LoadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTheLauncherShowsThePublicAppsAndAsksToSignIn() {
        apps.app(40).publicApp = false;
        HomeActivity home = home();
        RecyclerView grid = grid(home, "Field Notes");
        assertFalse(names(grid).contains("Sales Desk"));
        click(grid, "Field Notes");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Harness.visibleTexts(dialog.getWindow().getDecorView()).contains("Please log in first."));
        assertFalse(server.requests().contains("POST /api/v1/my-apps"));
        home.findViewById(R.id.item_mid_home_sign_in).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());        // Signed out, the search narrows the public apps too.
        home.findViewById(R.id.item_mid_home_search).requestFocus();
        Harness.waitUntil("the search", () -> home.findViewById(R.id.fragment_mid_home_search_recyclerView).isShown());
        ((EditText) home.findViewById(R.id.fragment_mid_home_search)).setText("NOTES");
        Harness.settle(100);
        assertEquals(List.of("Field Notes"), names(home.findViewById(R.id.fragment_mid_home_search_recyclerView)));
    }

    @Test
    public void avatarOpensTheSettingsAndBackPopsTheStack() {
        signIn();
        installApp(12, "Field Notes");
        apps.app(12).version = "1.1.0";
        HomeActivity home = home();
        grid(home, "Field Notes");
        // An installed app has a new version: the badge on her avatar shows.
        View badge = home.findViewById(R.id.item_mid_icon_status);
        Harness.waitUntil("the update badge", badge::isShown);
        // A finger on her avatar (the button in the middle of its layout).
        Harness.tap(home.findViewById(R.id.item_mid_icon_layout));
        Harness.settle(300);
        assertEquals(SettingFragment.class, home.getCurrentFragment().getClass());
        home.onBackPressed();
        Harness.settle(300);
        assertEquals(MidHomeFragment.class, home.getCurrentFragment().getClass());
        assertEquals(1, home.getFragmentStack().size());
        // The bottom page stays.
        home.onBackPressed();
        assertEquals(MidHomeFragment.class, home.getCurrentFragment().getClass());
        assertFalse(home.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void onATabletThePagesOpenInAPopupOverTheApp() {
        signIn();
        installApp(12, "Field Notes");
        HomeActivity home = openInstalledApp(12);
        assertEquals(WebViewFragment.class, home.getCurrentFragment().getClass());
        openEntry(home, "Notifications");
        assertEquals(NotificationsFragment.class, home.getCurrentFragment().getClass());
        View popup = home.findViewById(R.id.home_fragment_native);
        assertEquals(DensityUtils.dpToPxForActivity(home, 500), popup.getLayoutParams().width);
        assertEquals(DensityUtils.dpToPxForActivity(home, 640), popup.getLayoutParams().height);
        // The app stays under it; a touch beside the popup closes the page on top.
        assertTrue(home.getFragment().isVisible());
        int before = home.getFragmentStack().size();
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        home.findViewById(R.id.home_native_fragment_root).dispatchTouchEvent(outside);
        Harness.settle(300);
        assertEquals(before - 1, home.getFragmentStack().size());
    }

    @Test
    public void forgottenPatternExitClearsAllDataAndStartsAgain() {
        signIn();
        installApp(12, "Field Notes");
        ConfigPreferences.getInstance().putBoolean("Security", true);
        HomeActivity home = home();
        assertTrue(home.findViewById(R.id.pattern_unlock_layout).isShown());
        home.findViewById(R.id.pattern_unlock_forgetpattern).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Harness.visibleTexts(dialog.getWindow().getDecorView()).contains("Do you want to exit?"));
        clickText(dialog.getWindow().getDecorView(), "OK");
        assertFalse(ConfigPreferences.getInstance().getBoolean2("Security"));
        assertEquals("", FileUtil.readBaseFile("MID/token"));
        assertFalse(new File(FileUtil.basePath + "SF/formal/12").exists());
        HomeActivity again = (HomeActivity) Harness.startNext();
        Harness.settle(300);
        assertEquals(MidHomeFragment.class, again.getCurrentFragment().getClass());
        assertFalse(again.findViewById(R.id.pattern_unlock_layout).isShown());
    }

    /** Clicks the view that takes clicks around the text. */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            View view = root;
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
            Harness.settle(100);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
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
