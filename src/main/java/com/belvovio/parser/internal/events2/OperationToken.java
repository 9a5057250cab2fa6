/*
 * Tracks one asynchronous operation against an ExecutionContext2. Construction calls restore on
 * the context, and complete calls undo once; after that, post and postOperationCompleted throw. A
 * token collected while still uncompleted has undo called by its finalizer.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.threading.ContextCallback;
import com.belvovio.parser.internal.threading.ExecutionContext2;

public final class OperationToken
{
	private ExecutionContext2 context;
	private Object state;
	private boolean completed;
	
	OperationToken(ExecutionContext2 context, Object state)
	{
		this.context = context;
		this.state = state;
		context.restore();
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Only an uncompleted token undoes here, so a token that has run complete does not undo a
		// second time.
		if (completed == false)
		{
			if (context != null)
			{
				context.undo();
			}
		}
		super.finalize();
	}
	
	public ExecutionContext2 getContext()
	{
		return context;
	}
	
	public Object getState()
	{
		return state;
	}
	
	public void complete()
	{
		if (completed == true)
		{
			throw new InvalidOperationException2(
					"This task is already completed. Multiple call to OperationCompleted is not allowed.");
		}
		
		// undo runs before the flag is set, so if undo throws, the token stays uncompleted.
		context.undo();
		completed = true;
	}
	
	public void post(ContextCallback d, Object state)
	{
		if (d == null)
		{
			throw new ArgumentNullException2("d");
		}
		if (completed == true)
		{
			throw new InvalidOperationException2(
					"This task is already completed. Multiple call to Post is not allowed.");
		}
		
		context.run(d, state);
	}
	
	public void postOperationCompleted(ContextCallback d, Object state)
	{
		if (d == null)
		{
			throw new ArgumentNullException2("d");
		}
		if (completed == true)
		{
			throw new InvalidOperationException2(
					"This task is already completed. Multiple call to PostOperationCompleted is not allowed.");
		}
		// The callback runs first and complete follows; if the callback throws, complete is
		// skipped and the token stays open.
		post(d, state);
		complete();
	}
}
