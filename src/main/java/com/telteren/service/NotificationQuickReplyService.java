/*
 * Handles a quick reply typed into a push notification, on the service's worker thread. The push
 * JSON in the intent is parsed, the typed text is merged into the reply body, and the body is sent
 * to the push's reply URL. Before the request is made, the original notification is cancelled, the
 * message is marked opened and widgets are resynced, so the reply shows as handled at once. If the
 * request errors or fails, a new notification under the same id is shown that opens
 * LaunchActivity.
 */
package com.telteren.service;

import app.callback.StringResultCallback;

import android.app.IntentService;
import android.content.Intent;

import com.telteren.R;
import com.telteren.activity.LaunchActivity;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.NotificationHelper2;
import com.telteren.model.NotificationInfo;
import com.telteren.widget.utils.AppWidgetUtil;

import app.localconfig.ResponseParser;

import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationQuickReplyService extends IntentService {

    public NotificationQuickReplyService() {
        super("NotificationQuickReplyService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logError("NotificationQuickReplyService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("NotificationQuickReplyService", "onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra holds the push as a JSON string. A missing notification id falls back to 0,
        // which then becomes both the id cancelled here and the id reused for the failure notice.
        String notificationInfo = intent.getStringExtra("quick_reply_name");
        final int notificationId = intent.getIntExtra("notification_id", 0);
        Logger.logError("NotificationQuickReplyService", "onHandleIntent notification info=>" + notificationInfo);
        // With both leading arguments null, the parser has only the raw string to work from. The
        // returned message and its reply are used below without a null check.
        NotificationInfo notificationMessage = ResponseParser.parseNotificationMessage(null, null, notificationInfo);

        NotificationInfo.Reply reply = notificationMessage.getReply();
        // The text typed into the notification (added by NotificationQuickReplyReceiver) goes into
        // the reply body.
        String body = withReplyText(reply.getBody(), intent.getCharSequenceExtra("quick_reply_result_key"));

        // The notification is cancelled before the network call, so it leaves the shade even if
        // the send later fails.
        NotificationHelper2.cancelNotification(this, notificationId);

        NotificationHelper.markNotificationOpened(getApplicationContext(), notificationMessage.getAppId(),notificationMessage.getMessageId());

        AppWidgetUtil.syncNotifications(getApplicationContext());

        // notificationId is a final local so the anonymous callback can capture it for the failure
        // notice.
        HttpUtil.requestHttpsQuickReply(reply.getUrl(), body, reply.getHeader(), 60L, reply.getMethod(), new StringResultCallback() {
            @Override
            public void onError(Exception e) {
                Logger.logError("NotificationQuickReplyService", "reply error");
                final Intent toRestoreStubActivity = new Intent(NotificationQuickReplyService.this, LaunchActivity.class);
                // Error and failure post the same notice under the original id, giving the user a
                // way back into the app after a lost reply.
                NotificationHelper2.showNotification(getApplicationContext(), String.valueOf(notificationId), toRestoreStubActivity, "", getResources().getString(R.string.T00340));
            }

            @Override
            public void onFailure(String result) {
                Logger.logError("NotificationQuickReplyService", "reply failure=>" + result);
                final Intent toRestoreStubActivity = new Intent(NotificationQuickReplyService.this, LaunchActivity.class);
                NotificationHelper2.showNotification(getApplicationContext(), String.valueOf(notificationId), toRestoreStubActivity, "", getResources().getString(R.string.T00340));
            }

            @Override
            public void onSuccess(String result) {
                Logger.logError("NotificationQuickReplyService", "reply success=>" + result);
            }
        }, null);

    }

    /**
     * Puts the typed text into the push's reply body (a JSON object, or empty) under "reply". A body
     * that is not a JSON object is sent unchanged.
     */
    private static String withReplyText(String body, CharSequence replyText) {
        if (replyText == null) {
            return body;
        }
        try {
            // Example: body {"a":1} with typed "hi" gives {"a":1,"reply":"hi"}, and a blank body
            // gives {"reply":"hi"}. A body such as [1] throws and is returned as it was.
            JSONObject json = StringUtil.isBlank(body) ? new JSONObject() : new JSONObject(body);
            json.put("reply", replyText.toString());
            return json.toString();
        } catch (JSONException e) {
            Logger.logError("NotificationQuickReplyService", "reply body is not a JSON object");
            return body;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.logError("NotificationQuickReplyService", "onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logError("NotificationQuickReplyService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
