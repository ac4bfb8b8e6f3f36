/*
 * Stores and queries notification data in an encrypted SQLCipher database through one shared
 * instance. Two tables are used: "notifications" holds one row per message with read, used, snooze
 * and schedule fields, and "notification" holds one row per app with its name, device status,
 * status and h5Status. Methods open the writable database from DatabaseHelper with the passphrase
 * from SecretKey and then insert, update, delete or query. Message rows move between states by
 * flags: unread (isRead 0), read list (isRead 1, used 1) and scheduled list (isRead 1, used 0),
 * and the mark methods move rows between these while stamping modifiedDate. Query results are
 * mapped to NotificationInfo objects, and cursors are closed before the lists are returned.
 */
package app.notification;

import android.content.ContentValues;
import android.content.Context;

import com.telteren.model.NotificationInfo;
import com.telteren.model.SecretKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import app.db2.DatabaseHelper;
import app.util.DateUtils;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import comparator.NotificationComparator;

/**
 * Holds no per-call state beyond the helper, so every caller shares the same DatabaseHelper
 * through getInstance.
 */
public class NotificationDao {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static NotificationDao instance = null;
    /**
     * Single helper shared by all methods, so all reads and writes go through the same database
     * object.
     */
    private DatabaseHelper dbHelper = null;
    /**
     * Context given on the first getInstance call, kept for as long as the instance lives.
     */
    private Context context = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private NotificationDao(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two helpers. The context
     * is used only on the first call; contexts passed later are ignored.
     */
    public static synchronized NotificationDao getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDao(context);
        }
        return instance;
    }

    /**
     * Maps every row of a "notifications" query into a NotificationInfo, including its nested
     * Schedule. A null or empty cursor gives an empty list rather than null. The cursor is closed
     * here, so callers must not touch it after passing it in.
     */
    private List toNotificationList(Cursor cursor) {
        List list = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.setAppId(cursor.getInt(cursor.getColumnIndex("appId")));
                info.setMessageId(cursor.getInt(cursor.getColumnIndex("messageId")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setBodyTitle(cursor.getString(cursor.getColumnIndex("bodyTitle")));
                info.setBody(cursor.getString(cursor.getColumnIndex("body")));
                info.setRedirectURL(cursor.getString(cursor.getColumnIndex("redirectUrl")));
                info.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
                info.setIsRedirect(cursor.getInt(cursor.getColumnIndex("isRedirect")));
                // Snooze is stored as an integer; only exactly 1 reads back as true, and any other
                // value reads as false.
                info.setSnoozed(1 == cursor.getInt(cursor.getColumnIndex("isSnoozed")));
                info.setCreatedDate(cursor.getString(cursor.getColumnIndex("createDate")));
                info.setOriginalCreatedDate(cursor.getString(cursor.getColumnIndex("originalCreatedDate")));
                // Schedule is an inner class, so it is created through the owning NotificationInfo
                // instance.
                NotificationInfo.Schedule schedule = info.new Schedule();
                schedule.setId(cursor.getInt(cursor.getColumnIndex("scheduledId")));
                schedule.setScheduledTime(cursor.getString(cursor.getColumnIndex("scheduledTime")));
                schedule.setUsed(cursor.getInt(cursor.getColumnIndex("used")));
                info.setSchedule(schedule);
                info.setModifiedDate(cursor.getString(cursor.getColumnIndex("modifiedDate")));
                list.add(info);
            }
        }
        // Closed even when the cursor held no rows.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Checks the per-app "notification" table, not the message table; used by insertIfAbsent,
     * saveDevice and updateH5Status. It reads only the row count, and any number of matching rows
     * counts as present.
     */
    private boolean existsByAppId(int appId) {
        boolean exists = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String whereClause = "appId=?";
        String[] whereArgs = new String[]{String.valueOf(appId)};
        Cursor cursor = db.query("notification", null, whereClause, whereArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            exists = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Writes one message row. On a unique-constraint conflict the existing row is replaced instead
     * of failing, and the method returns true unless insertWithOnConflict reports -1. Synchronized
     * with updateSchedule and markReadByMessage, but not with the other writers.
     */
    public synchronized boolean insert(NotificationInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        boolean ret = false;
        ContentValues cv = new ContentValues();
        cv.put("appId", info.getAppId());
        cv.put("messageId", info.getMessageId());
        cv.put("title", info.getTitle());
        cv.put("bodyTitle", info.getBodyTitle());
        cv.put("body", info.getBody());
        cv.put("redirectUrl", info.getRedirectURL());
        cv.put("isRedirect", info.getIsRedirect());
        cv.put("isRead", info.getIsRead());
        cv.put("createDate", info.getCreatedDate());
        cv.put("modifiedDate", info.getModifiedDate());
        cv.put("isSnoozed", info.isSnoozed() ? 1 : 0);
        cv.put("originalCreatedDate", info.getOriginalCreatedDate());
        NotificationInfo.Schedule schedule = info.getSchedule();
        // A missing schedule is stored as id 0, empty time and used 1. Because getScheduledList
        // requires used 0, such a row can never show up as scheduled until markScheduled changes
        // it.
        if (null != schedule) {
            cv.put("scheduledId", schedule.getId());
            cv.put("scheduledTime", schedule.getScheduledTime());
            cv.put("used", schedule.getUsed());
        } else {
            cv.put("scheduledId", 0);
            cv.put("scheduledTime", "");
            cv.put("used", 1);
        }
        // Returns the new row id, or -1 when the insert fails.
        long rowId = db.insertWithOnConflict("notifications", null, cv,
                SQLiteDatabase.CONFLICT_REPLACE);

        if (rowId != -1) {
            ret = true;
        }
        return ret;
    }

    /**
     * Bulk version of insert that uses one compiled INSERT OR REPLACE statement and one
     * transaction. This way each row skips SQL parsing and the whole batch commits at once. An
     * empty list commits an empty transaction.
     */
    public void insertAll(List<NotificationInfo> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO notifications("
                + "appId,"
                + "messageId,"
                + "title,"
                + "bodyTitle,"
                + "body,"
                + "redirectUrl,"
                + "isRedirect,"
                + "isRead,"
                + "createDate,"
                + "scheduledId,"
                + "scheduledTime,"
                + "used,"
                + "modifiedDate,"
                + "isSnoozed,"
                + "originalCreatedDate)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // If any bind or insert throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back every row of the batch. A partial list is never stored.
        db.beginTransaction();
        try {
        for (NotificationInfo info : list) {
            statement.bindLong(1, info.getAppId());
            statement.bindLong(2, info.getMessageId());
            // Title, body and createDate go straight to bindString, while the optional text fields
            // 4, 6 and 15 go through bindNullable.
            statement.bindString(3, info.getTitle());
            bindNullable(statement, 4, info.getBodyTitle());
            statement.bindString(5, info.getBody());
            bindNullable(statement, 6, info.getRedirectURL());
            statement.bindLong(7, info.getIsRedirect());
            statement.bindLong(8, info.getIsRead());
            statement.bindString(9, info.getCreatedDate());
            NotificationInfo.Schedule schedule = info.getSchedule();
            // Same defaults as insert when there is no schedule. A blank schedule time is stored
            // as an empty string, not NULL.
            if (null != schedule) {
                statement.bindLong(10, schedule.getId());
                String scheduleTime = schedule.getScheduledTime();
                if (!StringUtil.isBlank(scheduleTime)) {
                    statement.bindString(11, scheduleTime);
                } else {
                    statement.bindString(11, "");
                }
                statement.bindLong(12, schedule.getUsed());
            } else {
                statement.bindLong(10, 0);
                statement.bindString(11, "");
                statement.bindLong(12, 1);
            }
            // Blank modified dates become SQL NULL. getReadListSorted relies on this to push such
            // rows behind rows that have a date, whereas insert() stores the value unchanged.
            String modifiedDate = info.getModifiedDate();
            if (!StringUtil.isBlank(modifiedDate)) {
                statement.bindString(13, modifiedDate);
            } else {
                statement.bindNull(13);
            }
            statement.bindLong(14, info.isSnoozed() ? 1 : 0);
            bindNullable(statement, 15, info.getOriginalCreatedDate());
            // Bindings stay on the statement between executions, which is safe here only because
            // all fifteen indexes are rebound on every loop pass. A newly added column would need
            // binding in each branch too.
            statement.executeInsert();
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Binds SQL NULL for a null string and the text otherwise. This keeps optional columns NULL
     * instead of handing null to bindString.
     */
    private static void bindNullable(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Adds an app row only when existsByAppId finds none. It returns false both when the app
     * already exists and when the insert fails. The check and the insert are separate statements
     * and the method is not synchronized.
     */
    public boolean insertIfAbsent(int appId, String appName, int deviceStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        boolean exists = existsByAppId(appId);
        if (exists) {
            return false;
        } else {
            ContentValues cv = new ContentValues();
            cv.put("deviceStatus", deviceStatus);
            cv.put("appId", appId);
            cv.put("appName", appName);
            long ret = db.insert("notification", null, cv);
            return ret != -1;
        }
    }

    /**
     * Upsert by appId on the app table: it updates name and device status when a row exists and
     * inserts otherwise. Results of update and insert are not reported.
     */
    public void saveDevice(int appId, String appName, int deviceStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = new ContentValues();
        cv.put("deviceStatus", deviceStatus);
        cv.put("appId", appId);
        cv.put("appName", appName);
        boolean exists = existsByAppId(appId);
        if (exists) {
            String where = "appId=?";
            String[] whereArgs = new String[]{String.valueOf(appId)};
            db.update("notification", cv, where, whereArgs);
        } else {
            db.insert("notification", null, cv);
        }
    }

    /**
     * Sets isRead to 1 on every message row. Unlike markReadByAppId, it leaves modifiedDate and
     * isSnoozed unchanged.
     */
    public void markAllRead() {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = new ContentValues();
        cv.put("isRead", 1);
        db.update("notifications", cv, null, null);
    }

    /**
     * Touches only rows still unread (isRead 0) for the app. Rows already read keep their earlier
     * modifiedDate, while changed rows get a fresh modifiedDate and lose their snooze.
     */
    public void markReadByAppId(String appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String where = "appId=? and isRead=?";
        String[] whereArgs = new String[]{appId, "0"};
        db.update("notifications", buildReadValuesSnoozed(1), where, whereArgs);
    }

    /**
     * Every row with used 0 gets used 1. Afterwards no row meets the used=0 condition of
     * getScheduledList, and read rows move into the read list.
     */
    public void markAllUnused() {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = new ContentValues();
        cv.put("used", 1);
        String where = "used=?";
        String[] whereArgs = new String[]{"0"};
        db.update("notifications", cv, where, whereArgs);
    }

    /**
     * Returns false without writing when the app has no row, and otherwise returns true only if
     * the update changed at least one row.
     */
    public boolean updateH5Status(int appId, int status) {
        boolean exists = existsByAppId(appId);
        boolean ret = false;
        if (!exists) {
            return false;
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
            ContentValues cv = new ContentValues();
            cv.put("h5Status", status);
            String where = "appId=?";
            String[] whereArgs = new String[]{String.valueOf(appId)};
            int updateRow = db.update("notification", cv, where, whereArgs);
            if (updateRow != 0) {
                ret = true;
            }
            return ret;
        }
    }

    /**
     * Applies one status value to every app row; it returns false when the table is empty.
     */
    public boolean updateAllStatus(int status) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        int ret = db.update("notification", cv, null, null);
        return ret != 0;
    }

    /**
     * Returns true when at least one app row with this appId was changed.
     */
    public boolean updateDeviceStatus(int appId, int deviceStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = new ContentValues();
        cv.put("deviceStatus", deviceStatus);
        String where = "appId=?";
        String[] whereArgs = new String[]{String.valueOf(appId)};
        int ret = db.update("notification", cv, where, whereArgs);
        return ret != 0;
    }

    /**
     * Same pattern as updateDeviceStatus but writes the status column, which getAppList reads back
     * as changeStatus.
     */
    public boolean updateStatusByAppId(int appId, int status) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        String where = "appId=?";
        String[] whereArgs = new String[]{String.valueOf(appId)};
        int ret = db.update("notification", cv, where, whereArgs);
        return ret != 0;
    }

    /**
     * Only the schedule id and time change, and the used flag stays as it was. Ids are passed as
     * strings and bound in the order messageId, then appId, to match the where clause.
     */
    public synchronized void updateSchedule(String appId, String messageId, int scheduledId, String scheduledTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = new ContentValues();
        cv.put("scheduledId", scheduledId);
        cv.put("scheduledTime", scheduledTime);
        String where = "messageId=? and appId=?";
        String[] whereArgs = new String[]{messageId, appId};
        db.update("notifications", cv, where, whereArgs);
    }

    /**
     * Writes whatever isRead value is given, yet always clears the snooze and stamps modifiedDate.
     * Calling it with 0 therefore also un-snoozes the row.
     */
    public synchronized void markReadByMessage(String appId, String messageId, int isRead) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String where = "messageId=? and appId=?";
        String[] whereArgs = new String[]{messageId, appId};
        db.update("notifications", buildReadValuesSnoozed(isRead), where, whereArgs);
    }

    /**
     * Rebuilds the database file to release space freed by deletes. SQLite refuses VACUUM inside
     * an open transaction; such errors are logged and swallowed, so callers still get their delete
     * result.
     */
    public void vacuum(SQLiteDatabase db) {
        try {
            db.execSQL("VACUUM");
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.logError("NotificationDao", "vacuum error=>" + FileUtil.stackTraceToString(e));
        }
    }

    /**
     * Moves a message into the scheduled state: read, used 0 and the given time, with modifiedDate
     * stamped but the snooze flag left as it was. For example, markScheduled(5, 42, t) makes
     * message 42 show up in getScheduledList("5"), ordered by t.
     */
    public boolean markScheduled(int appId, int messageId, String scheduleTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = buildReadValues(1);
        cv.put("used", "0");
        cv.put("scheduledTime", scheduleTime);
        String where = "appId=? and messageId=?";
        String[] whereArgs = new String[]{String.valueOf(appId), String.valueOf(messageId)};
        int ret = db.update("notifications", cv, where, whereArgs);
        return ret != 0;
    }

    /**
     * Fetches the writable database only to close it, and any exception from closing is logged
     * instead of thrown.
     */
    public void close() {
        Logger.logVerbose("NotificationDao_close", "done");
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logVerbose("NotificationDao_close", "e=>" + FileUtil.stackTraceToString(e));
        }
    }

    /**
     * Deletes exactly the set that getReadList returns for the app (read and used), then vacuums.
     * It returns true if at least one row was removed.
     */
    public boolean deleteReadByAppId(String appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String where = "isRead=? and appId=? and used=?";
        String[] whereArgs = new String[]{"1", appId, String.valueOf(1)};
        int ret = db.delete("notifications", where, whereArgs);
        vacuum(db);
        return ret != 0;
    }

    /**
     * Moves all of an app's scheduled rows (used 0) to used 1, marked read, with the snooze
     * cleared and modifiedDate stamped. This empties the app's scheduled list into its read list.
     */
    public  boolean markUsedByAppId(String appId){
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = buildReadValuesSnoozed(1);
        cv.put("used", "1");
        String where = "appId=? and used=?";
        String[] whereArgs = new String[]{appId, String.valueOf(0)};
        int ret = db.update("notifications", cv, where, whereArgs);
        return ret != 0;
    }

    /**
     * Removes the app's row from the per-app table only; its message rows in "notifications" stay,
     * and no vacuum follows.
     */
    public boolean deleteByAppId(int appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String where = "appId=?";
        String[] whereArgs = new String[]{String.valueOf(appId)};
        int ret = db.delete("notification", where, whereArgs);
        return ret != 0;
    }

    /**
     * Deletes a single message of one app without vacuuming.
     */
    public boolean deleteByMessage(String appId, int messageId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String where = "messageId=? and appId=?";
        String[] whereArgs = new String[]{String.valueOf(messageId), appId};
        int ret = db.delete("notifications", where, whereArgs);
        return ret != 0;
    }

    /**
     * Removes every message of the app regardless of read or used state, then vacuums.
     */
    public boolean deleteAllByAppId(String appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String where = "appId=?";
        String[] whereArgs = new String[]{appId};
        int ret = db.delete("notifications", where, whereArgs);
        vacuum(db);
        return ret != 0;
    }

    /**
     * Single-message form of markUsedByAppId: the row becomes read and used, with its snooze
     * cleared and modifiedDate stamped.
     */
    public boolean markUsedByMessage(String appId, int messageId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        ContentValues cv = buildReadValuesSnoozed(1);
        cv.put("used", "1");
        String where = "messageId=? and appId=?";
        String[] whereArgs = new String[]{String.valueOf(messageId), appId};
        int ret = db.update("notifications", cv, where, whereArgs);
        return ret != 0;
    }

    /**
     * Unread messages across all apps, newest created first. Grouping by messageId keeps one row
     * per messageId, so the same messageId under two appIds comes back as a single entry.
     */
    public List getUnreadList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection = "isRead=?";
        String[] selectionArgs = new String[]{"0"};
        Cursor cursor = db.query(true, "notifications", null, selection,
                selectionArgs, "messageId", null, "createDate DESC", null);
        return toNotificationList(cursor);
    }

    /**
     * Read and used rows for one app, one per messageId, ordered by createDate descending.
     */
    public List getReadList(String appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection = "isRead=? And appId=? and used=?";
        String[] selectionArgs = new String[]{"1", appId, String.valueOf(1)};
        Cursor cursor = db.query(true, "notifications", null, selection,
                selectionArgs, "messageId", null, "createDate DESC", null);
        return toNotificationList(cursor);
    }

    /**
     * Same rows as getReadList, but rows with a modifiedDate are ordered first. Ordering compares
     * the stored text values, and createDate breaks ties, including among rows whose modifiedDate
     * is NULL.
     */
    public List getReadListSorted(String appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection = "isRead=? And appId=? and used=?";
        String[] selectionArgs = new String[]{"1", appId, String.valueOf(1)};
        // rows with a modified date come first, newest modification first
        String orderby = "CASE WHEN modifiedDate IS NOT NULL THEN 0 ELSE 1 END, "
                + "modifiedDate DESC, createDate DESC";
        Cursor cursor = db.query(true, "notifications", null, selection,
                selectionArgs, "messageId", null, orderby, null);
        return toNotificationList(cursor);
    }

    /**
     * Pending scheduled rows for one app: read with used 0. There is no grouping here, so
     * duplicate messageIds are all returned. Earliest scheduledTime comes first, and an
     * empty-string time sorts ahead of any non-empty one.
     */
    public List getScheduledList(String appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection = "isRead=? and appId=? and used=?";
        String[] selectionArgs = new String[]{"1", appId, "0"};
        Cursor cursor = db.query(true, "notifications", null, selection, selectionArgs, null, null, "scheduledTime ASC, "
                + "modifiedDate DESC", null);
        return toNotificationList(cursor);
    }

    /**
     * App rows whose deviceStatus is anything but -1. SQL orders them by appName, but the final
     * order is the one NotificationComparator gives after the in-memory sort.
     */
    public List getAppList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        List list = new ArrayList();
        String where = "deviceStatus<>?";
        String[] whereArgs = new String[]{"-1"};
        Cursor cursor = db.query("notification", null, where, whereArgs, null, null, "appName");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.setAppId(cursor.getInt(cursor.getColumnIndex("appId")));
                info.setDeviceStatus(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
                info.setName(cursor.getString(cursor.getColumnIndex("appName")));
                // Only a status of exactly 1 counts as a changed status.
                info.setChangeStatus(1 == cursor.getInt(cursor.getColumnIndex("status")));
                info.setH5AppStatus(cursor.getInt(cursor.getColumnIndex("h5Status")));
                list.add(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Collections.sort(list, new NotificationComparator());
        return list;
    }

    /**
     * Same mapping as getAppList, limited to apps whose deviceStatus is 1.
     */
    public List getDeviceAppList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        List list = new ArrayList();
        String where = "deviceStatus=?";
        String[] whereArgs = new String[]{"1"};
        Cursor cursor = db.query("notification", null, where, whereArgs, null, null, "appName");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                info.setAppId(cursor.getInt(cursor.getColumnIndex("appId")));
                info.setDeviceStatus(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
                info.setName(cursor.getString(cursor.getColumnIndex("appName")));
                info.setChangeStatus(1 == cursor.getInt(cursor.getColumnIndex("status")));
                info.setH5AppStatus(cursor.getInt(cursor.getColumnIndex("h5Status")));
                list.add(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Collections.sort(list, new NotificationComparator());
        return list;
    }

    /**
     * Unread rows of one app, one per messageId, newest created first, without a limit.
     */
    public List getUnreadByAppId(String appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection = "isRead=? and appId=?";
        String[] selectionArgs = new String[]{"0", appId};
        Cursor cursor = db.query(true, "notifications", null, selection, selectionArgs,
                "messageId", null, "createDate DESC", null);
        return toNotificationList(cursor);
    }

    /**
     * Pages unread rows by createDate. A blank createDate gives the first page, and passing the
     * createDate of the last row shown returns only strictly older rows. The limit string goes
     * into SQL LIMIT, so for example "20" caps the page at twenty rows and null means no cap.
     */
    public List getUnreadPage(String appId, String limit, String createDate) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection;
        String[] selectionArgs;
        if (StringUtil.isBlank(createDate)) {
            selection = "isRead = ? and appId=?";
            selectionArgs = new String[]{"0", appId};
        } else {
            selection = "isRead=? And createDate < ? and appId=?";
            selectionArgs = new String[]{"0", createDate, appId};
        }
        Cursor cursor = db.query(true, "notifications", null, selection, selectionArgs,
                "messageId", null, "createDate DESC", limit);
        return toNotificationList(cursor);
    }

    /**
     * Uses the same filter as getUnreadPage without a limit. Because rows are grouped by
     * messageId, the result is the number of distinct unread messageIds, not the raw row count.
     */
    public int countUnread(String appId, String createDate) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection;
        String[] selectionArgs;
        if (StringUtil.isBlank(createDate)) {
            selection = "isRead = ? And appId=?";
            selectionArgs = new String[]{"0", appId};
        } else {
            selection = "isRead=? And createDate < ? And appId=?";
            selectionArgs = new String[]{"0", createDate, appId};
        }
        Cursor cursor = db.query(true, "notifications", null, selection, selectionArgs,
                "messageId", null, "createDate DESC", null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Counts distinct unread messageIds of the app, limited to messageIds below the given one when
     * it is not blank. It matches the filter of getUnreadPageByMessage.
     */
    public int countUnreadByMessage(String appId, String messageId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection;
        String[] selectionArgs;
        if (StringUtil.isBlank(messageId)) {
            selection = "isRead = ? And appId=?";
            selectionArgs = new String[]{"0", appId};
        } else {
            selection = "isRead=? And messageId < ? And appId=?";
            selectionArgs = new String[]{"0", messageId, appId};
        }
        Cursor cursor = db.query(true, "notifications", null, selection, selectionArgs,
                "messageId", null, "messageId DESC", null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Pages unread rows by messageId in descending order. Passing the smallest messageId of the
     * previous page continues with lower ids, and a blank messageId starts from the top.
     */
    public List getUnreadPageByMessage(String appId, String limit, String messageId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String selection;
        String[] selectionArgs;
        if (StringUtil.isBlank(messageId)) {
            selection = "isRead = ? And appId=?";
            selectionArgs = new String[]{"0", appId};
        } else {
            selection = "isRead=? And messageId < ? And appId=?";
            selectionArgs = new String[]{"0", messageId, appId};
        }
        Cursor cursor = db.query(true, "notifications", null, selection, selectionArgs,
                "messageId", null, "messageId DESC", limit);
        return toNotificationList(cursor);
    }

    /**
     * Builds the read flag plus a modifiedDate taken from the current time, formatted by
     * DateUtils. markScheduled uses it and then adds its own columns before the update.
     */
    public ContentValues buildReadValues(int isRead) {
        ContentValues cv = new ContentValues();
        cv.put("isRead", isRead);
        String modifiedDate = DateUtils.formatIsoTimestamp(System.currentTimeMillis());
        cv.put("modifiedDate", modifiedDate);
        return cv;
    }

    /**
     * Same as buildReadValues but also resets isSnoozed to 0. The read and used mark methods use
     * it, so each of them un-snoozes the rows it touches.
     */
    public ContentValues buildReadValuesSnoozed(int isRead) {
        ContentValues cv = new ContentValues();
        cv.put("isRead", isRead);
        cv.put("isSnoozed", 0);
        String modifiedDate = DateUtils.formatIsoTimestamp(System.currentTimeMillis());
        cv.put("modifiedDate", modifiedDate);
        return cv;
    }

    /**
     * Returns the first app row for the id, ordered by appName, or null when none exists. It maps
     * the same fields as getAppList.
     */
    public NotificationInfo getAppNotification(int appId) {
        NotificationInfo info = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
        String where = "appId=?";
        String[] whereArgs = new String[]{String.valueOf(appId)};
        Cursor cursor = db.query("notification", null, where, whereArgs, null, null, "appName");
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                info = new NotificationInfo();
                info.setAppId(cursor.getInt(cursor.getColumnIndex("appId")));
                info.setDeviceStatus(cursor.getInt(cursor.getColumnIndex("deviceStatus")));
                info.setName(cursor.getString(cursor.getColumnIndex("appName")));
                info.setChangeStatus(1 == cursor.getInt(cursor.getColumnIndex("status")));
                info.setH5AppStatus(cursor.getInt(cursor.getColumnIndex("h5Status")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    /**
     * Reports whether the encrypted database can be opened with the current key. Any exception is
     * logged and turned into false rather than thrown.
     */
    public boolean isDatabaseReady() {
        try {
            dbHelper.getWritableDatabase(SecretKey.getInstance().getSecretKey());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("NotificationDao_init", "e=>" + FileUtil.stackTraceToString(e));
            return false;
        }
    }


}
