/*
 * Static access to the current ExecutionContext2, and a factory for OperationToken objects bound
 * to it.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.threading.ExecutionContext2;

public class AsyncOperationManager
{
	public static ExecutionContext2 getCurrent()
	{
		// When no context is set, a new one is installed first and then read back, so create
		// passes that context to the token.
		if (ExecutionContext2.getCurrent() == null)
		{
			ExecutionContext2.setCurrent(new ExecutionContext2());
		}
		
		return ExecutionContext2.getCurrent();
	}
	
	public static void setCurrent(ExecutionContext2 value)
	{
		ExecutionContext2.setCurrent(value);
	}
	
	public static OperationToken create(Object userSupplied)
	{
		return new OperationToken(AsyncOperationManager.getCurrent(),
		                          userSupplied);
	}
}
