/*
 * Turns the system's close-system-dialogs broadcast into callbacks on a single listener.
 * setListener() stores the listener and creates the receiver. start() registers that receiver
 * through ReceiverRegistrar with a filter for that one action, and stop() unregisters it from the
 * same context. Inside the receiver the broadcast's "reason" extra picks the callback: "homekey"
 * calls onHomePressed(), while "recentapps", "lock" and "assist" all call onRecentOrAssist().
 * Other reasons are only logged, and a broadcast without a reason is ignored.
 */
package calnolio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import receiver.ReceiverRegistrar;

/**
 * Listens for the close-system-dialogs broadcast and reports home, recent apps,
 * lock and assist presses to the listener set with setListener().
 * start() registers the receiver, stop() unregisters it.
 */
public class HomeWatcher {
    private Context context;
    private IntentFilter filter;
    private HomeKeyReceiver receiver;

    private CalnoLioListener listener;

    public HomeWatcher(Context context) {
        this.context = context;

        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(CalnoLioListener listener) {
        this.listener = listener;

        // The receiver exists only after this call, so start() and stop() do nothing until
        // setListener() has run.
        receiver = new HomeKeyReceiver();
    }

    public void start() {
        if (receiver != null) {
            ReceiverRegistrar.register(context, receiver, filter);
        }
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Reads the outer listener field on each broadcast, so a later setListener() takes effect for
     * broadcasts that arrive after it.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String globalActionsValue = "globalactions";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";
        final String assistValue = "assist";
        final String lockValue = "lock";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // A missing reason extra means nothing is logged and no callback runs.
                if (reason != null) {
                    Log.i("Telteren_HomeWatcher","action:" + action + "," + "reason:" + reason);
                    if (listener != null) {
                        if (reason.equals(homeKeyValue)) {
                            listener.onHomePressed();
                        } else if (reason.equals(recentAppsValue) || reason.equals(lockValue)) {
                            listener.onRecentOrAssist();
                        } else if (reason.equals(assistValue)) {
                            listener.onRecentOrAssist();
                        }
                    }
                }
            }
        }
    }

    public interface CalnoLioListener {
        void onHomePressed();
        void onRecentOrAssist(); //recent or lock、assist
    }
}
