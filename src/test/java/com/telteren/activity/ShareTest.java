package com.telteren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.telteren.R;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.JSApi;
import com.telteren.manager.LoginManager;
import com.telteren.manager.ShareManager;
import com.telteren.testing.Harness;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.localconfig.ResponseParser;
import app.util.AppUtil;
import app.util.FileUtil;
import standin.StandIn;
import standin.StandInServer;
import swipe.AppIdStore;

/** Issue 12: something shared from another app (ShareActivity) reaching a web app's page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        ConfigPreferences.getInstance().putString("PREVIOUS_VERSION", AppUtil.getVersionName(app));
        Harness.signIn("token-ann");
        Harness.installApp(12, "Orders");
        Harness.installApp(14, "Stock");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Another app shares through the system's chooser: ShareActivity runs; the activity it opens (not yet started). */
    private Intent share(Intent send) {
        Robolectric.buildActivity(ShareActivity.class, send.setClass(app, ShareActivity.class)).setup();
        Harness.waitUntil("the app opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).peekNextStartedActivity();
    }

    /**
     * Shows the app in Home as the intent opens it; its page subscribes to shared content and,
     * loaded, removes the cover (the JS API calls a web app's page makes). The page's web view.
     */
    private static WebView showPage(HomeActivity home) {
        Harness.settle(100);
        WebView web = home.getFragment().getWebView2();
        JSApi bridge = (JSApi) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");
        assertEquals("{\"data\":true}", bridge.callHandlerSync("telteren.v2.events.subscribe",
                "{\"eventName\":\"contentShared\",\"eventCallBack\":\"onShared\"}"));
        home.removeCoverView();
        Harness.settle(100);
        return web;
    }

    /** What the page's callback was given. */
    private static JSONArray shared(WebView web) throws Exception {
        String js = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(js, js.contains("onShared("));
        return new JSONArray(js.substring(js.indexOf("onShared(") + "onShared(".length(), js.lastIndexOf(")}")));
    }

    @Test
    public void sharedTextReachesTheChosenAppsPage() throws Exception {
        // Stock was chosen on the Share page (SettingsTest); Orders is open.
        AppIdStore.setAppId(14);
        LoginManager.saveAppLogin(ResponseParser.parseAppInfo(FileUtil.readBaseFile("MID/accounts/formal/12")));
        Intent opened = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Order 42 is late"));
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());

        WebView page = showPage(Robolectric.buildActivity(HomeActivity.class, opened).setup().get());
        assertEquals(14, ConfigPreferences.getInstance().getInt2("MID_APP_ID"));
        assertEquals("Order 42 is late", shared(page).getJSONObject(0).getString("text"));
        assertFalse("handed over once", ShareManager.getInstance().isSharing());
    }

    @Test
    public void withNoAppChosenTheUserPicksTheAppForTheImages() throws Exception {
        LoginManager.saveAppLogin(ResponseParser.parseAppInfo(FileUtil.readBaseFile("MID/accounts/formal/12")));
        File first = new File(app.getCacheDir(), "dock.png");
        File second = new File(app.getCacheDir(), "gate.png");
        Files.write(first.toPath(), "dock".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "gate".getBytes(StandardCharsets.UTF_8));
        ArrayList<Uri> images = new ArrayList<>(List.of(Uri.fromFile(first), Uri.fromFile(second)));
        Intent opened = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());

        // The open app, Orders, comes up and asks where the images go.
        HomeActivity orders = (HomeActivity) Harness.follow(Harness.startNext());
        showPage(orders);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Harness.visibleTexts(ask.getWindow().getDecorView()).containsAll(List.of("Orders", "Stock")));
        Harness.clickRow(ask.findViewById(R.id.dialog_share_custom_option), "Stock");
        ask.findViewById(R.id.dialog_share_custom_share).performClick();
        Harness.settle(100);
        assertEquals(14, AppIdStore.getAppId());

        Intent stock = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), stock.getComponent().getClassName());
        JSONArray content = shared(showPage(Robolectric.buildActivity(HomeActivity.class, stock).setup().get()));
        assertEquals(2, content.length());
        assertEquals("gate.png", content.getJSONObject(1).getString("fileName"));
        assertEquals("gate", new String(Base64.getMimeDecoder().decode(content.getJSONObject(1).getString("image")), StandardCharsets.UTF_8));
    }
}
