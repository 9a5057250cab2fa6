/*
 * An abstract single-argument boolean test used as a delegate. beginInvoke runs invoke through
 * AsyncRunner and stores the outcome with pushResult. endInvoke passes the handle to
 * AsyncRunner.completeFaulted, then reads the stored value back with peekResult as a boolean.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.vendor.common.core.internal.invocation.AsyncRunner;
import com.belvovio.parser.internal.vendor.common.core.internal.invocation.AsyncTask;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class Predicate2<T> extends DelegateBase
{
	public abstract boolean invoke(T param1);

	public final AsyncResult2 beginInvoke(final T obj, AsyncCallback2 callback, Object state)
	{
		return AsyncRunner.run(new AsyncTask(this, callback, state)
		{
			@Override
			public void beginInvoke()
			{
				// The test result is stored on the delegate itself, and endInvoke later reads it
				// from there.
				Predicate2.this.pushResult(Predicate2.this.invoke(obj));
			}
		});
	}

	public final boolean endInvoke(AsyncResult2 ar)
	{
		AsyncRunner.completeFaulted(this, ar);
		// The stored result must be a non-null Boolean for requireNonNull to return it as a
		// boolean.
		return ObjectCasts.<Boolean>requireNonNull(this.peekResult(), boolean.class);
	}
}
