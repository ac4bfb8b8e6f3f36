package com.telteren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LaunchActivity;
import com.telteren.manager.ConfigPreferences;
import com.telteren.testing.Harness;
import com.telteren.tp.TouchPointSurfaceView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppUtil;
import app.util.FileUtil;
import standin.StandIn;
import standin.StandInServer;

/** The touch point's settings pages, each checked on Home's touch point. */
@RunWith(RobolectricTestRunner.class)
public class TouchPointSettingsTest {
    /** The app's touch points as its server sends them: with ids, so the page edits them as groups. */
    private static final String MENU = "[{\"id\":1,\"name\":\"Inbox\",\"url\":\"inbox.html\",\"icon\":\"inbox.png\"},"
            + "{\"id\":2,\"name\":\"Orders\",\"url\":\"orders.html\",\"icon\":\"orders.png\"},"
            + "{\"id\":3,\"name\":\"Reports\",\"icon\":\"reports.png\",\"touchPoints\":["
            + "{\"id\":4,\"parentId\":3,\"name\":\"Daily\",\"url\":\"daily.html\"},"
            + "{\"id\":5,\"parentId\":3,\"name\":\"Monthly\",\"url\":\"monthly.html\"}]}]";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An app installed and signed in to with a Telteren ID, as loading it leaves it. */
    private static void installApp(int id, String name, String touchPoints) {
        ConfigPreferences.getInstance().putString("PREVIOUS_VERSION", AppUtil.getVersionName(RuntimeEnvironment.getApplication()));
        String app = "{\"id\":" + id + ",\"packageId\":0,\"name\":\"" + name + "\",\"type\":\"Brightlane\"}";
        FileUtil.writeTextInBase("MID/accounts/formal/" + id, app);
        FileUtil.writeTextInBase("MID/accounts/publish/" + id, app);
        FileUtil.writeTextInBase("SF/formal/" + id + "/config/config", "{\"data\":{\"name\":\"" + name
                + "\",\"type\":\"Brightlane\",\"homePage\":\"index.html\",\"touchPoints\":" + touchPoints + "}}");
        FileUtil.writeTextInBase("SF/formal/" + id + "/config/userName", "ann");
        FileUtil.writeTextInBase("MID/token", "{\"access_token\":\"t1\",\"refresh_token\":\"r1\"}");
    }

    /** Home with the app open (from its widget), its page loaded. */
    private static HomeActivity openApp(int id) {
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("widget_favorites_app_id", id);
        HomeActivity home = (HomeActivity) Harness.follow(Robolectric.buildActivity(LaunchActivity.class, widget).setup().get());
        home.removeCoverView();
        Harness.settle(100);
        return home;
    }

    /** Settings, then its touch point row; returns the page's list. */
    private static RecyclerView openTouchPointPage(HomeActivity home) {
        home.openFragment(new SettingFragment());
        Harness.settle(50);
        home.findViewById(R.id.settings_touchpoint).performClick();
        Harness.settle(100);
        return home.findViewById(R.id.fragment_tp_recycleView);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Harness.settle(20);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The page of the app's row (after the seven fixed rows of the touch point page). */
    private static RecyclerView openMenuPage(HomeActivity home) {
        row(openTouchPointPage(home), 7).performClick();
        Harness.settle(100);
        return home.findViewById(R.id.fragment_tp);
    }

    private static void backToTheApp(HomeActivity home) {
        while (!(home.getCurrentFragment() instanceof WebViewFragment)) {
            home.onBackPressed();
            Harness.settle(20);
        }
    }

    /** Drags a row by its handle past the middle of the target row, and lets go. */
    private static void drag(ViewGroup list, View row, View target) {
        View handle = row.findViewById(R.id.drag_handle);
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(origin);
        handle.getLocationInWindow(at);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        float toY = target.getTop() + target.getHeight() * (target.getTop() < row.getTop() ? 0.25f : 0.75f);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
            Harness.settle(10);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, toY, 0));
        Harness.idleFor(1000);
        Harness.settle(100);
    }

    @Test
    public void optionsChangeTheTouchPointOnHome() {
        installApp(12, "Orders", MENU);
        HomeActivity home = openApp(12);
        assertEquals(Arrays.asList("Inbox", "Orders", "Reports", "Notifications", "Home"), Harness.touchPointMenu(home, 5));
        PointF right = Harness.touchPointCentre(home);

        RecyclerView page = openTouchPointPage(home);
        Harness.tap(row(page, 3).findViewById(R.id.switch_sv));
        Harness.tap(row(page, 0).findViewById(R.id.switch_sv));
        backToTheApp(home);

        assertEquals(Arrays.asList("Inbox", "Orders", "Reports", "Home"), Harness.touchPointMenu(home, 4));
        // Left-hand mode: the touch point moved to the left corner.
        PointF left = Harness.touchPointCentre(home);
        assertTrue(left.x < right.x);
        assertFalse(Harness.pressTouchPoint(home, right.x, right.y));
    }

    @Test
    public void reorderedAndRenamedMenuIsWhatTheTouchPointShows() {
        installApp(12, "Orders", MENU);
        HomeActivity home = openApp(12);
        RecyclerView rows = openMenuPage(home);
        drag(rows, rows.getChildAt(3), rows.getChildAt(1));
        rows.getChildAt(1).findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_name)).setText("Monthly reports");
        dialog.findViewById(R.id.dialog_save).performClick();
        Harness.idleFor(500);
        // Under the page's header row, which names the app's touch point.
        assertEquals(Arrays.asList(home.getString(R.string.T00270), "Monthly reports", "Inbox", "Orders"), Harness.visibleTexts(rows).subList(0, 4));

        backToTheApp(home);
        assertEquals(Arrays.asList("Monthly reports", "Inbox", "Orders", "Notifications", "Home"), Harness.touchPointMenu(home, 5));
        // The group keeps its entries (and a way back).
        assertEquals("Monthly", Harness.touchPointEntry(home, 5, 0, 3, 1));

        // Kept for the next start, merged with what the app's server sends.
        home.finish();
        home = openApp(12);
        assertEquals(Arrays.asList("Monthly reports", "Inbox", "Orders", "Notifications", "Home"), Harness.touchPointMenu(home, 5));
    }

    @Test
    public void hiddenEntriesLeaveTheMenuUntilReset() {
        installApp(12, "Orders", MENU);
        HomeActivity home = openApp(12);
        RecyclerView rows = openMenuPage(home);
        rows.getChildAt(1).findViewById(R.id.state).performClick();
        Harness.settle(50);
        assertEquals(Arrays.asList("Orders", "Reports", "Notifications", "Home"), Harness.touchPointMenu(home, 4));

        home.getCurrentFragment().getView().findViewById(R.id.fragment_title_right_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btnOK).performClick();
        Harness.settle(50);
        backToTheApp(home);
        assertEquals(Arrays.asList("Inbox", "Orders", "Reports", "Notifications", "Home"), Harness.touchPointMenu(home, 5));
    }

    @Test
    public void menuWithoutIdsIsReorderedAndHiddenInItsList() {
        installApp(12, "Orders", MENU.replaceAll("\"(parentId|id)\":\\d+,", ""));
        HomeActivity home = openApp(12);
        ViewGroup list = openMenuPage(home).getRootView().findViewById(R.id.fragment_tp_setting_lv);
        assertEquals(Arrays.asList("Inbox", "Orders", "Reports"), Harness.visibleTexts(list));
        drag(list, list.getChildAt(0), list.getChildAt(2));
        Harness.tap(list.getChildAt(0).findViewById(R.id.switchView));
        Harness.waitUntil("the menu saved", () -> FileUtil.readBaseFile("SF/formal/12/config/tp_all").contains("\"hide\":true"));
        Harness.settle(50);
        backToTheApp(home);
        assertEquals(Arrays.asList("Reports", "Inbox", "Notifications", "Home"), Harness.touchPointMenu(home, 4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupedListShowsTheTopLevelNamesInFull() {
        installApp(12, "Orders", MENU);
        RecyclerView rows = openMenuPage(openApp(12));
        for (String entry : Arrays.asList("Inbox", "Orders", "Reports")) {
            TextView name = rowWithText(rows, entry).findViewById(R.id.name);
            assertTrue(entry + " cut to " + name.getWidth() + " px", name.getWidth() >= name.getPaint().measureText(entry));
        }
    }

    @Test
    public void colourAndAlphaAreSavedAndDrawnByTheTouchPoint() {
        installApp(12, "Orders", MENU);
        HomeActivity home = openApp(12);
        assertEquals(Color.argb(76, 0x00, 0x8b, 0xff), ring(home));

        row(openTouchPointPage(home), 5).findViewById(R.id.item_tp_gestures_layout).performClick();
        Harness.settle(50);
        RecyclerView colours = home.findViewById(R.id.fragment_custom_touch_point_style);
        colours.getLayoutManager().findViewByPosition(0).performClick();
        SeekBar alpha = home.findViewById(R.id.fragment_custom_touch_point_style_seekbar);
        float width = alpha.getWidth() - alpha.getPaddingLeft() - alpha.getPaddingRight();
        long t = SystemClock.uptimeMillis();
        float y = alpha.getHeight() / 2f;
        alpha.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, alpha.getPaddingLeft() + width * 0.3f, y, 0));
        alpha.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, alpha.getPaddingLeft() + width * 0.8f, y, 0));
        alpha.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, alpha.getPaddingLeft() + width * 0.8f, y, 0));
        Harness.settle(300);
        assertEquals("ff0006", ConfigPreferences.getInstance().getString2("TOUCH_POINT_STYLE_COLOR"));
        assertEquals(80, ConfigPreferences.getInstance().getInt2("TOUCH_POINT_STYLE_COLOR_ALPHA"));

        backToTheApp(home);
        assertEquals(Color.argb(204, 0xff, 0x00, 0x06), ring(home));
    }

    /** The colour the touch point's ring is drawn in, where its surface draws it. */
    private static int ring(HomeActivity home) {
        Canvas canvas = new Canvas();
        home.getTouchPointView().getTouchPoint().draw(canvas);
        ShadowCanvas.CirclePaintHistoryEvent circle = shadowOf(canvas).getDrawnCircle(0);
        PointF centre = Harness.touchPointCentre(home);
        assertEquals(centre.x, circle.centerX, 1);
        assertEquals(centre.y, circle.centerY, 1);
        return circle.paint.getColor();
    }

    /** The gestures page's list of the page now open. */
    private static RecyclerView gestures(HomeActivity home) {
        return home.getCurrentFragment().getView().findViewById(R.id.fragment_advanced_gestures_recycleView);
    }

    @Test
    public void gestureMappedToAShortcutOpensItsPageOnHome() {
        installApp(12, "Orders", MENU);
        HomeActivity home = openApp(12);
        row(openTouchPointPage(home), 6).findViewById(R.id.item_tp_gestures_layout).performClick();
        Harness.settle(50);
        // Double tap, then its option "shortcut" (the last), then the app's Orders entry.
        row(gestures(home), 1).performClick();
        Harness.settle(50);
        row(gestures(home), 6).performClick();
        Harness.settle(50);
        assertEquals(Arrays.asList("Orders", "Inbox", "Orders", "Reports"), Harness.visibleTexts(gestures(home)));
        row(gestures(home), 2).performClick();
        Harness.settle(50);
        assertTrue(Harness.visibleTexts(gestures(home)).contains(home.getString(R.string.T00498) + " - Orders"));

        backToTheApp(home);
        Harness.tapTouchPoint(home, 2);
        assertTrue(shadowOf(home.getWebView()).getLastLoadedUrl().endsWith("/SF/formal/12/html/orders.html?name=Orders"));
    }

    @Test
    public void gestureSetToHideHidesTheTouchPointForItsSeconds() {
        installApp(12, "Orders", MENU);
        HomeActivity home = openApp(12);
        row(openTouchPointPage(home), 6).findViewById(R.id.item_tp_gestures_layout).performClick();
        Harness.settle(50);
        // Triple tap: hide, for 1 second.
        row(gestures(home), 2).performClick();
        Harness.settle(50);
        View hide = row(gestures(home), 1);
        EditText seconds = hide.findViewById(R.id.item_et);
        seconds.setText("1");
        seconds.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Harness.settle(50);
        assertEquals("3", FileUtil.readBaseFile("MID/touchPoint/gestures/2"));

        backToTheApp(home);
        Harness.tapTouchPoint(home, 3);
        assertFalse(home.getTouchPointView().isDrawing());
        Harness.waitUntil("the touch point back", () -> home.getTouchPointView().isDrawing());
    }

    @Test
    public void sPenGestureSettingLetsAHoveringPenOpenTheMenu() {
        // A Samsung device with an S Pen.
        ShadowBuild.setManufacturer("samsung");
        InputDevice pen = ShadowInputDevice.makeInputDeviceNamed("S Pen");
        ReflectionHelpers.setField(pen, "mSources", InputDevice.SOURCE_STYLUS);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(pen);
        installApp(12, "Orders", MENU);
        HomeActivity home = openApp(12);
        row(openTouchPointPage(home), 6).findViewById(R.id.item_tp_gestures_layout).performClick();
        Harness.settle(50);
        rowWithText(gestures(home), home.getString(R.string.T00506)).performClick();
        Harness.settle(50);
        assertTrue(home.getCurrentFragment() instanceof SPenSettingsFragment);
        Harness.tap(home.findViewById(R.id.fragment_spen_settings_switch));
        home.findViewById(R.id.fragment_spen_settings_way).performClick();
        Harness.settle(50);
        RecyclerView ways = home.findViewById(R.id.fragment_spen_open_way_list);
        rowWithText(ways, home.getString(R.string.T00350)).performClick();
        assertEquals(1, ConfigPreferences.getInstance().getInt2("CHECKED_OPEN_WAY_LABEL"));

        backToTheApp(home);
        TouchPointSurfaceView surface = home.getTouchPointView();
        PointF at = Harness.touchPointCentre(home);
        MotionEvent.PointerProperties tool = new MotionEvent.PointerProperties();
        tool.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = at.x;
        coords.y = at.y;
        long t = SystemClock.uptimeMillis();
        surface.dispatchGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_HOVER_MOVE, 1,
                new MotionEvent.PointerProperties[]{tool}, new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0));
        Harness.settle(200);
        surface.getTouchPoint().onAnimationFrame(System.currentTimeMillis());
        assertTrue(surface.getTouchPoint().isVisible());
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Harness.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Harness.visibleTexts(list));
    }

    @Test
    public void entryHeldOnItsNeighbourMergesWithItIntoAGroup() {
        installApp(12, "Orders", MENU);
        HomeActivity home = openApp(12);
        RecyclerView rows = openMenuPage(home);
        // Inbox dragged a little way onto Orders and held there, as the list is drawn.
        View handle = rows.getChildAt(1).findViewById(R.id.drag_handle);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = rows.getChildAt(1).getTop() + handle.getTop() + handle.getHeight() / 2f;
        Canvas frame = new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, y + Math.min(30, 10 * i), 0));
            Harness.settle(40);
            rows.draw(frame);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + 30, 0));
        Harness.idleFor(1000);
        Harness.settle(50);
        assertEquals(Arrays.asList(home.getString(R.string.T00270), "Group 1", "Reports"), Harness.visibleTexts(rows));

        backToTheApp(home);
        assertEquals(Arrays.asList("Group 1", "Reports", "Notifications", "Home"), Harness.touchPointMenu(home, 4));
        assertEquals("Orders", Harness.touchPointEntry(home, 4, 0, 3, 0));
        assertEquals("Inbox", Harness.touchPointEntry(home, 4, 0, 3, 1));
    }
}
