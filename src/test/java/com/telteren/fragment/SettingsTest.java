package com.telteren.fragment;

import static com.telteren.testing.Harness.pageTexts;
import static com.telteren.testing.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LaunchActivity;
import com.telteren.activity.LoadingActivity;
import com.telteren.activity.ShareActivity;
import com.telteren.activity.WelcomeActivity;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ConfigPreferences;
import com.telteren.presenter.manager.ExternalLinkManagerKt;
import com.telteren.testing.Harness;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import app.navigation.KeyboardActionStore;
import app.util.FileUtil;
import standin.AccountRoutes;
import standin.AppRoutes;
import standin.SettingsRoutes;
import standin.StandIn;
import standin.StandInServer;

/** The settings hub (HomeActivity's page stack) and the pages it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;
    private AccountRoutes accounts;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        accounts = server.get(AccountRoutes.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as Ann and opens Settings from the launcher page's avatar. */
    private HomeActivity settings() {
        accounts.createAccount("ann@example.com", "secret1", "Ann", "Lee");
        HomeActivity home = Harness.signIn("ann@example.com", "secret1");
        tap(home, R.id.item_mid_icon_layout);
        assertTrue(home.getCurrentFragment() instanceof SettingFragment);
        return home;
    }

    /** The app started from the launcher, as the task's root; returns the Home it reaches. */
    private static HomeActivity launch() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(launch.get()).setIsTaskRoot(true);
        return (HomeActivity) Harness.follow(launch.setup().get());
    }

    @Test
    public void hubRowsOpenTheirPages() {
        Harness.installApp(12, "Orders");
        server.get(AppRoutes.class).addApp(12, "Orders", "Brightlane").version = "1.1";
        HomeActivity home = settings();
        // Orders 1.0 is installed and 1.1 is out: one app to update.
        Harness.waitUntil("the update count", () -> shown(home, R.id.settings_install_count));
        assertEquals("1", ((TextView) home.getCurrentFragment().getView().findViewById(R.id.settings_install_count)).getText().toString());
        Object[][] rows = {{R.id.settings_btnMid, MidFragment.class}, {R.id.setting_security, SecurityFragment.class},
                {R.id.settings_shortcuts, ShortcutsFragment.class}, {R.id.setting_about_layout, AboutFragment.class},
                {R.id.setting_share, ShareFragment.class}, {R.id.setting_keyboard, HardwareKeyboardFragment.class},
                {R.id.setting_more, MoreFragment.class}, {R.id.settings_touchpoint, TPAccountFragment.class}};
        for (Object[] row : rows) {
            tap(home, (Integer) row[0]);
            assertEquals(row[1], home.getCurrentFragment().getClass());
            home.onBackPressed();
            Harness.settle(300);
            assertTrue(home.getCurrentFragment() instanceof SettingFragment);
        }
    }

    @Test
    public void withoutASignInTheIdRowsOfferIt() {
        ConfigPreferences.getInstance().putBoolean("noFirst", true);
        ConfigPreferences.getInstance().putBoolean("DEVELOPER_MODE", true);
        HomeActivity home = launch();
        tap(home, R.id.item_mid_icon_layout);
        for (int row : new int[]{R.id.settings_btnMid, R.id.settings_btnNotification, R.id.settings_btnApps, R.id.settings_btnInstall}) {
            tap(home, row);
            assertTrue(home.getCurrentFragment() instanceof SettingFragment);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(Harness.visibleTexts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.T00469)));
            dialog.dismiss();
        }
        tap(home, R.id.settings_btnMid);
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.T00105));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The developer page needs the sign-in too.
        tap(home, R.id.settings_btnDeveloper);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean shown(HomeActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id).isShown();
    }

    @Test
    public void newerNativeVersionShowsTheBadgeAndInstalls() throws Exception {
        server.get(SettingsRoutes.class).publishNativeVersion("9.0.0", "https://www.app.example/downloads/telteren-9.0.0.apk");
        HomeActivity home = settings();
        Harness.waitUntil("the badge", () -> shown(home, R.id.setting_about_have_new_version));
        tap(home, R.id.setting_about_layout);
        assertTrue(shown(home, R.id.about_version_has_new));
        tap(home, R.id.about_feedback);
        assertEquals("mailto:support@app.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        tap(home, R.id.about_btnVersion);
        Harness.waitUntil("the check", () -> pageTexts(home).contains("Version: 9.0.0"));
        assertTrue(pageTexts(home).contains(home.getString(R.string.T00345)));
        assertEquals(List.of(), Harness.resourceNames(pageTexts(home)));
        assertTrue(ConfigPreferences.getInstance().getBoolean2("HAVE_NEW_NATIVE_APP_VERSION"));
        home.getCurrentFragment().getView().findViewById(R.id.fragment_check_version_download).findViewById(R.id.submit_btn).performClick();
        Harness.settle(300);
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDownloads.getRequest(0));
        assertEquals("https://www.app.example/downloads/telteren-9.0.0.apk", request.getUri().toString());
        // The system downloads it and says so; the app hands the APK to the package installer.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Harness.settle(300);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloads.getUriForDownloadedFile(0), install.getData());

        tap(home, R.id.fragment_check_version_release_notes);
        assertTrue(home.getCurrentFragment() instanceof WebFragment);
        assertEquals("https://www.releases.example/releasenotes.txt",
                shadowOf((WebView) home.getCurrentFragment().getView().findViewById(R.id.fragment_out_webview)).getLastLoadedUrl());
        assertTrue(pageTexts(home).contains(home.getString(R.string.T00407)));
    }

    /** A tap as the finger gives it (the switch toggles on a press that stayed a press). */
    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Harness.settle(300);
    }

    @Test
    public void developerModeOpensTheDeveloperProjects() {
        server.get(SettingsRoutes.class).addProject("ann@example.com", 31, 7, "Orders beta", "Brightlane", "0.9.1");
        server.get(SettingsRoutes.class).addProject("ann@example.com", 32, 8, "Stock beta", "Brightlane", "0.3.0");
        HomeActivity home = settings();
        // Stock beta is installed (its account and files are there), Orders beta not.
        FileUtil.writeTextInBase("MID/accounts/developer/32/8", "{\"id\":32,\"packageId\":8,\"name\":\"Stock beta\",\"type\":\"Brightlane\"}");
        FileUtil.writeTextInBase("SF/developer/32/8/config/config", "{\"data\":{\"name\":\"Stock beta\"}}");
        assertFalse(shown(home, R.id.settings_btnDeveloper));
        tap(home, R.id.setting_about_layout);
        press(home.getCurrentFragment().getView().findViewById(R.id.about_developer));
        assertTrue(ConfigPreferences.getInstance().getBoolean2("DEVELOPER_MODE"));
        home.onBackPressed();
        Harness.settle(300);
        assertTrue(shown(home, R.id.settings_btnDeveloper));
        tap(home, R.id.settings_btnDeveloper);
        Harness.waitUntil("the projects", () -> pageTexts(home).contains("Stock beta"));
        RecyclerView list = home.getCurrentFragment().getView().findViewById(R.id.fragment_developer_apps);
        Harness.waitUntil("the memory", () -> Harness.visibleTexts(list.getChildAt(0)).get(0).endsWith(" MB"));
        // Its own switch shows the memory in the web apps too.
        assertFalse(AppConfig.getInstance().isHeapDisplayEnabled());
        press(list.getChildAt(1).findViewById(R.id.switch_sv));
        assertTrue(AppConfig.getInstance().isHeapDisplayEnabled());
        View orders = list.getChildAt(2);
        View stock = list.getChildAt(3);
        assertEquals(List.of("Install", "Orders beta", "0.9.1"), rowTexts(orders));
        assertEquals(List.of("Open", "Stock beta", "0.3.0"), rowTexts(stock));
        // Removing Stock beta deletes its files; installing Orders beta loads it.
        stock.findViewById(R.id.item_uninstall).performClick();
        Harness.settle(300);
        assertEquals(List.of("Install", "Stock beta", "0.3.0"), rowTexts(stock));
        assertEquals("", FileUtil.readBaseFile("MID/accounts/developer/32/8"));
        assertEquals("", FileUtil.readBaseFile("SF/developer/32/8/config/config"));
        orders.findViewById(R.id.list_install).findViewById(R.id.submit_btn).performClick();
        Harness.settle(300);
        Intent loading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(31, AppConfig.getInstance().getMidAppId());
        assertEquals(7, ConfigPreferences.getInstance().getInt2("APP_PACKAGE"));
        // The loading screen fetches its config and package from the developer's projects and opens it.
        HomeActivity page = Robolectric.buildActivity(HomeActivity.class, Harness.loaded(Robolectric.buildActivity(LoadingActivity.class, loading).setup().get())).setup().get();
        Harness.settle(300);
        assertTrue(page.getCurrentFragment() instanceof WebViewFragment);
        assertEquals("SF/developer/31/7/html/", AppConfig.htmlPath);
        assertTrue(new File(FileUtil.basePath + AppConfig.htmlPath + "index.html").exists());
    }

    /** What a project row shows on its face (the swipe buttons under it aside). */
    private static List<String> rowTexts(View row) {
        return Harness.visibleTexts(row.findViewById(R.id.item_content));
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Harness.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Drags the row by its handle down or up by rows (the ItemTouchHelper's gesture). */
    private static void drag(RecyclerView list, View row, int rows) {
        View handle = row.findViewById(R.id.drag_handle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        int[] origin = new int[2];
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        float step = row.getHeight() / 4f * Integer.signum(rows);
        for (int i = 1; i <= 4 * Math.abs(rows) + 2; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
            Harness.settle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, y + step * (4 * Math.abs(rows) + 2), 0));
        Harness.settle(500);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void reorderedShortcutsSurviveARestart() {
        Harness.installApp(12, "Orders", "New order", "Stock");
        HomeActivity home = settings();
        tap(home, R.id.settings_shortcuts);
        RecyclerView list = shortcutList(home);
        row(list, "New order").findViewById(R.id.addIcon).performClick();
        Harness.settle(300);
        row(list, "Stock").findViewById(R.id.addIcon).performClick();
        Harness.settle(300);
        assertEquals(List.of("Shortcuts", "New order", "Stock", home.getString(R.string.T00116)), pageTexts(home).subList(0, 4));
        // Each row's name shows in full; the header rows show neither handle nor arrow.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && name.isShown()) {
                assertTrue(name.getText() + " cut", name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
            } else if (name != null) {
                assertFalse(list.getChildAt(i).findViewById(R.id.drag_handle).isShown() || list.getChildAt(i).findViewById(R.id.next).isShown());
            }
        }
        drag(list, row(list, "Stock"), -1);
        assertEquals(List.of("Shortcuts", "Stock", "New order"), pageTexts(home).subList(0, 3));

        // The app starts again (the launcher's shortcuts and the page keep the order).
        home.onBackPressed();
        Harness.settle(300);
        home.finish();
        Harness.settle(300);
        HomeActivity again = launch();
        ShortcutManager launcher = again.getSystemService(ShortcutManager.class);
        Harness.waitUntil("the launcher's shortcuts", () -> launcher.getDynamicShortcuts().size() == 2);
        assertEquals(List.of("Stock", "New order"), launcherLabels(launcher));
        tap(again, R.id.item_mid_icon_layout);
        tap(again, R.id.settings_shortcuts);
        assertEquals(List.of("Shortcuts", "Stock", "New order"), pageTexts(again).subList(0, 3));
        // Removed, it is an option again.
        row(shortcutList(again), "New order").findViewById(R.id.deleteIcon).performClick();
        Harness.settle(300);
        assertEquals(List.of("Shortcuts", "Stock", again.getString(R.string.T00116)), pageTexts(again).subList(0, 3));
        assertTrue(pageTexts(again).contains("New order"));
        again.onBackPressed();
        Harness.waitUntil("the launcher's shortcuts", () -> launcherLabels(launcher).equals(List.of("Stock")));
    }

    /** The launcher's shortcuts in the order the app gave them (shortcut_0, shortcut_1 ...). */
    private static List<String> launcherLabels(ShortcutManager launcher) {
        return launcher.getDynamicShortcuts().stream().sorted(Comparator.comparing(ShortcutInfo::getId))
                .map(info -> info.getShortLabel().toString()).collect(Collectors.toList());
    }

    private static RecyclerView shortcutList(HomeActivity home) {
        return home.getCurrentFragment().getView().findViewById(R.id.fragment_shortcuts_option);
    }

    /** A key pressed and let go with Ctrl held, on the given window's dispatch. */
    private static void ctrlKey(Consumer<KeyEvent> window, int keyCode) {
        long now = SystemClock.uptimeMillis();
        window.accept(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
        window.accept(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
        Harness.settle(300);
    }

    @Test
    public void storedKeyRunsItsAction() {
        HomeActivity home = settings();
        tap(home, R.id.setting_keyboard);
        RecyclerView list = home.getCurrentFragment().getView().findViewById(R.id.fragment_hardware_keyboard_list);
        // The "go back" action (its key '/' at first) gets Ctrl+G.
        View goBack = row(list, home.getString(R.string.T00462));
        assertEquals(List.of("/", home.getString(R.string.T00462)), Harness.visibleTexts(goBack));
        goBack.performClick();
        Harness.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ctrlKey(dialog::dispatchKeyEvent, KeyEvent.KEYCODE_G);
        assertTrue(Harness.visibleTexts(dialog.getWindow().getDecorView()).contains("G"));
        dialog.findViewById(R.id.dialog_keyboard_setting_done).performClick();
        Harness.settle(300);
        assertEquals(List.of("G", home.getString(R.string.T00462)), Harness.visibleTexts(goBack));
        assertEquals(KeyEvent.KEYCODE_G, KeyboardActionStore.getInstance().getKeyCode(1));
        // Ctrl+G on Home now goes back.
        ctrlKey(home::dispatchKeyEvent, KeyEvent.KEYCODE_G);
        assertTrue(home.getCurrentFragment() instanceof SettingFragment);
    }

    @Test
    public void sharedContentGoesToTheChosenApp() {
        Harness.installApp(12, "Orders");
        Harness.installApp(14, "Stock");
        HomeActivity home = settings();
        tap(home, R.id.setting_share);
        RecyclerView list = home.getCurrentFragment().getView().findViewById(R.id.fragment_share_apps);
        assertEquals(List.of("Share", "Orders", "Stock"), pageTexts(home));
        row(list, "Stock").performClick();
        Harness.settle(300);
        assertTrue(row(list, "Stock").findViewById(R.id.item_status).isShown());
        assertFalse(row(list, "Orders").findViewById(R.id.item_status).isShown());
        // Something shared from another app now opens Stock.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Order 42 is late")
                .setClass(home, ShareActivity.class);
        Robolectric.buildActivity(ShareActivity.class, share).setup();
        Harness.waitUntil("the app opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(14, AppConfig.getInstance().getMidAppId());
    }

    @Test
    public void externalLinksOpenTheChosenWay() {
        HomeActivity home = settings();
        tap(home, R.id.setting_more);
        tap(home, R.id.fragment_more_external_link_layout);
        RecyclerView list = home.getCurrentFragment().getView().findViewById(R.id.fragment_external_link_way_list);
        View browser = row(list, home.getString(R.string.T00458));
        View inApp = row(list, home.getString(R.string.T00459));
        assertEquals(List.of(), Harness.resourceNames(Harness.visibleTexts(list)));
        assertTrue(browser.findViewById(R.id.item_status).isShown());
        // A link a web app follows (WebViewManager) opens in the device's browser ...
        ExternalLinkManagerKt.openExternalLink(home, "https://example.org/terms");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/terms", view.getDataString());
        // ... and, once chosen, in the app's own web page.
        inApp.performClick();
        Harness.settle(300);
        assertTrue(inApp.findViewById(R.id.item_status).isShown());
        assertFalse(browser.findViewById(R.id.item_status).isShown());
        ExternalLinkManagerKt.openExternalLink(home, "https://example.org/terms");
        Harness.settle(300);
        assertTrue(home.getCurrentFragment() instanceof WebFragment);
        assertEquals("https://example.org/terms",
                shadowOf((WebView) home.getCurrentFragment().getView().findViewById(R.id.fragment_out_webview)).getLastLoadedUrl());
    }
}
