/*
 * Runs process on a scheduled task and hands its return value back through the result slot
 * inherited from AbstractRunnable. beginProcess schedules a TaskAction whose execute calls
 * process(init) and stores the value with setResult. end blocks until that task finishes and
 * returns the stored value, so it must be called on the same instance after beginProcess.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.engine.graphics.lib.internal.tasks.TaskAction;
import com.belvovio.parser.internal.engine.graphics.lib.internal.tasks.TaskScheduler;

abstract class AsyncOperation<TResult, TInit> extends AbstractRunnable
{

	public abstract TResult process(final TInit init);

	public final AsyncResult2 beginProcess(final TInit init, final ActionTask callback, final Object state)
	{
		return TaskScheduler.schedule(new TaskAction(this, callback, state)
		{
			@Override
			public void execute()
			{
				AsyncOperation.this.setResult(AsyncOperation.this.process(init));
			}
		});
	}

	public final TResult end(AsyncResult2 asyncResult)
	{
		TaskScheduler.waitFor(this, asyncResult);
		// Unchecked cast: the slot holds whatever process last stored for this instance.
		return (TResult) getResult();
	}

}
