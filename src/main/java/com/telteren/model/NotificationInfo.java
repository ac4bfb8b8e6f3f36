/*
 * Models a notification message together with nested schedule and reply data, status flags,
 * counters and a JSON export. Identity is the pair of appId and messageId: equals and hashCode use
 * only those two fields, while compareTo orders by appId alone. An instance can also hold a list
 * of child messages and a parent link, plus device, app and read status values. toJson writes only
 * the core message fields and, when present, the reply and schedule objects, leaving status,
 * badge, parent and child data out of the output.
 */
package com.telteren.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

public class NotificationInfo implements Comparable<NotificationInfo> {

    /**
     * SEND and CANCEL are the int codes 0 and 1, written in hex. CANCEL_ACTION is a fixed string
     * constant declared beside them.
     */
    public static final int SEND = 0x00;

    public static final int CANCEL = 0x01;

    public static final String CANCEL_ACTION = "clear_notifications";

    /**
     * SOURCE retention means the compiler discards these annotations, so they cannot be read by
     * reflection at runtime. As declared they have no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }

    /**
     * A non-static inner class, so a Schedule can only be created from an enclosing
     * NotificationInfo, written outer.new Schedule(). id and scheduledTime are public fields and
     * also have accessors.
     */
    public class Schedule {

        public int id;

        /**
         * Starts at 1, so a Schedule whose used value was never set exports "used": 1 from toJson.
         */
        private int used = 1;

        public String scheduledTime;

        public int getId() {
            return id;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public int getUsed() {
            return used;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setScheduledTime(String scheduledTime) {
            this.scheduledTime = scheduledTime;
        }

        public void setUsed(int used) {
            this.used = used;
        }
    }

    /**
     * Also a non-static inner class. Its four strings are copied by toJson into a nested "reply"
     * object under the keys url, method, header and body.
     */
    public class Reply {

        public String body;

        public String header;

        public String method;

        public String url;

        public String getBody() {
            return body;
        }

        public String getHeader() {
            return header;
        }

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    private String description;

    private Schedule schedule;

    /**
     * The JSONArray is held by reference, as passed to setCancelArrayString and returned by
     * getCancelArray.
     */
    private JSONArray cancelArray;
    private boolean isChangeStatus;
    private int deviceStatus;
    private int h5AppStatus;

    private boolean isSnoozed;

    /**
     * Explicitly starts at 0, the same as Java's default.
     */
    private int function = 0;

    private int messageId;
    private int appId;

    private String title;

    private String body;

    private String bodyTitle;

    private String statusBarBodyTitle;

    private String redirectURL;

    /**
     * isRedirect and isRead are ints rather than booleans, and toJson writes them as numbers.
     */
    private int isRedirect;

    private int isRead;

    private boolean isShow;

    private boolean isTitle;

    private String createdDate;

    private String modifiedDate;

    private String originalCreatedDate;

    /**
     * notificationMessages and parent let instances be linked into a parent-children structure.
     * The setters store references as given, and nothing here keeps the two directions consistent.
     */
    private List<NotificationInfo> notificationMessages;

    private NotificationInfo parent;

    private String name;

    private int userId;

    private String token;

    private String type;

    private Reply reply;

    private int badge;

    /**
     * A plain counter; nothing in this class derives it from notificationMessages or isRead.
     */
    private int unreadMessageCount;

    private String prefix;

    /**
     * Two notifications are equal when both appId and messageId match. For example, appId 4 with
     * messageId 9 equals any other instance with 4 and 9, whatever its title or body. The argument
     * is cast to NotificationInfo before its ids are read.
     */
    @Override
    public boolean equals(Object o) {

        return getAppId() == ((NotificationInfo) o).getAppId() &&
                ((NotificationInfo) o).getMessageId() == this.getMessageId();
    }

    /**
     * Built from the same two fields as equals, so equal objects hash alike. For example, appId 4
     * with messageId 9 gives 31*4+9 = 133. Different pairs can share a hash, such as appId 0 with
     * messageId 133.
     */
    @Override
    public int hashCode() {
        return 31 * getAppId() + getMessageId();
    }

    public int getAppId() {
        return appId;
    }

    public int getBadge() {
        return badge;
    }

    public String getBody() {
        return body;
    }

    public String getBodyTitle() {
        return bodyTitle;
    }

    public JSONArray getCancelArray() {
        return cancelArray;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public int getFunction() {
        return function;
    }

    public int getH5AppStatus() {
        return h5AppStatus;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsRedirect() {
        return isRedirect;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name;
    }

    public List<NotificationInfo> getNotificationMessages() {
        return notificationMessages;
    }

    public String getOriginalCreatedDate() {
        return originalCreatedDate;
    }

    public NotificationInfo getParent() {
        return parent;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public Reply getReply() {
        return reply;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isChangeStatus() {
        return isChangeStatus;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isSnoozed() {
        return isSnoozed;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyTitle(String bodyTitle) {
        this.bodyTitle = bodyTitle;
    }

    /**
     * Stores the given JSONArray itself into cancelArray, the field that getCancelArray returns.
     */
    public void setCancelArrayString(JSONArray cancelArray) {
        this.cancelArray = cancelArray;
    }

    public void setChangeStatus(boolean isChangeStatus) {
        this.isChangeStatus = isChangeStatus;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public void setH5AppStatus(int h5AppStatus) {
        this.h5AppStatus = h5AppStatus;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsRedirect(int isRedirect) {
        this.isRedirect = isRedirect;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationMessages(List<NotificationInfo> notificationMessages) {
        this.notificationMessages = notificationMessages;
    }

    public void setOriginalCreatedDate(String originalCreatedDate) {
        this.originalCreatedDate = originalCreatedDate;
    }

    public void setParent(NotificationInfo parent) {
        this.parent = parent;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setSnoozed(boolean isSnoozed) {
        this.isSnoozed = isSnoozed;
    }

    /**
     * This overload takes a boolean and sets the isTitle flag. The String overload below sets the
     * title text instead.
     */
    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Builds a fresh JSONObject on each call. The keys are spelled messageID and appID, unlike the
     * field names. org.json's put removes a key when its value is null, so unset string fields
     * such as title or redirectURL are left out of the output rather than written as null.
     */
    public JSONObject toJson() {
        JSONObject notification = new JSONObject();

        try {
            notification.put("messageID", messageId);
            notification.put("appID", appId);
            notification.put("title", title);
            notification.put("body", body);
            notification.put("bodyTitle", bodyTitle);
            notification.put("redirectURL", redirectURL);
            notification.put("isRedirect", isRedirect);
            notification.put("isRead", isRead);
            notification.put("createdDate", createdDate);
            notification.put("modifiedDate", modifiedDate);
            notification.put("originalCreatedDate", originalCreatedDate);

            // reply and schedule are written only when set; otherwise their keys are absent.
            if (reply != null) {
                JSONObject replyObject = new JSONObject();
                replyObject.put("url", reply.getUrl());
                replyObject.put("method", reply.getMethod());
                replyObject.put("header", reply.getHeader());
                replyObject.put("body", reply.getBody());
                notification.put("reply", replyObject);
            }

            if (schedule != null) {
                JSONObject scheduleObject = new JSONObject();
                scheduleObject.put("id", schedule.getId());
                scheduleObject.put("scheduledTime", schedule.getScheduledTime());
                scheduleObject.put("used", schedule.getUsed());

                notification.put("schedule", scheduleObject);
            }

        } catch (JSONException e) {
            // On a JSONException the error is logged, and the object is still returned with
            // whatever keys were put before the failure.
            Logger.logVerbose("Notification", "json exception!");
            e.printStackTrace();
        }

        return notification;

    }

    /**
     * Orders ascending by appId using subtraction. For example, appId 3 against appId 7 gives -4,
     * so 3 sorts first. messageId is not consulted, so two messages from the same app compare as 0
     * even when equals is false.
     */
    @Override
    public int compareTo(NotificationInfo o) {
        return getAppId() - o.getAppId();
    }
}
