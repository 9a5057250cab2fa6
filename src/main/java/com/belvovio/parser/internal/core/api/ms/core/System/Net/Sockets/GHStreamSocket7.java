/*
 * Adapts Java NIO.2 asynchronous channels to a socket interface that reports failures as numeric
 * codes written into an int[1] out-parameter. Each instance holds a client channel and a server
 * channel; listen_internal swaps the client channel for a server channel bound to the same local
 * address. Begin methods start a channel operation whose CompletionHandler fills a
 * SocketAsyncResult subtype and invokes the callback. The matching end method waits on that
 * result, rethrows any stored failure and returns its count. The event-args methods (acceptAsync,
 * receiveAsync and the like) report through the event's onCompleted instead, and exceptions thrown
 * while starting an operation are mapped to codes in catch clauses.
 */
package com.belvovio.parser.internal.core.api.ms.core.System.Net.Sockets;

import com.belvovio.parser.internal.core.api.ms.System.ArgumentException;
import com.belvovio.parser.internal.core.api.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.core.api.ms.System.ArraySegment;
import com.belvovio.parser.internal.core.api.ms.System.AsyncCallback;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.api.ms.System.Delegate;
import com.belvovio.parser.internal.core.api.ms.System.IAsyncResult;
import com.belvovio.parser.internal.core.api.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.core.api.ms.System.Net.Dns;
import com.belvovio.parser.internal.core.api.ms.System.Net.EndPoint;
import com.belvovio.parser.internal.core.api.ms.System.Net.IPEndPoint;
import com.belvovio.parser.internal.core.api.ms.System.Net.IPHostEntry;
import com.belvovio.parser.internal.core.api.ms.System.Net.SocketAddress;
import com.belvovio.parser.internal.core.api.ms.System.Net.Sockets.Socket;
import com.belvovio.parser.internal.core.api.ms.System.Net.Sockets.SocketAsyncEventArgs;
import com.belvovio.parser.internal.core.api.ms.System.Net.Sockets.SocketException;
import com.belvovio.parser.internal.core.api.ms.System.Runtime.Remoting.Messaging.AsyncResult;
import com.belvovio.parser.internal.core.api.ms.System.Threading.ManualResetEvent;
import com.belvovio.parser.internal.core.api.ms.System.Threading.WaitHandle;
import com.belvovio.parser.internal.core.api.ms.core.System.Remoting.DelegateHelper;
import com.belvovio.parser.internal.core.api.ms.core.System.Remoting.DelegatingProxy;
import com.belvovio.parser.internal.core.api.ms.lang.Operators;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.AcceptPendingException;
import java.nio.channels.AlreadyBoundException;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.CompletionHandler;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.ReadPendingException;
import java.nio.channels.Selector;
import java.nio.channels.ShutdownChannelGroupException;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.nio.channels.WritePendingException;
import java.util.concurrent.Future;

/**
 * Most methods read or replace one of the two channel fields, so their results depend on whether
 * listen_internal has run.
 */
public class GHStreamSocket7 implements GHSocket {

	// Instance members
	// -------------------------------------------------------------------------------------------------------------------

	private AsynchronousServerSocketChannel jServerSocketChannel;
	/**
	 * Client-side channel, null after listen_internal or close_internal. The methods shown keep at
	 * most one of the two channel fields non-null: listen nulls this one before opening the server
	 * channel, and updateChannel closes whichever is held before storing a new one.
	 */
	private AsynchronousSocketChannel jSocketChannel;

	// Constructors
	// -------------------------------------------------------------------------------------------------------------------

	public GHStreamSocket7() {
		// Opens an unbound, unconnected channel in the default channel group; bind_internal or
		// listen_internal must run before accepting, and connectAsync or beginConnect before
		// reading or writing.
		try {
			jSocketChannel = AsynchronousSocketChannel.open();
		} catch (IOException e) {
			// The checked IOException is wrapped so that callers of the constructor do not have to
			// declare it.
			throw new RuntimeException("Cannot open AsynchronousSocketChannel", e);
		}
	}

	/**
	 * Wraps a channel that is already connected; accept_internal and beginAccept use it to wrap
	 * each channel the server hands out.
	 */
	public GHStreamSocket7(AsynchronousSocketChannel jSocketChannel) {
		this.jSocketChannel = jSocketChannel;
	}

	/**
	 * Lets a socket created in advance take over an accepted connection: whatever channel it held
	 * is closed first, with the close code going to a throwaway array, and then the accepted
	 * channel becomes its client channel.
	 */
	private void updateChannel(AsynchronousSocketChannel new_jSocketChannel) {
		close_internal(new int[1]);
		this.jSocketChannel = new_jSocketChannel;
	}

	// GHSocket implementation
	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public int available_internal(int[] errorCode) {
		// Not implemented TODO
		return 0;
	}

	@Override
	public void blocking_internal(boolean block, int[] errorCode) {
		// Not implemented
	}

	@Override
	public EndPoint localEndPoint_internal(int[] errorCode) {
		// The code is reset first, so it stays 0 whenever a channel answers or no channel exists
		// at all.
		errorCode[0] = 0;
		InetSocketAddress localAddress = null;

		try {
			// The server channel is checked first because after listen_internal only it carries
			// the bound address.
			if (jServerSocketChannel != null) {
				localAddress = (InetSocketAddress) jServerSocketChannel.getLocalAddress();
			} else if (jSocketChannel != null) {
				localAddress = (InetSocketAddress) jSocketChannel.getLocalAddress();
			}
		} catch (ClosedChannelException e) {
			// A closed channel gets code 10057; other I/O failures leave the code at 0, and both
			// cases return null below.
			errorCode[0] = 10057;
		} catch (IOException e) {
		}

		// An unbound NIO channel reports a null local address, so an unbound socket yields null
		// with code 0.
		if (localAddress == null || localAddress.getAddress() == null || localAddress.getPort() <= 0) {
			return null;
		}

		// Resolves the numeric bound address through Dns and uses the first address returned. The
		// port is always taken from the socket address.
		IPHostEntry entry = Dns.resolve(localAddress.getAddress().getHostAddress());
		return new IPEndPoint(entry.getAddressList()[0], localAddress.getPort());
	}

	/**
	 * Only the client channel is asked, because a server channel has no peer.
	 */
	@Override
	public EndPoint remoteEndPoint_internal(int[] errorCode) {
		errorCode[0] = 0;
		InetSocketAddress remoteAddress = null;

		// After listen_internal this field is null, so the check below returns null with code
		// 10057.
		if (jSocketChannel != null) {
			try {
				remoteAddress = (InetSocketAddress) jSocketChannel.getRemoteAddress();
			} catch (ClosedChannelException e) {
				errorCode[0] = 10057;
			} catch (IOException e) {
			}
		}

		// Unlike localEndPoint_internal, a missing address also sets 10057, so an unconnected
		// socket is reported as an error rather than just a null result.
		if (remoteAddress == null || remoteAddress.getAddress() == null || remoteAddress.getPort() <= 0) {
			errorCode[0] = 10057;
			return null;
		}

		// As for the local end point, the numeric peer address is passed through Dns and the first
		// address returned is paired with the channel's port.
		IPHostEntry entry = Dns.resolve(remoteAddress.getAddress().getHostAddress());
		return new IPEndPoint(entry.getAddressList()[0], remoteAddress.getPort());
	}

	@Override
	public GHSocket accept_internal(int[] errorCode) {
		// Blocks the calling thread until a connection arrives; the returned wrapper owns the
		// accepted channel.
		errorCode[0] = 0;

		// Calling accept before listen_internal throws here instead of setting a code.
		if (jServerSocketChannel == null) {
			throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
		}

		AsynchronousSocketChannel childChannel = null;
		try {
			// Future.get blocks until the accept finishes. A failure inside the accept reaches the
			// catch clause as an ExecutionException, which maps to 10061, while
			// AcceptPendingException or NotYetBoundException thrown by accept() itself keep their
			// own codes.
			Future<AsynchronousSocketChannel> result = jServerSocketChannel.accept();
			childChannel = result.get();

			if (childChannel == null) {
				// The code's own comment treats a null channel as would-block and sets 10035.
				errorCode[0] = 10035;
				return null; // no connection accepted (would block)
			}
		} catch (Exception e) {
			errorCode[0] = convertAcceptExceptionToErrorCode(e);
			return null;
		}

		return new GHStreamSocket7(childChannel);
	}

	@Override
	public void bind_internal(EndPoint sa, int[] errorCode) {
		// Binds the client channel only, so it must run before listen_internal, which reads the
		// bound address from it.
		errorCode[0] = 0;
		// An end point that is not an IPEndPoint is refused with 10044 before the channel is used.
		IPEndPoint ipEndPoint = Operators.as(sa, IPEndPoint.class);
		if (ipEndPoint == null) {
			errorCode[0] = 10044;
			return;
		}
		// A closed socket or a listening one has no client channel and gets 10022.
		if (jSocketChannel == null) {
			errorCode[0] = 10022;
			return;
		}

		InetSocketAddress jSocketAddress;
		try {
			// The address is rebuilt from its string form through InetAddress.getByName, so text
			// that cannot be resolved raises UnknownHostException and maps to 11001 ("No such host
			// is known").
			jSocketAddress = new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()),
					ipEndPoint.getPort());
			// The catch order below is forced: ClosedChannelException and UnknownHostException
			// extend IOException, so they must be caught before the final IOException clause,
			// which maps to 10048. The mapping is the same one convertBindExceptionToErrorCode
			// gives.
			jSocketChannel.bind(jSocketAddress);
		} catch (ConnectionPendingException e) {
			errorCode[0] = 10037;
		} catch (AlreadyBoundException e) {
			errorCode[0] = 10022;
		} catch (UnsupportedAddressTypeException e) {
			errorCode[0] = 10049;
		} catch (ClosedChannelException e) {
			errorCode[0] = 10058;
		} catch (UnknownHostException e) {
			errorCode[0] = 11001;
		} catch (IOException e) {
			errorCode[0] = 10048;
		}
	}

	@Override
	public void close_internal(int[] errorCode) {
		// Closes only one channel, preferring the server channel, and nulls the field even when
		// close throws. A second call therefore finds both fields null and returns with code 0.
		errorCode[0] = 0;
		if (jServerSocketChannel != null) {
			try {
				jServerSocketChannel.close();
			} catch (IOException e) {
				// A failed close still leaves the field nulled, so the socket cannot be reused
				// after the error.
				errorCode[0] = 10022;
			}
			jServerSocketChannel = null;
		} else if (jSocketChannel != null) {
			try {
				jSocketChannel.close();
			} catch (IOException e) {
				errorCode[0] = 10022;
			}
			jSocketChannel = null;
		}
	}

	@Override
	public void connect_internal(EndPoint sa, int[] errorCode) {
		// we wont implement sync method here
	}

	@Override
	public void getSocketOption_obj_internal(int opt_level, int opt_name, Object[] obj_val, int[] errorCode) {
		// Not implemented TODO
	}

	@Override
	public void getSocketOption_arr_internal(int opt_level, int opt_name, byte[][] byte_val, int[] errorCode) {
		// Not implemented TODO
	}

	@Override
	public int wSAIoctl(int ioControlCode, byte[] inValue, byte[] outValue, int[] errorCode) {
		// Not implemented TODO
		return 0;
	}

	@Override
	public void listen_internal(int backlog, int[] errorCode) {
		// NIO client channels cannot accept connections, so listening means replacing the client
		// channel with a new server channel bound to the same address.
		errorCode[0] = 0;
		if (jSocketChannel == null) {
			errorCode[0] = 10022;
			return;
		}

		InetSocketAddress localAddress = null;
		try {
			// The address has to be read before the channel is closed, because a closed channel
			// throws here. That is thrown unchecked rather than turned into a code. If the socket
			// was never bound the address is null, and the NIO bind below then picks an address
			// automatically.
			localAddress = (InetSocketAddress) jSocketChannel.getLocalAddress();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		try {
			// Closing the old channel releases its bound address before the server channel binds
			// to it. A close failure is ignored because the field is dropped anyway.
			jSocketChannel.close();
		} catch (IOException e) {
		}
		jSocketChannel = null;
		try {
			jServerSocketChannel = AsynchronousServerSocketChannel.open();
			// NIO treats a backlog of 0 or less as a request for its implementation default. If
			// this bind fails, the server channel stays open and unbound, so isListen reports
			// false.
			jServerSocketChannel.bind(localAddress, backlog);
		} catch (ConnectionPendingException e) {
			errorCode[0] = 10037;
		} catch (AlreadyBoundException e) {
			errorCode[0] = 10022;
		} catch (UnsupportedAddressTypeException e) {
			errorCode[0] = 10049;
		} catch (ClosedChannelException e) {
			errorCode[0] = 10058;
		} catch (UnknownHostException e) {
			errorCode[0] = 11001;
		} catch (IOException e) {
			errorCode[0] = 10048;
		}
	}

	@Override
	public boolean poll_internal(int mode, int timeout, Socket source, int[] errorCode) {
		// Not implemented
		return false;
	}

	@Override
	public int receive_internal(byte[] buffer, int bufferIndex, int numBytes, int bitFlags, int[] errorCode) {
		// we wont implement sync method here
		return 0;
	}
	
	@Override
	public int recvFrom_internal(byte[] buffer, int bufferIndex, int numBytes, int bitFlags, SocketAddress[] sockaddr, int[] errorCode) {
		// we wont implement sync method here
		return 0;
	}
	
	@Override
	public int send_internal(byte[] buffer, int bufferIndex, int numBytes, int bitFlags, int[] errorCode) {
		// we wont implement sync method here
		return 0;
	}
	
	@Override
	public int sendTo_internal(byte[] buffer, int bufferIndex, int numBytes, int bitFlags, EndPoint sa, int[] errorCode) {
		// we wont implement sync method here
		return 0;
	}

	@Override
	public void setSocketOption_internal(int optionLevel, int optionName, Object optionValue, byte[] byteValue, int intValue,
			int[] errorCode) {
		// Not implemented TODO
	}

	@Override
	public void shutdown_internal(int how, int[] errorCode) {
		// Not implemented TODO
	}

	@Override
	public void registerSelector(Selector selector, int mode, Socket outerSocket, int[] errorCode) {
		// Not implemented TODO
	}

	@Override
	public boolean checkConnectionFinished() {
		// Not implemented TODO
		return false;
	}

	@Override
	public GHSocket changeToSSL(EndPoint targetEndpoint) {
		// Not implemented TODO
		return null;
	}

	@Override
	public boolean isBound() {
		// The client channel is checked first; a non-null local address means bind_internal
		// succeeded. A closed channel throws and yields false.
		if (jSocketChannel != null) {
			try {
				return jSocketChannel.getLocalAddress() != null;
			} catch (IOException e) {
				return false;
			}
		} else if (jServerSocketChannel != null) {
			try {
				return jServerSocketChannel.getLocalAddress() != null;
			} catch (IOException e) {
				return false;
			}
		}

		return false;
	}

	@Override
	public boolean isListen() {
		// True only once a server channel exists and is bound. A server channel left unbound by a
		// failed listen bind reports a null address and gives false.
		if (jServerSocketChannel != null) {
			try {
				return jServerSocketChannel.getLocalAddress() != null;
			} catch (IOException e) {
				return false;
			}
		}

		return false;
	}

	// accept
	// -------------------------------------------------------------------------------------------------------------------

	public void acceptAsync(int[] errorCode, final SocketAsyncEventArgs event) {
		// Accepts on the server channel and hands the connection to the event's own accept socket,
		// then reports through event.onCompleted. If the channel is missing, the
		// NullPointerException from the call below is caught last and gives 10061.
		errorCode[0] = 0;

		try {
			jServerSocketChannel.accept(null, new CompletionHandler<AsynchronousSocketChannel, Object>() {

				@Override
				public void completed(AsynchronousSocketChannel result, Object attachment) {
					// The event's accept socket must already wrap a GHStreamSocket7; its previous
					// channel is closed and replaced with the accepted one.
					GHStreamSocket7 ghSocket = (GHStreamSocket7) event.getAcceptSocket().getGHHandle();
					ghSocket.updateChannel(result);

					// Data is read only when a buffer is present and its count exceeds 64, and the
					// read covers count minus 64 bytes from the offset. For example, offset 0 and
					// count 1088 read at most 1024 bytes into buffer[0..1023]. Otherwise the event
					// completes without a read and bytesTransferred is left unchanged.
					if (event.getBuffer() != null && event.getCount() > 64) // need
																			// read
																			// data
																			// from
																			// socket
					{
						int readBufferOffset = event.getOffset();
						int readBufferCount = event.getCount() - 64;

						ByteBuffer readBuffer = ByteBuffer.wrap(event.getBuffer(), readBufferOffset, readBufferCount);
						// The read completes as soon as any bytes arrive, so bytesTransferred can
						// be smaller than the requested size. It is -1 if the peer closed before
						// sending anything.
						ghSocket.jSocketChannel.read(readBuffer, null, new CompletionHandler<Integer, Object>() {

							@Override
							public void completed(Integer result, Object attachment) {
								event.setBytesTransferred(result);
								event.setSocketError(0);
								event.onCompleted(event);
							}

							@Override
							public void failed(Throwable exc, Object attachment) {
								event.setBytesTransferred(0);
								// Every read failure is reported as 10061, whatever its cause.
								event.setSocketError(10061);
								event.onCompleted(event);
							}
						});
					} else {
						event.setSocketError(0);
						event.onCompleted(event);
					}
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					// Every accept failure is reported as 10061 through the event. The catch
					// clauses below only see exceptions thrown while starting the accept.
					event.setSocketError(10061);
					event.onCompleted(event);
				}
			});
		} catch (AcceptPendingException e) {
			errorCode[0] = 10037;
		} catch (NotYetBoundException e) {
			errorCode[0] = 10022;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}
	}

	public IAsyncResult beginAccept(int[] errorCode, final AsyncCallback callback, final Object state) {
		// Starts an accept whose result is an AcceptAsyncResult, to be finished by
		// endAccept(IAsyncResult). The callback runs on a completion thread of the channel group.
		errorCode[0] = 0;

		// As in accept_internal, calling before listen_internal throws instead of setting a code.
		if (jServerSocketChannel == null) {
			throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
		}

		try {
			final AcceptAsyncResult asyncResult = new AcceptAsyncResult(state);
			jServerSocketChannel.accept(null, new CompletionHandler<AsynchronousSocketChannel, Object>() {

				@Override
				public void completed(AsynchronousSocketChannel result, Object attachment) {
					// The accepted wrapper is stored before the result is marked complete, so a
					// thread woken in endAccept always finds it.
					asyncResult.setAcceptedSocket(new GHStreamSocket7(result));
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					// The failure is stored for endAccept to rethrow. The callback still runs, so
					// it must call endAccept to learn the outcome.
					asyncResult.complete(exc);
					callback.invoke(asyncResult);
				}
			});

			return asyncResult;
		} catch (AcceptPendingException e) {
			errorCode[0] = 10037;
		} catch (NotYetBoundException e) {
			errorCode[0] = 10022;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}

		return null;
	}

	@Override
	public IAsyncResult beginAccept(final Socket acceptSocket, final int receiveSize, final AsyncCallback callback,
			final Object state) {

		// Accepts into the caller's acceptSocket and then reads up to receiveSize bytes.
		// Completion is signalled only after that read, and errors thrown while starting are
		// raised as SocketException rather than written to a code.
		try {
			final AcceptOverlappedAsyncResult asyncResult = new AcceptOverlappedAsyncResult(acceptSocket, state);
			jServerSocketChannel.accept(null, new CompletionHandler<AsynchronousSocketChannel, Object>() {

				@Override
				public void completed(AsynchronousSocketChannel result, Object attachment) {
					// As in acceptAsync, acceptSocket must wrap a GHStreamSocket7 whose old
					// channel is closed and replaced.
					GHStreamSocket7 ghSocket = (GHStreamSocket7) acceptSocket.getGHHandle();
					ghSocket.updateChannel(result);

					// A fresh array of exactly receiveSize bytes is stored whole. For example,
					// with receiveSize 16 and 5 bytes arriving, the array has length 16 and the
					// count is 5, so only the first 5 bytes are data.
					final byte[] buffer = new byte[receiveSize];
					ByteBuffer readBuffer = ByteBuffer.wrap(buffer, 0, receiveSize);
					ghSocket.jSocketChannel.read(readBuffer, null, new CompletionHandler<Integer, Object>() {

						@Override
						public void completed(Integer result, Object attachment) {
							// Bytes and count are stored before setCompleted(true) so that
							// endAccept sees both once it wakes.
							asyncResult.setReadBytes(buffer);
							asyncResult.setReadBytesCount(result);
							asyncResult.setCompleted(true);
							callback.invoke(asyncResult);
						}

						@Override
						public void failed(Throwable exc, Object attachment) {
							// A read failure is stored on the same result as an accept failure, so
							// endAccept cannot tell which of the two steps failed.
							asyncResult.complete(exc);
							callback.invoke(asyncResult);
						}
					});
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					asyncResult.complete(exc);
					callback.invoke(asyncResult);
				}
			});

			return asyncResult;
		} catch (AcceptPendingException e) {
			throw new SocketException(10037);
		} catch (NotYetBoundException e) {
			throw new SocketException(10022);
		} catch (ShutdownChannelGroupException e) {
			throw new SocketException(995);
		} catch (Exception e) {
			throw new SocketException(10061);
		}
	}

	public GHSocket endAccept(IAsyncResult asyncResult) {
		// Dispatches on the result type. An overlapped result is finished through the buffer
		// overload, whose read bytes are discarded here. A plain result is awaited directly and
		// yields the wrapper created for the accepted channel.
		if (asyncResult == null) {
			throw new ArgumentNullException("result");
		}

		AcceptOverlappedAsyncResult acceptOverlappedTaskResult = Operators.as(asyncResult, AcceptOverlappedAsyncResult.class);
		if (acceptOverlappedTaskResult != null) {
			AcceptOverlappedAsyncResult result = (AcceptOverlappedAsyncResult) asyncResult;
			// The throwaway one-slot arrays only receive the out-values; the caller gets the
			// GHSocket behind the Socket passed to beginAccept.
			return endAccept(new byte[][] { new byte[0] }, new int[] { 0 }, result).getGHHandle();
		} else {
			AcceptAsyncResult acceptTaskResult = Operators.as(asyncResult, AcceptAsyncResult.class);

			if (acceptTaskResult == null) {
				throw new ArgumentException("Invalid IAsyncResult", "result");
			}

			if (!asyncResult.isCompleted()) {
				// waitOne blocks until setCompleted(true) signals the handle, which happens in
				// either handler.
				asyncResult.getAsyncWaitHandle().waitOne(); // wait if not
															// completed yet
			}

			// A failed accept is rethrown here, so a null accepted socket is never returned for a
			// completed failure.
			acceptTaskResult.checkIfThrowDelayedException();

			return acceptTaskResult.getAcceptedSocket();
		}
	}

	@Override
	public Socket endAccept(byte[][] buffer, int[] bytesTransferred, IAsyncResult asyncResult) {
		// Accepts only results from the overlapped beginAccept; anything else throws
		// ArgumentException.
		if (asyncResult == null) {
			throw new ArgumentNullException("result");
		}

		AcceptOverlappedAsyncResult acceptTaskResult = Operators.as(asyncResult, AcceptOverlappedAsyncResult.class);

		if (acceptTaskResult == null) {
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}

		if (!asyncResult.isCompleted()) {
			asyncResult.getAsyncWaitHandle().waitOne(); // wait if not completed
														// yet
		}

		// The stored failure is rethrown before the out-parameters are touched, so the caller's
		// arrays keep their old values on error.
		acceptTaskResult.checkIfThrowDelayedException();

		// buffer[0] receives the whole receiveSize array and bytesTransferred[0] the number of
		// valid bytes in it, which can be -1 at end of stream.
		buffer[0] = acceptTaskResult.getReadBytes();
		bytesTransferred[0] = acceptTaskResult.getReadBytesCount();

		return acceptTaskResult.getAcceptedSocket();
	}

	// connect
	// -------------------------------------------------------------------------------------------------------------------

	public void connectAsync(int[] errorCode, final SocketAsyncEventArgs event) {
		// Connects the client channel to the event's remote end point and reports through
		// event.onCompleted. A non-IP end point makes the cast below return null, and the
		// NullPointerException that follows maps to 10061 in the last catch.
		errorCode[0] = 0;

		try {
			IPEndPoint remoteEndPoint = Operators.as(event.getRemoteEndPoint(), IPEndPoint.class);
			// The address goes through getByName, so an UnknownHostException is not one of the
			// listed types and is reported as 10061.
			InetSocketAddress remoteSocketAddress = new InetSocketAddress(
					InetAddress.getByName(remoteEndPoint.getAddress().toString()), remoteEndPoint.getPort());

			jSocketChannel.connect(remoteSocketAddress, null, new CompletionHandler<Void, Object>() {

				@Override
				public void completed(Void result, Object attachment) {
					event.setSocketError(0);
					event.onCompleted(event);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					// Every connection failure, refused or unreachable, is reported as 10061.
					event.setSocketError(10061);
					event.onCompleted(event);
				}
			});
		} catch (AlreadyConnectedException e) {
			errorCode[0] = 10056;
		} catch (ConnectionPendingException e) {
			errorCode[0] = 10037;
		} catch (UnresolvedAddressException e) {
			errorCode[0] = 10039;
		} catch (UnsupportedAddressTypeException e) {
			errorCode[0] = 10041;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (SecurityException e) {
			errorCode[0] = 10013;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}
	}

	public IAsyncResult beginConnect(EndPoint endPoint, int[] errorCode, final AsyncCallback callback, final Object state) {
		// Same start-up steps and code mapping as connectAsync, but the outcome goes into a
		// SocketAsyncResult for endConnect to inspect. On a synchronous failure the method returns
		// null after setting the code.
		errorCode[0] = 0;

		try {
			final SocketAsyncResult asyncResult = new SocketAsyncResult(state);

			IPEndPoint remoteEndPoint = Operators.as(endPoint, IPEndPoint.class);
			InetSocketAddress remoteSocketAddress = new InetSocketAddress(
					InetAddress.getByName(remoteEndPoint.getAddress().toString()), remoteEndPoint.getPort());

			jSocketChannel.connect(remoteSocketAddress, null, new CompletionHandler<Void, Object>() {

				@Override
				public void completed(Void result, Object attachment) {
					// No value is carried on success; endConnect only waits and checks for a
					// stored exception.
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					asyncResult.complete(exc);
					callback.invoke(asyncResult);
				}
			});

			return asyncResult;
		} catch (AlreadyConnectedException e) {
			errorCode[0] = 10056;
		} catch (ConnectionPendingException e) {
			errorCode[0] = 10037;
		} catch (UnresolvedAddressException e) {
			errorCode[0] = 10039;
		} catch (UnsupportedAddressTypeException e) {
			errorCode[0] = 10041;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (SecurityException e) {
			errorCode[0] = 10013;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}

		return null;
	}

	public void endConnect(IAsyncResult asyncResult) {
		// Waits for the connect to finish and rethrows its failure unchecked. Returns normally
		// only when the connection was made.
		if (asyncResult == null) {
			throw new ArgumentNullException("result");
		}

		SocketAsyncResult socketAsyncResult = Operators.as(asyncResult, SocketAsyncResult.class);

		if (socketAsyncResult == null) {
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}

		if (!asyncResult.isCompleted()) {
			asyncResult.getAsyncWaitHandle().waitOne(); // wait if not completed
														// yet
		}

		socketAsyncResult.checkIfThrowDelayedException();
	}

	// disconnect
	// -------------------------------------------------------------------------------------------------------------------

	public IAsyncResult beginDisconnect(final int[] errorCode, boolean reuseSocket, AsyncCallback callback, Object state) {
		// The disconnect is a close run through a DelegatingProxy started by
		// DelegateHelper.beginInvoke. close_internal writes its code into this same errorCode
		// array whenever the proxy runs, which is why the array is captured final.
		errorCode[0] = 0;

		DelegatingProxy proxy = new DelegatingProxy(callback, callback, state) {

			@Override
			protected void beginInvoke() {
				GHStreamSocket7.this.close_internal(errorCode);
			}
		};

		IAsyncResult asyncResult = DelegateHelper.beginInvoke(proxy);
		return asyncResult;
	}

	public void endDisconnect(IAsyncResult asyncResult) {
		// Only results of the remoting AsyncResult type are accepted, because their async delegate
		// is what endInvoke needs to finish the call.
		AsyncResult ar = Operators.as(asyncResult, AsyncResult.class);
		if (ar == null) {
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}

		DelegateHelper.endInvoke((Delegate) ar.getAsyncDelegate(), asyncResult);
	}

	// receive
	// -------------------------------------------------------------------------------------------------------------------

	public void receiveAsync(int[] errorCode, final SocketAsyncEventArgs event) {
		// Reads into either the event's single buffer or its segment list. For a list, the
		// segments are first gathered into one temporary array, and after the read the received
		// bytes are scattered back into them.
		errorCode[0] = 0;

		try {
			final ByteBuffer readBuffer;
			if (event.getBuffer() != null) {
				// A bad offset or count makes wrap throw IndexOutOfBoundsException, which falls to
				// the last catch and gives 10061, not 10022.
				readBuffer = ByteBuffer.wrap(event.getBuffer(), event.getOffset(), event.getCount());
			} else {
				byte[] buffer = convert(event.getBufferList());
				readBuffer = ByteBuffer.wrap(buffer);
			}

			jSocketChannel.read(readBuffer, null, new CompletionHandler<Integer, Object>() {

				@Override
				public void completed(Integer result, Object attachment) {
					if (event.getBufferList() != null) {
						// The temporary array starts at index 0, so array() lines up with the
						// segments. For example, segments of 3 and 5 bytes make an 8-byte array,
						// and a read of 6 fills all 3 bytes of the first and the first 3 of the
						// second.
						convert(readBuffer.array(), result, event.getBufferList());
					}

					event.setBytesTransferred(result);
					event.setSocketError(0);
					event.onCompleted(event);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					event.setBytesTransferred(0);
					// Read failures are reported as 10061 with zero bytes transferred.
					event.setSocketError(10061);
					event.onCompleted(event);
				}
			});
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException comes from the channel read, which rejects a read-only
			// buffer.
			errorCode[0] = 10022;
		} catch (ReadPendingException e) {
			errorCode[0] = 10037;
		} catch (NotYetConnectedException e) {
			errorCode[0] = 10057;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}
	}

	public void receiveFromAsync(int[] errorCode, SocketAsyncEventArgs event) {
		// No source address is filled in; the read uses the connected channel exactly as
		// receiveAsync does.
		receiveAsync(errorCode, event);
	}

	@Override
	public IAsyncResult beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode,
			final AsyncCallback callback, final Object state) {
		// Reads straight into the caller's array at offset; the result carries no buffer list, so
		// setReadBytesCount only records the count.
		try {
			ByteBuffer readBuffer = ByteBuffer.wrap(buffer, offset, size);
			final ReceiveAsyncResult asyncResult = new ReceiveAsyncResult(state);
			jSocketChannel.read(readBuffer, null, new CompletionHandler<Integer, Object>() {

				@Override
				public void completed(Integer result, Object attachment) {
					// The count is stored before completion is signalled, so endReceive never
					// reads a stale value.
					asyncResult.setReadBytesCount(result);
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					asyncResult.complete(exc);
					callback.invoke(asyncResult);
				}
			});

			return asyncResult;
		} catch (IllegalArgumentException e) {
			errorCode[0] = 10022;
		} catch (ReadPendingException e) {
			errorCode[0] = 10037;
		} catch (NotYetConnectedException e) {
			errorCode[0] = 10057;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}

		return null;
	}

	@Override
	public IAsyncResult beginReceive(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] errorCode,
			final AsyncCallback callback, final Object state) {
		try {
			// The segment contents are gathered into one array, and the result keeps both the list
			// and that array so the bytes can be copied back.
			ByteBuffer readBuffer = ByteBuffer.wrap(convert(buffers));
			final ReceiveAsyncResult asyncResult = new ReceiveAsyncResult(state, buffers, readBuffer);
			jSocketChannel.read(readBuffer, null, new CompletionHandler<Integer, Object>() {

				@Override
				public void completed(Integer result, Object attachment) {
					// setReadBytesCount also scatters the received bytes into the segments, and it
					// runs before setCompleted, so the segments are filled by the time endReceive
					// returns.
					asyncResult.setReadBytesCount(result);
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					asyncResult.complete(exc);
					callback.invoke(asyncResult);
				}
			});
			return asyncResult;
		} catch (IllegalArgumentException e) {
			errorCode[0] = 10022;
		} catch (ReadPendingException e) {
			errorCode[0] = 10037;
		} catch (NotYetConnectedException e) {
			errorCode[0] = 10057;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}

		return null;
	}

	@Override
	public int endReceive(IAsyncResult asyncResult, int[] errorCode) {
		// Waits, rethrows any read failure unchecked, and returns the byte count, which is -1 when
		// the peer closed the stream.
		if (asyncResult == null) {
			throw new ArgumentNullException("result");
		}

		ReceiveAsyncResult receiveAsyncResult = Operators.as(asyncResult, ReceiveAsyncResult.class);

		if (receiveAsyncResult == null) {
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}

		if (!asyncResult.isCompleted()) {
			asyncResult.getAsyncWaitHandle().waitOne(); // wait if not completed
														// yet
		}

		receiveAsyncResult.checkIfThrowDelayedException();

		// The code comes from the result's socketErrorCode field, which starts at 0.
		errorCode[0] = receiveAsyncResult.getSocketErrorCode();
		return receiveAsyncResult.getReadBytesCount();
	}

	// send
	// -------------------------------------------------------------------------------------------------------------------

	public void sendAsync(int[] errorCode, final SocketAsyncEventArgs event) {
		// Writes one buffer or the gathered segment list in a single channel write. The channel
		// may write fewer bytes than are remaining, and bytesTransferred reports what it actually
		// wrote, with no further write issued here.
		errorCode[0] = 0;

		try {
			ByteBuffer writeBuffer = null;
			if (event.getBuffer() != null) {
				writeBuffer = ByteBuffer.wrap(event.getBuffer(), event.getOffset(), event.getCount());
			} else {
				// The segments are copied at call time, so changing them afterwards does not alter
				// the bytes being sent.
				byte[] buffer = convert(event.getBufferList());
				writeBuffer = ByteBuffer.wrap(buffer, 0, buffer.length);
			}

			jSocketChannel.write(writeBuffer, null, new CompletionHandler<Integer, Object>() {

				@Override
				public void completed(Integer result, Object attachment) {
					event.setBytesTransferred(result);
					event.setSocketError(0);
					event.onCompleted(event);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					event.setBytesTransferred(0);
					event.setSocketError(10061);
					event.onCompleted(event);
				}
			});
		} catch (WritePendingException e) {
			// WritePendingException is thrown when a previous write on this channel has not
			// finished, and it maps to 10037.
			errorCode[0] = 10037;
		} catch (NotYetConnectedException e) {
			errorCode[0] = 10057;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}
	}

	public void sendToAsync(int[] errorCode, SocketAsyncEventArgs event) {
		// The event's remote end point is not used; the bytes go to the connected peer.
		sendAsync(errorCode, event);
	}

	@Override
	public IAsyncResult beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode,
			final AsyncCallback callback, final Object state) {
		try {
			// Writes straight from the caller's array, so that range must stay unchanged until the
			// callback runs.
			ByteBuffer writeBuffer = ByteBuffer.wrap(buffer, offset, size);
			final SendAsyncResult asyncResult = new SendAsyncResult(state);
			jSocketChannel.write(writeBuffer, null, new CompletionHandler<Integer, Object>() {

				@Override
				public void completed(Integer result, Object attachment) {
					// Records the number of bytes the channel wrote, which can be smaller than
					// size.
					asyncResult.setSentBytesCount(result);
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					asyncResult.complete(exc);
					callback.invoke(asyncResult);
				}
			});
			return asyncResult;
		} catch (WritePendingException e) {
			errorCode[0] = 10037;
		} catch (NotYetConnectedException e) {
			errorCode[0] = 10057;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}

		return null;
	}

	@Override
	public IAsyncResult beginSend(IGenericList<ArraySegment<Byte>> buffers, int socketFlags, int[] errorCode,
			final AsyncCallback callback, final Object state) {
		try {
			// Gathers the segments into one array first so that a single write can carry them all.
			byte[] buffer = convert(buffers);
			ByteBuffer writeBuffer = ByteBuffer.wrap(buffer, 0, buffer.length);
			final SendAsyncResult asyncResult = new SendAsyncResult(state);
			jSocketChannel.write(writeBuffer, null, new CompletionHandler<Integer, Object>() {

				@Override
				public void completed(Integer result, Object attachment) {
					asyncResult.setSentBytesCount(result);
					asyncResult.setCompleted(true);
					callback.invoke(asyncResult);
				}

				@Override
				public void failed(Throwable exc, Object attachment) {
					asyncResult.complete(exc);
					callback.invoke(asyncResult);
				}
			});

			return asyncResult;
		} catch (WritePendingException e) {
			errorCode[0] = 10037;
		} catch (NotYetConnectedException e) {
			errorCode[0] = 10057;
		} catch (ShutdownChannelGroupException e) {
			errorCode[0] = 995;
		} catch (Exception e) {
			errorCode[0] = 10061;
		}

		return null;
	}

	@Override
	public int endSend(IAsyncResult asyncResult, int[] errorCode) {
		// Waits, rethrows any write failure unchecked, and returns the number of bytes written.
		if (asyncResult == null) {
			throw new ArgumentNullException("result");
		}

		SendAsyncResult sendAsyncResult = Operators.as(asyncResult, SendAsyncResult.class);

		if (sendAsyncResult == null) {
			throw new ArgumentException("Invalid IAsyncResult", "result");
		}

		if (!asyncResult.isCompleted()) {
			asyncResult.getAsyncWaitHandle().waitOne(); // wait if not completed
														// yet
		}

		sendAsyncResult.checkIfThrowDelayedException();

		errorCode[0] = sendAsyncResult.getSocketErrorCode();
		return sendAsyncResult.getSentBytesCount();
	}

	// Private methods
	// -------------------------------------------------------------------------------------------------------------------

	private int convertAcceptExceptionToErrorCode(Exception e) {
		// Used by accept_internal. Any other exception, including the ExecutionException or
		// InterruptedException from Future.get, becomes 10061.
		if (e instanceof AcceptPendingException) {
			return 10037; // An operation is already in progress
		} else if (e instanceof NotYetBoundException) {
			return 10022; // An invalid argument was supplied
		} else {
			return 10061;
		}
	}

	/**
	 * Order matters: ClosedChannelException and UnknownHostException are IOExceptions, so if the
	 * IOException test came first they would map to 10048.
	 */
	private int convertBindExceptionToErrorCode(Exception e) {
		if (e instanceof ConnectionPendingException) {
			return 10037; // An operation is already in progress
		} else if (e instanceof AlreadyBoundException) {
			return 10022; // An invalid argument was supplied
		} else if (e instanceof UnsupportedAddressTypeException) {
			return 10049; // The requested address is not valid in this
							// context
		} else if (e instanceof ClosedChannelException) {
			return 10058; // Cannot send after socket shutdown
		} else if (e instanceof UnknownHostException) {
			return 11001; // No such host is known (The name is not an official
							// host name or alias)
		} else if (e instanceof IOException) {
			return 10048; // Only one usage of each socket address (protocol
							// /network address/port) is normally permitted
		} else {
			return 10061;
		}
	}

	/**
	 * Works in two passes: it sums the segment counts to size the result, then copies each
	 * segment's range in list order. For example, a segment (offset 2, count 3) followed by one
	 * (offset 0, count 2) yields a[2], a[3], a[4], b[0], b[1]. Null Byte elements become 0, and an
	 * empty list yields a zero-length array.
	 */
	private static byte[] convert(IGenericList<ArraySegment<Byte>> buffers) {
		int bytesCount = 0;
		for (ArraySegment<Byte> segment : buffers) {
			bytesCount += segment.getCount();
		}

		byte[] buffer = new byte[bytesCount];
		int index = 0;
		for (ArraySegment<Byte> segment : buffers) {
			// Each segment's array must be a Byte[]; any other array type fails this cast.
			Byte[] segArray = (Byte[]) segment.getArray();
			int startIndex = segment.getOffset();
			int endIndex = startIndex + segment.getCount();

			for (int i = startIndex; i < endIndex; ++i) {
				buffer[index++] = segArray[i] == null ? 0 : segArray[i];
			}
		}

		return buffer;
	}

	/**
	 * Copies the first bytesCount bytes of buffer into the segments in list order and stops as
	 * soon as that many have been written, leaving later segment bytes untouched.
	 */
	private static void convert(byte[] buffer, int bytesCount, IGenericList<ArraySegment<Byte>> buffers) {
		int index = 0;
		for (ArraySegment<Byte> segment : buffers) {
			Byte[] segArray = (Byte[]) segment.getArray();
			int startIndex = segment.getOffset();
			int endIndex = startIndex + segment.getCount();

			for (int i = startIndex; i < endIndex; ++i) {
				segArray[i] = buffer[index++];

				if (index >= bytesCount) {
					return;
				}
			}
		}
	}

	// Nested types
	// -------------------------------------------------------------------------------------------------------------------

	private static class SocketAsyncResult implements IAsyncResult {

		// Instance members
		// -----------------------------------------------------------------------------------------------------------

		private Object state;
		/**
		 * Created on first request in getAsyncWaitHandle, so results that are never waited on
		 * allocate no event.
		 */
		private WaitHandle waithandle;
		/**
		 * Set by the completion handlers through setCompleted; isCompleted reads it without a
		 * lock.
		 */
		private boolean completed = false;
		/**
		 * The failure captured on the completion thread, rethrown later on the thread that calls
		 * the end method.
		 */
		private Throwable exception;
		/**
		 * Returned by endReceive and endSend as the out-code.
		 */
		private int socketErrorCode = 0;

		// Constructors
		// -----------------------------------------------------------------------------------------------------------

		private SocketAsyncResult(Object state) {
			// The state object is handed back through getAsyncState so the callback can find its
			// context.
			this.state = state;
		}

		// IAsyncResult implementation
		// -----------------------------------------------------------------------------------------------------------

		@Override
		public Object getAsyncState() {
			return state;
		}

		@Override
		public WaitHandle getAsyncWaitHandle() {
			// The lock keeps two concurrent callers from creating two events. The event starts
			// signalled when the result is already complete, so a handle requested after
			// completion makes waitOne return at once.
			synchronized (this) // may be called many times before complete
			{
				if (waithandle == null) {
					waithandle = new ManualResetEvent(completed);
				}
			}

			return waithandle;
		}

		@Override
		public boolean getCompletedSynchronously() {
			// Every completion arrives through a CompletionHandler, never on the thread that
			// started the operation.
			return false;
		}

		@Override
		public boolean isCompleted() {
			return completed;
		}

		// Methods
		// -----------------------------------------------------------------------------------------------------------

		public void setCompleted(boolean value) {
			// The flag is written before the handle is checked. If no handle exists yet, none is
			// signalled, and one created later picks up the flag in its initial state; passing
			// false does not reset an existing handle.
			this.completed = value;

			synchronized (this) // may be called many times before complete
			{
				if (waithandle != null && value) {
					((ManualResetEvent) waithandle).set();
				}
			}
		}

		public void complete(Throwable exception) {
			// The exception is stored before completion is signalled, so a waiter that wakes
			// always sees it.
			this.exception = exception;
			setCompleted(true);
		}

		public void checkIfThrowDelayedException() {
			if (exception != null) {
				// Checked failures are wrapped, so an AsynchronousCloseException, which is an
				// IOException, surfaces as a RuntimeException with it as the cause.
				if (exception instanceof RuntimeException) {
					throw (RuntimeException) exception;
				} else {
					throw new RuntimeException(exception);
				}
			}
		}

		public int getSocketErrorCode() {
			return socketErrorCode;
		}
	}

	// Nested types
	// -------------------------------------------------------------------------------------------------------------------

	private static class AcceptAsyncResult extends SocketAsyncResult {

		// Instance members
		// -----------------------------------------------------------------------------------------------------------

		private GHStreamSocket7 acceptedSocket;

		// Constructors
		// -----------------------------------------------------------------------------------------------------------

		private AcceptAsyncResult(Object state) {
			// Carries only the wrapper for the accepted channel, set by the plain beginAccept.
			super(state);
		}

		// Methods
		// -----------------------------------------------------------------------------------------------------------

		public void setAcceptedSocket(GHStreamSocket7 acceptedSocket) {
			// Called before setCompleted(true), so endAccept always finds the socket once it
			// wakes.
			this.acceptedSocket = acceptedSocket;
		}

		public GHStreamSocket7 getAcceptedSocket() {
			return acceptedSocket;
		}
	}

	// Nested types
	// -------------------------------------------------------------------------------------------------------------------

	//
	// Result of an accept that also reads the first received bytes
	// through the given accept Socket; returns that Socket.
	//
	private static class AcceptOverlappedAsyncResult extends SocketAsyncResult {

		// Instance members
		// -----------------------------------------------------------------------------------------------------------

		private byte[] readBytes;
		/**
		 * The value returned by the channel read: the number of valid bytes at the front of
		 * readBytes, or -1 at end of stream.
		 */
		private int readBytesCount;
		/**
		 * The Socket passed to beginAccept, fixed at construction; endAccept returns it after any
		 * stored failure has been rethrown.
		 */
		private Socket acceptedSocket;

		// Constructors
		// -----------------------------------------------------------------------------------------------------------

		private AcceptOverlappedAsyncResult(Socket acceptedSocket, Object state) {
			super(state);
			this.acceptedSocket = acceptedSocket;
		}

		// Methods
		// -----------------------------------------------------------------------------------------------------------

		public byte[] getReadBytes() {
			// An array of length receiveSize, with only the first readBytesCount bytes received.
			return this.readBytes;
		}

		public void setReadBytes(byte[] readBytes) {
			this.readBytes = readBytes;
		}

		public int getReadBytesCount() {
			return this.readBytesCount;
		}

		public void setReadBytesCount(int readBytesCount) {
			this.readBytesCount = readBytesCount;
		}

		public Socket getAcceptedSocket() {
			return acceptedSocket;
		}
	}

	// Nested types
	// -------------------------------------------------------------------------------------------------------------------

	//
	// Result of a receive; when a segment list is used, the read bytes
	// are copied back into it.
	//
	private static class ReceiveAsyncResult extends SocketAsyncResult {

		// Instance members
		// -----------------------------------------------------------------------------------------------------------

		private int readBytesCount;
		/**
		 * Null for single-buffer receives, in which case setReadBytesCount copies nothing.
		 */
		private IGenericList<ArraySegment<Byte>> buffers;
		/**
		 * The temporary gathered array that the read fills; its backing array lines up with the
		 * segments from index 0.
		 */
		private ByteBuffer byteBuffer;

		// Constructors
		// -----------------------------------------------------------------------------------------------------------

		private ReceiveAsyncResult(Object state) {
			super(state);
		}

		/**
		 * Used for segment-list receives so that the completion handler can copy the data back
		 * through setReadBytesCount.
		 */
		private ReceiveAsyncResult(Object state, IGenericList<ArraySegment<Byte>> buffers, ByteBuffer byteBuffer) {
			super(state);
			this.buffers = buffers;
			this.byteBuffer = byteBuffer;
		}

		// Methods
		// -----------------------------------------------------------------------------------------------------------

		public int getReadBytesCount() {
			return this.readBytesCount;
		}

		/**
		 * For a segment list this also copies the bytes back into the segments, because completion
		 * is signalled only after this call returns.
		 */
		public void setReadBytesCount(int readBytesCount) {
			this.readBytesCount = readBytesCount;

			if (buffers != null) {
				GHStreamSocket7.convert(byteBuffer.array(), readBytesCount, buffers);
			}
		}
	}

	// Nested types
	// -------------------------------------------------------------------------------------------------------------------

	//
	// Result of a send, carrying the number of bytes sent.
	//
	private static class SendAsyncResult extends SocketAsyncResult {

		// Instance members
		// -----------------------------------------------------------------------------------------------------------

		private int sentBytesCount;

		// Constructors
		// -----------------------------------------------------------------------------------------------------------

		private SendAsyncResult(Object state) {
			// Only the state is captured; the byte count arrives later through setSentBytesCount.
			super(state);
		}

		// Methods
		// -----------------------------------------------------------------------------------------------------------

		public int getSentBytesCount() {
			// The number of bytes the channel wrote, which can be smaller than the number
			// requested.
			return this.sentBytesCount;
		}

		public void setSentBytesCount(int sentBytesCount) {
			// Set by the completion handler before setCompleted(true), so endSend reads the final
			// value.
			this.sentBytesCount = sentBytesCount;
		}
	}
}
