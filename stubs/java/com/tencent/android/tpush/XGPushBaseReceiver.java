/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served by the
 * package registries. Only the members the app calls are here. XGPushBaseReceiver turns a plain
 * broadcast intent into the SDK callbacks (see the action and extra names there).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives XG push broadcasts and hands them to the callbacks below.
 *
 * <p>Action {@link #ACTION_PUSH_MESSAGE}: a pass-through (text) message, delivered to
 * onTextMessage, with the String extras "title", "content" and "custom_content".
 *
 * <p>Action {@link #ACTION_FEEDBACK}: a result, chosen by the String extra "type":
 * "register" (int extra "errorCode", String extra "token") → onRegisterResult;
 * "unregister" ("errorCode") → onUnregisterResult;
 * "set_tag" / "delete_tag" ("errorCode", String extra "tagName") → onSetTagResult / onDeleteTagResult;
 * "showed" / "clicked" ("title", "content", "custom_content") → onNotifactionShowedResult /
 * onNotifactionClickedResult.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TAG_NAME = "tagName";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        if ("register".equals(type)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
        } else if ("unregister".equals(type)) {
            onUnregisterResult(context, errorCode);
        } else if ("set_tag".equals(type)) {
            onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
        } else if ("delete_tag".equals(type)) {
            onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
        } else if ("showed".equals(type)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(title, content, customContent));
        } else if ("clicked".equals(type)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(title, content, customContent));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
