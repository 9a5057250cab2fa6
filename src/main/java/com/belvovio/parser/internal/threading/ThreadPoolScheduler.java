package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.core.api.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static thread pool that runs queued callbacks; wait registrations are handed
 * to a separate scheduler.
 */
public class ThreadPoolScheduler {

	/**
	 * The executor is built with maxPoolSize as both core and maximum size.
	 */
	private static int maxPoolSize = 500;
	private static int corePoolSize = 2;
	private static int queueCapacity = 1000;

	private static int initialPoolSize = 2;
	
	static ThreadPoolExecutor executor = null;
	/**
	 * The wait scheduler starts with corePoolSize threads, read when the class loads.
	 */
	private static ScanOptions scheduler = new ScanOptions(corePoolSize);
	static ObjectList<Future<?>> pendingTasks = new ObjectList<Future<?>>();
	static AtomicBoolean drainScheduled = new AtomicBoolean(false);
	final static Object lock = new Object();
	
	private static ThreadPoolExecutor getExecutor() {
		// The executor is created lazily and rebuilt after the drain thread shuts it down and
		// clears the field.
		if (executor == null)
			executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 0l, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

		return executor;
	}

	private ThreadPoolScheduler() {

	}

	/**
	 * Stores the number of pool threads not currently executing tasks in
	 * availableThreads[0].
	 */
	public static void getAvailableThreads(int[] availableThreads, int[] completionPortThreads) {

		// Maximum pool size minus threads now running tasks.
		availableThreads[0] = getExecutor().getMaximumPoolSize() - getExecutor().getActiveCount();
	}

	// returns active threads currently executing tasks
	public static void getActiveCount2(int[] activeThreads, int[] completionPortThreads) {
		activeThreads[0] = getExecutor().getActiveCount();
	}

	public static void getCorePoolSize(int[] minThreads, int[] completionPortThreads) {
		minThreads[0] = corePoolSize;
	}

	public static boolean submit3(final ObjectCallback callback) {
		return submit2(callback, null);
	}

	/**
	 * Always returns true; futures are kept in pendingTasks so the drain thread can see when all
	 * work is done.
	 */
	public static boolean submit2(final ObjectCallback callback, final Object state) {
		synchronized (lock) {
			Future<?> future = getExecutor().submit(new Runnable() {

				@Override
				public void run() {
					callback.invoke(state);
				}
			});

			// The future is recorded under the lock, so the drain thread cannot shut the executor
			// down between submit and this add.
			pendingTasks.add(future);
		}

		startDrainIfIdle();

		return true;
	}

	/**
	 * Sets the core pool size of the task pool and the maximum pool size of the
	 * wait scheduler.
	 *
	 * @param threads number of threads
	 * @param threads2 not used
	 */
	public static boolean setMaxPoolSize(int threads, int threads2) {
		// Only the core size changes here; getExecutor builds the pool with maxPoolSize as its
		// maximum.
		getExecutor().setCorePoolSize(threads);
		scheduler.setMaximumPoolSize(threads);
		return true;
	}

	// Sets the core pool size of the wait scheduler
	public static boolean setCorePoolSize2(int threads, int completionThreads) {
		corePoolSize = threads;
		scheduler.setCorePoolSize(threads);
		return true;
	}

	/**
	 * Asynch submission to callbacks.
	 *
	 * @param callback - The callback method to be invoked
	 * @param state    - The state of the application to be passed
	 */
	public static boolean submitQuiet(final ObjectCallback callback, final Object state) {
		submit2(callback, state);
		return true;
	}

	/**
	 * Registers a callback with the wait scheduler for the given wait handle.
	 *
	 * @param waitHandle       - A wait handle to receive signal
	 * @param callback         - A callback method to be invoked
	 * @param state            - An object that will be passed to the callback method
	 * @param millisecondsToDo - The time-out in milliseconds
	 * @param executeOnce      - whether the callback runs only once
	 * @return An object representing the registered wait operation
	 */
	public static TimerHandle schedule(WaitHandle2 waitHandle, FlagCallback callback, Object state,
			int millisecondsToDo, boolean executeOnce) {
		// The timeout is in milliseconds.
		return scheduler.register(waitHandle, callback, state, millisecondsToDo, executeOnce);
	}

	public static TimerHandle schedule(WaitHandle2 waitHandle, FlagCallback callback, Object state, long timeout,
			boolean executeOnce) {
		return scheduler.register(waitHandle, callback, state, timeout, executeOnce);
	}

	public static TimerHandle schedule(WaitHandle2 waitHandle, FlagCallback callback, Object state, TimeOfDay timeout,
			boolean executeOnce) {

		return scheduler.register(waitHandle, callback, state, timeout, executeOnce);
	}

	/**
	 * Starts a background thread that drops finished tasks and shuts the executor
	 * down once none remain.
	 */
	private static void startDrainIfIdle() {
		// The get and set are separate steps, so two callers at the same time can both start a
		// drain thread.
		if (!drainScheduled.get()) {
			drainScheduled.set(true);
			new ManagedThread(new VoidAction() {
				@Override
				public void invoke() {
					// The size is read without the lock and checked again inside it before
					// shutdown.
					while (pendingTasks.size() > 0) {
						synchronized (lock) {
							pendingTasks.removeWhere(new DoneFutureCheck(this));
							if (pendingTasks.size() == 0) {
								if (executor != null)
									executor.shutdown();
								executor = null;
								break;
							}
						}
						// Finished tasks are checked about every 100 ms.
						ManagedThread.sleep(100);
					}
					// Cleared when the loop ends, so a later submit can start a new drain thread.
					drainScheduled.set(false);
				}
			}).start();
		}
	}

}
