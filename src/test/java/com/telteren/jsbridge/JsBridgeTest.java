package com.telteren.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.manager.JSApi;
import com.telteren.manager.LoginManager;
import com.telteren.testing.Harness;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.localconfig.ResponseParser;
import standin.AppRoutes;
import standin.StandIn;
import standin.StandInServer;
import standin.WebAppRoutes;

/**
 * What a web app's page calls on the app through window.WebViewJavascriptBridge (JSApi): the V1
 * calls and the Telteren V2 API, made with the JSON the page sends, on an app loaded from the
 * stand-in and shown in Home; the replies are read where the page gets them (the callback the
 * bridge evaluates or loads in the WebView). Robolectric's WebView runs no JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private static final String TOKEN = "token-ann";
    private StandInServer server;
    private AppRoutes apps;
    private WebAppRoutes webApp;
    private HomeActivity home;
    private WebView web;
    private JSApi bridge;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        apps = server.get(AppRoutes.class);
        apps.addSampleApps();
        webApp = server.get(WebAppRoutes.class);
        Harness.signIn(TOKEN);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Loads the app (Field Notes, 12) and shows it in Home with its bridge. */
    private void openApp() {
        apps.makeOwned(TOKEN, 12);
        show(Harness.install(Robolectric.buildActivity(HomeActivity.class).setup().get(), apps.appJson(12, TOKEN)));
    }

    /** Signs in to Salesforce and loads the Salesforce app (Sales Desk, 40), as its user does. */
    private void openSalesforceApp() {
        apps.makeOwned(TOKEN, 40);
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginManager.openApp(first, ResponseParser.parseAppInfo(apps.appJson(40, TOKEN)), null);
        Activity signIn = Harness.startNext();
        WebView page = signIn.findViewById(R.id.login_sf_webView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://login.salesforce.com/services/oauth2/success?code=" + apps.signInToSalesforce("ann"));
        Harness.waitUntil("the package loading", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        show(Harness.loaded(Harness.startNext()));
    }

    private void show(Intent homeIntent) {
        home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        Harness.settle(100);
        web = home.getFragment().getWebView2();
        bridge = (JSApi) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");
    }

    /** The argument of the page's callback, once the bridge has evaluated it. */
    private JSONObject evaluated(String callback) throws Exception {
        Harness.waitUntil(callback + "()", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(callback + "("));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(callback.length() + 1, js.lastIndexOf(')')));
    }

    private List<String> requests(String request) {
        return server.requests().stream().filter(request::equals).toList();
    }

    @Test
    public void getDataByTelterenReachesTheAppsServerAndCachesItsReply() throws Exception {
        webApp.addNote("Check the pumps");
        openSalesforceApp();
        String page = "{\"api\":\"services/apexrest/notes\",\"method\":\"get\",\"header\":{},\"param\":{},\"cache\":\"1\",\"callback\":\"%s\"}";
        bridge.callHandler("getDataByTelteren", String.format(page, "notesLoaded"), null);
        JSONObject reply = evaluated("notesLoaded");
        assertEquals("Check the pumps", reply.getJSONObject("data").getJSONArray("notes").getJSONObject(0).getString("text"));
        // The second time it comes from the cache, not from the server.
        webApp.addNote("Order filters");
        bridge.callHandler("getDataByTelteren", String.format(page, "notesAgain"), null);
        reply = evaluated("notesAgain");
        assertEquals(1, reply.getJSONObject("data").getJSONArray("notes").length());
        assertEquals(1, requests("GET /services/apexrest/notes").size());
    }

    @Test
    public void getDataByTelterenRefreshesAnEndedSessionAndSendsAgain() throws Exception {
        openSalesforceApp();
        String page = "{\"api\":\"services/apexrest/notes\",\"method\":\"post\",\"Content-Type\":\"application/json\","
                + "\"header\":{},\"param\":{\"text\":\"%s\"},\"callback\":\"%s\"}";
        bridge.callHandler("getDataByTelteren", String.format(page, "Check the pumps", "added"), null);
        assertEquals(1, evaluated("added").getJSONObject("data").getInt("id"));
        webApp.endSessions();
        bridge.callHandler("getDataByTelteren", String.format(page, "Order filters", "addedAgain"), null);
        assertEquals(2, evaluated("addedAgain").getJSONObject("data").getInt("id"));
        assertEquals(List.of("Check the pumps", "Order filters"), webApp.notes());
        assertEquals(3, requests("POST /services/apexrest/notes").size());
    }
}
