package receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers runtime broadcast receivers with the export flag Android 13+ requires (enforced for
 * apps targeting Android 14). Receivers only take broadcasts from this app and the system, except
 * the download-complete one, which the download provider (another app) sends.
 */
public abstract class ReceiverRegistrar {

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int flags = filter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;
            context.registerReceiver(receiver, filter, flags);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
