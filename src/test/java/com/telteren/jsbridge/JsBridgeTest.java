package com.telteren.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.webkit.WebView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.http.HttpManager;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.JSApi;
import com.telteren.manager.LoginManager;
import com.telteren.testing.Harness;
import com.telteren.view.ShareDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.localconfig.ResponseParser;
import app.util.FileUtil;
import standin.AppRoutes;
import standin.MessageRoutes;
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
    private int handles;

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
        // The second time it comes from the cache, kept encrypted, not from the server.
        File[] cached = new File(FileUtil.basePath + "SF/formal/40/cache").listFiles();
        assertEquals(1, cached.length);
        assertFalse(FileUtil.readFile(cached[0]).contains("Check the pumps"));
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

    /** The argument of the page's callback, once the bridge has loaded it as a javascript: URL. */
    private JSONObject loaded(String callback) throws Exception {
        String prefix = "javascript:" + callback + "(";
        Harness.waitUntil(callback + "()", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(web).getLastLoadedUrl();
        return new JSONObject(url.substring(prefix.length(), url.lastIndexOf(')')));
    }

    @Test
    public void localFileManagerKeepsThePagesFilesInItsFolder() throws Exception {
        openApp();
        bridge.callHandler("LocalFileManager.File.write", "{\"path\":\"visits\",\"fileName\":\"today.txt\",\"value\":\"Pump 4 checked\",\"callback\":\"written\"}", null);
        assertTrue(loaded("written").getBoolean("status"));
        File stored = new File(FileUtil.basePath + "SF/formal/12/local file/visits/today.txt");
        assertTrue(stored.exists());
        assertFalse(FileUtil.readFile(stored).contains("Pump 4"));
        bridge.callHandler("LocalFileManager.File.read", "{\"path\":\"visits\",\"fileName\":\"today.txt\",\"callback\":\"read\"}", null);
        assertEquals("Pump 4 checked", loaded("read").getString("data"));
        // V2 copies the folder; a copy that can't write a file (a folder stands at its name) fails.
        String copy = "{\"path\":\"\",\"folderName\":\"visits\",\"toPath\":\"%s\",\"async\":true}";
        assertTrue(async("telteren.v2.fileManager.folder.copyTo", String.format(copy, "archive")).getBoolean("data"));
        assertTrue(new File(FileUtil.basePath + "SF/formal/12/local file/backup/visits/today.txt").mkdirs());
        assertTrue(async("telteren.v2.fileManager.folder.copyTo", String.format(copy, "backup")).has("error"));
        bridge.callHandler("LocalFileManager.Folder.list", "{\"path\":\"visits\",\"callback\":\"listed\"}", null);
        assertEquals("today.txt", loaded("listed").getJSONArray("data").getString(0));
        bridge.callHandler("LocalFileManager.File.remove", "{\"path\":\"visits\",\"fileName\":\"today.txt\",\"callback\":\"removed\"}", null);
        assertTrue(loaded("removed").getBoolean("status"));
        assertFalse(stored.exists());
        // The emptied folder lists nothing, also when listed deep.
        bridge.callHandler("LocalFileManager.Folder.list", "{\"path\":\"visits\",\"isDeep\":true,\"callback\":\"empty\"}", null);
        assertEquals(0, loaded("empty").getJSONArray("data").length());
        // A path that leads out of the app's folder is refused.
        bridge.callHandler("LocalFileManager.File.write", "{\"path\":\"../config\",\"fileName\":\"token\",\"value\":\"x\",\"callback\":\"refused\"}", null);
        assertFalse(loaded("refused").getBoolean("status"));
        assertFalse(FileUtil.readBaseFile("SF/formal/12/config/token").equals("x"));
    }

    @Test
    public void documentsAndSharesAreDownloadedFromThePagesServer() throws Exception {
        webApp.addNote("Check the pumps");
        openSalesforceApp();
        String notes = "https://standin.my.salesforce.com/services/apexrest/notes";
        bridge.callHandler("LocalFileManager.File.showDocument", "{\"url\":\"" + notes + "\",\"header\":\"{}\",\"fileName\":\"notes.json\",\"callback\":\"shown\"}", null);
        assertTrue(loaded("shown").getBoolean("status"));
        Harness.waitUntil("the document's viewer", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/json", viewer.getType());
        assertTrue(FileUtil.readFile(FileUtil.docFile("notes.json")).contains("Check the pumps"));
        bridge.callHandler("showShareView", "{\"url\":\"" + notes + "\",\"header\":\"{}\",\"fileName\":\"notes.json\",\"callback\":\"shared\"}", null);
        assertEquals(1, evaluated("shared").getJSONObject("data").getInt("progress"));
        Harness.waitUntil("the share dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** What the page's async call (options.async) gets back in telterenApiHandle[n]. */
    private JSONObject async(String api, String options) throws Exception {
        String handle = "telterenApiHandle[" + (handles++) + "]";
        bridge.callHandler(api, options, handle);
        return evaluated(handle);
    }

    @Test
    public void v2HttpRequestReturnsBodyStatusAndHeaders() throws Exception {
        webApp.addNote("Check the pumps");
        openApp();
        JSONObject reply = async("telteren.v2.http.request",
                "{\"url\":\"https://standin.my.salesforce.com/services/apexrest/notes\",\"method\":\"get\",\"async\":true}").getJSONObject("data");
        assertEquals(200, reply.getInt("statusCode"));
        assertTrue(reply.getJSONObject("header").toString(), reply.getJSONObject("header").getString("Content-type").startsWith("application/json"));
        assertEquals("Check the pumps", new JSONObject(reply.getString("body")).getJSONArray("notes").getJSONObject(0).getString("text"));
        // The page's request goes as it is: no token of the app's sign-in is added.
        reply = async("telteren.v2.http.request", "{\"url\":\"https://standin.my.salesforce.com/services/apexrest/notes\",\"method\":\"post\","
                + "\"header\":{\"Content-Type\":\"application/json\"},\"body\":\"{\\\"text\\\":\\\"Order filters\\\"}\",\"async\":true}").getJSONObject("data");
        assertEquals(401, reply.getInt("statusCode"));
        assertEquals(List.of("Check the pumps"), webApp.notes());
        // A reply whose body breaks off is an error, not a reply without a body.
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket client = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                        // the request's head, up to its empty line
                    }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 100\r\n\r\nPump".getBytes());
                    client.getOutputStream().flush();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            String standIn = System.getProperty(HttpManager.SERVER_PROPERTY);
            System.setProperty(HttpManager.SERVER_PROPERTY, "http://localhost:" + cut.getLocalPort());
            try {
                assertTrue(async("telteren.v2.http.request", "{\"url\":\"https://standin.my.salesforce.com/services/apexrest/notes\",\"method\":\"get\",\"async\":true}").has("error"));
            } finally {
                System.setProperty(HttpManager.SERVER_PROPERTY, standIn);
            }
        }
        // V1's request, by the whitelist's name.
        bridge.callHandler("http.request", "{\"url\":\"https://standin.my.salesforce.com/services/apexrest/notes\",\"method\":\"get\",\"callback\":\"got\"}", null);
        reply = evaluated("got").getJSONObject("data");
        assertEquals(200, reply.getJSONObject("response").getInt("statusCode"));
        assertTrue(reply.getString("body").contains("Check the pumps"));
    }

    @Test
    public void sqliteQueriesRunOnTheAppsOwnDatabase() throws Exception {
        openApp();
        assertEquals("{\"data\":[]}", bridge.callHandlerSync("telteren.v2.SQLite.query", "{\"sql\":\"CREATE TABLE visits(id INTEGER PRIMARY KEY, site TEXT, done INTEGER)\"}"));
        bridge.callHandlerSync("telteren.v2.SQLite.query", "{\"sql\":\"INSERT INTO visits(site, done) VALUES ('Pump 4', 1), ('Pump 7', 0)\"}");
        JSONObject rows = new JSONObject(bridge.callHandlerSync("telteren.v2.SQLite.query", "{\"sql\":\"SELECT site, done FROM visits ORDER BY id\"}"));
        assertEquals("[{\"site\":\"Pump 4\",\"done\":1},{\"site\":\"Pump 7\",\"done\":0}]", rows.getJSONArray("data").toString());
        assertTrue(home.getDatabasePath("html12.db").exists());
        // V1 reaches the same database, by its name and by the whitelist's.
        bridge.callHandler("SQLite.query", "{\"sql\":\"SELECT site FROM visits WHERE done = 0\",\"callback\":\"open\"}", null);
        assertEquals("Pump 7", evaluated("open").getJSONArray("data").getJSONObject(0).getString("site"));
        bridge.callHandler("sqlite.parseSQL", "{\"sql\":\"SELECT count(*) AS n FROM nowhere\",\"callback\":\"failed\"}", null);
        assertEquals("ERROR_FROM_DB", evaluated("failed").getString("errorCode"));
        // A statement the database refuses gives the page an error, not rows.
        assertTrue(new JSONObject(bridge.callHandlerSync("telteren.v2.SQLite.query", "{\"sql\":\"SELECT * FROM nowhere\"}")).has("error"));
    }

    @Test
    public void localNotificationIsListedFiresAndIsRemoved() throws Exception {
        openApp();
        assertEquals("{\"data\":true}", bridge.callHandlerSync("telteren.v2.system.h5App.activate", "{}"));
        String standup = "{\"title\":\"Stand-up\",\"body\":\"At the pump house\",\"redirecturl\":\"index.html#standup\","
                + "\"notificationID\":\"standup\",\"triggeredTime\":\"120\",\"async\":true}";
        assertTrue(async("telteren.v2.localNotification.create", standup).getBoolean("data"));
        JSONObject listed = new JSONObject(bridge.callHandlerSync("telteren.v2.localNotification.list", "{}")).getJSONArray("data").getJSONObject(0);
        assertEquals("standup", listed.getString("notificationID"));
        assertEquals("Stand-up", listed.getJSONObject("aps").getJSONObject("alert").getString("title"));
        // Two minutes later the alarm fires and the notification shows.
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(120_000, alarm.triggerAtTime - System.currentTimeMillis(), 2_000);
        // Alarms do not outlive a restart of the device: the stored notification sets it again.
        home.getSystemService(AlarmManager.class).cancel(alarm.operation);
        assertEquals(0, alarms.getScheduledAlarms().size());
        home.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(home.getPackageName()));
        Harness.settle(100);
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals(120_000, alarm.triggerAtTime - System.currentTimeMillis(), 2_000);
        alarms.fireAlarm(alarm);
        Harness.settle(100);
        List<Notification> shown = shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Stand-up", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("{\"data\":[]}", bridge.callHandlerSync("telteren.v2.localNotification.list", "{}"));
        // One removed before it fires is gone with its alarm.
        async("telteren.v2.localNotification.create", standup.replace("standup", "review"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(async("telteren.v2.localNotification.remove", "{\"notificationID\":\"review\",\"async\":true}").getBoolean("data"));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("{\"data\":[]}", bridge.callHandlerSync("telteren.v2.localNotification.list", "{}"));
    }

    @Test
    public void eventsSubscribedReceiveAPushedMessage() throws Exception {
        openApp();
        assertEquals("{\"data\":true}", bridge.callHandlerSync("telteren.v2.events.subscribe", "{\"eventName\":\"pushNotification\",\"eventCallBack\":\"onPush\"}"));
        String message = "{\"message_id\":\"31\",\"telteren_app_id\":\"12\",\"title\":\"Field Notes\",\"body\":\"Pump 7 needs a visit\"}";
        push(message);
        Harness.waitUntil("the event", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("onPush("));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("Pump 7 needs a visit"));
        // Unsubscribed, the page gets the push through the older global handler instead.
        assertEquals("{\"data\":true}", bridge.callHandlerSync("telteren.v2.events.unsubscribe", "{\"eventName\":\"pushNotification\"}"));
        push(message.replace("31", "32"));
        Harness.waitUntil("the global handler", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("_telteren.event.pushNotification("));
        assertTrue(new JSONObject(bridge.callHandlerSync("telteren.v2.events.subscribe", "{\"eventName\":\"rain\",\"eventCallBack\":\"onRain\"}")).has("error"));
    }

    /** A message as the push service delivers it to the app (XG's broadcast). */
    private void push(String customContent) {
        home.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(home.getPackageName())
                .putExtra("title", "Field Notes").putExtra("content", "Pump 7 needs a visit").putExtra("custom_content", customContent));
    }

    @Test
    public void canUseAnswersForListedAndUnlistedNames() throws Exception {
        openApp();
        assertEquals("{\"data\":true}", bridge.callHandlerSync("telteren.canUse", "{\"apiName\":\"telteren.v2.SQLite.query\"}"));
        assertEquals("{\"data\":false}", bridge.callHandlerSync("telteren.canUse", "{\"apiName\":\"telteren.v2.fileManager.clear\"}"));
        assertTrue(new JSONObject(bridge.callHandlerSync("telteren.canUse", "{}")).has("error"));
        assertTrue(async("telteren.canUse", "{\"apiName\":\"http.request\",\"async\":true}").getBoolean("data"));
        // A name the API does not have gives the page an error, not silence.
        assertTrue(async("telteren.v2.fileManager.clear", "{\"async\":true}").has("error"));
    }

    @Test
    public void pushKeyOfTheAppsLoginIsBoundAndUnbound() throws Exception {
        ConfigPreferences.getInstance().putString("pushToken", "device-1");
        openApp();
        assertEquals("{\"data\":\"device-1\"}", bridge.callHandlerSync("telteren.v2.pushNotification.getToken", "{}"));
        String key = async("telteren.v2.pushNotification.subscribe", "{\"credentials\":\"ann@fieldnotes\",\"async\":true}").getString("data");
        assertTrue(key, key.startsWith("push-key-"));
        assertEquals(Set.of("device-1"), webApp.pushDevices(12, "ann@fieldnotes"));
        assertTrue(async("telteren.v2.pushNotification.unsubscribe", "{\"credentials\":\"ann@fieldnotes\",\"async\":true}").getBoolean("data"));
        assertEquals(Set.of(), webApp.pushDevices(12, "ann@fieldnotes"));
        // V1 binds the same key.
        bridge.callHandler("TelterenNative.System.getNotificationKey", "{\"loginCredential\":\"ann@fieldnotes\",\"callback\":\"bound\"}", null);
        assertEquals(key, loaded("bound").getJSONObject("data").getString("key"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void v1ScreenshotAnswersADecodableImage() throws Exception {
        openApp();
        bridge.callHandler("getScreenshot", "{\"savePhotoToAlbum\":\"0\",\"width\":200,\"height\":120,\"callback\":\"shot\"}", null);
        byte[] jpeg = Base64.decode(evaluated("shot").getString("data"), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The area asked for, at half its size.
        assertEquals(100, image.getWidth());
        assertEquals(60, image.getHeight());
    }

    @Test
    public void v1LocalNotificationIsAnsweredAndFires() throws Exception {
        openApp();
        bridge.callHandler("setLocalNotification", "{\"title\":\"Stand-up\",\"body\":\"At the pump house\",\"redirecturl\":\"index.html#standup\","
                + "\"notificationID\":\"standup\",\"triggeredTime\":\"90\",\"callback\":\"reminded\"}", null);
        assertTrue(evaluated("reminded").getJSONObject("data").getBoolean("data"));
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(90_000, alarm.triggerAtTime - System.currentTimeMillis(), 2_000);
        alarms.fireAlarm(alarm);
        Harness.settle(100);
        List<Notification> shown = shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("Stand-up", shadowOf(shown.get(0)).getContentTitle());
    }

    @Test
    public void v1LocalNotificationRemovedDoesNotFire() throws Exception {
        openApp();
        bridge.callHandler("setLocalNotification", "{\"title\":\"Stand-up\",\"body\":\"At the pump house\",\"redirecturl\":\"index.html\","
                + "\"notificationID\":\"standup\",\"triggeredTime\":\"90\",\"callback\":\"reminded\"}", null);
        evaluated("reminded");
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        bridge.callHandler("removeLocalNotification", "{\"notificationID\":\"standup\",\"callback\":\"removed\"}", null);
        assertTrue(evaluated("removed").getJSONObject("data").getBoolean("data"));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void messagesMarkedUnreadByThePageAreUnreadOnTheServer() throws Exception {
        MessageRoutes messages = server.get(MessageRoutes.class);
        MessageRoutes.Message first = messages.addMessage(12, "Field Notes", "Pump 7 needs a visit");
        MessageRoutes.Message second = messages.addMessage(12, "Field Notes", "Pump 4 is done");
        first.read = true;
        second.read = true;
        openApp();
        JSONObject reply = async("telteren.v2.pushNotification.setStatus", "{\"messageIDs\":[" + first.id + "],\"read\":false,\"async\":true}");
        assertTrue(reply.getBoolean("data"));
        assertFalse(first.read);
        // V1 puts a message back among the unread ones on the server too.
        bridge.callHandler("TelterenNative.Notification.changeReadStatus",
                "{\"isRead\":false,\"aps\":{\"telteren_app_id\":\"12\",\"message_id\":\"" + second.id + "\"}}", null);
        Harness.waitUntil("the message unread on the server", () -> !second.read);
    }

    @Test
    public void v1ShowMapOpensTheMapsApp() throws Exception {
        openApp();
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        ShadowPackageManager packages = shadowOf(home.getPackageManager());
        packages.addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        packages.addIntentFilterForActivity(maps, geo);
        shadowOf(home.getApplication()).checkActivities(true);
        bridge.callHandler("showMap", "{\"address\":\"Harbour Road 4\"}", null);
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals("geo:0,0?q=Harbour Road 4", map.getDataString());
        assertEquals("com.example.maps", home.getPackageManager().resolveActivity(map, 0).activityInfo.packageName);
    }

    @Test
    public void v1UserInfoSavedIsReadBack() throws Exception {
        openApp();
        bridge.callHandler("TelterenNative.System.saveUserInfo",
                "{\"userInfo\":{\"userName\":\"ann@fieldnotes\",\"Name\":\"Ann Lee\",\"Id\":\"0051\"},\"callback\":\"saved\"}", null);
        loaded("saved");
        bridge.callHandler("getUserInfo", "{\"callback\":\"user\"}", null);
        JSONObject user = evaluated("user").getJSONObject("data");
        assertEquals("ann@fieldnotes", user.getString("userName"));
        assertEquals("Ann Lee", user.getString("Name"));
        assertEquals("0051", user.getString("id"));
    }
}
