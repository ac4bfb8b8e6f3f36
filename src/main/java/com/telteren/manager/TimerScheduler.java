/*
 * Runs delayed and repeating Runnables on one shared java.util.Timer and tracks them by string
 * tag, so each tag has at most one live task. Each schedule method wraps the Runnable in a
 * TimerTask subclass and records it with putTask, which cancels any task already under that tag,
 * before handing it to the Timer. cancelTask stops a tag's task and forgets it. The shared
 * scheduler is created lazily by InstanceHolder under a class lock.
 */
package com.telteren.manager;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class TimerScheduler {
    public static final InstanceHolder companion = new InstanceHolder(null);
    private static TimerScheduler instance;
    /**
     * Maps each tag to its latest TimerTask; one-shot tasks stay here after running until the tag
     * is reused or cancelled.
     */
    private final Map tasks;
    /**
     * One background thread runs every task in turn, so a slow Runnable delays the others; an
     * exception thrown from a task ends the thread, and later schedule calls then throw
     * IllegalStateException.
     */
    private final Timer instanceField;

    private TimerScheduler() {
        this.instanceField = new Timer();
        this.tasks = new HashMap();
    }

    public TimerScheduler(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final TimerScheduler getInstance() {
        return companion.getInstance();
    }

    private final void putTask(TimerTask timerTask, String tag) {
        // A blank tag skips tracking, but the caller still schedules the task, so it runs and
        // cannot be cancelled by tag.
        if (StringUtil.isBlank(tag)) {
            return;
        }

        TimerTask existingTask = (TimerTask) this.tasks.get(tag);
        if (existingTask != null) {
            existingTask.cancel();
        }
        this.tasks.put(tag, timerTask);
    }

    /**
     * Unknown tags are ignored; cancel stops future runs but does not interrupt a run already in
     * progress.
     */
    public final void cancelTask(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");

        TimerTask timerTask = (TimerTask) this.tasks.get(tag);
        if (timerTask != null) {
            timerTask.cancel();
            this.tasks.remove(tag);
        }
    }

    public final void scheduleOnce(Runnable runnable, int delay, String tag) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        Intrinsics.checkNotNullParameter(tag, "tag");

        DelayedRunnableTask delayedRunnableTask = new DelayedRunnableTask(runnable);
        putTask(delayedRunnableTask, tag);
        // The delay is in milliseconds; Timer.schedule rejects a negative value with
        // IllegalArgumentException.
        this.instanceField.schedule(delayedRunnableTask, delay);
    }

    public final void scheduleOnceLong(Runnable runnable, long delay, String tag) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        Intrinsics.checkNotNullParameter(tag, "tag");

        LongDelayedRunnableTask task = new LongDelayedRunnableTask(runnable);
        putTask(task, tag);
        this.instanceField.schedule(task, delay);
    }

    public final void scheduleRepeating(Runnable runnable, int delay, int period, String tag) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        Intrinsics.checkNotNullParameter(tag, "tag");

        RepeatingRunnableTask repeatingTask = new RepeatingRunnableTask(runnable);
        putTask(repeatingTask, tag);
        // This Timer overload uses fixed-delay execution: each run is timed from when the previous
        // one actually ran, so a late run pushes later ones back. A period of zero or less throws
        // IllegalArgumentException.
        this.instanceField.schedule(repeatingTask, delay, period);
    }

    public static final class DelayedRunnableTask extends TimerSchedulerTask {
        DelayedRunnableTask(Runnable runnable) {
            super(runnable);
        }
    }

    public static final class LongDelayedRunnableTask extends TimerSchedulerTask {
        LongDelayedRunnableTask(Runnable runnable) {
            super(runnable);
        }
    }

    public static final class RepeatingRunnableTask extends TimerSchedulerTask {
        RepeatingRunnableTask(Runnable runnable) {
            super(runnable);
        }
    }

    public static final class InstanceHolder {
        private InstanceHolder() {
        }

        public InstanceHolder(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Double-checked creation under the TimerScheduler class lock, so concurrent first calls
         * build a single scheduler and therefore a single Timer thread.
         */
        public final TimerScheduler getInstance() {
            if (TimerScheduler.peekInstance() == null) {
                synchronized (TimerScheduler.class) {
                    if (TimerScheduler.peekInstance() == null) {
                        TimerScheduler.setInstance(new TimerScheduler(null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }

            TimerScheduler scheduler = TimerScheduler.peekInstance();
            Intrinsics.checkNotNull(scheduler);
            return scheduler;
        }
    }

    private static class TimerSchedulerTask extends TimerTask {
        final Runnable runnable;

        TimerSchedulerTask(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            this.runnable.run();
        }
    }

    public static final TimerScheduler peekInstance() {
        return instance;
    }

    public static final void setInstance(TimerScheduler scheduler) {
        instance = scheduler;
    }
}
