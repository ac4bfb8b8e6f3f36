package com.telteren.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LoadingActivity;
import com.telteren.manager.JSApi;
import com.telteren.manager.LoginManager;
import com.telteren.fragment.AppsFragment;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginInfo;
import com.telteren.testing.Harness;

import java.io.File;
import java.time.Duration;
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

import app.localconfig.ResponseParser;
import app.util.FileUtil;
import standin.AppRoutes;
import standin.StandIn;
import standin.StandInServer;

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

    /** What the Telteren ID sign-in leaves (WelcomeActivityPresenter): the token and user files. */
    private static void signIn() {
        FileUtil.writeTextInBase("MID/token", "{\"access_token\":\"" + TOKEN + "\",\"refresh_token\":\"r\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        FileUtil.writeTextInBase("MID/mid", "ann");
        LoginInfo.getInstance().setMidInfo(ResponseParser.parseMidInfo(
                "{\"data\":{\"id\":5,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"username\":\"ann\",\"mobile\":\"\"}}"));
        ConfigPreferences.getInstance().putBoolean("MID", true);
        ConfigPreferences.getInstance().putInt("MID_APP_ID", 0);
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void marketListsAndSearchesApps() {
        signIn();
        HomeActivity home = home();
        home.openFragment(new AppsFragment());
        Harness.settle(100);
        RecyclerView list = home.findViewById(R.id.fragment_apps_lv);
        Harness.waitUntil("the market's apps", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Harness.settle(200);
        System.out.println(Harness.visibleTexts(home.getWindow().getDecorView()));
        home.findViewById(R.id.search_icon).performClick();
        EditText input = home.findViewById(R.id.search_input);
        input.setText("desk");
        input.onEditorAction(3);
        Harness.waitUntil("the search result", () -> list.getAdapter().getItemCount() == 1);
        Harness.settle(200);
        System.out.println(Harness.visibleTexts(home.getWindow().getDecorView()));
        System.out.println(server.requests());
    }

    @Test
    public void detailGetMakesTheAppOwnedAndOpensIt() {
        signIn();
        HomeActivity home = home();
        home.openFragment(new AppsFragment());
        Harness.settle(100);
        RecyclerView list = home.findViewById(R.id.fragment_apps_lv);
        Harness.waitUntil("the market's apps", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Harness.settle(200);
        list.getChildAt(0).performClick();
        Harness.settle(300);
        System.out.println(Harness.visibleTexts(home.getWindow().getDecorView()));
        TextView get = home.findViewById(R.id.fragment_detail_install);
        assertEquals("Install", get.getText().toString());
        get.performClick();
        Harness.waitUntil("the app opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(apps.owns(TOKEN, 12));
        assertEquals(LoadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingUnpacksThePackageAndHomeShowsItsPage() {
        signIn();
        apps.makeOwned(TOKEN, 12);
        HomeActivity home = home();
        LoginManager.openApp(home, ResponseParser.parseAppInfo(apps.appJson(12, TOKEN)), null);
        Activity loading = Harness.startNext();
        assertTrue(loading instanceof LoadingActivity);
        waitLong("the app's home", () -> shadowOf(loading).peekNextStartedActivity() != null);
        File index = new File(FileUtil.basePath + "SF/formal/12/html/index.html");
        assertTrue(FileUtil.readFile(index), FileUtil.readFile(index).contains("loadTelterenApi();"));
        assertTrue(new File(FileUtil.basePath + "SF/formal/12/html/js/app.js").exists());
        ActivityController<HomeActivity> next = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(loading).getNextStartedActivity()).create().start();
        Harness.settle(100);
        WebView web = next.get().getFragment().getWebView2();
        assertEquals("file://" + index.getPath(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge") instanceof JSApi);
        next.resume().visible();
        Harness.settle(300);
        System.out.println(server.requests());
        System.out.println(apps.downloadHistory());
    }

    /**
     * Like Harness.waitUntil, for the loading screen (its progress runs about 8 s), with the main
     * looper's clock moving as real time passes so its delayed posts run.
     */
    private static void waitLong(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
