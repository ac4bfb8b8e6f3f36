package com.telteren.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LoadingActivity;
import com.telteren.activity.SFLoginActivity;
import com.telteren.fragment.AppsFragment;
import com.telteren.fragment.InstallAppFragment;
import com.telteren.manager.JSApi;
import com.telteren.manager.LoginManager;
import com.telteren.testing.Harness;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.localconfig.ResponseParser;
import app.util.FileUtil;
import standin.AppRoutes;
import standin.StandIn;
import standin.StandInServer;

/**
 * The apps: the market, an app's detail, the loading of its package, its web page, the installed
 * apps and the Salesforce sign-in, against the stand-in's apps (AppRoutes).
 */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    private static final String TOKEN = "token-ann";
    private StandInServer server;
    private AppRoutes apps;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        apps = server.get(AppRoutes.class);
        apps.addSampleApps();
        apps.addApp(7, "Route Planner", "Free");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void signIn() {
        Harness.signIn(TOKEN);
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Opens the market as the settings' Apps row does and waits for its list. */
    private static RecyclerView openMarket(HomeActivity home, int apps) {
        home.openFragment(new AppsFragment());
        Harness.settle(100);
        RecyclerView list = home.findViewById(R.id.fragment_apps_lv);
        Harness.waitUntil("the market's apps", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == apps);
        Harness.settle(100);
        return list;
    }

    @Test
    public void marketListsAndSearchesApps() {
        signIn();
        HomeActivity home = home();
        RecyclerView list = openMarket(home, 3);
        assertTrue(Harness.visibleTexts(list).containsAll(List.of("Field Notes", "Sales Desk", "Route Planner")));
        home.findViewById(R.id.search_icon).performClick();
        EditText input = home.findViewById(R.id.search_input);
        input.setText("DESK");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Harness.waitUntil("the search result", () -> list.getAdapter().getItemCount() == 1);
        Harness.settle(100);
        assertTrue(Harness.visibleTexts(list).contains("Sales Desk"));
        assertFalse(Harness.visibleTexts(list).contains("Field Notes"));
        // Typing alone searches after a pause.
        input.setText("route");
        Harness.waitUntil("the search after the pause", () -> Harness.visibleTexts(list).contains("Route Planner"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void detailGetMakesTheAppOwnedAndOpensIt() {
        signIn();
        HomeActivity home = home();
        openMarket(home, 3).getChildAt(0).performClick();
        Harness.settle(200);
        List<String> texts = Harness.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Field Notes", "Stand-in Labs", "1.0.0", "More")));
        home.findViewById(R.id.fragment_detail_description_state).performClick();
        assertTrue(Harness.visibleTexts(home.getWindow().getDecorView()).containsAll(List.of("Notes and checklists for field work.", "Less")));
        TextView get = home.findViewById(R.id.fragment_detail_install);
        assertEquals("Install", get.getText().toString());
        get.performClick();
        Harness.waitUntil("the app opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(apps.owns(TOKEN, 12));
        assertTrue(new File(FileUtil.basePath + "MID/accounts/publish/12").exists());
        assertEquals(LoadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailGetOfAWithdrawnAppShowsTheServersMessage() {
        signIn();
        HomeActivity home = home();
        openMarket(home, 3).getChildAt(0).performClick();
        Harness.settle(200);
        apps.withdrawApp(12);
        home.findViewById(R.id.fragment_detail_install).performClick();
        Harness.waitUntil("the message", () -> ShadowDialog.getLatestDialog() != null
                && Harness.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No such app."));
        assertFalse(apps.owns(TOKEN, 12));
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void loadingUnpacksThePackageAndHomeShowsItsPage() {
        signIn();
        apps.makeOwned(TOKEN, 12);
        Intent homeIntent = install(home(), 12);
        File index = new File(FileUtil.basePath + "SF/formal/12/html/index.html");
        String page = FileUtil.readFile(index);
        assertTrue(page, page.contains("<head><script>") && page.contains("loadTelterenApi();"));
        assertTrue(new File(FileUtil.basePath + "SF/formal/12/html/js/app.js").exists());
        assertEquals(List.of(TOKEN + " 12"), apps.downloadHistory());
        ActivityController<HomeActivity> next = Robolectric.buildActivity(HomeActivity.class, homeIntent).create().start();
        Harness.settle(100);
        WebView web = next.get().getFragment().getWebView2();
        assertEquals("file://" + index.getPath(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge") instanceof JSApi);
        assertTrue(web.getSettings().getUserAgentString().contains(" Telteren/"));
        next.resume().visible();
        // Links leave the app: web links to the browser (the default way), mailto to mail.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/help"));
        Intent browser = shadowOf(next.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/help", browser.getDataString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.org"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(next.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void detailUpdateLoadsTheNewVersion() {
        signIn();
        apps.makeOwned(TOKEN, 12);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, install(home(), 12)).setup().get();
        apps.app(12).version = "1.1.0";
        openMarket(home, 3).getChildAt(0).performClick();
        Harness.settle(200);
        TextView update = home.findViewById(R.id.fragment_detail_install);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        Activity loading = Harness.startNext();
        assertEquals(4, loading.getIntent().getIntExtra("mode", 0));
        waitLong("the app's home", () -> shadowOf(loading).peekNextStartedActivity() != null);
        List<String> shown = Harness.visibleTexts(loading.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("100%")));
        assertEquals(List.of(), Harness.resourceNames(shown));
        assertEquals("1.1.0", ResponseParser.parseAppInfo(FileUtil.readBaseFile("MID/accounts/formal/12")).getVersion());
        assertEquals(2, apps.downloadHistory().size());
    }

    @Test
    public void backupUrlIsUsedAfterTheMainOneFailsThreeTimes() {
        signIn();
        apps.makeOwned(TOKEN, 12);
        apps.app(12).mainDownloadDown = true;
        install(home(), 12);
        assertTrue(new File(FileUtil.basePath + "SF/formal/12/html/index.html").exists());
        List<String> zips = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.endsWith("app.zip")) {
                zips.add(request);
            }
        }
        assertEquals(List.of("GET /packages/12/app.zip", "GET /packages/12/app.zip", "GET /packages/12/app.zip",
                "GET /backup/12/app.zip"), zips);
    }

    @Test
    public void installedAppOpensAndIsDeletedWithItsFiles() {
        signIn();
        apps.makeOwned(TOKEN, 12);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, install(home(), 12)).setup().get();
        // An installed app opens from the list straight into Home, with no second loading.
        installedRow(home, "Field Notes").findViewById(R.id.item_content).performClick();
        Harness.settle(100);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
        installedRow(home, "Field Notes").findViewById(R.id.item_delete).performClick();
        Harness.settle(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Harness.visibleTexts(confirm.getWindow().getDecorView()).contains("Delete this app?"));
        clickText(confirm.getWindow().getDecorView(), "OK");
        Harness.waitUntil("the app removed", () -> !apps.owns(TOKEN, 12));
        Harness.settle(200);
        assertFalse(Harness.visibleTexts(home.findViewById(R.id.fragment_apps_login)).contains("Field Notes"));
        assertFalse(new File(FileUtil.basePath + "SF/formal/12").exists());
        assertFalse(new File(FileUtil.basePath + "MID/accounts/formal/12").exists());
        assertFalse(new File(FileUtil.basePath + "MID/accounts/publish/12").exists());
    }

    /** Opens the installed apps as the settings' Installed row does; the app's row. */
    private static View installedRow(HomeActivity home, String name) {
        home.openFragment(new InstallAppFragment());
        Harness.settle(100);
        RecyclerView list = home.findViewById(R.id.fragment_apps_login);
        Harness.waitUntil("the installed app", () -> Harness.visibleTexts(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.item_content) != null && Harness.visibleTexts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row of " + name);
    }

    @Test
    public void salesforceTokenExchangeLandsInHome() {
        signIn();
        apps.makeOwned(TOKEN, 40);
        HomeActivity home = home();
        LoginManager.openApp(home, ResponseParser.parseAppInfo(apps.appJson(40, TOKEN)), null);
        Activity signIn = Harness.startNext();
        assertTrue(signIn instanceof SFLoginActivity);
        Harness.settle(200);
        // The app's sign-in modes, offered by the change button, the first one chosen.
        signIn.findViewById(R.id.login_sf_btnChange).performClick();
        Harness.settle(100);
        assertTrue(Harness.visibleTexts(signIn.getWindow().getDecorView()).containsAll(List.of("Production  √", "Sandbox")));
        WebView web = signIn.findViewById(R.id.login_sf_webView);
        // The user signs in on Salesforce's page, which redirects with a one-time code.
        String success = "https://login.salesforce.com/services/oauth2/success?code=" + apps.signInToSalesforce("ann");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success);
        Harness.waitUntil("the package loading", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertTrue(FileUtil.readBaseFile("SF/formal/40/config/token").contains("sf-access-"));
        Activity loading = Harness.startNext();
        assertTrue(loading instanceof LoadingActivity);
        waitLong("the app's home", () -> shadowOf(loading).peekNextStartedActivity() != null);
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        Harness.settle(200);
        assertTrue(next.getFragment().getWebViewManager().getUrl(), new File(FileUtil.basePath + "SF/formal/40/html/index.html").exists());
        assertTrue(new File(FileUtil.basePath + "MID/accounts/formal/40").exists());
    }

    @Test
    public void aRefusedSalesforceCodeShowsTheRefusal() {
        signIn();
        apps.makeOwned(TOKEN, 40);
        LoginManager.openApp(home(), ResponseParser.parseAppInfo(apps.appJson(40, TOKEN)), null);
        Activity signIn = Harness.startNext();
        Harness.settle(200);
        WebView web = signIn.findViewById(R.id.login_sf_webView);
        // A code the server never handed out (or one used already): it refuses the exchange.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.salesforce.com/services/oauth2/success?code=sf-code-old");
        Harness.waitUntil("the refusal shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Harness.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("invalid_grant"));
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void aTelLinkOpensTheDialerOnceThePhonePermissionIsGranted() {
        signIn();
        apps.makeOwned(TOKEN, 12);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, install(home(), 12)).setup().get();
        Harness.settle(100);
        WebView web = home.getFragment().getWebView2();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:5550100"));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The system's permission dialog, where the user allows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home.getApplication()).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dialer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:5550100", dialer.getDataString());
    }

    /** Opens the app as the market and the installed list do and waits for its loading; the Home intent. */
    private Intent install(HomeActivity home, int appId) {
        return Harness.install(home, apps.appJson(appId, TOKEN));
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

    private static void waitLong(String what, BooleanSupplier condition) {
        Harness.waitLong(what, condition);
    }
}
