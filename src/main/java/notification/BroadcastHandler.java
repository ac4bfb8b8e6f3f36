/*
 * Turns a notification record into an in-app broadcast. It merges the body title and body into one
 * message text, then sends an intent carrying the app id, redirect data, message id, that message
 * and the given action.
 */
package notification;

import android.content.Context;
import android.content.Intent;

import app.util.AppUtil;
import app.util.Logger;
import app.util.StringUtil;

import com.telteren.model.NotificationInfo;

import handler.MessageHandler;

/**
 * 广播处理.
 *
 */
public class BroadcastHandler implements MessageHandler {
    @Override
    public void handle(Context context, NotificationInfo info, String action) {
        Logger.logError("DialogHandler_messageHandler", "action=>" + action);
        String title = info.getBodyTitle();
        String body = info.getBody();
        String message = "";
        // The title and body are joined with a newline only when both are non-blank; for example,
        // title "A" and body "B" give "A\nB". When the body is blank, the title is used even if it
        // is blank too.
        if (!StringUtil.isBlank(title) && !StringUtil.isBlank(body)) {
            message = title + "\n" + body;
        }else if(!StringUtil.isBlank(body)){
            message = body;
        }else{
            message = title;
        }
        Intent intent = new Intent();
        intent.setAction("com.telteren.notification");
        // Limits delivery to receivers inside this app.
        intent.setPackage(AppUtil.getPackageName(context));
        intent.putExtra("appId",info.getAppId());
        intent.putExtra("redirecturl", info.getRedirectURL());
        // The redirect flag is sent as a boolean that is true only when the stored value is
        // exactly 1.
        intent.putExtra("redirect_app", info.getIsRedirect()==1);

        intent.putExtra("messageId",info.getMessageId());
        intent.putExtra("message",message);
        intent.putExtra("action",action);
        context.sendBroadcast(intent);
    }
}
