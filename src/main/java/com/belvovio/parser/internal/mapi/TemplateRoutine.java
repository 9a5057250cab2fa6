/*
 * A base for routines called with an argument array, with an asynchronous pair of methods.
 * beginInvoke starts a task on AsyncExecutor that runs invoke and stores the result through
 * pushResult. endInvoke completes the call through AsyncExecutor.finish and returns the stored
 * result from peekResult, so it belongs after the matching beginInvoke.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.async.AsyncDelegateTask;
import com.belvovio.parser.internal.mapi.internal.async.AsyncExecutor;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.MulticastDelegate;

public abstract class TemplateRoutine extends MulticastDelegate
{
	public abstract Object invoke(Object[] args);

	public final IAsyncResult beginInvoke(final Object[] args, AsyncCallback callback, Object state)
	{
		return AsyncExecutor.start(new AsyncDelegateTask(this, callback, state)
		{
			@Override
			public void run()
			{
				TemplateRoutine.this.pushResult(TemplateRoutine.this.invoke(args));
			}
		});
	}

	public final Object endInvoke(IAsyncResult asyncResult)
	{
		AsyncExecutor.finish(this, asyncResult);
		return TypeHelper.cast(this.peekResult(), Object.class);
	}
}
