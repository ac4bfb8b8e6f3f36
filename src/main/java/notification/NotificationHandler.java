/*
 * Shows a system notification for an incoming message. It builds an intent that opens
 * LaunchActivity with the message fields as extras, and composes the displayed text from the
 * prefix, body title and body. It then posts either a plain or a quick-reply notification through
 * NotificationHelper2, depending on whether the message has a reply value, keyed by the message id
 * as a string.
 */
package notification;

import android.content.Context;
import android.content.Intent;

import app.util.Logger;
import app.util.StringUtil;

import com.telteren.activity.LaunchActivity;
import com.telteren.manager.NotificationHelper2;
import com.telteren.model.NotificationInfo;

import handler.MessageHandler;

/**
 * 通知消息处理器.
 *
 */
public class NotificationHandler implements MessageHandler {
    @Override
    public void handle(Context context, NotificationInfo info, String action) {
        Logger.logError("NotificationHandler_messageHandler", "action=>" + action);
        Logger.logError("messageHandler", "action=>" + action);
        Logger.logError("messageHandler", "info=>" + info.toJson());
        Logger.logError("messageHandler", "info1=>" + (info.getReply()==null));
        Intent intent = new Intent(context, LaunchActivity.class);
        // NEW_TASK lets the activity start from a context that is not an activity. CLEAR_TOP
        // reuses an existing LaunchActivity and clears the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String prefix = info.getPrefix();
        String messageTitle = info.getBodyTitle();
        String messageBody = info.getBody();
        
        intent.putExtra("message_id", info.getMessageId());
        intent.putExtra("telteren_app_id", info.getAppId());
        intent.putExtra("message_title", info.getTitle());
        intent.putExtra("message_body_title", messageTitle);
        intent.putExtra("message_body", messageBody);
        intent.putExtra("message_created_date", info.getCreatedDate());
        intent.putExtra("message_modified_date", info.getModifiedDate());
        intent.putExtra("redirecturl", info.getRedirectURL());
        // Only a stored value of exactly 1 becomes true; any other value gives false.
        intent.putExtra("telteren_redirect_app", info.getIsRedirect()==1?true:false);
        String message = "";
        // The prefix goes in front of whichever text is chosen; for example, prefix "[X] ", title
        // "T" and body "B" give "[X] T\nB". When the body is blank, the title is used even if it
        // is blank.
        if (!StringUtil.isBlank(messageTitle) && !StringUtil.isBlank(messageBody)) {
            message = prefix + messageTitle + "\n" + messageBody;
        }else if(!StringUtil.isBlank(messageBody)){
            message = prefix + messageBody;
        }else{
            message = prefix + messageTitle;
        }
        // A null reply selects the plain notification, which takes the title before the message.
        // Otherwise the quick-reply variant takes the message before the title, plus the action.
        if(info.getReply()==null) {
            NotificationHelper2.showNotification(context,
                    String.valueOf(info.getMessageId()),
                    intent, info.getTitle(),
                    message);
        }else{
            NotificationHelper2.showQuickReplyNotification(context,
                    String.valueOf(info.getMessageId()),
                    intent,
                    message,
                    info.getTitle(),
                    action
                    );
        }
    }
}
