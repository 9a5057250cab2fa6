/*
 * Operation outcome that also carries a result value; its user state is always null, because the
 * constructor passes null up.
 */
package com.belvovio.parser.internal.events2;

public class ResultEventArgs extends AsyncOperationArgs
{
	private Object result;
	
	public ResultEventArgs(Object result, Exception error, boolean cancelled)
	{
		super(error, cancelled, null);
		this.result = result;
	}
	
	public Object getResult()
	{
		// A failed or cancelled outcome throws here instead of returning result.
		throwIfFailed();
		return result;
	}
	
	@Override
	public Object getUserState()
	{
		return super.getUserState();
	}
}
