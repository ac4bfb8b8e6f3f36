/*
 * Static helpers that route notification work to the NotificationDao singleton, the
 * ConfigPreferences store, home-screen widgets and package-scoped broadcasts. No method keeps
 * state of its own: each call gets the DAO again through NotificationDao.getInstance, so shared
 * state lives in the DAO and the preference keys. Incoming items arrive either as a JSON batch
 * through saveNotifications or one at a time through handleNotificationAction.
 * handleNotificationAction stores the item, broadcasts, hands it to NotificationHandler, or
 * cancels listed ids. Read and dismiss paths pair setNotificationFlag, which writes the flag and
 * refreshes widgets, with a ReadStateManager call.
 */
package com.telteren.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telteren.activity.HomeActivity;
import com.telteren.activity.LaunchActivity;
import com.telteren.model.NotificationInfo;
import com.telteren.widget.utils.AppWidgetUtil;

import app.notification.NotificationDao;
import handler.NotificationHandler;
import notification.ReadStateManager;
import app.localconfig.ResponseParser;
import app.util.AppUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NotificationHelper {
    
    /**
     * The method is used to insert list of notifications in database
     * @param appId the app id of the notifications
     * @param context
     * @param jsonArray of notifications
     */
    public static void saveNotifications(int appId, Context context, JSONArray jsonArray){
        // A null or empty array skips both the insert and the widget refresh, so nothing changes.
        if(jsonArray !=null && jsonArray.length()>0){
            int size = jsonArray.length();
            NotificationDao notificationDao = NotificationDao.getInstance(context);
            List<NotificationInfo> notificationsList = new ArrayList<NotificationInfo>();
            for(int i=0;i<size;i++){
                // Every element is parsed with the same appId, so a three-element array yields
                // three NotificationInfo objects tagged with that id and written in a single
                // insertAll call.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                NotificationInfo notification =  ResponseParser.parseNotificationInfo(appId, jsonObject);
                notificationsList.add(notification);
            }
            notificationDao.insertAll(notificationsList);
            // Widgets are refreshed once for the whole batch rather than once for each parsed
            // item.
            AppWidgetUtil.updateNotificationsWidgets(context);
        }
    }
    
    public static void saveNotification(Context context, NotificationInfo notificationInfo){
        // Unlike the other helpers, this one hands the DAO the application context instead of the
        // caller's context. It sends no broadcast and refreshes no widget;
        // handleNotificationAction does that after calling it.
        NotificationDao notificationDao = NotificationDao.getInstance(context.getApplicationContext());
        notificationDao.insert(notificationInfo);
    }

    public static void updateNotificationState(Context context, int appId, String model, int type){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        notificationDao.saveDevice(appId, model, type);
    }

    public static void insertNotifications(Context context, List<NotificationInfo> notificationsList){
        // A null or empty list never reaches the DAO.
        if(notificationsList!=null && notificationsList.size()>0){
            NotificationDao notificationDao = NotificationDao.getInstance(context);
            notificationDao.insertAll(notificationsList);
        }
    }


    /**
     * Sends the notification broadcast to this app's package.
     * @param context
     */
    public static void sendNotificationBroadcast(Context context){
        Intent intent = new Intent();
        // Receivers must register this exact action string, and setPackage limits delivery to this
        // app's package name.
        intent.setAction("com.telteren.notification");
        intent.setPackage(AppUtil.getPackageName(context));
        context.sendBroadcast(intent);
    }
    
    /**
     * Sends the broadcast to update the snoozed notifications.
     * @param context
     */
    public static void sendSnoozedNotificationUpdateBroadcast(Context context){
        Intent intent = new Intent();
        intent.setAction("com.telteren.fragment.snoozed.notification.update");
        intent.setPackage(AppUtil.getPackageName(context));
        context.sendBroadcast(intent);
    }

    public static void sendNotificationUpdateBroadcast(Context context){
        Intent intent = new Intent();
        intent.setAction("com.telteren.fragment.notification.update");
        intent.setPackage(AppUtil.getPackageName(context));
        context.sendBroadcast(intent);
    }

    public static void clearAllNotifications(Context context){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        // Goes through markAllRead on the DAO, with no widget refresh or broadcast afterwards,
        // unlike removeNotification.
        notificationDao.markAllRead();
    }
    
    /**
     * Marks the notifications of the app read and refreshes the widgets.
     * 
     * @param context the context
     * @param appId the app id
     */
    public static void removeNotification(Context context, int appId){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        // The DAO keys app rows by string, so an appId of 42 is passed as "42". Widgets are then
        // refreshed to show the change.
        notificationDao.markReadByAppId(String.valueOf(appId));
        AppWidgetUtil.updateNotificationsWidgets(context);
    }

    public static void deleteNotificationCache(Context context){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        notificationDao.markAllUnused();
    }
    
    /**
     * Both this method and getNotificationCursor are static synchronized, so they share the class
     * lock and a write and a read of the cursor never interleave. The value is stored as a decimal
     * string, so 12345 becomes "12345".
     */
    public static synchronized void saveNotificationCursor(long timeInMillis){
        ConfigPreferences store = ConfigPreferences.getInstance();
        store.putString("NOTIFICATION_CURSOR",String.valueOf(timeInMillis));
    }
    
    public static void cancelNotification(Context context, int appId){
        // The read state for the whole app goes through ReadStateManager first, with a null last
        // argument. removeNotification then marks the local rows and refreshes widgets.
        ReadStateManager.setAllRead(context,String.valueOf(appId), null);
        removeNotification(context,appId);
    }
    public static void markNotificationOpened(Context ctx,int appId,int outboxId){
        // Opened and dismissed both write flag 1 locally first. They differ only in the
        // ReadStateManager call: updateReadState here and updateReadStateQuiet in
        // markNotificationDismissed.
        setNotificationFlag(ctx, appId, String.valueOf(outboxId),1);
        ReadStateManager.updateReadState(ctx,appId,String.valueOf(outboxId),null);
    }
    
    public static void markNotificationDismissed(Context ctx,int appId,int outboxId){
        setNotificationFlag(ctx, appId, String.valueOf(outboxId),1);
        ReadStateManager.updateReadStateQuiet(ctx,appId,String.valueOf(outboxId),null);
    }
    
    /**
     * Set the notification status
     * 
     * @param ctx the ctx
     * @param appId the app id
     * @param outboxId the outbox id
     */
    public static void setNotificationStatus(Context ctx, int appId, int outboxId){
        // Writes flag 0 through the same path as the opened and dismissed flag 1, but makes no
        // ReadStateManager call.
        setNotificationFlag(ctx, appId, String.valueOf(outboxId),0);
    }

    public static boolean isNotificationExists(Context context, int appId){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        // Returns whatever updateAllStatus on the DAO reports for this appId.
        return notificationDao.updateAllStatus(appId);
    }

    public static boolean hasNotificationStatus(Context context, int appId, int outboxId){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        // Returns the result of updateDeviceStatus for the app and outbox pair.
        return notificationDao.updateDeviceStatus(appId, outboxId);
    }

    public static boolean updateNotificationStatusByAppId(Context context, int appId, int state){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.updateStatusByAppId(appId, state);
    }

    public static void saveNotificationDetail(Context context, int appId, int outboxId, int state, String time){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        // Both numeric ids are passed to updateSchedule as strings, along with the state and time
        // unchanged.
        notificationDao.updateSchedule(String.valueOf(appId), String.valueOf(outboxId), state, time);
    }
    
    /**
     * Sets the flag of a message and refreshes the widgets.
     * 
     * @param ctx the context of application.
     * @param appId the app id.
     * @param id the message id
     * @param flag the message flag
     */
    public static void setNotificationFlag(Context ctx, int appId, String id,int flag){
        NotificationDao notificationDao = NotificationDao.getInstance(ctx);
        // appId is converted to a string here, while callers pass the message id already as a
        // string. Every call refreshes widgets, so the opened, dismissed and status helpers each
        // trigger a refresh.
        notificationDao.markReadByMessage(String.valueOf(appId), id,flag);
        AppWidgetUtil.updateNotificationsWidgets(ctx);
    }

    public static void dismissNotificationsByIds(Context context, JSONArray notificationIds) {

        // Each entry is read with optInt, which yields 0 for a non-numeric entry, and is passed as
        // an id to NotificationHelper2.cancelNotification.
        if(notificationIds!=null && notificationIds.length()>0){
            for(int i=0; i< notificationIds.length(); i++){

                NotificationHelper2.cancelNotification(context, notificationIds.optInt(i));
            }
        }

    }
    /**
     * Add a record of the notification.
     * 
     * @param context the context of application.
     * @param appId the app id of notification.
     * @param outboxId the outbox id
     * @param time the time.
     */
    public static void addNotificationRecord(Context context, int appId, int outboxId, String time){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        notificationDao.markScheduled(appId, outboxId, time);
    }

    public static void clearNotificationPreferences(){
        ConfigPreferences preferenceStore = ConfigPreferences.getInstance();
        // Resets the stored redirect target: string keys become null, the two int keys become -1
        // and the error flag becomes false.
        preferenceStore.putString("NOTIFICATION_URL", null);
        preferenceStore.putString("NOTIFICATION_IS_REDIRECT", null);
        preferenceStore.putInt("NOTIFICATION_MESSAGE_ID", -1);
        preferenceStore.putInt("NOTIFICATION_APP_ID", -1);
        preferenceStore.putString("NOTIFICATION_APP_NAME", null);
        preferenceStore.putBoolean("NOTIFICATION_SHOW_ERROR", false);
    }
    /**
     * close  DataBase connections.
     * 
     * @param context
     */
    public static void closeNotificationDatabase(Context context){
        // Any exception from obtaining or closing the DAO is caught and logged, so the caller
        // carries on.
        try{
            NotificationDao notificationDao = NotificationDao.getInstance(context);
            notificationDao.close();
        }catch(Exception ex){
            ex.printStackTrace();
            Logger.logError("TelterenApplication_", "close sql exception");
        }
    }

    public static boolean isNotificationRemoved(Context ctx, int accountId){
        // Returns the result of deleteReadByAppId for the account id as a string.
        return NotificationDao.getInstance(ctx).deleteReadByAppId(String.valueOf(accountId));
    }

    public static boolean isNotificationCompleted(Context context, int appId){
        NotificationDao dispatchDao = NotificationDao.getInstance(context);
        return dispatchDao.markUsedByAppId(String.valueOf(appId));
    }

    public static void updateNotificationCounter(Context context, int outboxId, int flag){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        // Deletes rows by outbox id and flag, then refreshes widgets so counts shown there follow.
        notificationDao.deleteByMessage(String.valueOf(outboxId),flag);
        AppWidgetUtil.updateNotificationsWidgets(context);
    }

    public static void deleteNotificationRecord(Context context, int appId){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        notificationDao.deleteByAppId(appId);
    }

    public static boolean isNotificationMarked(Context context, int appId, int notificationId){
      NotificationDao notificationDao = NotificationDao.getInstance(context);
      return notificationDao.markUsedByMessage(String.valueOf(appId), notificationId);
    }

    public static List<NotificationInfo> getAllNotifications(Context context){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.getUnreadList();
    }

    public static List<NotificationInfo> getNotificationsByAppId(Context context, int appId){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.getReadListSorted(String.valueOf(appId));
    }

    public static List<NotificationInfo> getNotificationsByType(Context context, int type){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.getReadList(String.valueOf(type));
    }

    public static List<NotificationInfo> getNotificationsByCategory(Context context, int category){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.getScheduledList(String.valueOf(category));
    }

    public static List<NotificationInfo> getPendingNotifications(Context context){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.getAppList();
    }

    public static List<NotificationInfo> getNotificationsByKey(Context context, String key){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.getUnreadByAppId(key);
    }

    public static List<NotificationInfo> getNotificationsByFilter(Context context, String appId,String type,String condition){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.getUnreadPage(appId,type,condition);
    }

    public static int getNotificationCount(Context context, String appId,String type){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.countUnread(appId,type);
    }

    public static int getNotificationCountByRange(Context context, String appId,String type){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.countUnreadByMessage(appId,type);
    }

    public static List<NotificationInfo> getNotificationsInRange(Context context, String appId,String type,String condition){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        return notificationDao.getUnreadPageByMessage(appId,type,condition);
    }

    /**
     * Every value is stored as a string. For example, appId 7 becomes "7", and isRedirect becomes
     * "true" only when it equals 1, otherwise "false".
     */
    private static Bundle buildNotificationBundle(NotificationInfo notificationInfo){
        Bundle data = new Bundle();
        data.putString("telteren_app_id", String.valueOf(notificationInfo.getAppId()));
        data.putString("redirecturl", notificationInfo.getRedirectURL());
        data.putString("telteren_redirect_app", String.valueOf(notificationInfo.getIsRedirect()==1));
        data.putString("message_id", String.valueOf(notificationInfo.getMessageId()));
        return data;
    }

    public static int countAllNotifications(Context context){
        // Runs one unread query for each entry of getDeviceAppList and adds up the sizes. Two apps
        // with 3 and 0 unread give 3, and an app listed twice is counted twice.
        int size =0;
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        List<NotificationInfo> appList = notificationDao.getDeviceAppList();
        for(NotificationInfo notificationInfo : appList){
            size +=notificationDao.getUnreadByAppId(String.valueOf(notificationInfo.getAppId())).size();
        }
        return size;
    }

    public static synchronized String getNotificationCursor() {
        ConfigPreferences store = ConfigPreferences.getInstance();
        // Returns the stored cursor string written by saveNotificationCursor, under the same class
        // lock.
        return store.getString2("NOTIFICATION_CURSOR");
    }

    public static void openNotificationTarget(HomeActivity activity, NotificationInfo notificationInfo){
        // An isRedirect of 0 makes this a no-op, and any other value opens a target.
        if(notificationInfo.getIsRedirect() !=0){
            ConfigPreferences preferenceStore = ConfigPreferences.getInstance();
            // The URL is handled in the current activity only when MID is false and MID_APP_ID
            // matches the notification's app. For example, with MID false and MID_APP_ID 5, app 5
            // goes to onNotificationUrl, while app 6 starts LaunchActivity with the built bundle
            // and CLEAR_TOP.
            if(!preferenceStore.getBoolean2("MID")&&preferenceStore.getInt2("MID_APP_ID")==notificationInfo.getAppId()){
                    activity.onNotificationUrl(notificationInfo.getRedirectURL());
            }else{
                Intent intent = new Intent(activity, LaunchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(buildNotificationBundle(notificationInfo));
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Function 0 adds the notification, function 1 cancels the listed ones.
     */
    public static void handleNotificationAction(Context context ,NotificationInfo notificationInfo,String pluginType){
        // The row is inserted before the two broadcasts go out, so a receiver that reads the DAO
        // on either broadcast already finds it. NotificationHandler runs last with the plugin
        // type.
        if(notificationInfo.getFunction() == 0){
            saveNotification(context, notificationInfo);
            sendNotificationUpdateBroadcast(context);
            sendNotificationBroadcast(context);
           
            NotificationHandler.create(context,notificationInfo).handle(context,notificationInfo,pluginType);
                
        }else if(notificationInfo.getFunction() == 1){
            // Function 1 cancels each id in the cancel array. Any other value besides 0 and 1 does
            // nothing here.
            dismissNotificationsByIds(context, notificationInfo.getCancelArray());
        }
        // Runs for every function value, including ones that matched neither branch.
        AppWidgetUtil.refreshNotifications(context);
    }

    public static boolean hasAnyNotification(Context context){
        // Returns isDatabaseReady from the DAO.
        return NotificationDao.getInstance(context).isDatabaseReady();
    }

    public static void setNotificationCleared(Context context, int appId){
        NotificationDao notificationDao = NotificationDao.getInstance(context);
        // Deletes every row for the app, then sends the update broadcast and refreshes widgets so
        // both lists and widgets drop the app's entries.
        notificationDao.deleteAllByAppId(String.valueOf(appId));
        sendNotificationUpdateBroadcast(context);
        AppWidgetUtil.updateNotificationsWidgets(context);
    }

}
