/*
 * Holds the outcome of an asynchronous operation: the error it raised, whether it was cancelled,
 * and an opaque user state, all set once in the constructor with no setters.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.TargetInvocationException2;

public class AsyncOperationArgs extends ColorProfiles
{
	private Exception error;
	private boolean cancelled;
	private Object userState;
	
	public AsyncOperationArgs(Exception error, boolean cancelled,
	                          Object userState)
	{
		this.error = error;
		this.cancelled = cancelled;
		this.userState = userState;
	}
	
	/**
	 * error is checked before cancelled, so an outcome that both failed and was cancelled throws
	 * TargetInvocationException2 wrapping the error; subclasses call this before exposing a
	 * result.
	 */
	protected void throwIfFailed()
	{
		if (error != null)
		{
			throw new TargetInvocationException2(error);
		}
		if (cancelled)
		{
			throw new InvalidOperationException2("The operation was cancelled");
		}
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
	
	public Exception getError()
	{
		return error;
	}
	
	public Object getUserState()
	{
		return userState;
	}
}
