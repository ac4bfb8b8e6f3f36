package com.telteren.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LaunchActivity;
import com.telteren.fragment.HistoryNotificationFragment;
import com.telteren.fragment.NotificationsFragment;
import com.telteren.fragment.SnoozedNotificationFragment;
import com.telteren.http.HttpManager;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.H5AppManager;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.ThreadManager;
import com.telteren.model.NotificationInfo;
import com.telteren.service.NotificationQuickReplyService;
import com.telteren.testing.Harness;
import com.telteren.view.SnoozeDialog;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import app.localconfig.ResponseParser;
import app.navigation.ShortcutNavigator;
import app.notification.NotificationDao;
import app.util.FileUtil;
import okhttp3.Dispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.MessageRoutes;
import standin.StandIn;
import standin.StandInServer;

/** Issue 10: a push through the XG receiver, the list, history, snooze, read state and quick reply. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static final int APP = 12;
    private static final String TOKEN = "access-alice";

    private StandInServer server;
    private MessageRoutes messages;
    private Application app;
    private ActivityController<HomeActivity> home;
    private Thread.UncaughtExceptionHandler crashReport;
    private final List<String> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // A worker thread that dies fails the test (the app's crash report would hide it).
        crashReport = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(thread.getName() + ": " + e));
        messages = server.get(MessageRoutes.class);
        app = RuntimeEnvironment.getApplication();
        // The database helper is a process-wide singleton: start each test on this test's files.
        Field dao = NotificationDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        signIn();
        installApp(APP, "Field Notes");
    }

    @After
    public void tearDown() {
        // The replies still coming in would otherwise be handled during the next test, on its database.
        settled();
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(crashReport);
        assertTrue("threads died: " + crashes, crashes.isEmpty());
    }

    /** What a Telteren ID sign-in leaves (WelcomeActivityPresenter): the token reply, the user name and account. */
    private void signIn() {
        String token = "{\"access_token\":\"" + TOKEN + "\",\"refresh_token\":\"r\"}";
        ResponseParser.parseMidToken(token);
        FileUtil.writeTextInBase("MID/token", token);
        FileUtil.writeTextInBase("MID/mid", "alice");
        LoginInfo.getInstance().setMidInfo(ResponseParser.parseMidInfo(
                "{\"data\":{\"id\":7,\"firstName\":\"Alice\",\"lastName\":\"Ng\",\"username\":\"alice\"}}"));
        ConfigPreferences.getInstance().putBoolean("MID", true);
        ConfigPreferences.getInstance().putInt("MID_APP_ID", 0);
    }

    /** An installed app the user signed in to, as LoginAppManager.loginToApp and the page's sign-in keep it. */
    private void installApp(int appId, String name) {
        FileUtil.writeTextInBase("MID/accounts/formal/" + appId,
                "{\"id\":" + appId + ",\"name\":\"" + name + "\",\"type\":\"Free\",\"version\":\"1.0.0\"}");
        NotificationHelper.updateNotificationState(app, appId, name, 1);
        H5AppManager.setAppStatus(app, appId, 1);
    }

    /** The push service delivering the message's push to the app's receiver. */
    private void push(MessageRoutes.Message message) throws Exception {
        push(message.title, message.body, messages.pushContent(message.id));
    }

    private void push(String title, String content, String customContent) {
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        Harness.settle(100);
    }

    @Test
    public void pushIsSavedAndShownAndItsTapOpensTheAppOnTheMessage() throws Exception {
        MessageRoutes.Message message = messages.addMessage(APP, "Field Notes", "Inspection due at 10:00");
        push(message);

        List<NotificationInfo> unread = NotificationHelper.getNotificationsByKey(app, String.valueOf(APP));
        assertEquals(1, unread.size());
        assertEquals(message.id, unread.get(0).getMessageId());

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(message.id);
        assertNotNull("a notification for the message", shown);
        assertEquals("Field Notes", shown.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Inspection due at 10:00", shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());

        shown.contentIntent.send();
        Harness.settle(50);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(message.id, opened.getIntExtra("message_id", 0));
        assertEquals(APP, opened.getIntExtra("telteren_app_id", 0));
        assertFalse(opened.getBooleanExtra("telteren_redirect_app", true));
    }

    /** HomeActivity with the notifications page opened as the touch point's "messages" item does. */
    private NotificationsFragment openMessages() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        Harness.settle(200);
        ShortcutNavigator.openMessagesWindow(home.get());
        return page(home.get(), NotificationsFragment.class);
    }

    /** The list row (its item view) that shows the text; rows on their way out don't count. */
    /** Taps the view of the row that shows the text, once the list shows that row. */
    private static void tapRow(RecyclerView list, String text, int id) {
        Harness.waitUntil("a row \"" + text + "\"", () -> row(list, text) != null);
        row(list, text).findViewById(id).performClick();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION
                    && Harness.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listShowsTheMessageUnreadAndATapMarksItReadOnTheServer() throws Exception {
        MessageRoutes.Message message = messages.addMessage(APP, "Field Notes", "Inspection due at 10:00");
        message.redirect = true;
        message.redirectUrl = "inspections.html#7";
        push(message);
        NotificationsFragment page = openMessages();
        RecyclerView list = page.getRecyclerView();
        Harness.waitUntil("the app's group", () -> row(list, "Field Notes") != null);
        assertTrue("one unread", Harness.visibleTexts(row(list, "Field Notes")).contains("1"));
        assertEquals(List.of(app.getString(R.string.allow_notifications)), Harness.visibleTexts(list.getChildAt(0)));

        tapRow(list, "Field Notes", R.id.item_content);
        Harness.waitUntil("the message in the group", () -> row(list, "Inspection due at 10:00") != null);
        assertFalse(message.read);
        tapRow(list, "Inspection due at 10:00", R.id.item_content);
        Harness.waitUntil("the message read on the server", () -> message.read);
        Harness.waitUntil("the message gone from the list", () -> row(list, "Inspection due at 10:00") == null);
        assertTrue(NotificationHelper.getNotificationsByKey(app, String.valueOf(APP)).isEmpty());
        // and its app opened on the message's page
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(message.id), opened.getStringExtra("message_id"));
        assertEquals(String.valueOf(APP), opened.getStringExtra("telteren_app_id"));
        assertEquals("inspections.html#7", opened.getStringExtra("redirecturl"));
    }

    /** A finger's tap on the view (down, then up where it went down). */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Harness.settle(50);
    }

    @Test
    public void theAppsSwitchTurnsItsNotificationsOffOnTheServer() throws Exception {
        messages.addMessage(APP, "Field Notes", "Inspection due at 10:00");
        NotificationsFragment page = openMessages();
        RecyclerView list = page.getRecyclerView();
        Harness.waitUntil("the app's group", () -> row(list, "Field Notes") != null);
        assertTrue(messages.isActive(TOKEN, APP));

        tap(row(list, "Field Notes").findViewById(R.id.state));
        Harness.waitUntil("the switch off on the server", () -> !messages.isActive(TOKEN, APP));
        assertTrue(server.requests().contains("PUT /api/v2/apps/" + APP + "/notification"));
    }

    /**
     * The page of the given kind on the HomeActivity's page stack, once it is there and its refresh
     * from the server has come in. A page shows the stored list at once and then refreshes it; a
     * person acts on the refreshed page, while an act before the refresh lands races it (the
     * refresh's earlier snapshot, and the list reload that each refresh or launcher reply asks for).
     */
    private static <T> T page(HomeActivity home, Class<T> type) {
        Harness.waitUntil(type.getSimpleName(), () -> home.isFragmentOpen(type));
        settled();
        for (Object fragment : home.getFragmentStack()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Waits until the app's background work is done, a few polls in a row: no request of its HTTP
     * client in flight (the handling of the reply included), no task on its worker pool, nothing
     * due on the main looper.
     */
    private static void settled() {
        Dispatcher http = HttpManager.getInstance().client().dispatcher();
        int[] calm = {0};
        Harness.waitUntil("the app's background work done", () -> {
            boolean busy = http.runningCallsCount() + http.queuedCallsCount() > 0 || workers() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            calm[0] = busy ? 0 : calm[0] + 1;
            return calm[0] >= 3;
        });
    }

    /** The tasks running on the app's worker pool (ThreadManager, which keeps its executor to itself). */
    private static int workers() {
        try {
            Field executor = ThreadManager.ThreadPool.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(ThreadManager.getPool());
            return pool == null ? 0 : pool.getActiveCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The message bodies the list shows, top to bottom. */
    private static List<String> bodies(RecyclerView list, String... known) {
        List<String> texts = Harness.visibleTexts(list);
        texts.retainAll(Arrays.asList(known));
        return texts;
    }

    @Test
    public void historyListsReadMessagesByReceivedOrByReadTime() throws Exception {
        long now = System.currentTimeMillis();
        MessageRoutes.Message older = messages.addMessage(APP, "Field Notes", "Older report", now - 3_600_000L);
        MessageRoutes.Message newer = messages.addMessage(APP, "Field Notes", "Newer report", now - 1_800_000L);
        NotificationsFragment notifications = openMessages();
        RecyclerView list = notifications.getRecyclerView();
        Harness.waitUntil("the app's group", () -> row(list, "Field Notes") != null);
        tapRow(list, "Field Notes", R.id.item_content);
        Harness.waitUntil("both messages", () -> row(list, "Older report") != null && row(list, "Newer report") != null);

        tapRow(list, "Newer report", R.id.item_content);
        Harness.waitUntil("the newer one read", () -> newer.read);
        Harness.settle(1100); // read times are kept to the second
        tapRow(list, "Older report", R.id.item_content);
        Harness.waitUntil("the older one read", () -> older.read);

        tapRow(list, "Field Notes", R.id.item_htmlsettings);
        HistoryNotificationFragment history = page((HomeActivity) notifications.getActivity(), HistoryNotificationFragment.class);
        RecyclerView read = history.getRecyclerView();
        Harness.waitUntil("received order", () -> bodies(read, "Older report", "Newer report")
                .equals(Arrays.asList("Newer report", "Older report")));
        history.getView().findViewById(R.id.fragment_title_right_img).performClick();
        history.getView().findViewById(R.id.fragment_last_days_notification_bottom_menu_read_layout).performClick();
        Harness.waitUntil("read order", () -> bodies(read, "Older report", "Newer report")
                .equals(Arrays.asList("Older report", "Newer report")));
    }

    @Test
    public void aBatchStoresNoModifiedDateForAMessageThatHasNone() {
        // Stored together, as a sync stores the list: only the first message was ever modified.
        NotificationDao dao = NotificationDao.getInstance(app);
        dao.insertAll(Arrays.asList(readMessage(1, "2026-12-01T10:00:00.000Z"), readMessage(2, "")));
        for (Object row : dao.getReadList(String.valueOf(APP))) {
            NotificationInfo stored = (NotificationInfo) row;
            if (stored.getMessageId() == 2) {
                assertNull(stored.getModifiedDate());
                return;
            }
        }
        throw new AssertionError("the second message was not stored");
    }

    private static NotificationInfo readMessage(int messageId, String modifiedDate) {
        NotificationInfo info = new NotificationInfo();
        info.setAppId(APP);
        info.setMessageId(messageId);
        info.setTitle("Field Notes");
        info.setBody("Report " + messageId);
        info.setCreatedDate("2026-12-01T09:00:00.000Z");
        info.setIsRead(1);
        info.setModifiedDate(modifiedDate);
        return info;
    }

    /**
     * Clicks the row of the dialog's or page's list that shows the text, scrolled to as a finger
     * would (the snooze dialog offers more times before today's slots have passed).
     */
    private static void clickRow(RecyclerView list, String text) {
        Harness.waitUntil("a row \"" + text + "\"", () -> {
            if (row(list, text) == null && list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            return row(list, text) != null;
        });
        row(list, text).performClick();
        Harness.settle(50);
    }

    @Test
    public void snoozingSchedulesOnTheServerAndTheSnoozedPageListsAndDeletesIt() throws Exception {
        MessageRoutes.Message message = messages.addMessage(APP, "Field Notes", "Inspection due at 10:00");
        push(message);
        NotificationsFragment notifications = openMessages();
        HomeActivity home = (HomeActivity) notifications.getActivity();
        RecyclerView list = notifications.getRecyclerView();
        Harness.waitUntil("the app's group", () -> row(list, "Field Notes") != null);
        tapRow(list, "Field Notes", R.id.item_content);
        Harness.waitUntil("the message", () -> row(list, "Inspection due at 10:00") != null);

        tapRow(list, "Inspection due at 10:00", R.id.item_uninstall);
        Dialog snooze = ShadowDialog.getLatestDialog();
        assertTrue(snooze instanceof SnoozeDialog);
        // The weekend days its settings offer read as days.
        snooze.findViewById(R.id.dialog_snooze_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.dialog_snooze_settings_weekends).performClick();
        Dialog weekends = ShadowDialog.getLatestDialog();
        RecyclerView days = weekends.findViewById(R.id.dialog_snooze_weekends_list);
        Harness.waitUntil("the weekend days", () -> days.getChildCount() == 6);
        assertEquals(List.of(), Harness.resourceNames(Harness.visibleTexts(days)));
        weekends.findViewById(R.id.dialog_snooze_weekends_back).performClick();
        settings.findViewById(R.id.dialog_snooze_settings_back).performClick();
        assertTrue(snooze.isShowing());
        clickRow(snooze.findViewById(R.id.dialog_snooze_settings_times), app.getString(R.string.T00415));
        Harness.waitUntil("the snooze on the server", () -> messages.schedules(APP).size() == 1);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(messages.schedules(APP).get(0).scheduledTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        Harness.waitUntil("the message gone from the list", () -> row(list, "Inspection due at 10:00") == null);

        tapRow(list, "Field Notes", R.id.item_uninstall);
        SnoozedNotificationFragment snoozed = page(home, SnoozedNotificationFragment.class);
        RecyclerView snoozedList = snoozed.getRecyclerView();
        Harness.waitUntil("the snoozed message", () -> row(snoozedList, "Inspection due at 10:00") != null);
        tapRow(snoozedList, "Inspection due at 10:00", R.id.item_update);
        Harness.waitUntil("the snooze deleted on the server", () -> messages.schedules(APP).isEmpty());
        Harness.waitUntil("the message gone from the snoozed page", () -> row(snoozedList, "Inspection due at 10:00") == null);
    }

    /** Types the text into the notification's reply field and sends it, as the system does. */
    private void reply(Notification notification, String text) throws Exception {
        Notification.Action action = notification.actions[0];
        Intent typed = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), typed, results);
        action.actionIntent.send(app, 0, typed);
        Harness.settle(50);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationQuickReplyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotificationQuickReplyService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void aQuickReplySendsTheTypedTextToTheReplyUrl() throws Exception {
        MessageRoutes.Message message = messages.addMessage(APP, "Field Notes", "Can you cover the 14:00 shift?");
        message.replyable = true;
        push(message);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(message.id);
        assertEquals(app.getString(R.string.T00339), shown.actions[0].title.toString());

        reply(shown, "Yes, I will");
        Harness.waitUntil("the reply on the server", () -> messages.replies().size() == 1);
        MessageRoutes.Reply received = messages.replies().get(0);
        assertEquals("POST", received.method);
        JSONObject body = new JSONObject(received.body);
        assertEquals("Yes, I will", body.getString("reply"));
        assertEquals(message.id, body.getInt("messageId"));
        Harness.waitUntil("the message read on the server", () -> message.read);
        Harness.settle(300);
        assertNull("no failure notice", shadowOf(manager).getNotification(message.id));
    }

    @Test
    public void aRefusedQuickReplyPostsAFailureNotice() throws Exception {
        MessageRoutes.Message message = messages.addMessage(APP, "Field Notes", "Can you cover the 14:00 shift?");
        message.replyable = true;
        push(message);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        reply(shadowOf(manager).getNotification(message.id), " ");
        Harness.waitUntil("the failure notice in its place", () -> {
            Notification notice = shadowOf(manager).getNotification(message.id);
            return notice != null && app.getString(R.string.T00340).equals(
                    String.valueOf(notice.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
        });
        assertTrue(messages.replies().isEmpty());
    }

    /**
     * A finger pulling the list down from its top. The layout then asks its listener for the
     * refresh when its spinner's animation ends, which is drawn on a device; here the test hands
     * the pull on.
     */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        long now = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue("pulled far enough to refresh", refresh.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void theListsActionsChangeTheMessagesOnTheServer() throws Exception {
        MessageRoutes.Message first = messages.addMessage(APP, "Field Notes", "First report");
        MessageRoutes.Message second = messages.addMessage(APP, "Field Notes", "Second report");
        MessageRoutes.Message third = messages.addMessage(APP, "Field Notes", "Third report");
        NotificationsFragment notifications = openMessages();
        RecyclerView list = notifications.getRecyclerView();
        Harness.waitUntil("the app's group", () -> row(list, "Field Notes") != null);
        tapRow(list, "Field Notes", R.id.item_content);
        Harness.waitUntil("the messages", () -> row(list, "Third report") != null);

        // long press: the message's dialog, whose first button dismisses it
        row(list, "First report").findViewById(R.id.item_content).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_first_button).performClick();
        Harness.waitUntil("the first read on the server", () -> first.read);

        // the message's swipe button "Delete"
        tapRow(list, "Second report", R.id.item_htmlsettings);
        Harness.waitUntil("the second read on the server", () -> second.read);
        assertFalse(third.read);

        // pull to refresh brings a message the sender added since
        messages.addMessage(APP, "Field Notes", "Fourth report");
        pull(notifications.getView().findViewById(R.id.fragment_notifications_swipe_refresh));
        Harness.waitUntil("the new message", () -> row(list, "Fourth report") != null);

        // the group's swipe button "Clear", confirmed: all of the app's messages read
        tapRow(list, "Field Notes", R.id.item_update);
        Harness.settle(50);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm_btnOK).performClick();
        Harness.waitUntil("all read on the server", () -> messages.messages(APP).stream().allMatch(m -> m.read));
        Harness.waitUntil("no message left in the list", () -> row(list, "Fourth report") == null && row(list, "Third report") == null);
    }

    @Test
    public void historysActionsPutAMessageBackUnreadOrSnoozeIt() throws Exception {
        MessageRoutes.Message first = messages.addMessage(APP, "Field Notes", "First report");
        MessageRoutes.Message second = messages.addMessage(APP, "Field Notes", "Second report");
        first.read = true;
        second.read = true;
        NotificationsFragment notifications = openMessages();
        RecyclerView list = notifications.getRecyclerView();
        Harness.waitUntil("the app's group", () -> row(list, "Field Notes") != null);
        tapRow(list, "Field Notes", R.id.item_htmlsettings);
        HistoryNotificationFragment history = page(home.get(), HistoryNotificationFragment.class);
        RecyclerView read = history.getRecyclerView();
        Harness.waitUntil("the read messages", () -> row(read, "First report") != null && row(read, "Second report") != null);

        // long press, "Mark as unread": unread on the server and back among the unread ones
        row(read, "First report").findViewById(R.id.item_content).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_first_button).performClick();
        Harness.waitUntil("unread on the server", () -> !first.read);
        Harness.waitUntil("gone from the history", () -> row(read, "First report") == null);
        assertEquals(1, NotificationHelper.getNotificationsByKey(app, String.valueOf(APP)).size());

        // the swipe button "Snooze": scheduled on the server, gone from the history
        tapRow(read, "Second report", R.id.item_uninstall);
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_snooze_settings_times), app.getString(R.string.T00415));
        Harness.waitUntil("the snooze on the server", () -> messages.schedules(APP).size() == 1);
        Harness.waitUntil("gone from the history", () -> row(read, "Second report") == null);
    }

    @Test
    public void theSnoozedPageMovesASnoozeToACustomTimeAndClearsThemAll() throws Exception {
        long inAnHour = System.currentTimeMillis() + 3_600_000L;
        MessageRoutes.Schedule first = messages.snooze(messages.addMessage(APP, "Field Notes", "First report").id, inAnHour);
        messages.snooze(messages.addMessage(APP, "Field Notes", "Second report").id, inAnHour);
        NotificationsFragment notifications = openMessages();
        RecyclerView list = notifications.getRecyclerView();
        Harness.waitUntil("the app's group", () -> row(list, "Field Notes") != null);
        tapRow(list, "Field Notes", R.id.item_uninstall);
        SnoozedNotificationFragment snoozed = page(home.get(), SnoozedNotificationFragment.class);
        RecyclerView snoozedList = snoozed.getRecyclerView();
        Harness.waitUntil("both snoozed", () -> row(snoozedList, "First report") != null && row(snoozedList, "Second report") != null);

        // "Snooze" again, at a custom time: the snooze moves on the server
        tapRow(snoozedList, "First report", R.id.item_uninstall);
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_snooze_settings_times), app.getString(R.string.T00422));
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_YEAR, 3);
        ((DatePicker) picker.findViewById(R.id.dialog_date_time_picker_date)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.dialog_date_time_picker_time)).setHour(16);
        ((TimePicker) picker.findViewById(R.id.dialog_date_time_picker_time)).setMinute(45);
        picker.findViewById(R.id.dialog_date_time_picker_set).performClick();
        at.set(Calendar.HOUR_OF_DAY, 16);
        at.set(Calendar.MINUTE, 45);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        Harness.waitUntil("the snooze moved on the server", () -> first.scheduledTime == at.getTimeInMillis());
        assertEquals(2, messages.schedules(APP).size());

        // the title's "clear all", confirmed: no snooze left
        Harness.clickText(snoozed.getView().findViewById(R.id.fragment_title_right_save), app.getString(R.string.T00193));
        Harness.settle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btnOK).performClick();
        Harness.waitUntil("no snooze on the server", () -> messages.schedules(APP).isEmpty());
        Harness.waitUntil("the snoozed page empty", () -> row(snoozedList, "Second report") == null && row(snoozedList, "First report") == null);
    }

    @Test
    public void theListsClearAllShowsAndTakesTheNotificationsAway() throws Exception {
        push(messages.addMessage(APP, "Field Notes", "Inspection due at 10:00"));
        NotificationsFragment page = openMessages();
        Harness.waitUntil("the app's group", () -> row(page.getRecyclerView(), "Field Notes") != null);
        Harness.clickText(page.getView().findViewById(R.id.fragment_title_right_save), app.getString(R.string.T00193));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btnOK).performClick();
        Harness.settle(50);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void theSnoozeSettingsMoveTheTimesOffered() throws Exception {
        messages.addMessage(APP, "Field Notes", "Inspection due at 10:00");
        NotificationsFragment notifications = openMessages();
        RecyclerView list = notifications.getRecyclerView();
        Harness.waitUntil("the app's group", () -> row(list, "Field Notes") != null);
        tapRow(list, "Field Notes", R.id.item_content);
        Harness.waitUntil("the message", () -> row(list, "Inspection due at 10:00") != null);
        tapRow(list, "Inspection due at 10:00", R.id.item_uninstall);
        Dialog snooze = ShadowDialog.getLatestDialog();

        // settings: the "tomorrow" slot at 15:30, saved
        snooze.findViewById(R.id.dialog_snooze_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.dialog_snooze_settings_afternoon).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settings.findViewById(R.id.dialog_snooze_settings_save).performClick();
        Harness.settle(50);

        clickRow(snooze.findViewById(R.id.dialog_snooze_settings_times), app.getString(R.string.T00415));
        Harness.waitUntil("the snooze on the server", () -> messages.schedules(APP).size() == 1);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(messages.schedules(APP).get(0).scheduledTime);
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    @Test
    public void aPushWhileTheAppIsInFrontGoesToThePageInsteadOfTheShade() throws Exception {
        openMessages();
        MessageRoutes.Message message = messages.addMessage(APP, "Field Notes", "Inspection due at 10:00");
        push(message);

        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(message.id));
        Intent toPage = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.telteren.notification".equals(sent.getAction()) && sent.hasExtra("messageId")) {
                toPage = sent;
            }
        }
        assertNotNull("the in-app push event", toPage);
        assertEquals(app.getPackageName(), toPage.getPackage());
        assertEquals(message.id, toPage.getIntExtra("messageId", 0));
        assertEquals("Inspection due at 10:00", toPage.getStringExtra("message"));
        assertEquals(1, NotificationHelper.getNotificationsByKey(app, String.valueOf(APP)).size());
    }

    @Test
    public void aSilentClearPushTakesTheListedNotificationsAway() throws Exception {
        MessageRoutes.Message first = messages.addMessage(APP, "Field Notes", "First report");
        MessageRoutes.Message second = messages.addMessage(APP, "Field Notes", "Second report");
        push(first);
        push(second);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(manager).size());

        push(null, null, messages.clearContent(first.id));
        assertNull(shadowOf(manager).getNotification(first.id));
        assertNotNull(shadowOf(manager).getNotification(second.id));
    }
}
