/*
 * Handles callbacks from the XG push SDK, which calls each override with a context and a result
 * object. Every non-empty callback returns at once when the context, or a result object it is
 * given, is null. The two message paths read title, content and custom content, log each at
 * verbose level, parse them through ResponseParser and hand the result with the application
 * context to NotificationHelper. The status callbacks turn the error code into a success or
 * failure text and log it under one tag.
 */
package com.telteren.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telteren.manager.NotificationHelper;
import com.telteren.model.NotificationInfo;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import app.localconfig.ResponseParser;
import app.util.Logger;

/**
 * Receives XG push callbacks. Shown notifications and text messages both build a NotificationInfo
 * and pass it to NotificationHelper.handleNotificationAction, which saves it, sends the update
 * broadcasts and shows it (or clears the listed ids). Register, unregister and tag results are
 * only logged.
 */
public class MessageReceiver extends XGPushBaseReceiver {

    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) return;

        String title = notifiShowedRlt.getTitle();
        String body = notifiShowedRlt.getContent();
        String action = notifiShowedRlt.getCustomContent();

        Logger.logVerbose("MessageReceiver_onNotificationShowedResult", "title=>" + title);
        Logger.logVerbose("MessageReceiver_onNotificationShowedResult", "body=>" + body);
        Logger.logVerbose("MessageReceiver_onNotificationShowedResult", "action=>" + action);

        // The custom content string is passed to the parser as the action, so any action data the
        // push carries rides in that field.
        NotificationInfo info = ResponseParser.parseNotificationMessage(title, body, action);
        // The handler is given this info and also the raw custom content string separately.
        NotificationHelper.handleNotificationAction(context.getApplicationContext(), info, action);

    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 means the unregister succeeded; any other value is appended to the
        // failure text so the log shows which code came back.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d("XGPushReceiver", text);
    }
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // Same pattern as the other status callbacks: 0 is success, and the tag name is quoted in
        // both texts so an empty or space-padded tag stays visible in the log.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d("XGPushReceiver", text);
    }
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d("XGPushReceiver", text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage msg) {
        // Unlike the shown-notification path, a text message is not displayed by the SDK itself,
        // so this handler is the only place it becomes a notification.
        if (context == null || msg == null) return;
        String title = msg.getTitle();
        String content = msg.getContent();
        String action = msg.getCustomContent();

        Logger.logVerbose("MessageReceiver_message", "title=>" + title);
        Logger.logVerbose("MessageReceiver_message", "body=>" + content);
        Logger.logVerbose("MessageReceiver_message", "action=>" + action);

        NotificationInfo info = ResponseParser.parseNotificationMessage(title, content, action);
        // The application context is handed over instead of the callback's context, giving the
        // helper one not tied to this receiver call.
        NotificationHelper.handleNotificationAction(context.getApplicationContext(), info, action);


    }
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The result object is joined into the text through its toString, so the log line
            // carries whatever that method prints.
            text = message + "注册成功";
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d("XGPushReceiver", text);
    }
}
