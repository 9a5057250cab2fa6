/*
 * Extends the asynchronous result with the command text of a request, an aborted flag that counts
 * toward being done, and a resume event that a runner can reset to pause the operation and set to
 * let it continue. Completion is signalled in two steps: the local completion event is always set,
 * but the inherited completion event is set only once isDone holds, meaning the operation timed
 * out, was canceled, failed or was aborted.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.threading2.AutoResetEvent;

abstract class AsyncOperationBase extends AsyncResultBase
{
	static final byte[] crlf = new byte[] {13, 10};
	protected final AutoResetEvent completionEvent = new AutoResetEvent(true);
	protected final AutoResetEvent resumeEvent = new AutoResetEvent(true);
	private final Object textLock = new Object();
	private volatile String commandText;
	private final Object statusLock = new Object();
	private volatile boolean aborted;
	private boolean skipped;
	
	protected AsyncOperationBase(String name, IConnection connection, String commandText)
	{
		super(name, connection);
		this.commandText = commandText;
	}
	
	protected AsyncOperationBase(String name, ClientContext parent, String commandText)
	{
		super(name, parent);
		this.commandText = commandText;
	}
	
	public void onBeforeExecute()
	{
	}
	
	public void onAfterExecute()
	{
	}
	
	public boolean isDone()
	{
		synchronized (statusLock)
		{
			return isTimedOut() || isCanceled() || getErrorInfo() != null || aborted;
		}
	}
	
	final void setAborted(boolean value)
	{
		synchronized (statusLock)
		{
			aborted = value;
		}
	}
	
	final boolean isSkipped()
	{
		return skipped;
	}
	
	final void setSkipped(boolean value)
	{
		skipped = value;
	}
	
	public String getCommandText()
	{
		synchronized (textLock)
		{
			return commandText;
		}
	}
	
	public abstract void writeRequest();
	
	@Override
	public void signalCompletion()
	{
		completionEvent.set();
		// Without this check, callers waiting on the inherited handle would be released while the
		// operation is still running.
		if (this.isDone())
		{
			super.signalCompletion();
		}
	}
	
	void waitForResume()
	{
		resumeEvent.waitOne();
	}
	
	void pause()
	{
		resumeEvent.reset();
	}
	
	void resume()
	{
		resumeEvent.set();
	}
}
