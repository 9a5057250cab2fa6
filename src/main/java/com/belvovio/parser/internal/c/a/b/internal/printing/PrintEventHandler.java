/*
 * Abstract print event callback that runs either directly through handle or deferred: schedule
 * wraps a handle call in a TaskAction for TaskScheduler.beginInvoke, and postTask passes the
 * resulting AsyncResult2 to TaskScheduler.endInvoke.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.c.a.b.internal.delegates.TaskAction;
import com.belvovio.parser.internal.c.a.b.internal.delegates.TaskScheduler;

public abstract class PrintEventHandler extends AbstractRunnable {

	public abstract void handle(Object sender, PrintEventArgs args);

	public final AsyncResult2 schedule(final Object sender, final PrintEventArgs args, ActionTask callback,
			Object state) {
		// sender and args are captured as finals so the deferred invoke uses the values given to
		// schedule.
		return TaskScheduler.beginInvoke(new TaskAction(this, callback, state) {
			@Override
			public void invoke() {
				PrintEventHandler.this.handle(sender, args);
			}
		});
	}

	public final void postTask(AsyncResult2 result) {
		TaskScheduler.endInvoke(this, result);
	}
}
