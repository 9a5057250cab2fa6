/*
 * Wraps an asynchronous client channel or server listener behind the ISocket interface. Most
 * failures are reported as integer socket error codes written into errorCode[0] rather than
 * thrown. Synchronous calls (bind, listen, accept, close, endpoint queries) map channel exceptions
 * straight to codes. Each begin method starts a channel operation whose completion callback fills
 * an AsyncResultBase subclass and invokes the caller's callback; the matching end method waits on
 * that result's wait handle and rethrows any stored failure, while the SocketAsyncEventArgs
 * variants write the outcome onto the args and call its onCompleted instead. Buffer lists are
 * flattened into one byte array for the channel call and copied back into their segments
 * afterwards. A server is set up by calling bind on the channel, then listen, which swaps the
 * channel for a listener at the same address, then accept.
 */
package com.belvovio.parser.internal.c.a.i.internal.socket;

import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.invocation.AsyncCall;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.invocation.AsyncInvoker;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.messaging.AsyncResult;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.Dns2;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.EndPoint2;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.IPEndPoint2;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.IPHostEntry2;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.SocketFlags;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.objects.TypeUtils;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.sockets.SocketAsyncEventArgs;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.sockets.SocketAsyncState;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.util.Delegate;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.util.TypedValue;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.AsyncCallback;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.IAsyncResult;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.Threading.ManualResetEvent;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.Threading.WaitHandle;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.collections.Generic.IGenericList;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

public class SocketAdapter implements ISocket
{
	/**
	 * Client channel used by connect, send, receive and bind; close and listen set it to null, and
	 * replaceChannel swaps in an accepted one.
	 */
	AsyncSocketChannel channel;
	/**
	 * Set only by listen; while it is non-null, close and getLocalEndPoint act on it instead of
	 * the channel.
	 */
	private AsyncServerSocketChannel listener;
	
	/**
	 * Opens a fresh channel. An IOException is wrapped in an unchecked RuntimeException, so
	 * construction never yields an adapter whose channel was never opened.
	 */
	public SocketAdapter()
	{
        try
        {
	        channel = AsyncSocketChannel.open();
        }
        catch (IOException ex)
        {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", ex);
        }
	}
	
	/**
	 * Wraps an already open channel, as done for connections produced by accept and beginAccept.
	 */
	public SocketAdapter(AsyncSocketChannel channel)
	{
		this.channel = channel;
	}
	
	/**
	 * Installs an accepted channel into an existing adapter. close handles the listener if one is
	 * set, otherwise the current channel, and its error code is discarded.
	 */
	private void replaceChannel(AsyncSocketChannel channel)
	{
		// Scratch slot required by close; whatever code it receives is ignored.
		int[] errerCode = new int[1];
		this.close(errerCode);
		this.channel = channel;
	}

	@Override
	public int getAvailable(int[] errorCode)
	{
		return 0;
	}

	@Override
	public void setBlocking(boolean blocking, int[] errorCode)
	{
	}

	@Override
	public EndPoint2 getLocalEndPoint(int[] errorCode)
	{
		// Cleared first so the only code this method reports is 10057 for a closed channel; other
		// I/O failures just return null.
		errorCode[0] = 0;
		InetSocketAddress address = null;
		try
		{
			// A listener is preferred over the channel, because after listen the channel is null
			// and the listener holds the bound address.
			if (listener != null)
			{
				address = this.listener.getLocalAddress();
			}
			else if (this.channel != null)
			{
				address = this.channel.getLocalAddress();
			}
		}
	    catch (ClosedChannelException ex)
        {
		    errorCode[0] = 10057; // NotConnected
        }
        catch (IOException ex)
        {
        	address = null;
        }
		if (address != null && address.getAddress() != null && address.getPort() > 0)
		{
			// The endpoint's address is the first entry of a Dns2 host lookup on the numeric
			// address string, not the channel's InetAddress itself.
			IPHostEntry2 hostEntry = Dns2.getHostEntry(address.getAddress().getHostAddress());
			return new IPEndPoint2(hostEntry.getAddressList()[0], address.getPort());
		}
		return null;
	}

	@Override
	public EndPoint2 getRemoteEndPoint(int[] errorCode)
	{
		// Unlike getLocalEndPoint, every path that ends without an endpoint sets 10057, including
		// an unconnected channel, a null channel and an I/O failure.
		errorCode[0] = 0;
		InetSocketAddress address = null;
        if (this.channel != null)
        {
			try
            {
                address = this.channel.getRemoteAddress();
            }
            catch (ClosedChannelException ex)
            {
		        errorCode[0] = 10057; // NotConnected
            }
            catch (IOException ex)
            {
            	address = null;
            }
		}
        if (address != null && address.getAddress() != null && address.getPort() > 0)
        {
        	IPHostEntry2 hostEntry = Dns2.getHostEntry(address.getAddress().getHostAddress());
        	return new IPEndPoint2(hostEntry.getAddressList()[0], address.getPort());
        }
        else
        {
		    errorCode[0] = 10057; // NotConnected
        }
        return null;
	}

	@Override
	public ISocket accept(int[] errorCode)
	{
		// Calling accept before listen is a usage error and throws InvalidOperationException;
		// every other failure becomes an error code.
		errorCode[0] = 0;
		if (this.listener == null)
		{
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
		}
        try
        {
            // get() blocks the calling thread until a connection arrives or the accept fails.
            AsyncSocketChannel channel1 = listener.accept().get();
            if (channel1 == null)
            {
                errorCode[0] = 10035;
                return null;
            }
            else
            {
            	// The accepted channel gets its own new adapter; this adapter keeps its listener
            	// for further accepts.
            	return new SocketAdapter(channel1);
            }
        }
        catch (Exception ex)
        {
        	// toErrorCode checks the caught exception's own type: AcceptPendingException gives
        	// 10037, NotYetBoundException gives 10022, and anything else gives 10061.
        	errorCode[0] = toErrorCode(ex);
        	return null;
        }
	}

	@Override
	public void bind(EndPoint2 localEP, int[] errorCode)
	{
		errorCode[0] = 0;
        // Only IPEndPoint2 endpoints can be bound; any other endpoint type returns 10044 without
        // touching the channel.
        IPEndPoint2 endPoint = TypeUtils.castOrNull(localEP, IPEndPoint2.class);
        if (endPoint == null)
        {
            errorCode[0] = 10044;
            return;
        }
        // A channel that was closed, or dropped by listen, cannot be bound again and reports
        // 10022.
        if (this.channel == null)
        {
            errorCode[0] = 10022;
            return;
        }
        try
        {
	        // InetAddress.getByName parses the address's string form; a form it cannot resolve
	        // throws UnknownHostException, which maps to 11001.
	        InetAddress address = InetAddress.getByName(endPoint.getAddress().toString());
	        this.channel.bind(new InetSocketAddress(address, endPoint.getPort()));
        }
        catch (ConnectionPendingException ex)
        {
	        errorCode[0] = 10037; // AlreadyInProgress
        }
        catch (AlreadyBoundException ex)
        {
	        errorCode[0] = 10022; // InvalidArgument
        }
        catch (UnsupportedAddressTypeException ex)
        {
	        errorCode[0] = 10049; // AddressNotAvailable
        }
        catch (ClosedChannelException ex)
        {
	        errorCode[0] = 10058; // Shutdown
        }
        catch (UnknownHostException ex)
        {
	        errorCode[0] = 11001; // HostNotFound
        }
        catch (IOException ex)
        {
            errorCode[0] = 10048; // AddressAlreadyInUse
        }
	}

	@Override
	public void close(int[] errorCode)
	{
		errorCode[0] = 0;
		// Only one object is closed per call: the listener if present, otherwise the channel.
		if (this.listener != null)
		{
			try
            {
                listener.close();
            }
            catch (IOException ex)
            {
           	     errorCode[0] = 10022; // InvalidArgument
            }
			// The reference is dropped even when close threw, so a second call finds nothing to
			// close and reports 0.
			this.listener = null;
		}
		else if (this.channel != null)
		{
			try
            {
                channel.close();
            }
            catch (IOException ex)
            {
           	     errorCode[0] = 10022; // InvalidArgument
            }
			this.channel = null;
		}
	}

	@Override
	public void connect(EndPoint2 remoteEP, int[] errorCode)
	{
	}

	@Override
	public void setOptionObjects(int level, int optionName, Object[] optionValue, int[] errorCode)
	{
	}

	@Override
	public void getOptionBytes(int level, int optionName, byte[][] optionValue, int[] errorCode)
	{
	}

	@Override
	public int ioControl(int ioControlCode, byte[] optionInValue, byte[] optionOutValue, int[] errorCode)
	{
		return 0;
	}

	@Override
	public void listen(int backlog, int[] errorCode)
	{
		errorCode[0] = 0;
		// listen needs the client channel, normally already bound, because the listener reuses its
		// local address.
		if (this.channel == null)
		{
            errorCode[0] = 10022; // InvalidArgument
            return;
		}
        InetSocketAddress address = null;
		try
        {
            // The address must be read before the channel is closed, since a closed channel can no
            // longer report it; a failure here is thrown rather than coded.
            address = channel.getLocalAddress();
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
		// Close current socket
		try
        {
            // Closing the channel first frees its address for the listener's bind below.
            channel.close();
        }
        catch (IOException ex)
        {
           	// just ignore IOException
        }
		// From here on the adapter holds only the listener: getRemoteEndPoint reports 10057, bind
		// reports 10022, and close closes the listener.
		channel = null;
		// Create listener
		try
        {
			// If open succeeds but bind throws, the listener stays assigned while unbound; the
			// exception mapping matches bind's ladder, with IOException subclasses caught before
			// IOException.
			listener = AsyncServerSocketChannel.open();
			listener.bind(address, backlog);
        }
        catch (ConnectionPendingException ex)
        {
	        errorCode[0] = 10037; // AlreadyInProgress
        }
        catch (AlreadyBoundException ex)
        {
	        errorCode[0] = 10022; // InvalidArgument
        }
        catch (UnsupportedAddressTypeException ex)
        {
	        errorCode[0] = 10049; // AddressNotAvailable
        }
        catch (ClosedChannelException ex)
        {
	        errorCode[0] = 10058; // Shutdown
        }
        catch (UnknownHostException ex)
        {
	        errorCode[0] = 11001; // HostNotFound
        }
        catch (IOException ex)
        {
            errorCode[0] = 10048; // AddressAlreadyInUse
        }
	}

	@Override
	public boolean poll(int mode, int microSeconds, SocketAsyncState csAsyncState, int[] errorCode)
	{
		return false;
	}

	@Override
	public int send(byte[] buffer, int offset, int count, int socketFlags, int[] errorCode)
	{
		return 0;
	}

	@Override
	public int sendMessages(byte[] fileByteArray, int offset, int count, int socketFlags,
			SocketFlags[] fileSocketFlagsArray, int[] errorCode)
	{
		return 0;
	}

	@Override
	public int receive(byte[] buffer, int offset, int count, int socketFlags, int[] errorCode)
	{
		return 0;
	}

	@Override
	public int receiveFrom(byte[] buffer, int offset, int count, int socketFlags, EndPoint2 remoteEP, int[] errorCode)
	{
		return 0;
	}

	@Override
	public void setRawOption(int level, int optionName, Object optionValue, byte[] optionBytes, int optionLength,
			int[] errorCode)
	{
	}

	@Override
	public void setTimeout(int timeout, int[] errorCode)
	{
	}

	@Override
	public void select(Selector selector, int microSeconds, SocketAsyncState csAsyncState, int[] errorCode)
	{
	}

	@Override
	public boolean isOpen()
	{
		return false;
	}

	@Override
	public ISocket createAcceptor(EndPoint2 localEP)
	{
		return null;
	}

	/**
	 * Reports true when the channel has a remote address, so a socket that is bound but not
	 * connected returns false.
	 */
	@Override
	public boolean isConnected()
	{
		if (this.channel != null)
		{
			try
			{
				return this.channel.getRemoteAddress() != null;
			}
		    catch (IOException ex)
		    {
		    	return false;
		    }
		}
		else if (this.listener != null)
		{
			// A bound listener also counts as connected here, so after a successful listen both
			// isConnected and isListening return true.
			try
			{
				return this.listener.getLocalAddress() != null;
			}
		    catch (IOException ex)
		    {
		    	return false;
		    }
		}
		else
		{
			return false;
		}
		
	}

	@Override
	public boolean isListening()
	{
		// True only when listen created a listener that still reports a local address; an I/O
		// failure while asking counts as not listening.
		if (this.listener != null)
		{
			try
			{
				return this.listener.getLocalAddress() != null;
			}
		    catch (IOException ex)
		    {
		    	return false;
		    }
		}
		else
		{
			return false;
		}
	}
	
	/*accept*/

	public void acceptAsync(int[] errorCode, final SocketAsyncEventArgs args)
	{
		// errorCode only reflects failure to start the accept. The outcome arrives later on args
		// through setSocketError and onCompleted, called from the channel's completion callback.
		errorCode[0] = 0;
		try
		{
			this.listener.accept(null, new CompletionCallback<AsyncSocketChannel, Object>()
			{
				@Override
				public void completed(AsyncSocketChannel channel1, Object attachment)
				{
					// The accept socket carried by args must wrap a SocketAdapter, otherwise this
					// cast throws inside the callback. The accepted channel replaces whatever that
					// adapter held.
					SocketAdapter socket = (SocketAdapter)args.getAcceptSocket().getSocketImpl();
					socket.replaceChannel(channel1);
					
					// The last 64 bytes of the buffer are kept back; the rest receives the first data from the accepted channel
					if ((args.getBuffer() != null) && (args.getCount() > (64)))
					{
						// For example, a count of 100 receives up to 36 bytes starting at the
						// offset. A count of 64 or less receives nothing and completes at once with
						// no BytesTransferred set.
						int count = args.getCount() - 64;
						
	                    // ByteBuffer.wrap sets position to the offset and limit to offset plus
	                    // count, so the channel writes straight into the caller's array without a
	                    // copy.
	                    ByteBuffer readBuffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), count);
						socket.channel.read(readBuffer, null, new CompletionCallback<Integer, Object>()
						{
							@Override
							public void completed(Integer result, Object attachment)
							{
								// Get bytes transferred
								args.setBytesTransferred((int)result);
		
								// Set SocketError Success
								args.setSocketError(0);
								
								// Continue execution via callback
								args.onCompleted(args);
							}
							
							@Override
							public void failed(Throwable exc, Object attachment)
							{
								// Reached after the accept itself succeeded, so the accept socket
								// already holds the new channel even though 10061 is reported.
								args.setBytesTransferred(0);
		                        args.setSocketError(10061); // ConnectionRefused
								args.onCompleted(args);
							}
						});
					}
					else
					{
						// Set SocketError Success
						args.setSocketError(0);
						
						// Continue execution via callback
						args.onCompleted(args);
					}
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
	                // The accept failed, so the accept socket keeps its old channel.
	                args.setSocketError(10061); // ConnectionRefused
					args.onCompleted(args);
				}
			});
		}
		catch (AcceptPendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (NotYetBoundException ex)
		{
			errorCode[0] = 10022; // InvalidArgument
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
        catch (Exception ex)
        {
           	// This catch-all also receives the NullPointerException raised when listen has not
           	// created a listener, so acceptAsync reports 10061 where beginAccept throws.
           	errorCode[0] = 10061; // ConnectionRefused
        }
	}
	
	/**
	 * Accept failures are stored on the result, and the callback runs on success and on failure;
	 * endAccept then rethrows a failure.
	 */
	public IAsyncResult beginAccept(int[] errorCode, final AsyncCallback callback, final Object state)
	{
		errorCode[0] = 0;
        if (this.listener == null)
        {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }
        try
        {
        	// The result is created before the accept starts so the callback can fill it even if
        	// it completes before beginAccept returns.
        	final AsyncAcceptResult asyncResult = new AsyncAcceptResult(state);
			this.listener.accept(null, new CompletionCallback<AsyncSocketChannel, Object>()
			{
				@Override
				public void completed(AsyncSocketChannel channel1, Object attachment)
				{
					// Unlike acceptAsync, the accepted channel gets a new adapter instead of being
					// placed into a caller-supplied socket.
					asyncResult.setSocket(new SocketAdapter(channel1));
					// Completion is marked before the callback runs, so a callback that calls
					// endAccept finds isCompleted true and does not block.
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					// setError also marks the result complete, so a waiter in endAccept wakes and
					// then rethrows this failure.
					asyncResult.setError(exc);
					callback.invoke(asyncResult);
				}
			});
			return asyncResult;
		}
		catch (AcceptPendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (NotYetBoundException ex)
		{
			errorCode[0] = 10022; // InvalidArgument
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
        // Reached only after a start failure; a null result always comes with a nonzero errorCode.
        return null;
	}	

	/**
	 * This accepts a connection on the listener and then reads up to count bytes from the
	 * accepted channel. The result records that array and the number of bytes read. The
	 * packet's socket must be a SocketAdapter. Failures to start are thrown as
	 * SocketException, not written to an errorCode.
	 */
	@Override
	public IAsyncResult beginReceivePacket(final SocketAsyncState packet, final int count,
			final AsyncCallback callback, Object state)
	{
		try
		{
        	// The packet is stored on the result so endReceivePacket can hand it back to the
        	// caller.
        	final AsyncReceiveResult asyncResult = new AsyncReceiveResult(packet, state);
			this.listener.accept(null, new CompletionCallback<AsyncSocketChannel, Object>()
			{
				@Override
				public void completed(AsyncSocketChannel channel1, Object attachment)
				{
					// The packet's adapter, not this one, receives the accepted channel and
					// performs the read.
					SocketAdapter socket = (SocketAdapter)packet.getSocketImpl();
					socket.replaceChannel(channel1);
					// A fresh array of exactly count bytes is read into from index 0. For example,
					// with count 1024 and 300 bytes read, the result holds the whole 1024-byte
					// array and a count of 300.
					byte[] data = new byte[count];
				    ByteBuffer readBuffer = ByteBuffer.wrap(data, 0, count);
					socket.channel.read(readBuffer, null, new CompletionCallback<Integer, Object>()
					{
						@Override
						public void completed(Integer result, Object attachment)
						{
							asyncResult.setData(data);
							asyncResult.setCount((int)result);
							asyncResult.setCompleted(true);
							callback.invoke(asyncResult);
						}
						
						@Override
						public void failed(Throwable exc, Object attachment)
						{
							asyncResult.setError(exc);
							callback.invoke(asyncResult);
						}
					});
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					asyncResult.setError(exc);
					callback.invoke(asyncResult);
				}
			});
			return asyncResult;			
		}
		catch (AcceptPendingException ex)
		{
			// Unlike the other begin methods, start failures are thrown with the same codes
			// instead of being written to an error slot.
			throw new SocketException(10037); // AlreadyInProgress
		}
		catch (NotYetBoundException ex)
		{
			throw new SocketException(10022); // InvalidArgument
		}
        catch (ChannelGroupShutdownException ex)
        {
			throw new SocketException(995); // OperationAborted
        }
        catch (Exception ex)
        {
        	throw new SocketException(10061); // ConnectionRefused
        }
	}	
	
    public ISocket endAccept(IAsyncResult result)
    {
        if (result == null)
		{
			throw new ArgumentNullException("result");
		}
		// endAccept also completes a beginReceivePacket call, whose packet socket is the adapter
		// that took over the accepted channel.
		AsyncReceiveResult receiveResult = TypeUtils.castOrNull(result, AsyncReceiveResult.class);
		if (receiveResult != null)
		{
	        // Throwaway single-element arrays satisfy endReceivePacket's output parameters; only
	        // the returned packet is used.
	        SocketAsyncState packet = endReceivePacket(new byte[][] {new byte[0]}, new int[] {0}, receiveResult);
			return packet.getSocketImpl();
		}
		
		AsyncAcceptResult acceptResult = TypeUtils.castOrNull(result, AsyncAcceptResult.class);
		if (acceptResult == null)
		{
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}
		
		// Begin methods return before the operation finishes, so the caller blocks here until
		// setCompleted or setError signals the wait handle.
		if (!result.isCompleted())
		{
			result.getAsyncWaitHandle().waitOne();
		}
		// A stored accept failure is rethrown here instead of returning a null socket.
		acceptResult.rethrowIfError();
		return (ISocket)acceptResult.getSocket();
    }

	@Override
	public SocketAsyncState endReceivePacket(byte[][] naData, int[] naCount, IAsyncResult result)
	{
	    if (result == null)
		{
			throw new ArgumentNullException("result");
		}
		AsyncReceiveResult receiveResult = TypeUtils.castOrNull(result, AsyncReceiveResult.class);
		if (receiveResult == null)
		{
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}
		if (!result.isCompleted())
		{
			result.getAsyncWaitHandle().waitOne();
		}
		receiveResult.rethrowIfError();
		// naData and naCount act as output parameters: element 0 of each receives the read array
		// and the number of bytes actually read.
		naData[0] = receiveResult.getData();
		naCount[0] = receiveResult.getCount();
		return receiveResult.getPacket();
	}
	
	/*connect*/

	public void connectAsync(int[] errorCode, final SocketAsyncEventArgs args)
	{
		// errorCode only covers failure to start the connect; the outcome is written to args and
		// delivered through onCompleted.
		errorCode[0] = 0;
		try
		{
			// A remote endpoint that is not an IPEndPoint2 casts to null, and the dereference on
			// the next line throws NullPointerException, which the catch-all maps to 10061.
			final IPEndPoint2 endPoint = TypeUtils.castOrNull(args.getRemoteEndPoint(), IPEndPoint2.class);
			// Name resolution happens on the calling thread before the connect starts; an
			// UnknownHostException falls to the catch-all as 10061, not 11001 as in bind.
			channel.connect(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()),
					endPoint.getPort()), null, new CompletionCallback<Void, Object>()
			{
				@Override
				public void completed(Void result, Object attachment)
				{
					// Set SocketError Success
					args.setSocketError(0);
					
					// Continue execution via callback
					args.onCompleted(args);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
		            args.setSocketError(10061); // ConnectionRefused
					args.onCompleted(args);
				}
			});
		}
		catch (AlreadyConnectedException ex)
		{
			errorCode[0] = 10056; // IsConnected
		}
		catch (java.nio.channels.ConnectionPendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (UnresolvedAddressException ex)
		{
			errorCode[0] = 10039; // DestinationAddressRequired
		}
		catch (UnsupportedAddressTypeException ex)
		{
			errorCode[0] = 10041; // ProtocolType
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
		catch (SecurityException ex)
		{
			errorCode[0] = 10013; // AccessDenied
		}
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
	}
	
	/**
	 * As in beginAccept, the callback runs on success and on failure. Failures show up when
	 * endConnect rethrows them.
	 */
	public IAsyncResult beginConnect(EndPoint2 remoteEP, int[] errorCode, final AsyncCallback callback,
			Object state)
	{
		errorCode[0] = 0;
		try
		{
			// The base result type is enough because a connect produces no data, only success or a
			// stored failure.
			final AsyncResultBase asyncResult = new AsyncResultBase(state);
			final IPEndPoint2 endPoint = TypeUtils.castOrNull(remoteEP, IPEndPoint2.class);
			this.channel.connect(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()),
					endPoint.getPort()), null, new CompletionCallback<Void, Object>()
			{
				@Override
				public void completed(Void result, Object attachment)
				{
					// Completion is marked before the callback so an endConnect called from it
					// does not block.
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					asyncResult.setError(exc);
					callback.invoke(asyncResult);
				}
			});
        	return asyncResult;			
		}
		catch (AlreadyConnectedException ex)
		{
			errorCode[0] = 10056; // IsConnected
		}
		catch (java.nio.channels.ConnectionPendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (UnresolvedAddressException ex)
		{
			errorCode[0] = 10039; // DestinationAddressRequired
		}
		catch (UnsupportedAddressTypeException ex)
		{
			errorCode[0] = 10041; // ProtocolType
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
		catch (SecurityException ex)
		{
			errorCode[0] = 10013; // AccessDenied
		}
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
	}
	
    public void endConnect(IAsyncResult result)
    {
        if (result == null)
		{
			throw new ArgumentNullException("result");
		}
		// Any AsyncResultBase subclass passes this check; the method only waits for completion and
		// rethrows a stored failure.
		AsyncResultBase asyncResult = TypeUtils.castOrNull(result, AsyncResultBase.class);
		if (asyncResult == null)
		{
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}
		if (!result.isCompleted())
		{
			result.getAsyncWaitHandle().waitOne();
		}
		asyncResult.rethrowIfError();
    }
    
    /*disconnect*/
    
    public IAsyncResult beginDisconnect(final int[] errorCode, final boolean reuseSocket,
    		final AsyncCallback callback, Object state)
    {
    	errorCode[0] = 0;
    	// close runs inside the AsyncCall's execute and writes into the caller's errorCode array,
    	// so that slot reflects the close only after the call has run; endDisconnect waits for it.
    	return AsyncInvoker.beginInvoke(new AsyncCall(callback, callback, state)
    	{
    		@Override
    		protected void execute()
    		{
    			close(errorCode);
    		}
    	});
    }
    
    public void endDisconnect(IAsyncResult result)
    {
		// The result here is the AsyncResult produced by AsyncInvoker, not an AsyncResultBase, so
		// results from the other begin methods are rejected.
		AsyncResult asyncResult = TypeUtils.castOrNull(result, AsyncResult.class);
		if (asyncResult == null)
		{
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}
		AsyncInvoker.endInvoke((Delegate)asyncResult.getAsyncDelegate(), result);
    }
    
    /*send*/
    
	public void sendAsync(int[] errorCode, final SocketAsyncEventArgs args)
	{
		errorCode[0] = 0;
		try
		{
			// A plain buffer is written in place; otherwise the BufferList segments are flattened
			// into one temporary array that holds all their bytes.
			final ByteBuffer buffer = args.getBuffer() != null ? 
	                ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount()) :
	                ByteBuffer.wrap(flatten(args.getBufferList()));
	        this.channel.write(buffer, null, new CompletionCallback<Integer, Object>()
			{
				@Override
				public void completed(Integer bytesTransferred, Object attachment)
				{
					if (args.getBufferList() != null)
					{
						// In BufferList mode the first bytesTransferred bytes of the flattened
						// copy are copied back into the segments before completion is reported.
						copyBack(buffer.array(), bytesTransferred, args.getBufferList());
					}
					
					args.setBytesTransferred((int)bytesTransferred);
					
					// Set SocketError Success
					args.setSocketError(0);
					
					// Continue execution via callback
					args.onCompleted(args);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					args.setBytesTransferred(0);
		            args.setSocketError(10061); // ConnectionRefused
					args.onCompleted(args);
				}
			});
		}
		catch (IllegalArgumentException ex)
		{
			errorCode[0] = 10022; // InvalidArgument
		}
		catch (WritePendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (NotYetConnectedException ex)
		{
			errorCode[0] = 10057; // NotConnected
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
	}
	
	public void sendAsyncRetry(int[] errorCode, final SocketAsyncEventArgs args)
	{
		// A retry simply issues a new sendAsync with the same args; nothing of the earlier attempt
		// is kept.
		this.sendAsync(errorCode, args);
	}
	
	@Override
	public IAsyncResult beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode,
			final AsyncCallback callback, Object state)
	{
		try
		{
	        // The write covers buffer[offset .. offset+size); the channel may write fewer bytes,
	        // and endSend returns the number actually written.
	        final ByteBuffer writeBuffer = ByteBuffer.wrap(buffer, offset, size);
        	// Without a list, setCount on this result does no copy-back.
        	final AsyncListResult asyncResult = new AsyncListResult(state);
	        this.channel.write(writeBuffer, null, new CompletionCallback<Integer, Object>()
			{
				@Override
				public void completed(Integer result, Object attachment)
				{
					asyncResult.setCount((int)result);
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					asyncResult.setError(exc);
					callback.invoke(asyncResult);
				}
			});
			return asyncResult;
		}
		catch (IllegalArgumentException ex)
		{
			errorCode[0] = 10022; // InvalidArgument
		}
		catch (WritePendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (NotYetConnectedException ex)
		{
			errorCode[0] = 10057; // NotConnected
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
	}	
	
	@Override
	public IAsyncResult beginSendList(IGenericList<TypedValue<Byte>> fileList,
			int socketFlags, int[] errorCode, final AsyncCallback callback, Object state)
	{
		try
		{
	        final ByteBuffer writeBuffer = ByteBuffer.wrap(flatten(fileList));
        	// Passing the list and the flattened buffer makes setCount copy written bytes back
        	// into the list segments when the write completes.
        	final AsyncListResult asyncResult = new AsyncListResult(state, fileList, writeBuffer);
	        this.channel.write(writeBuffer, null, new CompletionCallback<Integer, Object>()
			{
				@Override
				public void completed(Integer result, Object attachment)
				{
                    asyncResult.setCount((int)result);
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					asyncResult.setError(exc);
					callback.invoke(asyncResult);
				}
			});
			return asyncResult;
		}
		catch (IllegalArgumentException ex)
		{
			errorCode[0] = 10022; // InvalidArgument
		}
		catch (WritePendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (NotYetConnectedException ex)
		{
			errorCode[0] = 10057; // NotConnected
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
	}
	
	@Override
	public int endSend(IAsyncResult result, int[] errorCode)
	{
        if (result == null)
		{
			throw new ArgumentNullException("result");
		}
		AsyncListResult asyncResult = TypeUtils.castOrNull(result, AsyncListResult.class);
		if (asyncResult == null)
		{
			throw new ArgumentException("Invalid IAsyncResult", "result");			
		}
		if (!result.isCompleted())
		{
			result.getAsyncWaitHandle().waitOne();
		}
		asyncResult.rethrowIfError();
		// The result's errorCode field starts at 0 and nothing in this class changes it, so
		// failures surface here only as the exception rethrown above.
		errorCode[0] = asyncResult.getErrorCode();
		return asyncResult.getCount();
	}
	
	/*receive*/
	
	public void receiveAsync(int[] errorCode, final SocketAsyncEventArgs args)
	{
		errorCode[0] = 0;
		try
		{
          	// The buffer is final because the completion callback needs its backing array for the
          	// copy-back.
          	final ByteBuffer buffer;
           	if (args.getBuffer() != null)
           	{
           		buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
           	}
           	else
           	{
           		// Reading into a flattened copy means the received bytes land in this temporary
           		// array first, and the completion handler copies them back into the BufferList segments.
           		byte[] data = flatten(args.getBufferList());
           		buffer = ByteBuffer.wrap(data, 0, data.length);
           	}
  	        channel.read(buffer, null, new CompletionCallback<Integer, Object>()
			{
				@Override
				public void completed(Integer bytesTransferred, Object attachment)
				{
					// Copy-back is needed only in BufferList mode and only when at least one byte
					// arrived. For example, with segments of 4 and 6 bytes and 7 bytes read, the
					// first segment gets 4 bytes and the second gets 3.
					if (args.getBuffer() == null && bytesTransferred > 0)
					{
						copyBack(buffer.array(), bytesTransferred, args.getBufferList());
					}
					args.setBytesTransferred((int)bytesTransferred);
					
					// Set SocketError Success
					args.setSocketError(0);
					
					// Continue execution via callback
					args.onCompleted(args);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					args.setBytesTransferred(0);
		            args.setSocketError(10061); // ConnectionRefused
					args.onCompleted(args);
				}
			});
		}
		catch (ReadPendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (NotYetConnectedException ex)
		{
			errorCode[0] = 10057; // NotConnected
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
	}
	
	public void receiveAsyncRetry(int[] errorCode, final SocketAsyncEventArgs args)
	{
		// Re-issues the receive with the same args; any earlier partial result on args is
		// overwritten when the new read completes.
		this.receiveAsync(errorCode, args);
	}
	
	@Override
	public IAsyncResult beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode,
			final AsyncCallback callback, Object state)
	{
		try
		{
	        // The read fills buffer[offset .. offset+size) directly; the count reported by
	        // endReceiveCount may be smaller than size.
	        final ByteBuffer readBuffer = ByteBuffer.wrap(buffer, offset, size);
        	final AsyncIntResult asyncResult = new AsyncIntResult(state);
	        this.channel.read(readBuffer, null, new CompletionCallback<Integer, Object>()
			{
				@Override
				public void completed(Integer result, Object attachment)
				{
					asyncResult.setCount((int)result);
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					asyncResult.setError(exc);
					callback.invoke(asyncResult);
				}
			});
			return asyncResult;
		}
		catch (ReadPendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (NotYetConnectedException ex)
		{
			errorCode[0] = 10057; // NotConnected
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
	}	
	
	/**
	 * The read targets a flattened temporary array, and the completion handler copies the
	 * received bytes back into fileList before the count is reported.
	 */
	@Override
	public IAsyncResult beginReceiveList(IGenericList<TypedValue<Byte>> fileList,
			int socketFlags, int[] errorCode, final AsyncCallback callback, Object state)
	{
		try
		{
	        final byte[] data = flatten(fileList);
        	ByteBuffer readBuffer = ByteBuffer.wrap(data, 0, data.length);
        	final AsyncIntResult asyncResult = new AsyncIntResult(state);
	        this.channel.read(readBuffer, null, new CompletionCallback<Integer, Object>()
			{
				@Override
				public void completed(Integer result, Object attachment)
				{
					// A zero or negative result skips the copy, leaving fileList untouched.
					if (result > 0)
					{
						copyBack(data, result, fileList);
					}
					asyncResult.setCount((int)result);
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}
				
				@Override
				public void failed(Throwable exc, Object attachment)
				{
					asyncResult.setError(exc);
					callback.invoke(asyncResult);
				}
			});
			return asyncResult;
		}
		catch (ReadPendingException ex)
		{
			errorCode[0] = 10037; // AlreadyInProgress
		}
		catch (NotYetConnectedException ex)
		{
			errorCode[0] = 10057; // NotConnected
		}
        catch (ChannelGroupShutdownException ex)
        {
           	errorCode[0] = 995; // OperationAborted
        }
        catch (Exception ex)
        {
           	errorCode[0] = 10061; // ConnectionRefused
        }
        return null;
	}	

	@Override
	public int endReceiveCount(IAsyncResult result, int[] errorCode)
	{
        if (result == null)
		{
			throw new ArgumentNullException("result");
		}
		// Only results from beginReceive and beginReceiveList are accepted here; send and accept
		// results use other result types.
		AsyncIntResult asyncResult = TypeUtils.castOrNull(result, AsyncIntResult.class);
		if (asyncResult == null)
		{
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}
		if (!result.isCompleted())
		{
			result.getAsyncWaitHandle().waitOne();
		}
		asyncResult.rethrowIfError();
		errorCode[0] = asyncResult.getErrorCode();
		return asyncResult.getCount();
	}
	
	/**
	 * Completion state shared between the channel's callback thread and the thread that calls an
	 * end method. Subclasses add the payload each operation returns.
	 */
	private static class AsyncResultBase implements IAsyncResult
	{
        private Object state;
        private WaitHandle waitHandle;
        private boolean completed = false;
        private Throwable error;
        private int errorCode = 0;
        
        private AsyncResultBase(Object state)
        {
            this.state = state;
        }

		@Override
		public Object getAsyncState()
		{
            return state;
		}

		@Override
		public WaitHandle getAsyncWaitHandle()
		{
            // The handle is created lazily under the lock, so only callers that actually wait pay
            // for an event object.
            synchronized (this)
            {
                if (waitHandle == null)
                {
                    // Created already signaled when the operation has finished, so a caller that
                    // asks after completion does not block.
                    waitHandle = new ManualResetEvent(completed);
                }
            }
            return waitHandle;
		}

		@Override
		public boolean getCompletedSynchronously()
		{
			// Always false: every operation in this class completes through a channel callback,
			// never inside the begin call.
			return false;
		}

		@Override
		public boolean isCompleted()
		{
            return completed;
		}
		
		public void setCompleted(boolean completed)
		{
			// The flag is set before the lock, and getAsyncWaitHandle reads it under the same
			// lock. Either a handle created later starts signaled, or one created earlier is set
			// here, so no waiter is left blocked.
			this.completed = completed;
			synchronized (this)
			{
				if ((waitHandle != null) && completed)
				{
					((ManualResetEvent)waitHandle).set();
				}
			}
		}
		
		public void setError(Throwable error)
		{
			// The error is stored before completion is signaled, so a waiter that wakes is sure to
			// see it in rethrowIfError.
			this.error = error;
			setCompleted(true);
    	}    
		
    	public void rethrowIfError()
    	{
    		if (error != null)
    		{
    			// Unchecked failures are rethrown unchanged; checked ones are wrapped in
    			// RuntimeException because callers declare no checked exceptions.
    			if (error instanceof RuntimeException)
    			{
    				throw (RuntimeException)error;
    			}
    			else
    			{
    				throw new RuntimeException(error);
    			}
    		}
    	}

    	public int getErrorCode()
    	{
    		return errorCode;
    	}
	}

	/**
	 * Result of beginReceivePacket: the read array, the bytes read and the packet given to
	 * beginReceivePacket.
	 */
	static class AsyncReceiveResult extends AsyncResultBase
	{
		private byte[] data;
		private int count;
		private SocketAsyncState packet;
		
		private AsyncReceiveResult(SocketAsyncState packet, Object state)
		{
			super(state);
			this.packet = packet;
		}
		
		public byte[] getData()
		{
			return data;
		}
		
		public void setData(byte[] data)
		{
			this.data = data;
		}
		
		public int getCount()
		{
			return count;
		}
		
		public void setCount(int count)
		{
			this.count = count;
		}
		
		public SocketAsyncState getPacket()
		{
			return packet;
		}
	}
	
	/**
	 * Result of beginReceive and beginReceiveList; count is the number of bytes the channel read.
	 */
	private static class AsyncIntResult extends AsyncResultBase
	{
		private int count;
		
		private AsyncIntResult(Object state)
        {
			super(state);
        }

        public int getCount()
        {
			return count;
        }

		public void setCount(int count)
		{
			this.count = count;
		}
    }


	/**
	 * Result of beginAccept; the socket is set just before completion and is null if the accept
	 * failed.
	 */
	private static class AsyncAcceptResult extends AsyncResultBase
	{
		private SocketAdapter socket;
		
		private AsyncAcceptResult(Object state)
		{
			super(state);
		}
		
		public void setSocket(SocketAdapter socket)
		{
			this.socket = socket;
		}
		
		public SocketAdapter getSocket()
		{
			return this.socket;
		}
	}

	/**
	 * Result of beginSend and beginSendList; list and buffer are set only for list sends.
	 */
	private static class AsyncListResult extends AsyncResultBase
	{
		private int count;
		private IGenericList<TypedValue<Byte>> list;
		private ByteBuffer buffer;
		
		private AsyncListResult(Object state)
        {
			super(state);
        }
		
		private AsyncListResult(Object state, IGenericList<TypedValue<Byte>> list, ByteBuffer buffer)
        {
			super(state);
			this.list = list;
			this.buffer = buffer;
        }

        public int getCount()
        {
			return count;
        }

		public void setCount(int count)
		{
			// The copy-back runs when the completion callback sets the count, so the list segments
			// are updated before setCompleted releases any waiter.
			this.count = count;
			if (list != null)
			{
				copyBack(buffer.array(), count, list);
			}
		}
    }
	
	/**
	 * Two passes: the first sums the segment counts to size the array, the second copies each
	 * segment's range in list order. For example, segments of counts 2 and 3 give a 5-byte array,
	 * and an empty list gives a zero-length array.
	 */
	private static byte[] flatten(IGenericList<TypedValue<Byte>> fileList)
	{
		// Get total size
		int size = 0;
		for (TypedValue<Byte> value : (Iterable<TypedValue<Byte>>)fileList)
		{
			size += value.getCount();
		}
		byte[] result = new byte[size];
		int resultIndex = 0;
		for (TypedValue<Byte> value : (Iterable<TypedValue<Byte>>)fileList)
		{
			Byte[] array = value.getArray();
			int offset = value.getOffset();
			int end = offset + value.getCount();
			for (int i = offset; i < end; i++)
			{
				// Null Byte elements are written as 0, since a primitive array cannot hold null.
				result[resultIndex++] = array[i] != null ? array[i] : 0;
			}
		}
		return result;
	}

	private static void copyBack(byte[] buffer, int bytesTransferred, IGenericList<TypedValue<Byte>> fileList)
	{
		// Walks the segments in the same order as flatten, so buffer index k maps back to the
		// segment slot it came from.
		int bufferIndex = 0;
		for (TypedValue<Byte> value : (Iterable<TypedValue<Byte>>)fileList)
		{
			Byte[] array = value.getArray();
			int offset = value.getOffset();
			int end = offset + value.getCount();
			for (int i = offset; i < end; i++)
			{
				array[i] = buffer[bufferIndex++];
				// The check follows the copy, so at least one byte is written whenever a segment
				// has any count; callers that must leave segments alone on a zero count guard the
				// call, as the receive paths do.
				if (bufferIndex >= bytesTransferred)
				{
					return;
				}
			}
		}
	}
	
	private int toErrorCode(Exception ex)
	{
		// Mapping used by the synchronous accept; every exception other than these two becomes
		// 10061.
		if (ex instanceof AcceptPendingException)
		{
			return 10037; // AlreadyInProgress
		}
		else if (ex instanceof NotYetBoundException)
		{
			return 10022; // InvalidArgument
		}
		else
		{
		   	return 10061; // ConnectionRefused
		}
	}
	
	private int toConnectErrorCode(Exception ex)
	{
		// Same mapping as the catch ladder in bind and listen. ClosedChannelException and
		// UnknownHostException are tested before IOException because both are IOException
		// subclasses and would otherwise map to 10048.
		if (ex instanceof ConnectionPendingException)
		{
			return 10037; // AlreadyInProgress
		}
		else if (ex instanceof AlreadyBoundException)
		{
			return 10022; // InvalidArgument
		}
		else if (ex instanceof UnsupportedAddressTypeException)
		{
			return 10049; // AddressNotAvailable
		}
		else if (ex instanceof ClosedChannelException)
		{
			return 10058; // Shutdown
		}
		else if (ex instanceof UnknownHostException)
		{
			return 11001; // HostNotFound
		}
		else if (ex instanceof IOException)
		{
			return 10048; // AddressAlreadyInUse
		}
		else
		{
		   	return 10061; // ConnectionRefused
		}
	}
}
