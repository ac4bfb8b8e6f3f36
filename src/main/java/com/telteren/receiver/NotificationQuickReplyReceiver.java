package com.telteren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.telteren.service.NotificationQuickReplyService;

/**
 * Target of the inline reply action of a push notification (NotificationHelper2): hands the
 * notification's reply payload, its id and the typed text to NotificationQuickReplyService, which
 * sends the reply.
 */
public class NotificationQuickReplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, NotificationQuickReplyService.class);
        service.putExtra("quick_reply_name", intent.getStringExtra("quick_reply_name"));
        service.putExtra("notification_id", intent.getIntExtra("notification_id", 0));
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        if (results != null) {
            service.putExtra("quick_reply_result_key", results.getCharSequence("quick_reply_result_key"));
        }
        context.startService(service);
    }
}
