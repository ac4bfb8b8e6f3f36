/*
 * Runs a Runnable once after a delay. Each call creates its own Timer, so the Runnable executes on
 * that Timer's background thread rather than the caller's.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ThreadUtils {
    /**
     * Returns the Timer so the caller can cancel the pending run.
     */
    public static final Timer scheduleTask(final Runnable runnable, int delayMillis) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(runnable, "runnable");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, (long) delayMillis);
        return timer;
    }

    public static final void scheduleDelayedTask(final Runnable runnable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(runnable, "runnable");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        Timer timer = new Timer();
        // The delay is fixed at 3000 ms, and since no Timer is returned, the run cannot be
        // cancelled.
        timer.schedule(timerTask, 3000L);
    }
}
