/*
 * Adapts an asynchronous client channel (AsyncSocket2) and server socket (AsyncServerSocket) to
 * the NativeSocket interface, reporting failures through a one-element int[] lastError
 * out-parameter holding a numeric code. A socket holds either a connected channel or, after bindTo
 * and then setOption, a listener; closeSocket, replaceChannel and the accept paths move it between
 * the two. The begin* methods start a channel operation whose completion handler fills an
 * AsyncResultBase subclass, marks it completed and invokes the callback; the matching end* method
 * type-checks that subclass, waits on its handle and rethrows any stored error. The start* methods
 * instead report their outcome through SocketOperation.complete.
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.vendor.runtime.platform.internal.collections.AreaList;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.ArraySegment2;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.Delegate2;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.delegates.DelegateAsyncResult;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.net.Ancillary;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.net.Dns2;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.net.Endpoint;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.net.HostEntry;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.net.IPEndPoint2;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.neterrors.SocketException2;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.socketio.AsyncState;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.socketio.SocketOperation;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.tasks.TaskAction;
import com.belvovio.parser.internal.vendor.runtime.platform.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.threading.ManualResetEvent2;
import com.belvovio.parser.internal.threading.WaitHandle2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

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
import java.util.Iterator;

/**
 * Works in one of two modes: with channel set it reads, writes and connects; with listener set it
 * accepts. No method shown here uses both at once.
 */
public class AsyncSocket implements NativeSocket {
	/**
	 * Result of beginOperation, read by endOperation: the freshly allocated receive array, the
	 * number of bytes the read reported, and the AsyncState given at begin time, which
	 * endOperation hands back unchanged.
	 */
	static class ReceiveFromResult extends AsyncResultBase {
		private byte[] data;
		private int length;
		private AsyncState endPoint;

		private ReceiveFromResult(AsyncState endPoint, Object userState) {
			super(userState);
			this.endPoint = endPoint;
		}

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public AsyncState getEndPoint() {
			return endPoint;
		}
	}

	/**
	 * Result used by beginReceive and beginReceiveBuffers and required by endReceive. When built
	 * with segments and a buffer, the received bytes live in the buffer's backing array until
	 * setValue scatters them back into the segments.
	 */
	private static class SendResult extends AsyncResultBase {
		private int count;
		private AreaList<ArraySegment2<Byte>> segments;
		private ByteBuffer buffer;

		private SendResult(Object userState) {
			super(userState);
		}

		private SendResult(Object userState, AreaList<ArraySegment2<Byte>> segments, ByteBuffer buffer) {
			super(userState);
			this.segments = segments;
			this.buffer = buffer;
		}

		public int getValue() {
			return this.count;
		}

		/**
		 * The handlers call this before setCompleted, so for scatter reads the segments already
		 * hold the data when a waiting end* call wakes.
		 */
		public void setValue(int count) {
			this.count = count;
			if (this.segments != null) {
				// Copies only the first count bytes; for example, segments of 3 and 2 bytes with
				// count 4 fill the first segment and one byte of the second.
				AsyncSocket.copyFromArray(this.buffer.array(), count, this.segments);
			}
		}
	}

	/**
	 * Result used by beginSend and beginSendBuffers and required by endSend; value holds the byte
	 * count reported by the write.
	 */
	private static class ReceiveResult extends AsyncResultBase {
		private int value;

		private ReceiveResult(Object userState) {
			super(userState);
		}

		public int getValue() {
			return this.value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	/**
	 * Result of beginAcceptAsync; holds a new AsyncSocket wrapping the accepted channel, which
	 * endAccept returns.
	 */
	private static class AcceptResult extends AsyncResultBase {
		private AsyncSocket acceptedChannel;

		private AcceptResult(Object userState) {
			super(userState);
		}

		public void setAcceptedSocket(AsyncSocket socket) {
			this.acceptedChannel = socket;
		}

		public AsyncSocket getAcceptedSocket() {
			return this.acceptedChannel;
		}
	}

	/**
	 * Completion state shared by every result type here. bytesDone has no setter in this class, so
	 * endReceive and endSend always copy 0 from it into lastError. isCompletedSynchronously is
	 * always false because every result is filled from a completion handler.
	 */
	private static class AsyncResultBase implements AsyncResult2 {
		private Object state;
		private WaitHandle2 waitHandle;
		private boolean completed = false;
		private Throwable error;
		private int bytesDone = 0;

		private AsyncResultBase(Object userState) {
			this.state = userState;
		}

		public Object getState() {
			return state;
		}

		/**
		 * The handle is created lazily under the lock and starts in the current completed state,
		 * so a handle first requested after completion is already signaled and waitOne returns at
		 * once.
		 */
		public WaitHandle2 getWaitHandle() {
			synchronized (this) {
				if (this.waitHandle == null) {
					this.waitHandle = new ManualResetEvent2(this.completed);
				}
			}
			return this.waitHandle;
		}

		public boolean isCompletedSynchronously() {
			return false;
		}

		public boolean isCompleted() {
			return completed;
		}

		/**
		 * The flag is written before the lock; a getWaitHandle that takes the lock afterwards sees
		 * true and builds a signaled handle, while a handle created earlier is set here. Passing
		 * false never resets an existing handle.
		 */
		public void setCompleted(boolean completed) {
			this.completed = completed;
			synchronized (this) {
				if (waitHandle != null && completed) {
					((ManualResetEvent2) waitHandle).set();
				}
			}
		}

		/**
		 * Recording the error also completes the result, so end* calls waiting on the handle wake
		 * and rethrow it. The failure paths invoke the user callback themselves.
		 */
		public void setError(Throwable error) {
			this.error = error;
			setCompleted(true);
		}

		/**
		 * Runtime exceptions are rethrown as they are; checked ones such as IOException are
		 * wrapped in a RuntimeException with the original as cause.
		 */
		public void throwIfError() {
			if (error != null) {
				if (error instanceof RuntimeException) {
					throw (RuntimeException) error;
				}
				throw new RuntimeException(error);
			}
		}

		public int getBytesDone() {
			return bytesDone;
		}
	}
	
	/**
	 * Set by setOption and cleared by closeSocket or replaceChannel; while set, closeSocket closes
	 * only this and leaves channel untouched.
	 */
	private AsyncServerSocket listener;
	/**
	 * Package-private so the accept handlers can read a replaced channel through another
	 * instance's field. It is null after setOption or closeSocket.
	 */
	AsyncSocket2 channel;

	/**
	 * Opens a new unconnected channel at once; an IOException becomes an unchecked
	 * RuntimeException, so construction never leaves channel null.
	 */
	public AsyncSocket() {
		try {
			channel = AsyncSocket2.open();
		} catch (IOException e) {
			throw new java.lang.RuntimeException("Cannot open AsynchronousSocketChannel", e);
		}
	}

	public AsyncSocket(AsyncSocket2 channel) {
		this.channel = channel;
	}
	
	/**
	 * Called on the owner socket when an accept completes: closeSocket shuts the listener (it is
	 * checked first), then the accepted channel is installed, so the owner stops listening and
	 * behaves as a connected socket.
	 */
	private void replaceChannel(AsyncSocket2 newChannel) {
		closeSocket(new int[1]);
		channel = newChannel;
	}

	public int getAvailableBytes(int[] lastError) {
		return 0;
	}

	public void setBlocking(boolean blocking, int[] lastError) {
	}

	/**
	 * The listener is consulted first because setOption nulls channel when it creates one. A
	 * closed channel sets 10057; any other IOException leaves lastError at 0 and just returns
	 * null.
	 */
	public Endpoint getLocalEndPoint(int[] lastError) {
		lastError[0] = 0;
		InetSocketAddress address = null;
		try {
			if (listener != null) {
				address = listener.getLocalAddress();
			} else if (channel != null) {
				address = channel.getLocalAddress();
			}
		} catch (ClosedChannelException ex) {
			lastError[0] = 10057;
		} catch (IOException ex) {
			address = null;
		}
		// A missing address or a port of 0 or less (not yet bound) yields null rather than an
		// endpoint.
		if (address == null || address.getAddress() == null || address.getPort() <= 0) {
			return null;
		}
		// The literal address string is passed through Dns2 and only the first entry of the
		// returned list is used for the endpoint.
		HostEntry hostEntry = Dns2.getHostEntry(address.getAddress().getHostAddress());
		return new IPEndPoint2(hostEntry.getAddressList()[0], address.getPort());
	}

	/**
	 * Unlike getLocalEndPoint, every path that finds no usable remote address ends with lastError
	 * set to 10057, including a null channel or an IOException.
	 */
	public Endpoint getRemoteEndPoint(int[] lastError) {
		lastError[0] = 0;
		InetSocketAddress address = null;
		if (channel != null) {
			try {
				address = channel.getRemoteAddress();
			} catch (ClosedChannelException ex) {
				lastError[0] = 10057;
			} catch (IOException ex) {
				address = null;
			}
		}
		if (address == null || address.getAddress() == null || address.getPort() <= 0) {
			lastError[0] = 10057;
			return null;
		}
		HostEntry hostEntry = Dns2.getHostEntry(address.getAddress().getHostAddress());
		return new IPEndPoint2(hostEntry.getAddressList()[0], address.getPort());
	}

	/**
	 * Blocking accept: waits on the listener's pending accept via get() and wraps the new channel
	 * in a fresh AsyncSocket, leaving this socket listening. Without a listener it throws instead
	 * of setting lastError.
	 */
	public NativeSocket acceptConnection(int[] lastError) {
		lastError[0] = 0;
		if (listener == null) {
			throw new InvalidOperationException2("You must call Bind and Listen before calling Accept.");
		}
		AsyncSocket2 acceptedChannel = null;
		try {
			acceptedChannel = (AsyncSocket2) listener.accept().get();
			// A null channel from the accept is reported as 10035 with a null return rather than
			// as an exception.
			if (acceptedChannel == null) {
				lastError[0] = 10035;
				return null;
			}
			return new AsyncSocket(acceptedChannel);
		} catch (Exception ex) {
			lastError[0] = mapAcceptError(ex);
			return null;
		}
	}

	/**
	 * Binds the client channel; setOption later reuses the bound address to open the listener, so
	 * this must come first on the server side. Each failure leaves the socket unchanged and only
	 * sets lastError.
	 */
	public void bindTo(Endpoint localEP, int[] lastError) {
		lastError[0] = 0;
		IPEndPoint2 ipEndPoint = TypeUtils.castOrNull(localEP, IPEndPoint2.class);
		if (ipEndPoint == null) {
			lastError[0] = 10044;
			return;
		}
		if (channel == null) {
			lastError[0] = 10022;
			return;
		}
		try {
			// The endpoint's address is turned back into an InetAddress by parsing its string form
			// with getByName, so an unparseable string surfaces as UnknownHostException.
			channel.bind(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()));
		} catch (ConnectionPendingException ex) {
			lastError[0] = 10037;
		} catch (SocketWriteStateException ex) {
			lastError[0] = 10022;
		} catch (UnsupportedAddressTypeException ex) {
			lastError[0] = 10049;
		} catch (ClosedChannelException ex) {
			// ClosedChannelException and UnknownHostException are IOException subclasses, so their
			// catches must precede the IOException catch or the code would not compile.
			lastError[0] = 10058;
		} catch (UnknownHostException ex) {
			lastError[0] = 11001;
		} catch (IOException ex) {
			lastError[0] = 10048;
		}
	}

	/**
	 * Closes the listener if there is one, otherwise the channel, never both. The field is nulled
	 * even when close fails, so a second call is a no-op that reports 0.
	 */
	public void closeSocket(int[] lastError) {
		lastError[0] = 0;
		if (listener != null) {
			try {
				listener.close();
			} catch (IOException ex) {
				lastError[0] = 10022;
			}
			listener = null;
		} else if (channel != null) {
			try {
				channel.close();
			} catch (IOException ex) {
				lastError[0] = 10022;
			}
			channel = null;
		}
	}

	public void completeOperation(int operation, int method, Object state, byte[] data, int length,
			int[] lastError) {

	}

	public void connectTo(Endpoint remoteEP, int[] lastError) {

	}

	public void getOption(int level, int[] lastError) {

	}

	public void sendObjects(int level, int method, Object[] parameter, int[] lastError) {

	}

	public void sendBuffers(int method, int lingerTime, byte[][] userToken, int[] lastError) {

	}

	public int sendMessage(int flags, byte[] socketAddr, byte[] addrSize, int[] lastError) {
		return 0;
	}

	/**
	 * Turns a bound client socket into a listener: reads the channel's local address, closes and
	 * drops the channel, then opens an AsyncServerSocket bound to that address with option as the
	 * second bind argument.
	 */
	public void setOption(int option, int[] lastError) {
		lastError[0] = 0;
		if (channel == null) {
			lastError[0] = 10022;
			return;
		}
		InetSocketAddress address = null;
		try {
			// Failure to read the address throws before any state changes, so the channel is still
			// open in that case.
			address = channel.getLocalAddress();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		try {
			channel.close();
		} catch (IOException ex) {
			// ignore
		}
		// From here on channel is null; if bind then fails, listener still refers to the newly
		// opened server socket and only lastError shows the failure.
		channel = null;
		try {
			listener = AsyncServerSocket.open();
			listener.bind(address, option);
		} catch (ConnectionPendingException ex) {
			lastError[0] = 10037;
		} catch (SocketWriteStateException ex) {
			lastError[0] = 10022;
		} catch (UnsupportedAddressTypeException ex) {
			lastError[0] = 10049;
		} catch (ClosedChannelException ex) {
			lastError[0] = 10058;
		} catch (UnknownHostException ex) {
			lastError[0] = 11001;
		} catch (IOException ex) {
			lastError[0] = 10048;
		}
	}

	public boolean registerHandle(int opHandle, int ioctlCode, AsyncState state, int[] lastError) {
		return false;
	}

	public int receive2(byte[] buffer, int offset, int length, int socketFlags, int[] lastError) {
		return 0;
	}

	public int receiveWithBuffers(byte[] buffer, int position, int length, int social_flags, Ancillary[] anc_buffers,
			int[] lastError) {
		return 0;
	}

	public int send(byte[] buffer, int offset, int length, int socketFlags, int[] lastError) {
		return 0;
	}

	public int sendTo(byte[] buffer, int offset, int size, int flags, Endpoint remoteEP, int[] lastError) {
		return 0;
	}

	public void registerSelector(Selector selector, int operation, AsyncState state, int[] lastError) {

	}
	
	public boolean isOpen() {
		return false;
	}

	public NativeSocket createFor(Endpoint endpoint) {
		return null;
	}

	/**
	 * Reports whether the channel, or failing that the listener, has a local address; an
	 * IOException or having neither yields false.
	 */
	@Override
	public boolean isBlocking() {
		if (channel != null) {
			try {
				return channel.getLocalAddress() != null;
			} catch (IOException e) {
				return false;
			}
		}
		if (listener != null) {
			try {
				return listener.getLocalAddress() != null;
			} catch (IOException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * True only in listener mode with a local address; a connected client channel alone always
	 * gives false.
	 */
	@Override
	public boolean isConnected2() {
		if (listener != null) {
			try {
				return listener.getLocalAddress() != null;
			} catch (IOException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Starts an accept for a SocketOperation. The accepted channel replaces the channel of the
	 * socket stored in op's AsyncState, which need not be this instance. Errors raised while
	 * starting the accept go to lastError and op is not completed; errors in the handlers complete
	 * op with 10061.
	 */
	@Override
	public void beginAccept(int[] lastError, final SocketOperation op) {
		lastError[0] = 0;
		try {
			listener.acceptAsync(null, new CompletionHandler<AsyncSocket2, Object>() {
				@Override
				public void completed(AsyncSocket2 channel, Object attachment) {
					AsyncSocket owner = (AsyncSocket) op.getAsyncState().getSocket();
					owner.replaceChannel(channel);
					// Only a count above 64 triggers an initial read, of count minus 64 bytes at
					// op's offset; for example count 1088 at offset 0 reads up to 1024 bytes.
					if (op.getBuffer() != null && op.getCount() > 64) {
						// After accept, read the initial data into the buffer
						final int bytesToRead = op.getCount() - 64;
						ByteBuffer readBuffer = ByteBuffer.wrap(op.getBuffer(), op.getOffset(), bytesToRead);
						// Must read through owner.channel after replaceChannel, since that is now
						// the accepted connection.
						owner.channel.read(readBuffer, null, new CompletionHandler<Integer, Object>() {
							@Override
							public void completed(Integer bytesRead, Object attachment) {
								op.setBytesTransferred(bytesRead.intValue());
								op.setError(0);
								op.complete(op);
							}
							@Override
							public void failed(Throwable exc, Object attachment) {
								op.setBytesTransferred(0);
								op.setError(10061);
								op.complete(op);
							}
						});
					} else {
						op.setError(0);
						op.complete(op);
					}
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					op.setError(10061);
					op.complete(op);
				}
			});
		} catch (SocketStateException e) {
			lastError[0] = 10037;
		} catch (NotYetBoundException e) {
			lastError[0] = 10022;
		} catch (SocketConnectStateException e) {
			lastError[0] = 995;
		} catch (Exception e) {
			lastError[0] = 10061;
		}
	}
	
	/**
	 * Unlike beginAccept, the accepted channel becomes a new AsyncSocket stored in the result, and
	 * this socket keeps listening. The result is returned before completion; a synchronous failure
	 * returns null with lastError set.
	 */
	@Override
	public AsyncResult2 beginAcceptAsync(int[] lastError, ActionTask callback, Object extraState) {
		lastError[0] = 0;
		if (listener == null) {
			throw new InvalidOperationException2("You must call Bind and Listen before calling Accept.");
		}
		try {
			final AcceptResult result = new AcceptResult(extraState);
			listener.acceptAsync(null, new CompletionHandler<AsyncSocket2, Object>() {
				@Override
				public void completed(AsyncSocket2 channel, Object attachment) {
					result.setAcceptedSocket(new AsyncSocket(channel));
					result.setCompleted(true);
					callback.invoke(result);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					result.setError(exc);
					callback.invoke(result);
				}
			});
			return result;
		} catch (SocketStateException e) {
			lastError[0] = 10037;
		} catch (NotYetBoundException e) {
			lastError[0] = 10022;
		} catch (SocketConnectStateException e) {
			lastError[0] = 995;
		} catch (Exception e) {
			lastError[0] = 10061;
		}
		return null;
	}

	/**
	 * Accepts a connection on the listener, installs it on the socket held by asyncState, then
	 * reads up to count bytes into a new array. Synchronous failures are thrown as
	 * SocketException2 rather than reported through lastError.
	 */
	@Override
	public AsyncResult2 beginOperation(final AsyncState asyncState, final int count, final ActionTask task, Object extraState) {
		try {
			final ReceiveFromResult result = new ReceiveFromResult(asyncState, extraState);
			listener.acceptAsync(null, new CompletionHandler<AsyncSocket2, Object>() {
				@Override
				public void completed(AsyncSocket2 channel, Object attachment) {
					AsyncSocket owner = (AsyncSocket) asyncState.getSocket();
					owner.replaceChannel(channel);
					
					// After accept, read the initial packet
					final byte[] bytes = new byte[count];
					ByteBuffer readBuffer = ByteBuffer.wrap(bytes, 0, count);
					owner.channel.read(readBuffer, null, new CompletionHandler<Integer, Object>() {
						@Override
						public void completed(Integer bytesRead, Object attachment) {
							result.setData(bytes);
							result.setLength(bytesRead.intValue());
							result.setCompleted(true);
							task.invoke(result);
						}
						@Override
						public void failed(Throwable exc, Object attachment) {
							result.setError(exc);
							task.invoke(result);
						}
					});
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					result.setError(exc);
					task.invoke(result);
				}
			});
			return result;
		} catch (SocketStateException e) {
			throw new SocketException2(10037);
		} catch (NotYetBoundException e) {
			throw new SocketException2(10022);
		} catch (SocketConnectStateException e) {
			throw new SocketException2(995);
		} catch (Exception e) {
			throw new SocketException2(10061);
		}
	}
	
	/**
	 * Accepts either result kind. A ReceiveFromResult is finished through endOperation and only
	 * the socket of its AsyncState is returned, discarding the received bytes; an AcceptResult is
	 * waited on and its accepted socket returned. Any other type is rejected.
	 */
	@Override
	public NativeSocket endAccept(AsyncResult2 asyncResult) {
		if (asyncResult == null) {
			throw new ArgumentNullException2("result");
		}
		ReceiveFromResult recvFromResult = TypeUtils.castOrNull(asyncResult, ReceiveFromResult.class);
		if (recvFromResult != null) {
			byte[][] acceptedData = new byte[][] { new byte[0] };
			int[] lastError = new int[] { 0 };
			AsyncState acceptedState = endOperation(acceptedData, lastError, recvFromResult);
			return acceptedState.getSocket();
		}
		AcceptResult acceptResult = TypeUtils.castOrNull(asyncResult, AcceptResult.class);
		if (acceptResult == null) {
			throw new ArgumentException2("Invalid IAsyncResult", "result");
		}
		if (!asyncResult.isCompleted()) {
			asyncResult.getWaitHandle().waitOne();
		}
		acceptResult.throwIfError();
		return acceptResult.getAcceptedSocket();
	}
	
	/**
	 * bytesRef and lengthRef are one-element out-parameters receiving the array and the read
	 * length; the return value is the AsyncState given to beginOperation. Stored handler errors
	 * are rethrown here.
	 */
	@Override
	public AsyncState endOperation(byte[][] bytesRef, int[] lengthRef, AsyncResult2 asyncResult) {
		if (asyncResult == null) {
			throw new ArgumentNullException2("result");
		}
		ReceiveFromResult result = TypeUtils.castOrNull(asyncResult, ReceiveFromResult.class);
		if (result == null) {
			throw new ArgumentException2("Invalid IAsyncResult", "result");
		}
		if (!asyncResult.isCompleted()) {
			asyncResult.getWaitHandle().waitOne();
		}
		result.throwIfError();
		bytesRef[0] = result.getData();
		lengthRef[0] = result.getLength();
		return result.getEndPoint();
	}


	/**
	 * Starts a connect on the current channel and completes op with 0 on success or 10061 on
	 * failure. Errors thrown while starting go to lastError and op is not completed.
	 */
	@Override
	public void beginConnect(int[] lastError, final SocketOperation op) {
		lastError[0] = 0;
		try {
			IPEndPoint2 endPoint = TypeUtils.castOrNull(op.getRemoteEndPoint(), IPEndPoint2.class);
			// The target is rebuilt by parsing the endpoint's address string, as in bindTo.
			channel.connect(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()), null, new CompletionHandler<Void, Object>() {
				@Override
				public void completed(Void result, Object attachment) {
					op.setError(0);
					op.complete(op);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					op.setError(10061);
					op.complete(op);
				}
			});
		} catch (AlreadyConnectedException ex) {
			lastError[0] = 10056;
		} catch (ConnectionPendingException ex) {
			lastError[0] = 10037;
		} catch (UnresolvedAddressException ex) {
			lastError[0] = 10039;
		} catch (UnsupportedAddressTypeException ex) {
			lastError[0] = 10041;
		} catch (SocketConnectStateException ex) {
			lastError[0] = 995;
		} catch (SecurityException ex) {
			lastError[0] = 10013;
		} catch (Exception any) {
			lastError[0] = 10061;
		}
	}
	
	/**
	 * Connect variant returning a plain AsyncResultBase, finished by endConnect; a synchronous
	 * failure returns null with lastError set and the callback is not invoked.
	 */
	@Override
	public AsyncResult2 beginConnectAsync(Endpoint endPointToConnect, int[] lastError, final ActionTask callback, Object extraState) {
		lastError[0] = 0;
		try {
			final AsyncResultBase result = new AsyncResultBase(extraState);
			IPEndPoint2 endPoint = TypeUtils.castOrNull(endPointToConnect, IPEndPoint2.class);
			channel.connect(new InetSocketAddress(InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()), null, new CompletionHandler<Void, Object>() {
				@Override
				public void completed(Void result2, Object attachment) {
					result.setCompleted(true);
					callback.invoke(result);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					result.setError(exc);
					callback.invoke(result);
				}
			});
			return result;
		} catch (AlreadyConnectedException ex) {
			lastError[0] = 10056;
		} catch (ConnectionPendingException ex) {
			lastError[0] = 10037;
		} catch (UnresolvedAddressException ex) {
			lastError[0] = 10039;
		} catch (UnsupportedAddressTypeException ex) {
			lastError[0] = 10041;
		} catch (SocketConnectStateException ex) {
			lastError[0] = 995;
		} catch (SecurityException ex) {
			lastError[0] = 10013;
		} catch (Exception any) {
			lastError[0] = 10061;
		}
		return null;
	}
	
	/**
	 * Accepts any AsyncResultBase subclass, so it does not check that the result came from a
	 * connect.
	 */
	@Override
	public void endConnect(AsyncResult2 asyncResult) {
		if (asyncResult == null) {
			throw new ArgumentNullException2("result");
		}
		AsyncResultBase asyncResultBase = TypeUtils.castOrNull(asyncResult, AsyncResultBase.class);
		if (asyncResultBase == null) {
			throw new ArgumentException2("Invalid IAsyncResult", "result");
		}
		// Wait for completion
		if (!asyncResult.isCompleted()) {
			asyncResult.getWaitHandle().waitOne();
		}
		// Throw exception if any
		asyncResultBase.throwIfError();
	}

	/**
	 * Closes the socket on a task scheduled through TaskScheduler; lastError is written again by
	 * closeSocket when that task runs, not by this method.
	 */
	@Override
	public AsyncResult2 beginDisconnect(final int[] lastError, boolean reuseSocket, ActionTask delegate, Object extraState) {
		lastError[0] = 0;
		return TaskScheduler.beginInvoke(new TaskAction(delegate, delegate, extraState) {
			@Override
			protected void execute() {
				AsyncSocket.this.closeSocket(lastError);
			}
		});
	}

	/**
	 * Only results produced by TaskScheduler.beginInvoke (DelegateAsyncResult) are accepted; the
	 * delegate recorded in that result is what endInvoke is given.
	 */
	@Override
	public void endDisconnect(AsyncResult2 saea) {
		DelegateAsyncResult cdr = TypeUtils.castOrNull(saea, DelegateAsyncResult.class);
		if (cdr == null) {
			throw new ArgumentException2("Invalid IAsyncResult", "result");
		}
		TaskScheduler.endInvoke((Delegate2) cdr.getAsyncDelegate(), saea);
	}

	/**
	 * Reads into op's buffer region when one is set; otherwise the buffer list is flattened into a
	 * temporary array, read into, and the bytes copied back into the list on completion.
	 */
	@Override
	public void startReceive(int[] lastError, final SocketOperation op) {
		lastError[0] = 0;
		try {
			final ByteBuffer writeBuffer;
			if (op.getBuffer() != null) {
				// wrap limits the read to op's offset and count, so at most count bytes land in
				// the caller's array.
				writeBuffer = ByteBuffer.wrap(op.getBuffer(), op.getOffset(), op.getCount());
			} else {
				writeBuffer = ByteBuffer.wrap(toByteArray(op.getBufferList()));
			}
			channel.read(writeBuffer, null, new CompletionHandler<Integer, Object>() {
				@Override
				public void completed(Integer bytesRead, Object attachment) {
					if (op.getBufferList() != null) {
						copyFromArray(writeBuffer.array(), bytesRead.intValue(), op.getBufferList());
					}
					// Negative counts from the read are clamped to 0 before being reported to op.
					op.setBytesTransferred(Math.max(0, bytesRead.intValue()));
					op.setError(0);
					op.complete(op);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					op.setBytesTransferred(0);
					op.setError(10061);
					op.complete(op);
				}
			});
		} catch (IllegalArgumentException ex) {
			lastError[0] = 10022;
		} catch (SocketReadStateException ex) {
			lastError[0] = 10037;
		} catch (NotYetConnectedException ex) {
			lastError[0] = 10057;
		} catch (SocketConnectStateException ex) {
			lastError[0] = 995;
		} catch (Exception any) {
			lastError[0] = 10061;
		}
	}

	@Override
	public void startReceiveAlias(int[] lastError, final SocketOperation op) {
		startReceive(lastError, op);
	}

	/**
	 * Reads straight into the caller's array region, so no copy-back is needed and the SendResult
	 * is built without segments.
	 */
	@Override
	public AsyncResult2 beginReceive(final byte[] source, int offset, int length, int socketFlags, int[] lastError,
			final ActionTask callback, Object extraState) {
		try {
			final ByteBuffer buffer = ByteBuffer.wrap(source, offset, length);
			final SendResult result = new SendResult(extraState);
			channel.read(buffer, null, new CompletionHandler<Integer, Object>() {
				@Override
				public void completed(Integer bytesRead, Object attachment) {
					result.setValue(Math.max(0, bytesRead.intValue()));
					result.setCompleted(true);
					callback.invoke(result);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					result.setError(exc);
					callback.invoke(result);
				}
			});
			return result;
		} catch (IllegalArgumentException ex) {
			lastError[0] = 10022;
		} catch (SocketReadStateException ex) {
			lastError[0] = 10037;
		} catch (NotYetConnectedException ex) {
			lastError[0] = 10057;
		} catch (SocketConnectStateException ex) {
			lastError[0] = 995;
		} catch (Exception any) {
			lastError[0] = 10061;
		}
		return null;
	}

	/**
	 * The segments are flattened into one array of their total size; SendResult.setValue copies
	 * the received bytes back before the result is marked completed.
	 */
	@Override
	public AsyncResult2 beginReceiveBuffers(final AreaList<ArraySegment2<Byte>> buffers, int socketFlags, int[] lastError,
			final ActionTask callback, Object extraState) {
		try {
			final ByteBuffer buffer = ByteBuffer.wrap(toByteArray(buffers));
			final SendResult result = new SendResult(extraState, buffers, buffer);
			channel.read(buffer, null, new CompletionHandler<Integer, Object>() {
				@Override
				public void completed(Integer bytesRead, Object attachment) {
					result.setValue(Math.max(0, bytesRead.intValue()));
					result.setCompleted(true);
					callback.invoke(result);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					result.setError(exc);
					callback.invoke(result);
				}
			});
			return result;
		} catch (IllegalArgumentException ex) {
			lastError[0] = 10022;
		} catch (SocketReadStateException ex) {
			lastError[0] = 10037;
		} catch (NotYetConnectedException ex) {
			lastError[0] = 10057;
		} catch (SocketConnectStateException ex) {
			lastError[0] = 995;
		} catch (Exception any) {
			lastError[0] = 10061;
		}
		return null;
	}

	/**
	 * Returns the clamped byte count; lastError receives bytesDone, which is 0 for every result
	 * built here.
	 */
	@Override
	public int endReceive(AsyncResult2 asyncResult, int[] lastError) {
		if (asyncResult == null) {
			throw new ArgumentNullException2("result");
		}
		SendResult sendResult = TypeUtils.castOrNull(asyncResult, SendResult.class);
		if (sendResult == null) {
			throw new ArgumentException2("Invalid IAsyncResult", "result");
		}
		if (!asyncResult.isCompleted()) {
			asyncResult.getWaitHandle().waitOne();
		}
		sendResult.throwIfError();
		lastError[0] = sendResult.getBytesDone();
		return sendResult.getValue();
	}

    @Override
    public void startSendAlias(int[] lastError, final SocketOperation op) {
        startSend(lastError, op);
    }

    /**
     * Writes op's buffer region, or a flattened copy of its buffer list; the completion reports
     * the byte count the write returned, which may be less than requested.
     */
    @Override
	public void startSend(int[] lastError, final SocketOperation op) {
		lastError[0] = 0;
		try {
			ByteBuffer writeBuffer = null;
			if (op.getBuffer() != null) {
				writeBuffer = ByteBuffer.wrap(op.getBuffer(), op.getOffset(), op.getCount());
			} else {
				byte[] data = toByteArray(op.getBufferList());
				writeBuffer = ByteBuffer.wrap(data, 0, data.length);
			}
			channel.write(writeBuffer, null, new CompletionHandler<Integer, Object>() {
				@Override
				public void completed(Integer bytesWritten, Object attachment) {
					op.setBytesTransferred(bytesWritten.intValue());
					op.setError(0);
					op.complete(op);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					op.setBytesTransferred(0);
					op.setError(10061);
					op.complete(op);
				}
			});
		} catch (SocketAcceptStateException ex) {
			lastError[0] = 10037;
		} catch (NotYetConnectedException ex) {
			lastError[0] = 10057;
		} catch (SocketConnectStateException ex) {
			lastError[0] = 995;
		} catch (Exception any) {
			lastError[0] = 10061;
		}
	}

	/**
	 * Writes the caller's array region directly; the array must not change until the callback
	 * runs.
	 */
	@Override
	public AsyncResult2 beginSend(byte[] bytes, int offset, int length, int socketFlags, int[] lastError, final ActionTask callback, Object extraState) {
		try {
			final ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, length);
			final ReceiveResult result = new ReceiveResult(extraState);
			channel.write(buffer, null, new CompletionHandler<Integer, Object>() {
				@Override
				public void completed(Integer bytesWritten, Object attachment) {
					result.setValue(bytesWritten.intValue());
					result.setCompleted(true);
					callback.invoke(result);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					result.setError(exc);
					callback.invoke(result);
				}
			});
			return result;
		} catch (SocketAcceptStateException ex) {
			lastError[0] = 10037;
		} catch (NotYetConnectedException ex) {
			lastError[0] = 10057;
		} catch (SocketConnectStateException ex) {
			lastError[0] = 995;
		} catch (Exception any) {
			lastError[0] = 10061;
		}
		return null;
	}

	/**
	 * The segments are copied into a new array when this is called, so changes to them afterwards
	 * are not sent.
	 */
	@Override
	public AsyncResult2 beginSendBuffers(AreaList<ArraySegment2<Byte>> bytes, int socketFlags, int[] lastError, final ActionTask callback, Object extraState) {
		try {
			byte[] data = toByteArray(bytes);
			final ByteBuffer buffer = ByteBuffer.wrap(data, 0, data.length);
			final ReceiveResult result = new ReceiveResult(extraState);
			channel.write(buffer, null, new CompletionHandler<Integer, Object>() {
				@Override
				public void completed(Integer bytesWritten, Object attachment) {
					result.setValue(bytesWritten.intValue());
					result.setCompleted(true);
					callback.invoke(result);
				}
				@Override
				public void failed(Throwable exc, Object attachment) {
					result.setError(exc);
					callback.invoke(result);
				}
			});
			return result;
		} catch (SocketAcceptStateException ex) {
			lastError[0] = 10037;
		} catch (NotYetConnectedException ex) {
			lastError[0] = 10057;
		} catch (SocketConnectStateException ex) {
			lastError[0] = 995;
		} catch (Exception any) {
			lastError[0] = 10061;
		}
		return null;
	}

	/**
	 * Waits for the write, rethrows a stored error, and returns the byte count set by the handler.
	 */
	@Override
	public int endSend(AsyncResult2 asyncResult, int[] lastError) {
		if (asyncResult == null) {
			throw new ArgumentNullException2("result");
		}
		ReceiveResult sendResult = TypeUtils.castOrNull(asyncResult, ReceiveResult.class);
		if (sendResult == null) {
			throw new ArgumentException2("Invalid IAsyncResult", "result");
		}
		if (!asyncResult.isCompleted()) {
			asyncResult.getWaitHandle().waitOne();
		}
		sendResult.throwIfError();
		lastError[0] = sendResult.getBytesDone();
		return sendResult.getValue();
	}
	
	/**
	 * Used by acceptConnection; exceptions of other types, including checked ones from the wait,
	 * map to 10061.
	 */
	private int mapAcceptError(Exception e) {
		if (e instanceof SocketStateException) {
			return 10037;
		}
		if (e instanceof NotYetBoundException) {
			return 10022;
		}
		return 10061;
	}
	
	/**
	 * The IOException test must stay after the ClosedChannelException and UnknownHostException
	 * tests, since both are IOException subclasses and would otherwise take its code.
	 */
	private int mapConnectError(Exception ex) {
		if (ex instanceof ConnectionPendingException) { return 10037; }
		if (ex instanceof SocketWriteStateException) { return 10022; }
		if (ex instanceof UnsupportedAddressTypeException) { return 10049; }
		if (ex instanceof ClosedChannelException) { return 10058; }
		if (ex instanceof UnknownHostException) { return 11001; }
		if (ex instanceof IOException) { return 10048; }
		
		return 10061;
	}

	/**
	 * Two passes: the first sums segment counts to size the result, the second copies each
	 * segment's range in order. For segments (offset 1, count 2) and (offset 0, count 3) the
	 * result has 5 bytes; an empty list gives an empty array.
	 */
	static private byte[] toByteArray(AreaList<ArraySegment2<Byte>> buffers) {
		int totalCount = 0;
		Iterator iterator = buffers.iterator();
		while (iterator.hasNext()) {
			totalCount += ((ArraySegment2) iterator.next()).getCount();
		}
		byte[] result = new byte[totalCount];
		int i = 0;
		Iterator segments = buffers.iterator();
		while (segments.hasNext()) {
			ArraySegment2 segment = (ArraySegment2) segments.next();
			Byte[] bytes = (Byte[]) segment.getArray();
			int begin = segment.getOffset();
			int end = begin + segment.getCount();
			for (int j = begin; j < end; j++) {
				// Null Byte elements in a segment array are written as 0 instead of failing on
				// unboxing.
				result[i++] = (bytes[j] == null) ? 0 : bytes[j].byteValue();
			}
		}
		return result;
	}

	/**
	 * Inverse of toByteArray: walks the segments in the same order, writing consecutive bytes into
	 * each segment's range. The length check comes after each copy, so it stops once length bytes
	 * are written; with segments of 3 and 2 and length 4, it fills three then one.
	 */
	private static void copyFromArray(byte[] bytes, int length, AreaList<ArraySegment2<Byte>> buffers) {
		int i = 0;
		Iterator segments = buffers.iterator();
		while (segments.hasNext()) {
			ArraySegment2 segment = (ArraySegment2) segments.next();
			Byte[] array = (Byte[]) segment.getArray();
			int startAt = segment.getOffset();
			int endAt = startAt + segment.getCount();
			for (int j = startAt; j < endAt; j++) {
				array[j] = bytes[i++];
				if (i >= length) {
					return;
				}
			}
		}
	}
}
