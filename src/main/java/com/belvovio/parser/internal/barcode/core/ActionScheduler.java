/*
 * Lets a subclass define execute and then run it asynchronously: schedule wraps the item in an
 * AsyncRunner whose invoke calls execute, passes it to AsyncExecutor.beginInvoke and returns the
 * AsyncResult2. waitFor hands that result back to AsyncExecutor.endInvoke for this scheduler.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.barcode.shared.runtime.internal.threading.AsyncExecutor;
import com.belvovio.parser.internal.barcode.shared.runtime.internal.threading.AsyncRunner;

/**
 * Schedules action execution
 */
public abstract class ActionScheduler<T> extends AbstractRunnable
{	
	/**
	 * Executes action
	 */
	public abstract void execute(T item);

	/**
	 * Schedules action execution
	 */
	public final AsyncResult2 schedule(final T item, ActionTask task, Object asyncState)
	{
		AsyncRunner runner = new AsyncRunner(this, task, asyncState)
		{
			@Override
			public void invoke()
			{
				// The item captured from the schedule call is the one handed to execute.
				ActionScheduler.this.execute(item);
			}
		};

		return AsyncExecutor.beginInvoke(runner);
	}
	
	/**
	 * Awaits scheduled action
	 */
	public final void waitFor(AsyncResult2 asyncResult)
	{
		AsyncExecutor.endInvoke(this, asyncResult);
	}
}
