/*
 * Stores local notifications requested by the web page as JSON files, schedules an alarm for each,
 * and lists, cancels or deletes them. setLocalNotification validates the request and picks a
 * directory: the long-delay one when triggeredTime exceeds 60, the short-delay one otherwise. It
 * writes the payload there under its notificationID and records the generated integer notification
 * id in a shared record file, keyed first by app id and then by notificationID. Cancel and delete
 * look for the file in both directories, read the integer id from that record, remove the entry,
 * delete the file and cancel the alarm with that id. Entry points that do not take the app id as a
 * parameter read it from the MID_APP_ID preference.
 */
package com.telteren.manager.api;

import android.content.Context;

import com.telteren.activity.HomeActivity;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.AlarmsManager;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.ConfigPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import app.util.StringUtil;
import app.util.NotificationUtil;
import app.util.Logger;
import app.util.FileUtil;

/**
 * H5绘制本地推送相关方法管理类
 *
 */
public abstract class LocalNotifications {

    /**
     * 根据当前缓存文件夹的数量判断是否可以创建监测触发时间大于1分钟的local notification，
     * 并且返回程序执行结果（true或者false）
     * @param id appID
     * @return true或者false
     */
    private static boolean canCreateLongTimeNotification(int id) {
        // Counts the entries in this app's long-delay directory. With the test below, zero to two
        // stored notifications allow another and three or more block it. A missing or unreadable
        // directory makes list() return null, which counts as empty.
        String rootPath = AppPathProvider.getLongPushPath(id, 0);
        File dir = new File(FileUtil.basePath + rootPath);
        String[] fileNames = dir.list();
        Logger.logDebug("canCreateLongTimeLocalNotification", "canCreateLongTimeLocalNotification isnull=>" + (fileNames == null));
        if (fileNames == null) {
            return true;
        }
        if (fileNames.length > 2) {
            return false;
        }
        return true;
    }

    /**
     * 根据当前缓存文件夹的数量判断是否可以创建监测触发时间小于1分钟的local notification，
     * 并且返回程序执行结果（true或者false）
     * @param id appID
     * @return true或者false
     */
    private static boolean canCreateShortTimeNotification(int id) {
        // Same rule as the long-delay check, applied to the short-delay directory, so each
        // directory keeps its own cap of three entries.
        String rootPath = AppPathProvider.getShortPushPath(id, 0);
        File dir = new File(FileUtil.basePath + rootPath);
        String[] fileNames = dir.list();
        Logger.logDebug("canCreateShortTimeLocalNotification", "canCreateShortTimeLocalNotification isnull=>" + (fileNames == null));
        if (fileNames == null) {
            return true;
        }
        if (fileNames.length > 2) {
            return false;
        }
        return true;
    }

    /**
     * 创建本地推送，返回程序执行结果
     *
     * @param data data
     */
    public static String setLocalNotification(HomeActivity activity, String data) {
        try {
            // App id that scopes both directories and the record file; it is read once, so every
            // step below uses the same value.
            int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
            LoginInfo.getInstance().getUserId();
            JSONObject localNotificationJson = new JSONObject(data);
            String title = localNotificationJson.optString("title");
            String body = localNotificationJson.optString("body");
            String redirecturl = localNotificationJson.optString("redirecturl");
            String notificationID = localNotificationJson.optString("notificationID");
            String triggeredTime = localNotificationJson.optString("triggeredTime");
            // Captured before validation, then both written into the stored file and passed to the
            // alarm, so the two share one start point.
            long startMillis = System.currentTimeMillis();
            // Required fields are checked in a fixed order and the first blank one decides which
            // missing-parameter error comes back. Nothing is written until all five pass.
            if (StringUtil.isBlank(notificationID)) {
                return ErrorMessages.missingParameters2();
            }
            if (StringUtil.isBlank(triggeredTime)) {
                return ErrorMessages.missingParameters3();
            }
            if (StringUtil.isBlank(title)) {
                return ErrorMessages.missingParameters5();
            }
            if (StringUtil.isBlank(body)) {
                return ErrorMessages.missingParameters6();
            }
            if (StringUtil.isBlank(redirecturl)) {
                return ErrorMessages.missingParameters7();
            }
            // triggeredTime is parsed as an integer and compared with 60. For example, 90 goes to
            // the long-delay directory, while 60 or 30 go to the short-delay one.
            int timeInt = Integer.parseInt(triggeredTime);
            // A fresh integer id is taken even if the request later fails the limit or path check.
            // The alarm and the record file use this id, which is separate from the caller's
            // string notificationID.
            int notificationId = NotificationUtil.nextNotificationId();
            if (timeInt > 60) {
                //检查文件夹中是否超过2条数据
                if (!canCreateLongTimeNotification(midAppId)) {
                    return ErrorMessages.exceedLimitError();
                }
                String path = AppPathProvider.getLongPushPath(midAppId, 0);
                // notificationID becomes a file name, so it must resolve to a location strictly
                // inside the directory. An ID such as '../x', or one that resolves to the
                // directory itself, is refused before anything is written.
                if (!isInsideDir(path, new File(path + notificationID))) {
                    return ErrorMessages.internalErrorFromException(new IllegalArgumentException("notificationID"));
                }
                // The stored copy gains a startTime field holding startMillis. StringUtil.insertAt
                // places it at offset 1, which for request text beginning with '{' falls just
                // inside the top-level object.
                data = StringUtil.insertAt(data, "\"startTime\":\"" + startMillis + "\",", 1);
                FileUtil.writeTextInBase(path + notificationID, data);
                // The record entry is saved after the file so that a later cancel can map
                // notificationID back to the alarm's integer id. An existing entry with the same
                // notificationID is overwritten.
                saveNotificationRecord(midAppId, notificationID, notificationId);
            } else {
                //检查文件夹中是否超过2条数据
                if (!canCreateShortTimeNotification(midAppId)) {
                    return ErrorMessages.exceedLimitError();
                }
                String path = AppPathProvider.getShortPushPath(midAppId, 0);
                if (!isInsideDir(path, new File(path + notificationID))) {
                    return ErrorMessages.internalErrorFromException(new IllegalArgumentException("notificationID"));
                }
                data = StringUtil.insertAt(data, "\"startTime\":\"" + startMillis + "\",", 1);
                FileUtil.writeTextInBase(path + notificationID, data);
                saveNotificationRecord(midAppId, notificationID, notificationId);
            }
            // The logged text already includes the inserted startTime. The alarm is scheduled only
            // after both the file and the record have been written.
            Logger.logInfo("setLocalNotification", "data=>" + data);
            //设置广播
            AlarmsManager.getSharedInstance().scheduleAlarm(activity, notificationID, startMillis, Integer.parseInt(triggeredTime), title, body, redirecturl, notificationId, midAppId);
            return JsonResponse.wrapData(true);
        } catch (JSONException e) {
            Logger.logInfo("setLocalNotification", "json解析失败");
            e.printStackTrace();
            return ErrorMessages.internalErrorFromException(e);
        }
    }

    /**
     * Canonicalizes both paths, which resolves '..' segments, then requires the file to lie under
     * the base plus a separator. For example, base '/d/push' accepts '/d/push/n1' but rejects
     * '/d/push2/n1' and '/d/n1'. An IOException during canonicalization counts as outside.
     */
    private static boolean isInsideDir(String base, File file) {
        try {
            String basePath = new File(base).getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取缓存文件的json格式数据，剔除掉无关的数据
     *
     * @param file file
     * @return JSONObject
     */
    private static JSONObject readNotificationJson(File file) {
        // Rebuilds a stored file into the shape returned to the page. aps.alert holds title,
        // redirecturl and body, aps.badge is fixed at 1, and notificationID and triggeredTime sit
        // at the top level. Other stored fields such as startTime are dropped, and a file that
        // does not parse yields an empty object.
        String data = FileUtil.readFile(file);
        JSONObject dataJson = new JSONObject();
        try {
            JSONObject aps = new JSONObject();
            JSONObject alert = new JSONObject();
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String body = json.optString("body");
            String redirecturl = json.optString("redirecturl");
            String notificationID = json.optString("notificationID");
            String triggeredTime = json.optString("triggeredTime");
            alert.put("title", title);
            alert.put("redirecturl", redirecturl);
            alert.put("body", body);
            aps.put("alert", alert);
            aps.put("badge", 1);
            dataJson.put("aps", aps);
            dataJson.put("notificationID", notificationID);
            dataJson.put("triggeredTime", triggeredTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson;
    }

    /**
     * 获取pendingIndent的int值
     *
     * @param midAppId midAppId
     * @param id id
     * @return notificationId
     */
    public static int getStoredNotificationInt(int midAppId, String id) {
        // The record file maps app id to an object that maps notificationID to an integer id. A
        // blank file, a missing app entry or any exception during parsing gives -1.
        String path = AppPathProvider.getLocalNotificationPath();
        String content = FileUtil.readBaseFile(path);
        try {
            if (StringUtil.isBlank(content)) {
                return -1;
            }
            JSONObject jsonObject = new JSONObject(content);
            JSONObject itemContent = jsonObject.optJSONObject(String.valueOf(midAppId));
            if (itemContent == null) {
                return -1;
            }
            return itemContent.optInt(id);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取所有设置的local notification
     *
     * @return 所有local notification的json数组
     */
    public static String getAllNotifications() {
        // Long-delay entries come first, then short-delay ones, each in the order listFiles
        // returns. A missing directory contributes nothing, so with no notifications the result
        // wraps an empty array.
        JSONArray jsonArray = new JSONArray();
        //获取每个存储的文件夹内所有创建的local notification
        int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        File aFileDir = new File(FileUtil.basePath + AppPathProvider.getLongPushPath(midAppId, 0));
        File[] array = aFileDir.listFiles();
        if (array != null) {
            for (File anArray : array) {
                JSONObject jsonObject = readNotificationJson(anArray);
                jsonArray.put(jsonObject);
            }
        }
        File bFileDir = new File(FileUtil.basePath + AppPathProvider.getShortPushPath(midAppId, 0));
        File[] bArray = bFileDir.listFiles();
        if (bArray != null) {
            for (File aBArray : bArray) {
                JSONObject jsonObject = readNotificationJson(aBArray);
                jsonArray.put(jsonObject);
            }
        }
        return JsonResponse.wrapData(jsonArray);
    }

    /**
     * 取消某一条local notification
     *
     * @param context context
     * @param data    data
     */
    public static String cancelLocalNotification(Context context, JSONObject data) {
        // Searches the long-delay directory first and stops at the first file whose name matches
        // notificationID, ignoring case. The short-delay directory is searched only when nothing
        // matched. An ID found in neither directory still returns true.
        int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        String notificationID = data.optString("notificationID");
        if (StringUtil.isBlank(notificationID)) {
            return ErrorMessages.missingParameters2();
        }
            //查找指定缓存文件删除
        File aFileDir = new File(FileUtil.basePath + AppPathProvider.getLongPushPath(midAppId, 0));
        File[] array = aFileDir.listFiles();
        if (array != null) {
            for (File anArray : array) {
                if (anArray.getName().equalsIgnoreCase(notificationID)) {
                    // The integer id must be read before removeNotificationRecord drops the entry;
                    // otherwise there would be no id left to cancel the alarm with.
                    int notificationId = getStoredNotificationInt(midAppId, notificationID);
                    removeNotificationRecord(midAppId, notificationID);
                    FileUtil.deleteInBase(AppPathProvider.getLongPushPath(midAppId, 0) + notificationID);
                    // -1 means no record was found, so only the file and the record are removed
                    // and no alarm is cancelled.
                    if (notificationId != -1) {
                        //取消广播
                        AlarmsManager.getSharedInstance().cancelAlarm(context, notificationId);
                    }
                    return JsonResponse.wrapData(true);
                }
            }
        }
        File bFileDir = new File(FileUtil.basePath + AppPathProvider.getShortPushPath(midAppId, 0));
        File[] bArray = bFileDir.listFiles();
        if (bArray != null) {
            for (File aBArray : bArray) {
                if (aBArray.getName().equalsIgnoreCase(notificationID)) {
                    // Same read-then-remove order as in the long-delay branch.
                    int notificationId = getStoredNotificationInt(midAppId, notificationID);
                    removeNotificationRecord(midAppId, notificationID);
                    FileUtil.deleteInBase(AppPathProvider.getShortPushPath(midAppId, 0) + notificationID);
                    if (notificationId != -1) {
                        //取消广播
                        AlarmsManager.getSharedInstance().cancelAlarm(context, notificationId);
                    }
                    return JsonResponse.wrapData(true);
                }
            }
        }
        return JsonResponse.wrapData(true);
    }

    /**
     * 删除本地缓存文件和对应的pendingIndent
     *
     * @param context        context
     * @param midAppId       midAppId
     * @param notificationID notificationID
     */
    public static void deleteNotificationFiles(Context context, int midAppId, String notificationID) {
        //查找指定缓存文件删除
        File aFileDir = new File(FileUtil.basePath + AppPathProvider.getLongPushPath(midAppId, 0));
        // Unlike cancelLocalNotification, this keeps scanning after a match and then also searches
        // the short-delay directory, so matches in both directories are cleaned up. It reports
        // nothing back.
        File[] array = aFileDir.listFiles();
        if (array != null) {
            for (File anArray : array) {
                if (anArray.getName().equalsIgnoreCase(notificationID)) {
                    // Read before the record entry is removed so that the alarm id is still
                    // available.
                    int notificationId = getStoredNotificationInt(midAppId, notificationID);
                    removeNotificationRecord(midAppId, notificationID);
                    FileUtil.deleteInBase(AppPathProvider.getLongPushPath(midAppId, 0) + notificationID);
                    if (notificationId != -1) {
                        //取消广播
                        AlarmsManager.getSharedInstance().cancelAlarm(context, notificationId);
                    }
                }
            }
        }
        File bFileDir = new File(FileUtil.basePath + AppPathProvider.getShortPushPath(midAppId, 0));
        File[] bArray = bFileDir.listFiles();
        if (bArray != null) {
            for (File aBArray : bArray) {
                if (aBArray.getName().equalsIgnoreCase(notificationID)) {
                    int notificationId = getStoredNotificationInt(midAppId, notificationID);
                    removeNotificationRecord(midAppId, notificationID);
                    FileUtil.deleteInBase(AppPathProvider.getShortPushPath(midAppId, 0) + notificationID);
                    if (notificationId != -1) {
                        //取消广播
                        AlarmsManager.getSharedInstance().cancelAlarm(context, notificationId);
                    }
                }
            }
        }
    }

    /**
     * 去掉存储的对应pendingIntent中的notificationId
     *
     * @param midAppId midAppId
     * @param notificationID notificationID
     */
    public static void removeNotificationRecord(int midAppId, String notificationID) {
        // A read-modify-write of the whole record file. A blank file or missing app entry leaves
        // it untouched, and removing an absent notificationID rewrites the file with the same
        // entries. Failures are printed and otherwise ignored.
        String path = AppPathProvider.getLocalNotificationPath();
        String content = FileUtil.readBaseFile(path);
        try {
            if (!StringUtil.isBlank(content)) {
                JSONObject jsonObject = new JSONObject(content);
                JSONObject itemContent = jsonObject.optJSONObject(String.valueOf(midAppId));
                if (itemContent == null) {
                    return;
                }
                itemContent.remove(notificationID);
                String newContent = jsonObject.toString();
                FileUtil.writeTextInBase(path, newContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存pendingIndent的int值
     *
     * @param midAppId midAppId
     * @param id id
     * @param value value
     */
    public static void saveNotificationRecord(int midAppId, String id, int value) {
        // Creates the record file with a single app entry when it is blank; otherwise it merges
        // into the existing app entry or adds one. For example, saving (7, "n1", 12) into
        // {"7":{"n0":3}} leaves app 7 holding both n0:3 and n1:12. A parse error leaves the file
        // as it was.
        String path = AppPathProvider.getLocalNotificationPath();
        String content = FileUtil.readBaseFile(path);
        try {
            if (StringUtil.isBlank(content)) {
                JSONObject jsonObject = new JSONObject();
                JSONObject itemContent = new JSONObject();
                itemContent.put(id, value);
                jsonObject.put(String.valueOf(midAppId), itemContent);
                content = jsonObject.toString();
                FileUtil.writeTextInBase(path, content);
            } else {
                JSONObject jsonObject = new JSONObject(content);
                JSONObject itemContent = jsonObject.optJSONObject(String.valueOf(midAppId));
                if (itemContent == null) {
                    itemContent = new JSONObject();
                }
                itemContent.put(id, value);
                jsonObject.put(String.valueOf(midAppId), itemContent);
                content = jsonObject.toString();
                FileUtil.writeTextInBase(path, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
