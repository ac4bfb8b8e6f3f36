/*
 * Builds ThreadFactory instances that wrap a backing factory, by default
 * Executors.defaultThreadFactory(), and adjust each new thread after it is created. Properties
 * left null keep whatever the backing factory set. newThreadFactory() copies the builder's current
 * settings into final locals, so later changes to the builder do not affect factories already
 * built.
 */
package sdkutil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {

    private String namePattern = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler exceptionHandler = null;
    private ThreadFactory threadFactory = null;

    private static ThreadFactory buildThreadFactory(ThreadFactoryBuilder builder) {
        final String namePattern = builder.namePattern;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler exceptionHandler = builder.exceptionHandler;
        final ThreadFactory backingFactory = builder.threadFactory == null ? Executors.defaultThreadFactory() : builder.threadFactory;
        // Each built factory gets its own counter starting at 0, so with format "worker-%d" its
        // threads are named worker-0, worker-1 and so on.
        final AtomicLong count = namePattern != null ? new AtomicLong(0L) : null;

        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = backingFactory.newThread(runnable);
                if (namePattern != null) {
                    thread.setName(String.format(namePattern, count.getAndIncrement()));
                }

                if (daemon != null) {
                    thread.setDaemon(daemon);
                }

                if (priority != null) {
                    thread.setPriority(priority);
                }

                if (exceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(exceptionHandler);
                }

                return thread;
            }
        };
    }

    public ThreadFactory newThreadFactory() {
        return buildThreadFactory(this);
    }


    // Methods for setting properties

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        // fails early on an invalid format
        String.format(nameFormat, 0);
        // Returns the builder for chaining, for example new
        // ThreadFactoryBuilder().setNameFormat("io-%d").newThreadFactory().
        this.namePattern = nameFormat;
        return this;
    }
}
