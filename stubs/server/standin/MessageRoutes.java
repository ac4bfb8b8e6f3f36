package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages part of the product's server (apps.service.example, server.example): the messages of
 * each app as a sender added them, their read state, their snooze schedules, the per-app push
 * switch, and the replies sent from a notification's quick reply. A message is pushed to the device
 * with {@link #pushContent(int)}, the custom content the push service delivers.
 */
public final class MessageRoutes {
    private static final String APPS = "/api/v2/apps/";

    /** A message of an app, as the server keeps it. */
    public static final class Message {
        public final int id;
        public final int appId;
        public String title;
        public String bodyTitle = "";
        public String body;
        public String redirectUrl = "";
        public boolean redirect;
        /** A message pushed with a quick reply, answered at {@link #replyUrl()}. */
        public boolean replyable;
        public volatile boolean read;
        public final String createdDate;
        public String modifiedDate;
        public Schedule schedule;

        Message(int id, int appId, String title, String body, long createdAt) {
            this.id = id;
            this.appId = appId;
            this.title = title;
            this.body = body;
            this.createdDate = iso(createdAt);
            this.modifiedDate = createdDate;
        }

        public String replyUrl() {
            return "https://apps.service.example" + APPS + appId + "/messages/" + id + "/replies";
        }
    }

    /** A snooze: the message comes back at the scheduled time (used once it has). */
    public static final class Schedule {
        public final int id;
        public final Message message;
        public volatile long scheduledTime;
        public volatile boolean used;

        Schedule(int id, Message message, long scheduledTime) {
            this.id = id;
            this.message = message;
            this.scheduledTime = scheduledTime;
        }
    }

    /** A reply received at a message's reply URL. */
    public static final class Reply {
        public final Message message;
        public final String method;
        public final String contentType;
        public final String body;

        Reply(Message message, String method, String contentType, String body) {
            this.message = message;
            this.method = method;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** The user a bearer token belongs to, or null when it belongs to none. */
    public Function<String, String> userOf = token -> token;

    private final Map<Integer, Message> messages = new LinkedHashMap<>();
    private final Map<Integer, Schedule> schedules = new LinkedHashMap<>();
    private final Map<String, Boolean> active = new LinkedHashMap<>();
    private final List<Reply> replies = new ArrayList<>();
    private int nextMessageId = 1001;
    private int nextScheduleId = 501;

    public static MessageRoutes register(StandInServer server) {
        MessageRoutes routes = server.put(new MessageRoutes());
        server.on("GET", APPS + "([0-9-]+)/messages", routes::list);
        server.on("GET", APPS + "([0-9-]+)/notification-schedules", routes::listSchedules);
        server.on("POST", APPS + "(\\d+)/notification-schedules", routes::schedule);
        server.on("PUT", APPS + "(\\d+)/notification-schedules/(\\d+)", routes::schedule);
        server.on("DELETE", APPS + "(\\d+)/notification-schedules(?:/(\\d+))?", routes::unschedule);
        server.on("PUT", APPS + "(\\d+)/notification", routes::setActive);
        server.on("DELETE", APPS + "(\\d+)/notification", routes::setActive);
        server.on("PUT", APPS + "(\\d+)/messages/(read-all|\\d+/read|\\d+/unread)", routes::setRead);
        for (String method : new String[]{"POST", "PUT", "PATCH", "GET", "DELETE"}) {
            server.on(method, APPS + "(\\d+)/messages/(\\d+)/replies", routes::reply);
        }
        return routes;
    }

    /** A sender's new message for the app, unread, created now. */
    public Message addMessage(int appId, String title, String body) {
        return addMessage(appId, title, body, System.currentTimeMillis());
    }

    /** A sender's message for the app, unread, created at the given time. */
    public synchronized Message addMessage(int appId, String title, String body, long createdAt) {
        Message message = new Message(nextMessageId++, appId, title, body, createdAt);
        messages.put(message.id, message);
        return message;
    }

    /** Snoozes the message until the time (as the user did, here or on another device): it leaves the unread ones. */
    public synchronized Schedule snooze(int messageId, long until) {
        Message message = messages.get(messageId);
        Schedule schedule = new Schedule(nextScheduleId++, message, until);
        schedules.put(schedule.id, schedule);
        message.read = true;
        message.schedule = schedule;
        message.modifiedDate = iso(System.currentTimeMillis());
        return schedule;
    }

    public synchronized Message message(int id) {
        return messages.get(id);
    }

    public synchronized List<Message> messages(int appId) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages.values()) {
            if (message.appId == appId) {
                list.add(message);
            }
        }
        return list;
    }

    /** The pending snoozes of the app. */
    public synchronized List<Schedule> schedules(int appId) {
        List<Schedule> list = new ArrayList<>();
        for (Schedule schedule : schedules.values()) {
            if (schedule.message.appId == appId && !schedule.used) {
                list.add(schedule);
            }
        }
        return list;
    }

    /** Whether the user gets the app's notifications (on until switched off). */
    public synchronized boolean isActive(String user, int appId) {
        return active.getOrDefault(user + "/" + appId, true);
    }

    public synchronized List<Reply> replies() {
        return new ArrayList<>(replies);
    }

    /** The custom content of the message's push, as the push service hands it to the device. */
    public synchronized String pushContent(int messageId) throws JSONException {
        Message message = messages.get(messageId);
        JSONObject content = new JSONObject()
                .put("message_id", String.valueOf(message.id))
                .put("telteren_app_id", String.valueOf(message.appId))
                .put("title", message.title)
                .put("message_body_title", message.bodyTitle)
                .put("body", message.body)
                .put("redirecturl", message.redirectUrl)
                .put("telteren_redirect_app", String.valueOf(message.redirect))
                .put("message_created_date", message.createdDate)
                .put("message_modified_date", message.modifiedDate);
        if (message.replyable) {
            content.put("reply", new JSONObject()
                    .put("url", message.replyUrl())
                    .put("method", "POST")
                    .put("header", new JSONObject().put("Content-Type", "application/json").toString())
                    .put("body", new JSONObject().put("messageId", message.id).toString()));
        }
        return content.toString();
    }

    /** The custom content of the silent push that clears the messages' notifications (read elsewhere). */
    public synchronized String clearContent(int... messageIds) throws JSONException {
        JSONArray ids = new JSONArray();
        for (int id : messageIds) {
            ids.put(id);
        }
        return new JSONObject().put("silent", true).put("custom_action", "clear_notifications")
                .put("custom_action_data", new JSONObject().put("messageIds", ids).toString()).toString();
    }

    private String user(StandInServer.Call call) {
        String token = call.bearer();
        return token == null ? null : userOf.apply(token);
    }

    private static StandInServer.Reply unauthorized() {
        return StandInServer.Reply.json(401, "{\"errorCode\":401,\"errorMessage\":\"Unauthorized\"}");
    }

    private static StandInServer.Reply notFound() {
        return StandInServer.Reply.json(404, "{\"errorCode\":404,\"errorMessage\":\"No such message\"}");
    }

    /** Snoozes whose time has come bring their message back unread. */
    private void releaseDue() {
        long now = System.currentTimeMillis();
        for (Schedule schedule : schedules.values()) {
            if (!schedule.used && schedule.scheduledTime <= now) {
                schedule.used = true;
                schedule.message.read = false;
                schedule.message.modifiedDate = iso(now);
            }
        }
    }

    /** GET apps/{ids}/messages: each app's switch and messages ("12-40-" lists several apps). */
    private StandInServer.Reply list(StandInServer.Call call) throws JSONException {
        String user = user(call);
        if (user == null) {
            return unauthorized();
        }
        releaseDue();
        JSONArray data = new JSONArray();
        for (String id : call.group(1).split("-")) {
            if (id.isEmpty()) {
                continue;
            }
            int appId = Integer.parseInt(id);
            JSONArray list = new JSONArray();
            for (Message message : messages(appId)) {
                list.put(toJson(message, true));
            }
            data.put(new JSONObject().put("id", appId).put("deviceStatus", isActive(user, appId) ? 1 : 0)
                    .put("notificationMessages", list));
        }
        return StandInServer.Reply.json(new JSONObject().put("data", data).toString());
    }

    /** GET apps/{ids}/notification-schedules: the pending snoozes with their messages. */
    private StandInServer.Reply listSchedules(StandInServer.Call call) throws JSONException {
        if (user(call) == null) {
            return unauthorized();
        }
        releaseDue();
        JSONArray datas = new JSONArray();
        for (String id : call.group(1).split("-")) {
            if (id.isEmpty()) {
                continue;
            }
            JSONArray list = new JSONArray();
            for (Schedule schedule : schedules(Integer.parseInt(id))) {
                list.put(toJson(schedule).put("message", toJson(schedule.message, false)));
            }
            datas.put(new JSONObject().put("appId", Integer.parseInt(id)).put("schedules", list));
        }
        return StandInServer.Reply.json(new JSONObject().put("data", new JSONObject().put("datas", datas)).toString());
    }

    /** POST (new) or PUT (moved) a snooze of {messageId, scheduledTime}; the message leaves the unread ones. */
    private StandInServer.Reply schedule(StandInServer.Call call) throws JSONException {
        if (user(call) == null) {
            return unauthorized();
        }
        int appId = Integer.parseInt(call.group(1));
        JSONObject body = new JSONObject(call.text());
        Message message = messages.get(body.optInt("messageId"));
        if (message == null || message.appId != appId || !body.has("scheduledTime")) {
            return notFound();
        }
        Schedule schedule;
        if ("POST".equals(call.method)) {
            schedule = snooze(message.id, body.getLong("scheduledTime"));
        } else {
            schedule = schedules.get(Integer.parseInt(call.group(2)));
            if (schedule == null || schedule.message != message) {
                return notFound();
            }
            schedule.scheduledTime = body.getLong("scheduledTime");
            schedule.used = false;
            message.read = true;
            message.modifiedDate = iso(System.currentTimeMillis());
        }
        return StandInServer.Reply.json(new JSONObject().put("data", toJson(schedule)).toString());
    }

    /** DELETE one snooze, or all of the app's: the messages stay read and are not brought back. */
    private StandInServer.Reply unschedule(StandInServer.Call call) throws JSONException {
        if (user(call) == null) {
            return unauthorized();
        }
        int appId = Integer.parseInt(call.group(1));
        List<Schedule> gone = new ArrayList<>();
        for (Schedule schedule : schedules(appId)) {
            if (call.group(2) == null || schedule.id == Integer.parseInt(call.group(2))) {
                gone.add(schedule);
            }
        }
        if (call.group(2) != null && gone.isEmpty()) {
            return notFound();
        }
        for (Schedule schedule : gone) {
            schedules.remove(schedule.id);
            schedule.message.schedule = null;
        }
        return StandInServer.Reply.json(new JSONObject().put("data", true).toString());
    }

    /** PUT apps/{id}/notification?active=0|1 switches the app's pushes; DELETE unsubscribes (off). */
    private StandInServer.Reply setActive(StandInServer.Call call) throws JSONException {
        String user = user(call);
        if (user == null) {
            return unauthorized();
        }
        String value = "DELETE".equals(call.method) ? "0" : call.query.get("active");
        if (!"0".equals(value) && !"1".equals(value)) {
            return StandInServer.Reply.json(400, "{\"errorCode\":400,\"errorMessage\":\"active must be 0 or 1\"}");
        }
        active.put(user + "/" + call.group(1), "1".equals(value));
        return StandInServer.Reply.json(new JSONObject().put("data", true).toString());
    }

    /** PUT messages/read-all, messages/{id}/read, messages/{id}/unread. */
    private StandInServer.Reply setRead(StandInServer.Call call) throws JSONException {
        if (user(call) == null) {
            return unauthorized();
        }
        int appId = Integer.parseInt(call.group(1));
        String what = call.group(2);
        String now = iso(System.currentTimeMillis());
        List<Message> changed = new ArrayList<>();
        if ("read-all".equals(what)) {
            changed.addAll(messages(appId));
        } else {
            Message message = messages.get(Integer.parseInt(what.substring(0, what.indexOf('/'))));
            if (message == null || message.appId != appId) {
                return notFound();
            }
            changed.add(message);
        }
        for (Message message : changed) {
            boolean read = !what.endsWith("/unread");
            if (message.read != read) {
                message.read = read;
                message.modifiedDate = now;
            }
        }
        return StandInServer.Reply.json(new JSONObject().put("data", true).toString());
    }

    /**
     * A reply sent from the message's notification, {"reply": text, ...}: kept as received; an
     * empty one is refused. The answer says {"success": true|false}.
     */
    private StandInServer.Reply reply(StandInServer.Call call) throws JSONException {
        Message message = messages.get(Integer.parseInt(call.group(2)));
        if (message == null || message.appId != Integer.parseInt(call.group(1))) {
            return notFound();
        }
        JSONObject body = call.text().trim().startsWith("{") ? new JSONObject(call.text()) : new JSONObject();
        if (body.optString("reply").trim().isEmpty()) {
            return StandInServer.Reply.json(new JSONObject().put("success", false)
                    .put("errorMessage", "The reply is empty").toString());
        }
        replies.add(new Reply(message, call.method, call.header("Content-Type"), call.text()));
        return StandInServer.Reply.json(new JSONObject().put("success", true).toString());
    }

    private static JSONObject toJson(Message message, boolean withSchedule) throws JSONException {
        JSONObject json = new JSONObject()
                .put("id", message.id)
                .put("appId", message.appId)
                .put("title", message.title)
                .put("bodyTitle", message.bodyTitle)
                .put("body", message.body)
                .put("redirectURL", message.redirectUrl)
                .put("isRedirect", message.redirect)
                .put("isRead", message.read ? 1 : 0)
                .put("createdDate", message.createdDate)
                .put("modifiedDate", message.modifiedDate)
                .put("originalCreatedDate", message.createdDate);
        if (withSchedule && message.schedule != null && !message.schedule.used) {
            json.put("schedule", toJson(message.schedule));
        }
        return json;
    }

    private static JSONObject toJson(Schedule schedule) throws JSONException {
        return new JSONObject().put("id", schedule.id).put("scheduledTime", iso(schedule.scheduledTime))
                .put("used", schedule.used ? 1 : 0);
    }

    /** The server's time format, UTC: 2024-05-01T09:30:00.000Z. */
    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
