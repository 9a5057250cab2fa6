/*
 * Holds the state of one asynchronous socket operation: a byte buffer or buffer list with offset
 * and count, a remote endpoint, transfer counters, a user token and a completion callback. A
 * caller calls startOperation, which checks disposal, claims operationFlag and records an
 * operation code. When the async result arrives, completionHandler passes it to
 * dispatchCompletion, which releases the flag, picks a do* method by that code, ends the operation
 * on the socket field and then calls raiseCompleted. recycle drops all references and frees the
 * overlapped state; finalize drops references only.
 */
package com.belvovio.parser.internal.c.a.b.internal.sockets;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.ArraySegment2;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.ColorProfiles;
import com.belvovio.parser.internal.barcode.core.ConsumerTask;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.compat.dotnet.system.internal.core.GcUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.collections.AreaList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.b.internal.http.Endpoint;
import com.belvovio.parser.internal.compat.dotnet.system.internal.network.SocketException;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class AsyncSocketArgs extends ColorProfiles implements Disposable
{
	private boolean disposed;
	/**
	 * 0 while idle and 1 while an operation is pending; getAndSet makes claiming and releasing
	 * atomic, so two concurrent starts cannot both succeed.
	 */
	AtomicInteger operationFlag = new AtomicInteger();
	AsyncState.Overlapped overlapped;
	private Endpoint socketAddress;
	ConsumerTask<AsyncSocketArgs> completionCallback;

	/**
	 * The instance initializer of this anonymous subclass sets the outer completionCallback to an
	 * invoker built over this list, so the callback exists as soon as construction finishes.
	 */
	public final ObservableList<ConsumerTask<AsyncSocketArgs>> callbackHolder = new ObservableList<ConsumerTask<AsyncSocketArgs>>()
	{
		{
			completionCallback = new CompletedEventInvoker(this);
		}
	};

    public AsyncState getBufferSegment()
    {
        return bufferSegment;
    }
    
    public void setBufferSegment(AsyncState value)
    {
        bufferSegment = value;
    }

    private AreaList<ArraySegment2<Byte>> bufferList;
    private AsyncState bufferSegment;
    private AsyncState currentSegment;
    private int offset;
    private byte[] buffer;
    private int flags;
    private int count;
    private boolean handled;
    private int lastOperation;
    private SegmentMode bufferSettings = new SegmentMode();
    private WsaBuffer[] wsaBuffers;
    private int bytesSent;
    private int bytesReceived;
    private int requestedBytes;
    private int transferredBytes;
    private Object userToken;
    AsyncState socket;

    public AsyncState getCurrentSegment()
    {
        return currentSegment;
    }
    
    public void setCurrentSegment(AsyncState value)
    {
        currentSegment = value;
    }

    public byte[] getBuffer()
    {
        return buffer;
    }
    private void storeBuffer(byte[] buffer)
    {
        this.buffer = buffer;
    }

    public AreaList<ArraySegment2<Byte>> getBufferList()
    {
        return bufferList;
    }
    
    /**
     * Only a non-null list is refused while a byte buffer is set; null is always accepted, which
     * is how the constructor and releaseResources clear it.
     */
    public void setBufferList(AreaList<ArraySegment2<Byte>> value)
    {
        if (getBuffer() != null && value != null)
        {
            throw new ArgumentException2("Buffer and BufferList properties cannot both be non-null.");
        }

        bufferList = value;
    }

    public int getFlags()
    {
        return flags;
    }
    public void setFlags(int value)
    {
        flags = value;
    }

    public int getCount()
    {
        return count;
    }
    void setCount(int value)
    {
        count = value;
    }
    
    public boolean isHandled()
    {
        return handled;
    }

    public void setHandled(boolean value)
    {
        handled = value;
    }

    public int getLastOperation()
    {
        return lastOperation;
    }

    private void setLastOperation(int value)
    {
        lastOperation = value;
    }

    public int getOffset()
    {
        return offset;
    }

    private void setOffset(int value)
    {
        offset = value;
    }

    public Endpoint getSocketAddress()
    {
        return socketAddress;
    }

    public void setSocketAddress(Endpoint value)
    {
        socketAddress = value;
    }

    public SegmentMode getBufferSettings()
    {
        return bufferSettings;
    }

    private void copyBufferSettingsTo(SegmentMode target)
    {
        target.assign(bufferSettings);
    }

    public WsaBuffer[] getWsaBuffers()
    {
        return this.wsaBuffers;
    }

    public void setWsaBuffers(WsaBuffer[] value)
    {
        this.wsaBuffers = value;
    }

    public int getBytesSent() 
    {
        return bytesSent;
    }

    public void setBytesSent(int value)
    {
        bytesSent = value;
    }

    public int getBytesReceived()
    {
        return bytesReceived;
    }

    public void setBytesReceived(int value)
    {
        bytesReceived = value;
    }

    public int getRequestedBytes()
    {
            return requestedBytes;
    }
    public void setRequestedBytes(int value)
    {
        requestedBytes = value;
    }

    public int getTransferredBytes()
    {
        return transferredBytes;
    }

    public void setTransferredBytes(int value)
    {
        transferredBytes = value;
    }

    public Object getUserToken() 
    {
        return userToken;
    }

    public void setUserToken(Object value) 
    {
        userToken = value;
    }

    /**
     * overlapped is bound to this instance before the fields are reset; bytesReceived starts at -1
     * while every other counter starts at 0.
     */
    public AsyncSocketArgs()
    {
        overlapped = new AsyncState.Overlapped(this);

        setBufferSegment((AsyncState)null);
        storeBuffer((byte[])null);
        setBufferList((AreaList<ArraySegment2<Byte>>)null);
        setFlags(0);
        setCount(0);
        setHandled(false);
        setLastOperation(0);
        setOffset(0);
        setSocketAddress((Endpoint)null);
        setWsaBuffers((WsaBuffer[])null);
        setBytesSent(0);
        setBytesReceived(-1);
        setRequestedBytes(0);
        setTransferredBytes(0);
        setUserToken((Object)null);
    }

	@Override
	protected void finalize()
	{
		releaseResources(false);
	}


	/**
	 * disposed is set before the check, so both paths mark the object. With disposing true, a
	 * second call returns early and overlapped is freed at most once; with false, from finalize,
	 * overlapped is left untouched and only the references below are dropped.
	 */
	private void releaseResources(boolean disposing)
	{
		boolean wasDisposed = disposed;
		disposed = true;

		if (disposing)
		{
			if (wasDisposed)
				return;

			if (overlapped != null)
			{
				overlapped.free();
				overlapped = null;
			}
		}

		setBufferSegment((AsyncState)null);
		storeBuffer((byte[])null);
		setBufferList((AreaList<ArraySegment2<Byte>>)null);
		setSocketAddress((Endpoint)null);
		setUserToken((Object)null);
		setWsaBuffers((WsaBuffer[])null);
	}

	public void recycle()
	{
		releaseResources(true);

		// After the explicit release, suppressing finalization stops finalize from running
		// releaseResources again.
		GcUtils.suppressFinalize(this);
	}

	/**
	 * Must run before the asynchronous begin call so dispatchCompletion later finds the flag at 1.
	 * On a busy instance it throws and leaves lastOperation unchanged.
	 */
	void startOperation(int operation)
	{
		if (disposed)
		{
			throw new ObjectDisposedException2("System.Net.Sockets.SocketAsyncEventArgs");
		}

		if (operationFlag.getAndSet(1) != 0)
		{
			throw new InvalidOperationException2("Operation already in progress");
		}

		setLastOperation(operation);
	}

	/**
	 * Uses the callback and socket of the argument rather than this instance; a null argument or a
	 * null callback makes the call do nothing.
	 */
	public void raiseCompleted(AsyncSocketArgs i)
	{
		if (i == null)
			return;

		ConsumerTask<AsyncSocketArgs> completed = i.completionCallback;
		if (completed == null)
			return;
		completed.accept(i.socket, i);
	}

	/**
	 * Validates the new range against the buffer already stored; if that buffer is null, nothing
	 * is checked and offset and count keep their old values.
	 */
	public void setOffsetAndCount(int offset, int count)
	{
		assignBuffer(getBuffer(), offset, count);
	}

	public void setBuffer(byte[] value, int offset, int count)
	{
		assignBuffer(value, offset, count);
    }

	/**
	 * With a null value no checks run and offset and count stay as they were; only the stored
	 * buffer is cleared.
	 */
	private void assignBuffer(byte[] value, int offset, int count)
	{
		if (value != null)
		{
			if (getBufferList() != null)
			{
				throw new ArgumentException2("Buffer and BufferList properties cannot both be non-null.");
			}

			int bufferSize = ArrayUtils.wrap(value).getLength();

			// Offset 0 is always accepted, even for an empty array; otherwise it must lie inside
			// the array. For a 10-byte buffer, offset 10 is rejected and offset 9 is accepted.
			if ((offset < 0) || (offset != 0 && offset >= bufferSize))
			{
				throw new ArgumentOutOfRangeException2("offset");
			}

			// count may reach the end of the array but not pass it: with 10 bytes and offset 4,
			// counts from 0 to 6 pass and 7 throws.
			if ((count < 0) || (count > (bufferSize - offset)))
			{
				throw new ArgumentOutOfRangeException2("count");
			}

			setCount(count);
			setOffset(offset);
		}

		storeBuffer(value);
	}

	/**
	 * One shared static handler serves all instances; the instance is recovered from the result's
	 * async state.
	 */
	static ActionTask completionHandler = new ActionTask()
    {
		@Override
		public void execute(AsyncResult2 i)
		{
			AsyncSocketArgs.dispatchCompletion(i);
		}
	};

	/**
	 * Ends the pending operation of the arguments carried by the result and raises the completion callback.
	 */
	static void dispatchCompletion(AsyncResult2 i)
	{
		// The result's async state must be an AsyncSocketArgs, or this cast throws.
		AsyncSocketArgs sendPackets = (AsyncSocketArgs)i.getAsyncState();

		// The flag goes back to 0 before dispatch, so the completion callback may start a new
		// operation on this instance. If no operation was claimed, this throws before any handler
		// runs.
		if (sendPackets.operationFlag.getAndSet(0) != 1)
		{
			throw new InvalidOperationException2("No operation in progress");
		}

		// Codes map to handlers as follows: 4 receive, 7 send, 5 receive-from, 9 send-packets, 1
		// accept, 3 disconnect, 2 connect. Any other code throws after the flag has already been
		// reset.
		int operationType = sendPackets.getLastOperation();
		if (operationType == 4)
		{
			sendPackets.doReceive(i);
		}
		else if (operationType == 7)
		{
			sendPackets.doSend(i);
		}
		else if (operationType == 5)
		{
			sendPackets.doReceiveFrom(i);
		}
		else if (operationType == 9)
		{
			sendPackets.doSendPackets(i);
		}
		else if (operationType == 1)
		{
			sendPackets.doAccept(i);
		}
		else if (operationType == 3)
		{
			sendPackets.doDisconnect(i);
		}
		else if (operationType == 2)
		{
			sendPackets.doConnect();
		}
		else
		{
			throw new NotImplementedException2(StringUtils.format("Operation {0} is not implemented",
					new Object[]{TypeUtils.box(operationType)}));
		}
	}

	void doReceive(AsyncResult2 i)
	{
		try
		{
			// The value returned by endReceive is stored in flags. A SocketException stores its
			// error code in requestedBytes, and a disposed socket stores operationAborted there;
			// the callback fires in every case.
			setFlags(socket.endReceive(i));
		}
		catch (SocketException e)
		{
			setRequestedBytes(e.getErrorCode2());
		}
		catch (ObjectDisposedException2 e)
		{
			setRequestedBytes(SocketError.operationAborted);
		}
		finally
		{
			raiseCompleted(this);
		}
	}

	private void doConnect()
	{
		try
		{
			// Reads the status of the overlapped async result rather than the passed result. There
			// is no catch here, so an exception propagates after the callback has run.
			setRequestedBytes(Integer.valueOf(overlapped.asyncResult.status).intValue());
		}
		finally
		{
			raiseCompleted(this);
		}
	}

	void doSend(AsyncResult2 i)
	{
		try
		{
			setFlags(socket.endSend(i));
		}
		catch (SocketException e)
		{
			setRequestedBytes(e.getErrorCode2());
		}
		catch (ObjectDisposedException2 e)
		{
			setRequestedBytes(SocketError.operationAborted);
		}
		finally
		{
			raiseCompleted(this);
		}
	}

	void doAccept(AsyncResult2 i)
	{
		try
		{
			setBufferSegment(socket.endAccept(i));
		}
		catch (SocketException e)
		{
			setRequestedBytes(e.getErrorCode2());
		}
		catch (ObjectDisposedException2 e)
		{
			setRequestedBytes(SocketError.operationAborted);
		}
		finally
		{
			// When endAccept failed or returned null, a fresh AsyncState with the listening
			// socket's address family, socket type and protocol is stored, so the callback never
			// sees a null segment.
			if (getBufferSegment() == null)
			{
				setBufferSegment(new AsyncState(socket.getAddressFamily(), socket.getSocketType(), socket.getProtocolType()));
			}

			raiseCompleted(this);
		}
	}

	void doDisconnect(AsyncResult2 i)
	{
		try
		{
			socket.endDisconnect(i);
		}
		catch (SocketException e)
		{
			setRequestedBytes(e.getErrorCode2());
		}
		catch (ObjectDisposedException2 e)
		{
			setRequestedBytes(SocketError.operationAborted);
		}
		finally
		{
			raiseCompleted(this);
		}
	}

	void doReceiveFrom(AsyncResult2 i)
	{
		try
		{
			// The one-element array lets endReceiveFrom replace the endpoint. The field is written
			// back only when the call returns normally.
			Endpoint[] socketAddr = new Endpoint[1];
			socketAddr[0] = socketAddress;
			setFlags(socket.endReceiveFrom(i, socketAddr));
			socketAddress = socketAddr[0];
		}
		catch (SocketException e)
		{
			setRequestedBytes(e.getErrorCode2());
		}
		catch (ObjectDisposedException2 e)
		{
			setRequestedBytes(SocketError.operationAborted);
		}
		finally
		{
			raiseCompleted(this);
		}
	}

	void doSendPackets(AsyncResult2 i)
	{
		try
		{
			// Send-packets completions are ended through endSendTo, and the returned value goes
			// into flags.
			setFlags(socket.endSendTo(i));
		}
		catch (SocketException e)
		{
			setRequestedBytes(e.getErrorCode2());
		}
		catch (ObjectDisposedException2 e)
		{
			setRequestedBytes(SocketError.operationAborted);
		}
		finally
		{
			raiseCompleted(this);
		}
	}
}
