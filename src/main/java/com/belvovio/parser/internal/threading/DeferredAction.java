/*
 * Base for work run through TaskScheduler. enqueue wraps execute, with the given state and
 * exception holder, in a TaskAction, starts it with begin and returns the AsyncResult2.
 * awaitResult hands that result to TaskScheduler.end for this action.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskScheduler;

public abstract class DeferredAction extends AbstractRunnable {
	public abstract void execute(Object state, ExceptionHolder holder);

	public final AsyncResult2 enqueue(final Object state, final ExceptionHolder holder, ActionTask callback,
			Object asyncState) {
		return TaskScheduler.begin(new TaskAction(this, callback, asyncState) {
			@Override
			public void invoke() {
				DeferredAction.this.execute(state, holder);
			}
		});
	}

	public final void awaitResult(AsyncResult2 result) {
		TaskScheduler.end(this, result);
	}
}
