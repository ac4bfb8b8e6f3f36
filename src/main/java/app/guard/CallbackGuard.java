package app.guard;

import android.os.Handler;
import android.os.Looper;

/**
 * Races a result against a timeout on the main looper. A one-shot guard delivers either the first
 * result or the timeout, never both; a repeating guard delivers every result and only stops the
 * timer.
 */
public class CallbackGuard {
    public interface GuardedAction {
        void execute();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeoutTask;
    private boolean finished;

    /**
     * Runs onTimeout after timeout milliseconds unless a result comes first. No timer for a
     * timeout of 0 or less (no limit).
     */
    public synchronized void arm(int timeout, final GuardedAction onTimeout) {
        cancelTimer();
        if (timeout <= 0) {
            return;
        }
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                synchronized (CallbackGuard.this) {
                    if (finished || timeoutTask != this) {
                        return;
                    }
                    finished = true;
                    timeoutTask = null;
                }
                onTimeout.execute();
            }
        };
        handler.postDelayed(timeoutTask, timeout);
    }

    /**
     * Delivers a result through action. With repeat false only the first result is delivered, and
     * none after the timeout.
     */
    public void fire(boolean repeat, GuardedAction action) {
        synchronized (this) {
            cancelTimer();
            if (!repeat) {
                if (finished) {
                    return;
                }
                finished = true;
            }
        }
        action.execute();
    }

    private void cancelTimer() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }
}
