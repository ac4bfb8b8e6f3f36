/*
 * Provides one lazily created ThreadPool shared across the process, with 5 core threads, an
 * effectively unbounded maximum and a 30-second idle timeout. The underlying executor is built on
 * the first execute and rebuilt after shutdown, so the pool can be used again once stopped.
 */
package com.telteren.manager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.Logger;

public abstract class ThreadManager {

    private static ThreadPool pool;
    private static Object lock = new Object();

    public static ThreadPool getPool() {
        synchronized (lock) {
            if (pool == null) {
                pool = new ThreadPool(5, Integer.MAX_VALUE, 30);
            }
            return pool;
        }
    }

    public static class ThreadPool {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTimeSeconds;

        private ThreadPoolExecutor executor;

        public ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTimeSeconds) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTimeSeconds = keepAliveTimeSeconds;
        }

        public synchronized void execute(Runnable r) {
            // A null task is ignored and does not create the executor.
            if (r == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                // A SynchronousQueue holds no tasks: each one goes to an idle thread or a new
                // thread, so bursts grow the pool instead of waiting. Threads above the 5 core
                // threads end after 30 seconds idle.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTimeSeconds, TimeUnit.SECONDS, new SynchronousQueue<>());
            }
            executor.execute(r);
            Logger.logInfo("ThreadManager_execute", "alive=>" + executor.getActiveCount());
        }

        public synchronized void shutdown() {
            if (executor != null) {
                // shutdownNow interrupts running tasks. Clearing the field makes the next execute
                // build a fresh executor.
                executor.shutdownNow();
                executor = null;
            }
        }
    }
}
