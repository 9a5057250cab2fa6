/*
 * Runs WaitCallback work on a lazily created fixed pool and records each submitted Future. A queue
 * call may start a PendingTaskCleaner thread, which drops finished Futures. Once none remain, the
 * cleaner shuts the pool down and nulls it, so the next queue call builds a fresh one. Submission
 * and cleanup both synchronize on lock.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.compat.dotnet.runtime.system.collections.generic.List;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundWorker {
    private static int maxPoolSize = 500;
    private static int initialPoolSize = 2;
    private static int cleanupIntervalMillis = 1000;
    private static int initialWorkers = 2;

    static ThreadPoolExecutor executor;
    private static ThreadRegistryExecutor scheduler;
    static List<Future<?>> pendingTasks = new List<Future<?>>();
    static AtomicBoolean cleaning = new AtomicBoolean(false);
    static final Object lock = new Object();

    static {
        scheduler = new ThreadRegistryExecutor(initialPoolSize);
    }

    private static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Core and maximum sizes are both 500 and the queue is unbounded, so at most 500
            // threads run and further tasks wait in the queue.
            executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    public static boolean queue(final WaitCallback callback) {
        return queue(callback, null);
    }

    public static boolean queue(final WaitCallback callback, final Object state) {
        synchronized (lock) {
            // getExecutor runs inside lock, so it cannot interleave with the cleaner shutting down
            // and nulling executor.
            Future<?> future = getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    callback.invoke(state);
                }
            });
            pendingTasks.add(future);
        }
        startCleanup();
        return true;
    }

    private static void startCleanup() {
        if(!cleaning.get()) {
            new ManagedThread(new PendingTaskCleaner()).start();
        }
    }
}
