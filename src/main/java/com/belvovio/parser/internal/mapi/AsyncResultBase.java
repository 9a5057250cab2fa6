/*
 * Holds the state of one asynchronous run: result, error, cancel and finish flags, callback, async
 * state, start time and timeout, each guarded by its own lock object. beginExecuteCore clears that
 * state, stamps the start time, resets the completion event and hands the operation to a session
 * through sendEvent. endExecute or awaitCompletion then waits on that event, bounded by the
 * remaining time, runs the callback and turns a timeout, a cancel or a stored error into
 * exceptions. Under a parent context, session, start time, cancel, timeout and remaining time fall
 * back to the parent.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.threading2.AutoResetEvent;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.threading.WaitHandle;

abstract class AsyncResultBase implements IAsyncResultExt, IDisposable
{
	/**
	 * beginExecuteCore refuses to start unless isCompleted reports this event as set, and then
	 * resets it itself; signalCompletion sets it again.
	 */
	private final AutoResetEvent completedEvent = new AutoResetEvent(true);
	private final Object disposedLock = new Object();
	private volatile boolean disposed;
	private final Object callbackLock = new Object();
	private volatile AsyncCallback callback;
	private final Object asyncStateLock = new Object();
	private volatile Object asyncState;
	private final Object resultLock = new Object();
	private volatile Object result;
	private final Object errorLock = new Object();
	private volatile RuntimeException error;
	private final Object canceledLock = new Object();
	private volatile boolean canceled;
	private final Object finishedLock = new Object();
	private volatile boolean finished;
	private final Object inlineLock = new Object();
	private volatile boolean inlineExecution;
	private final Object timeLock = new Object();
	private DateTime startTime = DateTime.MinValue.Clone();
	private final Object timeoutLock = new Object();
	/**
	 * Null means the timeout comes from the parent, the session or the pool; it is only set
	 * through setTimeoutInterval.
	 */
	private Integer timeoutOverride;
	private SessionBase request;
	private RequestPool requestPool;
	/**
	 * Where getRequest takes a session from: a connectionId of -1 means no fixed connection, so
	 * the pool's default connection or the slot poolIndex is used instead.
	 */
	private int poolIndex;
	private int connectionId;
	private final String name;
	private final ClientContext parent;
	private Integer cachedTimeout;
	
	/**
	 * When false, a timeout in awaitCompletion also disposes the session.
	 */
	protected volatile boolean releaseOnFinish = false;
	final Object operationLock = new Object();
	
	protected AsyncResultBase(String name, IConnection connection)
	{
		this.name = name;
		this.parent = null;
		// Fails fast on a disposed connection; the cast below requires the concrete Connection
		// type.
		if (connection.isDisposed())
		{
			throw new AsposeException("Object has been disposed.");
		}
		
		Connection conn = (Connection)connection;
		requestPool = conn.getOwner();
		poolIndex = conn.getType();
		connectionId = conn.getConnectionId();
	}
	
	protected AsyncResultBase(String name, SessionBase request)
	{
		this.name = name;
		this.parent = null;
		if (request.isDisposed())
		{
			throw new AsposeException("Object has been disposed.");
		}
		
		this.request = request;
		Connection conn = request.getConnection();
		requestPool = request.getOwner();
		poolIndex = conn.getType();
		connectionId = conn.getConnectionId();
	}

	protected AsyncResultBase(String name, EmailClient client)
	{
		this.name = name;
		this.parent = null;
		requestPool = client.getRequestPool();
		// No connection is bound here, so the -1 makes getRequest fall back to the default
		// connection or this pool index.
		poolIndex = ConnectionIds.next();
		connectionId = -1;
	}
	
	protected AsyncResultBase(String name, ClientContext context)
	{
		this.name = name;
		this.parent = context;
		// The handler cancels this operation whenever the context raises its event; with a null
		// context both parent and pool stay null.
		if (context != null)
		{
			context.addHandler(new EventHandler()
			{
				@Override
				public void invoke(Object sender, EventArgs e)
				{
					AsyncResultBase.this.onParentCompleted(sender, e);
				}
			});
			requestPool = context.getPool();
		}
	}
	
	ClientContext getParent()
	{
		return parent;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * A value from setTimeout wins; otherwise the session's owner supplies it, which may acquire a
	 * session through getRequest.
	 */
	public int getTimeout()
	{
		synchronized (operationLock)
		{
			if (cachedTimeout != null)
			{
				return cachedTimeout;
			}
		}
		return getRequest().getOwner().getTimeout();
	}
	
	public void setTimeout(int value)
	{
		synchronized (operationLock)
		{
			cachedTimeout = value;
		}
	}
	
	/**
	 * Elapsed milliseconds since the start time (0 if never started) are taken from the own
	 * timeout, else the parent answers, else the session's count when standalone or the pool's
	 * maximum is used, clamped at 0. Example: an override of 5000 with 1200 ms elapsed gives 3800,
	 * and with 6000 ms elapsed gives 0. The value 300000 is returned unchanged and never counts
	 * down.
	 */
	public int getRemainingTime()
	{
		int tick = 0;
		DateTime startTime = getStartTime().Clone();
		if (DateTime.op_Equality(startTime, DateTime.MinValue))
		{
			tick = 0;
		}
		else
		{
			tick = TypeHelper.convertValue(Double.valueOf(DateTime.op_Subtraction(DateTime.getNow(), startTime).getTotalMilliseconds()), 14);
		}

		synchronized (timeoutLock)
		{
			if (timeoutOverride != null)
			{
				if (timeoutOverride == 300000)
				{
					return timeoutOverride;
				}
				else
				{
					int time = timeoutOverride - tick;
					return time < 0 ? 0 : time;
				}
			}
			else if (parent != null)
			{
				return parent.getRemainingTime();
			}
			else if ((isStandalone() ? getRequest().getCount() : requestPool.getMaxTimeout()) == 300000)
			{
				return isStandalone() ? getRequest().getCount() : requestPool.getMaxTimeout();
			}
			else
			{
				int time = (isStandalone() ? getRequest().getCount() : requestPool.getMaxTimeout()) - tick;
				return time < 0 ? 0 : time;
			}
		}
	}
	
	/**
	 * Same source order as getRemainingTime, but returns the configured total without subtracting
	 * elapsed time.
	 */
	public int getTimeoutInterval()
	{
		synchronized (timeoutLock)
		{
			if (timeoutOverride != null)
			{
				return timeoutOverride;
			}
			else
			{
				return parent != null ? parent.getTimeoutInterval() : (isStandalone() ? getRequest().getCount() : requestPool.getMaxTimeout());
			}
		}
	}
	
	public void setTimeoutInterval(int timeout)
	{
		synchronized (timeoutLock)
		{
			// 300000 marks a timeout that is not counted down
			timeoutOverride = timeout <= 0 ? 300000 : timeout;
		}
	}
	
	/**
	 * Because getRequest caches a session it acquires in the same field, this can become true
	 * after the first getRequest call, which moves the timeout source from the pool to the
	 * session.
	 */
	public boolean isStandalone()
	{
		if (parent != null)
		{
			return parent.isStandalone();
		}

		return request != null;
	}
	
	/**
	 * Locks are taken in the order timeLock, then timeoutLock. Own start time is used only with an
	 * own timeout and after a start; otherwise a child reports its parent's start, so its
	 * countdown follows the parent's.
	 */
	public DateTime getStartTime()
	{
		synchronized (timeLock)
		{
			synchronized (timeoutLock)
			{
				if (timeoutOverride != null && DateTime.op_Inequality(startTime, DateTime.MinValue))
				{
					return startTime;
				}
			}
			return parent != null ? parent.getStartTime() : startTime;
		}
	}
	
	public void setStartTime(DateTime value)
	{
		synchronized (timeLock)
		{
			value.CloneTo(startTime);
		}
	}
	
	/**
	 * A parent's session always wins. Otherwise the first call acquires one from the pool by fixed
	 * connection id, else by the default connection, else by pool index, and caches it for later
	 * calls.
	 */
	public SessionBase getRequest()
	{
		if (parent != null)
		{
			return parent.getRequest();
		}
		
		if (this.request != null)
		{
			return this.request;
		}
		
		if (connectionId != -1)
		{
			this.request = requestPool.acquire(connectionId, null);
		}
		else
		{
			this.request = requestPool.hasDefaultConnection() ? requestPool.acquire(requestPool.getDefaultConnectionId(), null) : requestPool.acquireByIndex(poolIndex, null);
		}
				
		return this.request;
	}
	
	public void setRequest(SessionBase value)
	{
		if (parent != null)
		{
			parent.setRequest(value);
		}
		else
		{
			request = value;
		}
	}
	
	public RequestPool getPool()
	{
		return requestPool;
	}
	
	@Override
	public boolean isCompleted()
	{
		// A zero-length wait, used as a check that does not block.
		return completedEvent.waitOne(0, false);
	}
	
	@Override
	public WaitHandle getAsyncWaitHandle()
	{
		return completedEvent;
	}
	
	@Override
	public Object getAsyncState()
	{
		synchronized (asyncStateLock)
		{
			return asyncState;
		}
	}
	
	final void setAsyncState(Object value)
	{
		synchronized (asyncStateLock)
		{
			asyncState = value;
		}
	}
	
	@Override
	public boolean getCompletedSynchronously()
	{
		return false;
	}
	
	@Override
	public boolean isCanceled()
	{
		synchronized (canceledLock)
		{
			return canceled || (parent != null && parent.isCanceled());
		}
	}
	
	final void setCanceled(boolean value)
	{
		// A request to cancel is ignored once the operation has timed out, failed or runs inline;
		// clearing the flag is always allowed.
		if (value && (isTimedOut() || getErrorInfo() != null || inlineExecution))
		{
			return;
		}
		
		synchronized (canceledLock)
		{
			canceled = value;
		}
	}
	
	final void setInlineExecution(boolean value)
	{
		synchronized (inlineLock)
		{
			inlineExecution = value;
		}
	}
	
	public boolean isTimedOut()
	{
		synchronized (finishedLock)
		{
			// Also true once the remaining time reaches 0, so an operation can time out by the
			// clock without setFinished being called.
			return finished || (parent != null && parent.isTimedOut()) || getRemainingTime() == 0;
		}
	}
	
	final void setFinished(boolean value)
	{
		synchronized (finishedLock)
		{
			finished = value;
		}
	}
	
	@Override
	public RuntimeException getErrorInfo()
	{
		synchronized (errorLock)
		{
			return error;
		}
	}
	
	final void setErrorInfo(RuntimeException value)
	{
		synchronized (errorLock)
		{
			error = value;
		}
	}
	
	public final AsyncCallback getCallback()
	{
		synchronized (callbackLock)
		{
			return callback;
		}
	}
	
	final void setCallback(AsyncCallback value)
	{
		synchronized (callbackLock)
		{
			callback = value;
		}
	}
	
	@Override
	public void dispose()
	{
		setDisposed(true);
		signalCompletion();
	}
	
	/**
	 * The callback runs while callbackLock is held, so setCallback and getCallback wait until it
	 * returns.
	 */
	final void invokeCallback(IAsyncResult result)
	{
		synchronized (callbackLock)
		{
			if (callback != null)
			{
				callback.invoke(result);
			}
		}
	}
	
	final void checkState()
	{
		if (isTimedOut())
		{
			throw new TimeoutException(StringHelper.format("The operation '{0}' terminated. Timeout has been reached.", new Object[] {getName()}));
		}
		
		if (isCanceled())
		{
			throw new OperationCanceledException("Operation has been canceled");
		}
	}
	
	public final boolean isDisposed()
	{
		synchronized (disposedLock)
		{
			return disposed;
		}
	}
	
	public final void setDisposed(boolean value)
	{
		synchronized (disposedLock)
		{
			disposed = value;
		}
	}
	
	public Object getResult()
	{
		synchronized (resultLock)
		{
			return result;
		}
	}
	
	public void setResult(Object value)
	{
		synchronized (resultLock)
		{
			result = value;
		}
	}
	
	public void signalCompletion()
	{
		completedEvent.set();
	}
	
	public AsyncResultBase reset()
	{
		// Starts a new run and stores the returned IAsyncResult, which is this object, as the
		// result, replacing any earlier one.
		setResult(beginExecuteWithCallback((AsyncCallback)null));
		return this;
	}
	
	public boolean isImmediate()
	{
		return false;
	}
	
	public IAsyncResult beginExecute()
	{
		return beginExecuteCore((AsyncCallback)(null), (Object)null);
	}
	
	public IAsyncResult beginExecuteWithCallback(AsyncCallback callback)
	{
		return beginExecuteCore(callback, (Object)null);
	}
	
	public IAsyncResult beginExecuteCore(AsyncCallback callback, Object asyncState)
	{
		// Immediate operations complete at once, without state reset and without a session.
		if (isImmediate())
		{
			signalCompletion();
			return this;
		}
	
		if (isDisposed())
		{
			throw new AsposeException("Object has been disposed.");
		}
		
		if (!isCompleted())
		{
			throw new AsposeException("Previous operation is still in progress.");
		}

		// This state must be cleared before sendEvent, since the session may act on the operation
		// as soon as it receives it.
		setErrorInfo((RuntimeException)null);
		setCanceled(false);
		setFinished(false);
		setStartTime(DateTime.getNow().Clone());
		completedEvent.reset();
		setCallback(callback);
		setAsyncState(asyncState);
		getRequest().sendEvent(this);
		return this;
	}
	
	public Object endExecute()
	{
		return awaitCompletion(this);
	}
	
	public Object awaitCompletion(IAsyncResult asyncResult)
	{
		// Waits on the handle of the given result, or on this object's handle when it is null.
		WaitHandle result = asyncResult != null ? asyncResult.getAsyncWaitHandle() : this.getAsyncWaitHandle();
		int remainingTime = getRemainingTime();
		boolean infiniteTimeout = false;
		if (remainingTime > 0 && remainingTime != 300000)
		{
			// A positive remaining time other than 300000 is used as a bounded wait; 300000 waits
			// without a bound in the following branch.
			infiniteTimeout = !result.waitOne(remainingTime);
		}
		else if (remainingTime == 300000)
		{
			result.waitOne();
		}
		else
		{
			// A remaining time of 0 skips the wait and treats the run as timed out.
			infiniteTimeout = true;
		}
		
		// A finished wait still counts as a timeout if isTimedOut holds, for example after
		// setFinished(true).
		infiniteTimeout |= isTimedOut();
		// A disposed operation returns its result with no callback and no exception; dispose
		// signals completion, which ends this wait.
		if (this.isDisposed())
		{
			return getResult();
		}
		
		// The callback gets the argument passed in, which may be null, and runs before any
		// exception below is thrown.
		invokeCallback(asyncResult);
		if (infiniteTimeout)
		{
			String message = StringHelper.format("The operation '{0}' terminated. Timeout '{1}' has been reached.", new Object[] {name, Integer.valueOf(remainingTime)});
			getRequest().logMessage(message);
			if (!releaseOnFinish)
			{
				getRequest().dispose();
			}

			throw new TimeoutException(message);
		}
		
		// Outcomes are checked in the order timeout, cancel, stored error.
		if (isCanceled())
		{
			throw new OperationCanceledException("Operation has been canceled");
		}
		
		if (this.getErrorInfo() != null)
		{
			throw this.getErrorInfo();
		}
		
		return getResult();
	}
	
	/**
	 * setCanceled may refuse the change, yet sendEventDefault is still called.
	 */
	public void cancel()
	{
		if (isCanceled())
		{
			return;
		}
		
		setCanceled(true);
		getRequest().sendEventDefault(this);
	}
	
	private void onParentCompleted(Object sender, EventArgs e)
	{
		cancel();
	}
}
