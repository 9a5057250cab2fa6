/*
 * Base for handlers of progress events, whose argument is a RowScanner. Subclasses implement
 * onProgress, and post wraps that call in a TaskAction given to TaskScheduler.queue, returning the
 * AsyncResult2 from queue.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskScheduler;

public abstract class ProgressEventHandler extends AbstractRunnable
{
	public abstract void onProgress(Object sender, RowScanner e);
	
	
	/**
	 * sender and e are captured by the anonymous task; ac and state pass unchanged to TaskAction.
	 */
	public final AsyncResult2 post(final Object sender, final RowScanner e, ActionTask ac, Object state)
	{
		return TaskScheduler.queue(new TaskAction(this, ac, state)
		{
			@Override
			public void run()
			{
				onProgress(sender, e);
			}
		});
	}
	
	public final void schedule(AsyncResult2 target)
	{
		TaskScheduler.schedule(this, target);
	}
}
