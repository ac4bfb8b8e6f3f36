package com.telteren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LaunchActivity;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.TimerScheduler;
import com.telteren.testing.Harness;
import com.telteren.widget.activity.MoreActivity;
import com.telteren.widget.activity.ShortcutsWidgetConfigureActivity;
import com.telteren.widget.activity.TouchPointWidgetConfigureActivity;
import com.telteren.widget.service.FavoritesService;
import com.telteren.widget.service.NotificationsService;
import com.telteren.widget.utils.AppWidgetUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.util.ReflectionHelpers;

import app.notification.NotificationDao;
import app.shortcut.ShortcutsUtil;
import app.util.DensityUtils;
import app.util.FileUtil;
import standin.AppRoutes;
import standin.MessageRoutes;
import standin.StandIn;
import standin.StandInServer;
import sync.NotificationSync;

/** Issue 12: the home-screen widgets as the launcher hosts them, the shortcut pickers and the launcher's shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private StandInServer server;
    private Application app;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;
    private Thread.UncaughtExceptionHandler crashReport;
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // A widget's worker thread that dies fails the test (the app's crash report would hide it).
        crashReport = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        app = RuntimeEnvironment.getApplication();
        // DensityUtils keeps the first Application it is given (a process has one): this test's.
        ReflectionHelpers.setStaticField(DensityUtils.class, "initialized", false);
        DensityUtils.initAppContext(app);
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
    }

    @After
    public void tearDown() {
        // A notifications widget's re-render waits a second on the app's timer, and its sync runs while one is placed:
        // neither outlives the test.
        for (int id : manager.getAppWidgetIds(new ComponentName(app, NotificationsWidget.class))) {
            TimerScheduler.getInstance().cancelTask("UPDATE_APP_WIDGET_TAG" + id);
        }
        NotificationSync.stop(app);
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(crashReport);
        crashes.forEach(Throwable::printStackTrace);
        assertTrue("threads died: " + crashes, crashes.isEmpty());
    }

    /**
     * The rows of the widget's list as the launcher shows them: made by its RemoteViewsService on a
     * binder thread, applied and put in the list (what the launcher's RemoteViewsAdapter does).
     */
    private List<View> rows(View widget, int listId, Class<? extends RemoteViewsService> service, Intent intent) throws Exception {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(intent);
        ExecutorService binder = Executors.newSingleThreadExecutor();
        List<RemoteViews> made;
        try {
            Future<List<RemoteViews>> rows = binder.submit(() -> {
                factory.onCreate();
                List<RemoteViews> views = new ArrayList<>();
                for (int i = 0; i < factory.getCount(); i++) {
                    views.add(factory.getViewAt(i));
                }
                return views;
            });
            Harness.waitUntil("the widget's rows", rows::isDone);
            made = rows.get();
        } finally {
            binder.shutdown();
        }
        AbsListView list = widget.findViewById(listId);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return made.size();
            }

            @Override
            public Object getItem(int position) {
                return made.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews views = made.get(position);
                // A list's row (FLAG_WIDGET_IS_COLLECTION_CHILD): its taps fill in the list's intent template.
                ReflectionHelpers.callInstanceMethod(views, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, 2));
                return views.apply(parent.getContext(), parent);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Taps the row of a widget's list (where no view of its own takes the tap); the activity started. */
    private Intent tapRow(View row) {
        AbsListView list = (AbsListView) row.getParent();
        assertTrue(list.performItemClick(row, list.indexOfChild(row), 0));
        Harness.settle(50);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the view; the activity that the tap started. */
    private Intent tap(View view) {
        assertTrue("a tap target", view.hasOnClickListeners());
        view.performClick();
        Harness.settle(50);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The launcher gives the widget its size (dp; portrait: min width, max height). */
    private void resize(int id, int widthDp, int heightDp) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp);
        manager.updateAppWidgetOptions(id, options);
    }

    private static void writeIcon(String path, int color) throws Exception {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    @Test
    public void favouritesWidgetShowsTheAppsAndATapOpensThatApp() throws Exception {
        Harness.installApp(12, "Orders");
        Harness.installApp(14, "Stock");
        writeIcon(AppPathProvider.getIconPath(12, 0), Color.RED);
        int id = widgets.createWidget(FavoritesWidget.class, R.layout.widget_favorites);

        // Two apps: the big layout, with their names under the icons.
        View widget = widgets.getViewFor(id);
        List<View> rows = rows(widget, R.id.widget_favorites_apps, FavoritesService.class, new Intent());
        assertEquals(List.of("Orders"), Harness.visibleTexts(rows.get(0)));
        assertEquals(List.of("Stock"), Harness.visibleTexts(rows.get(1)));
        // The app's stored icon, at the widget's icon size.
        assertEquals(DensityUtils.dpToPx(60), shown(rows.get(0).findViewById(R.id.item_widget_favorites_apps_icon)).getWidth());
        assertNull(shown(rows.get(1).findViewById(R.id.item_widget_favorites_apps_icon)));
        Intent opened = tap(rows.get(1).findViewById(R.id.item_widget_favorites_apps_icon));
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(14, opened.getIntExtra("widget_favorites_app_id", 0));

        // A third app, and the widget resized: the grid of icons.
        Harness.installApp(15, "Fleet");
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle()));
        widget = widgets.getViewFor(id);
        assertNotNull(((ImageView) widget.findViewById(R.id.item_widget_favorites_apps_background)).getDrawable());
        rows = rows(widget, R.id.widget_favorites_apps, FavoritesService.class, new Intent());
        assertEquals(3, rows.size());
        assertEquals(15, tap(rows.get(0).findViewById(R.id.item_widget_favorites_apps_icon)).getIntExtra("widget_favorites_app_id", 0));
    }

    /** Signed in, with Orders (12) and Stock (14) installed and their notifications on. */
    private void signInWithApps() throws Exception {
        // The notification database is a process-wide singleton: start on this test's files.
        Field dao = NotificationDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        Harness.signIn("token-ann");
        Harness.installApp(12, "Orders");
        Harness.installApp(14, "Stock");
        NotificationHelper.updateNotificationState(app, 12, "Orders", 1);
        NotificationHelper.updateNotificationState(app, 14, "Stock", 1);
    }

    @Test
    public void notificationsWidgetSyncsTheMessagesAndOpensThem() throws Exception {
        signInWithApps();
        writeIcon(FileUtil.basePath + "SF/formal/12/html/tp@2x.png", Color.BLUE);
        MessageRoutes messages = server.get(MessageRoutes.class);
        MessageRoutes.Message late = messages.addMessage(12, "Orders", "Order 42 is late", System.currentTimeMillis() - 3_600_000L);
        late.redirect = true;
        late.redirectUrl = "orders.html#42";
        messages.addMessage(14, "Stock", "Filters are low");

        // Placed, the widget starts the sync: the messages come from the server and show.
        int id = widgets.createWidget(NotificationsWidget.class, R.layout.widget_notifications);
        Harness.waitUntil("the messages stored", () -> NotificationHelper.getAllNotifications(app).size() == 2);
        Harness.waitUntil("the widget rendered", () -> widgets.getViewFor(id).findViewById(R.id.widget_notifications_title).hasOnClickListeners());
        assertTrue(server.requests().stream().anyMatch(request -> request.matches("GET /api/v2/apps/(12-14|14-12)-/messages")));
        resize(id, 300, 200);
        View widget = widgets.getViewFor(id);
        List<View> rows = rows(widget, R.id.widget_notifications, NotificationsService.class, new Intent().putExtra("appWidgetId", id));
        assertEquals(2, rows.size());
        List<String> stock = Harness.visibleTexts(rows.get(0));
        assertEquals(List.of("Stock", "Filters are low"), stock.subList(0, 2));
        List<String> orders = Harness.visibleTexts(rows.get(1));
        assertEquals(List.of("Orders", "Order 42 is late"), orders.subList(0, 2));
        // Wide enough for the dates; the app's touch point icon in the widget's text colour.
        assertEquals(3, orders.size());
        assertEquals(app.getColor(R.color.widget_text_color) & 0xFFFFFF, shown(rows.get(1).findViewById(R.id.widget_notification_icon)).getPixel(4, 4) & 0xFFFFFF);

        Intent message = tapRow(rows.get(1));
        assertEquals(LaunchActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("12", message.getStringExtra("telteren_app_id"));
        assertEquals(String.valueOf(late.id), message.getStringExtra("message_id"));
        assertEquals("orders.html#42", message.getStringExtra("redirecturl"));
        assertEquals("true", message.getStringExtra("telteren_redirect_app"));
        Intent title = tap(widget.findViewById(R.id.widget_notifications_title));
        assertEquals(LaunchActivity.class.getName(), title.getComponent().getClassName());
        assertNull(title.getStringExtra("message_id"));

        // Narrow, no dates.
        resize(id, 200, 200);
        rows = rows(widgets.getViewFor(id), R.id.widget_notifications, NotificationsService.class, new Intent().putExtra("appWidgetId", id));
        assertEquals(List.of("Orders", "Order 42 is late"), Harness.visibleTexts(rows.get(1)));

    }

    @Test
    public void notificationsWidgetShowsAMessagePushedWhileOffline() throws Exception {
        signInWithApps();
        int id = widgets.createWidget(NotificationsWidget.class, R.layout.widget_notifications);
        View empty = widgets.getViewFor(id).findViewById(R.id.widget_notifications_null_root);
        Harness.waitUntil("no messages", () -> empty.getVisibility() == View.VISIBLE);

        // The message is stored and the app's update broadcast re-renders the widget.
        server.stop();
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "Orders").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "Order 43 is in")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"message_id\":\"90\",\"telteren_app_id\":\"12\",\"title\":\"Orders\",\"body\":\"Order 43 is in\"}"));
        Harness.waitUntil("the message shown", () -> empty.getVisibility() == View.GONE);
        List<View> rows = rows(widgets.getViewFor(id), R.id.widget_notifications, NotificationsService.class, new Intent().putExtra("appWidgetId", id));
        assertEquals(List.of("Orders", "Order 43 is in"), Harness.visibleTexts(rows.get(0)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAppsTouchPointsAndIconComeWithItsLoading() throws Exception {
        AppRoutes apps = server.get(AppRoutes.class);
        AppRoutes.App orders = apps.addApp(12, "Orders", "Brightlane");
        orders.addTouchPoint("New order", "new.html", "images/new.png").addTouchPoint("Stock", "stock.html", "images/stock.png").touchPointIcon = "images/tp.png";
        apps.makeOwned("token-ann", 12);
        ReflectionHelpers.setStaticField(NotificationDao.class, "instance", null);
        Harness.signIn("token-ann");
        // Installed from the launcher: the loading screen fetches its config and package.
        HomeActivity launcher = Harness.start(HomeActivity.class);
        launcher.startActivity(Harness.install(launcher, apps.appJson(12, "token-ann")));
        HomeActivity home = (HomeActivity) Harness.startNext();
        assertEquals(List.of("New order", "Stock", "Notifications", "Home"), Harness.touchPointMenu(home, 4));
        // The ring draws each touch point with its icon from the package.
        String html = FileUtil.basePath + AppPathProvider.getHtmlPath(12, 0);
        int newOrder = BitmapFactory.decodeFile(html + "images/new.png").getPixel(16, 16);
        int stock = BitmapFactory.decodeFile(html + "images/stock.png").getPixel(16, 16);
        assertNotEquals(newOrder, stock);
        assertEquals(List.of(newOrder, stock), List.of(Harness.touchPointEntryColour(home, 4, 0), Harness.touchPointEntryColour(home, 4, 1)));
        // Its page signed its user in (as TelterenNative.saveUserInfo does), its notifications are on and one came in.
        FileUtil.writeTextInBase("SF/formal/12/config/userName", "ann");
        NotificationHelper.updateNotificationState(app, 12, "Orders", 1);
        server.get(MessageRoutes.class).addMessage(12, "Orders", "Order 42 is late");
        int id = widgets.createWidget(NotificationsWidget.class, R.layout.widget_notifications);
        Harness.waitUntil("the message stored", () -> NotificationHelper.getAllNotifications(app).size() == 1);
        List<View> rows = rows(widgets.getViewFor(id), R.id.widget_notifications, NotificationsService.class, new Intent().putExtra("appWidgetId", id));
        assertEquals(List.of("Orders", "Order 42 is late"), Harness.visibleTexts(rows.get(0)).subList(0, 2));
        assertEquals(app.getColor(R.color.widget_text_color) & 0xFFFFFF, shown(rows.get(0).findViewById(R.id.widget_notification_icon)).getPixel(4, 4) & 0xFFFFFF);
    }

    /** The global shortcuts as the Shortcuts page saves them: entries of the apps' touch points and Telteren options. */
    private static void saveShortcuts(String... rows) {
        FileUtil.writeTextInBase("MID/shortcuts", "[" + String.join(",", rows) + "]");
    }

    private static String entry(int appId, int index, String name) {
        return "{\"appId\":" + appId + ",\"item\":{\"id\":" + (appId * 100 + index) + ",\"name\":\"" + name + "\",\"url\":\"page" + index + ".html\"}}";
    }

    private static String option(int option) {
        return "{\"isTelterenOption\":true,\"telterenOptionName\":" + option + "}";
    }

    private static void assertOpensEntry(Intent opened, int appId, String name) throws Exception {
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(appId), opened.getStringExtra("ShortLabel"));
        assertEquals(name, opened.getStringExtra("LongLabel"));
        assertEquals(name, new JSONObject(opened.getStringExtra("Detail")).getString("name"));
        assertFalse(opened.getBooleanExtra("Shortcuts_Telteren_Option", false));
    }

    private static final int[] SLOTS = {R.id.first_item, R.id.second_item, R.id.third_item, R.id.four_item};

    /** The names the shortcuts widget's four slots show. */
    private List<String> slotNames(int id) {
        View widget = widgets.getViewFor(id);
        List<String> names = new ArrayList<>();
        for (int slot : SLOTS) {
            names.addAll(Harness.visibleTexts(widget.findViewById(slot)));
        }
        return names;
    }

    @Test
    public void shortcutsWidgetShowsFourShortcutsThatOpenTheirPages() throws Exception {
        Harness.installApp(12, "Orders", "New order", "Stock", "Returns");
        saveShortcuts(option(1), entry(12, 0, "New order"), entry(12, 1, "Stock"));
        int id = widgets.createWidget(ShortcutsWidget.class, R.layout.widget_shortcuts);
        String notifications = app.getString(R.string.T00353);
        assertEquals(List.of(notifications, "New order", "Stock"), slotNames(id));
        View widget = widgets.getViewFor(id);
        assertFalse("an empty slot", widget.findViewById(R.id.four_item).hasOnClickListeners());
        assertOpensEntry(tap(widget.findViewById(R.id.third_item)), 12, "Stock");
        Intent option = tap(widget.findViewById(R.id.first_item));
        assertEquals("1", option.getStringExtra("LongLabel"));
        assertTrue(option.getBooleanExtra("Shortcuts_Telteren_Option", false));

        // Placed short, one row of four; a fifth shortcut is not shown.
        saveShortcuts(option(1), entry(12, 0, "New order"), entry(12, 1, "Stock"), entry(12, 2, "Returns"), option(3));
        resize(id, 300, 60);
        assertEquals(R.id.root, widgets.getViewFor(id).getId());
        assertEquals(List.of(notifications, "New order", "Stock", "Returns"), slotNames(id));
    }

    @Test
    public void gridWidgetFillsItsSizeAndItsLastSlotOpensTheRest() throws Exception {
        Harness.installApp(12, "Orders", "New order", "Stock", "Returns", "Invoices");
        saveShortcuts(entry(12, 0, "New order"), entry(12, 1, "Stock"), entry(12, 2, "Returns"), entry(12, 3, "Invoices"));
        int id = widgets.createWidget(Shortcuts2Widget.class, R.layout.widget_shortcuts2_update);
        // Three columns and one row: two shortcuts and "more".
        resize(id, 200, 80);
        ViewGroup grid = widgets.getViewFor(id).findViewById(R.id.widget_shortcuts2_update_root);
        assertEquals(1, grid.getChildCount());
        View row = grid.getChildAt(0);
        assertOpensEntry(tap(row.findViewById(R.id.first_item_icon)), 12, "New order");
        assertOpensEntry(tap(row.findViewById(R.id.second_item_icon)), 12, "Stock");
        assertNotNull(((ImageView) row.findViewById(R.id.second_item_icon)).getDrawable());
        Intent more = tap(row.findViewById(R.id.third_item_icon));
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("MORE_SHOW_INDEX", 0));
        assertFalse(row.findViewById(R.id.fourth_item_icon).isShown());

        // The popup lists the shortcuts the widget had no room for.
        Activity popup = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        Harness.settle(100);
        RecyclerView list = popup.findViewById(R.id.activity_more_recycleView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.item_widget_more_icon).performClick();
        Intent opened = shadowOf(popup).getNextStartedActivity();
        assertOpensEntry(opened, 12, "Invoices");
        assertTrue(popup.isFinishing());
    }

    /** The launcher's configure step for a placed widget of the provider. */
    private Activity configure(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = widgets.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        widgets.putWidgetInfo(id, info);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, ShortcutsWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity(ShortcutsWidgetConfigureActivity.class, intent).setup().get();
        Harness.settle(100);
        return activity;
    }

    /** Taps the configure list's row that shows the name. */
    private static void pick(Activity configure, String name) {
        Harness.clickRow(configure.findViewById(R.id.activity_shortcuts_list), name);
    }

    @Test
    public void configuredWidgetKeepsItsOwnShortcuts() throws Exception {
        Harness.installApp(12, "Orders", "New order", "Stock", "Returns", "Invoices");
        saveShortcuts(entry(12, 0, "New order"), entry(12, 1, "Stock"), entry(12, 2, "Returns"), entry(12, 3, "Invoices"), option(3));
        Activity configure = configure(ShortcutsWidget.class, R.layout.widget_shortcuts);
        int id = configure.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        pick(configure, "Returns");
        pick(configure, "Stock");
        configure.findViewById(R.id.activity_shortcuts_confirm).performClick();
        Harness.settle(100);
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(configure.isFinishing());
        // Shown in the global list's order.
        assertEquals(List.of("Stock", "Returns"), slotNames(id));
        // A shortcut removed from the global list leaves the widget too.
        saveShortcuts(entry(12, 0, "New order"), entry(12, 2, "Returns"));
        AppWidgetUtil.updateShortcutsWidgets(app);
        assertEquals(List.of("Returns"), slotNames(id));

        // The four-slot widget keeps four: a fifth pick takes the first slot's place.
        saveShortcuts(entry(12, 0, "New order"), entry(12, 1, "Stock"), entry(12, 2, "Returns"), entry(12, 3, "Invoices"), option(3));
        Activity again = configure(ShortcutsWidget.class, R.layout.widget_shortcuts);
        int second = again.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        for (String name : new String[]{"New order", "Stock", "Returns", "Invoices", app.getString(R.string.T00462)}) {
            pick(again, name);
        }
        again.findViewById(R.id.activity_shortcuts_confirm).performClick();
        Harness.settle(100);
        assertEquals(List.of("Stock", "Returns", "Invoices", app.getString(R.string.T00462)), slotNames(second));
    }

    /** Records the shortcut the app asks the launcher to pin (Robolectric's result intent carries none). */
    @Implements(ShortcutManager.class)
    public static class PinningShortcutManager extends ShadowShortcutManager {
        @Implementation
        @Override
        protected Intent createShortcutResultIntent(ShortcutInfo shortcut) {
            return new Intent().putExtra("shortcut", shortcut);
        }
    }

    @Test
    @Config(shadows = PinningShortcutManager.class)
    public void launcherShortcutPickerReturnsATouchPointsShortcut() throws Exception {
        Harness.installApp(12, "Orders", "New order", "Stock");
        Harness.installApp(14, "Fleet");
        // Fleet's menu has a group, Trucks, of two pages.
        FileUtil.writeTextInBase("SF/formal/14/config/config", "{\"data\":{\"name\":\"Fleet\",\"type\":\"Brightlane\",\"homePage\":\"index.html\","
                + "\"touchPoints\":[{\"id\":1400,\"name\":\"Trucks\",\"touchPoints\":[{\"id\":1401,\"parentId\":1400,\"name\":\"North\",\"url\":\"north.html\"},"
                + "{\"id\":1402,\"parentId\":1400,\"name\":\"South\",\"url\":\"south.html\"}]}]}}");
        Activity picker = Robolectric.buildActivity(TouchPointWidgetConfigureActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        Harness.settle(100);
        RecyclerView list = picker.findViewById(R.id.activity_touch_point_list);
        assertEquals(List.of("Fleet", "Trucks", "Orders", "New order", "Stock"), Harness.visibleTexts(list));
        // A group opens to its pages; a page is what a shortcut opens.
        Harness.clickRow(list, "Trucks");
        assertFalse(picker.isFinishing());
        assertEquals(List.of("Fleet", "Trucks", "North", "South", "Orders", "New order", "Stock"), Harness.visibleTexts(list));
        Harness.clickRow(list, "South");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        ShortcutInfo shortcut = shadowOf(picker).getResultIntent().getParcelableExtra("shortcut", ShortcutInfo.class);
        assertEquals("South", shortcut.getShortLabel().toString());
        assertOpensEntry(shortcut.getIntent(), 14, "South");
    }

    /** The launcher's dynamic shortcuts in the order the app gave them (shortcut_0, shortcut_1 ...). */
    private static List<ShortcutInfo> launcherShortcuts(ShortcutManager launcher) {
        return launcher.getDynamicShortcuts().stream().sorted(Comparator.comparing(ShortcutInfo::getId)).collect(Collectors.toList());
    }

    private static List<String> labels(List<ShortcutInfo> shortcuts) {
        return shortcuts.stream().map(info -> info.getShortLabel().toString()).collect(Collectors.toList());
    }

    @Test
    public void launcherShortcutsFollowTheInstalledApps() throws Exception {
        Harness.installApp(12, "Orders", "New order", "Stock");
        Harness.installApp(14, "Fleet", "Trucks");
        saveShortcuts(entry(12, 1, "Stock"), option(1), entry(14, 0, "Trucks"));
        int id = widgets.createWidget(ShortcutsWidget.class, R.layout.widget_shortcuts);
        ShortcutManager launcher = app.getSystemService(ShortcutManager.class);

        ShortcutsUtil.refreshShortcuts(app);
        String notifications = app.getString(R.string.T00353);
        Harness.waitUntil("the launcher's shortcuts", () -> launcher.getDynamicShortcuts().size() == 3);
        List<ShortcutInfo> shortcuts = launcherShortcuts(launcher);
        assertEquals(List.of("Stock", notifications, "Trucks"), labels(shortcuts));
        assertOpensEntry(shortcuts.get(2).getIntent(), 14, "Trucks");
        assertEquals("1", shortcuts.get(1).getIntent().getStringExtra("LongLabel"));

        // Signed out of Fleet: its shortcut leaves the file, the launcher and the widget.
        new File(FileUtil.basePath + "SF/formal/14/config/userName").delete();
        ShortcutsUtil.persistLoadedShortcuts(app);
        Harness.waitUntil("Fleet's shortcut gone", () -> launcher.getDynamicShortcuts().size() == 2);
        assertEquals(List.of("Stock", notifications), labels(launcherShortcuts(launcher)));
        assertFalse(FileUtil.readBaseFile("MID/shortcuts").contains("Trucks"));
        Harness.waitUntil("the widget refreshed", () -> slotNames(id).equals(List.of("Stock", notifications)));
    }
}
