/*
 * Base for handlers of AsyncOperationArgs events. Subclasses implement onCompleted, and post wraps
 * that call in a TaskAction handed to TaskScheduler.queue, returning the AsyncResult2 from queue
 * instead of running the handler directly.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskScheduler;

public abstract class AsyncCompletedEventHandler extends AbstractRunnable
{
	public abstract void onCompleted(Object sender, AsyncOperationArgs e);
	
	
	/**
	 * sender and e are captured by the anonymous task; ac and state pass unchanged to the
	 * TaskAction constructor.
	 */
	public final AsyncResult2 post(final Object sender, final AsyncOperationArgs e, ActionTask ac, Object state)
	{
		return TaskScheduler.queue(new TaskAction(this, ac, state)
		{
			@Override
			public void run()
			{
				onCompleted(sender, e);
			}
		});
	}
	
	public final void schedule(AsyncResult2 target)
	{
		TaskScheduler.schedule(this, target);
	}
}
