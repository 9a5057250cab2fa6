/*
 * Runs createValue on a task started through TaskScheduler and hands the resulting
 * RuntimeEnvironment back through this object's stored result. Callers start the work with
 * runDeferred, then pass the returned AsyncResult2 to awaitResult, which waits for the task to
 * finish.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.members.lookup.RuntimeEnvironment;
import com.belvovio.parser.internal.codec.barcode.core.internal.threading.TaskAction;
import com.belvovio.parser.internal.codec.barcode.core.internal.threading.TaskScheduler;

public abstract class DeferredValue extends AbstractRunnable
{
	public abstract RuntimeEnvironment createValue(Object value, NamedValue namedValue);

	public final AsyncResult2 runDeferred(final Object value, final NamedValue namedValue, ActionTask callback, Object asyncState)
	{
		return TaskScheduler.start(new TaskAction(this, callback, asyncState) {
	          @Override
	          public void execute() {
	            // The computed value is stored on the outer object, and awaitResult later reads it
	            // back with getResult.
	            DeferredValue.this.setResult(DeferredValue.this.createValue(value, namedValue));
	          }
	        });
	}

	public final RuntimeEnvironment awaitResult(AsyncResult2 asyncResult)
	{
		// The wait must finish before getResult is read; otherwise the result may not be stored
		// yet.
		TaskScheduler.waitFor(this, asyncResult);
		return ((RuntimeEnvironment) getResult());
	}
}
