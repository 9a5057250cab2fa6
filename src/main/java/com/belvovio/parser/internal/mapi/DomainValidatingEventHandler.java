/*
 * Lets a handler for domain-validating events be called either directly through invoke or in the
 * background. beginInvoke wraps a call to invoke in a task tied to this handler, the callback and
 * the state, and hands it to AsyncExecutor. endInvoke passes the returned result back to
 * AsyncExecutor to finish the call.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.MulticastDelegate;

public abstract class DomainValidatingEventHandler extends MulticastDelegate
{
	public abstract void invoke(Object sender, DomainValidatingEventArgs e);

	public final IAsyncResult beginInvoke(final Object sender, final DomainValidatingEventArgs e,
			AsyncCallback callback, Object state)
	{
		return com.belvovio.parser.internal.mapi.internal.threading.AsyncExecutor.execute(
				new com.belvovio.parser.internal.mapi.internal.threading.AsyncDelegateTask(this, callback, state)
				{
					@Override
					public void run()
					{
						// The sender and event arguments are captured as final parameters, so the
						// task passes these exact values to the subclass's invoke when it runs.
						DomainValidatingEventHandler.this.invoke(sender, e);
					}
				});
	}

	public final void endInvoke(IAsyncResult result)
	{
		com.belvovio.parser.internal.mapi.internal.threading.AsyncExecutor.end(this, result);
	}
}
