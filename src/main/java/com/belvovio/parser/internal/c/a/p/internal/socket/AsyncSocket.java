/*
 * Adapts an asynchronous channel and listener to the ISocket contract, turning most failures into
 * numeric codes written to a one-element socketError array instead of thrown exceptions. A socket
 * holds a channel from construction; listen closes that channel and replaces it with a listener
 * bound to the same local address, and close releases whichever of the two is held. Asynchronous
 * work takes two shapes: the ...Async methods report through a RasterImageBase argument's setters
 * and onCompleted, while the begin/end pairs other than disconnect return an AsyncResultBase
 * subclass that the completion handler fills and the end method waits on before rethrowing any
 * stored failure. Lists of boxed-byte segments are flattened into one array for I/O and, after
 * reads, copied back.
 */
package com.belvovio.parser.internal.c.a.p.internal.socket;

import com.belvovio.parser.internal.c.a.p.internal.invocation.AsyncInvokeResult;
import com.belvovio.parser.internal.c.a.p.internal.invoker.InvokeTask;
import com.belvovio.parser.internal.c.a.p.internal.invoker.Invoker;
import com.belvovio.parser.internal.c.a.p.internal.net.AsyncState;
import com.belvovio.parser.internal.c.a.p.internal.net.Palette;
import com.belvovio.parser.internal.c.a.p.internal.net.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.threading.ManualResetEvent;
import com.belvovio.parser.internal.c.a.p.internal.threading.WaitHandle;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncDelegate;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BufferSegment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.Dns2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.IPEndPoint2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.IPHostEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.SocketControlMessage;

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

/**
 * Instances made by the no-argument constructor start with a fresh channel of their own; those
 * made for accepted connections wrap the channel the listener produced.
 */
public class AsyncSocket implements ISocket {
    /**
     * Set by listen as soon as the listener opens; while non-null it takes priority over channel
     * in getLocalEndPoint, isConnected and close, and isListening looks only at it.
     */
    private AsyncListener server;
    /**
     * Package-private so the completion handlers in acceptAsync and beginReceiveFrom can read the
     * accepted socket's channel directly. It becomes null after close or listen, after which bind
     * and listen report code 10022.
     */
    AsyncChannel channel;

    /**
     * Opening here means every default-constructed socket already owns a channel; an IOException
     * is rethrown unchecked because a constructor has no socketError array to report through.
     */
    public AsyncSocket() {
        try {
            channel = AsyncChannel.open();
        } catch (IOException e) {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", e);
        }
    }
    
    /**
     * Wraps a channel that is already connected, as accept and beginAccept do for each accepted
     * connection.
     */
    public AsyncSocket(AsyncChannel channel) {
        this.channel = channel;
    }

    /**
     * Calls close with a throwaway array so its error code is discarded, releasing whatever this
     * socket held (the listener if set, otherwise the channel) before adopting the accepted
     * channel.
     */
    private void replaceChannel(AsyncChannel channel) {
        close(new int[1]);
        this.channel = channel;
    }

    @Override
    public int getAvailable(int[] socketError) {
        return 0;
    }

    @Override
    public void setBlocking(boolean blocking, int[] socketError) {
    }

    /**
     * Prefers the listener's address over the channel's. A closed channel sets code 10057 and any
     * other I/O error is ignored; in both cases, and when the address, its host or a positive port
     * is missing, the method returns null. Otherwise the host text is looked up through Dns2 and
     * the first entry of its address list is paired with the port, so a listener on port 8080
     * yields an IPEndPoint2 with port 8080.
     */
    @Override
    public Dispatcher getLocalEndPoint(int[] socketError) {
        socketError[0] = 0;
        InetSocketAddress address = null;
        try {
            if (server != null) address = server.getLocalAddress();
            else if (channel != null) address = channel.getLocalAddress();
        } catch (ClosedChannelException cce) {
            socketError[0] = 10057;
        } catch (IOException e) {
            // ignore
        }
        if (address == null || address.getAddress() == null || address.getPort() <= 0)
            return null;

        IPHostEntry2 hostEntry = Dns2.getHostEntry(address.getAddress().getHostAddress());
        return new IPEndPoint2(hostEntry.getAddressList()[0], address.getPort());
    }

    /**
     * Unlike getLocalEndPoint, a missing or portless remote address also sets code 10057 before
     * returning null, so a socket with no channel or no peer reports that code.
     */
    @Override
    public Dispatcher getRemoteEndPoint(int[] socketError) {
        socketError[0] = 0;
        InetSocketAddress address = null;
        if (channel != null) {
            try {
                address = channel.getRemoteAddress();
            } catch (ClosedChannelException e) {
                socketError[0] = 10057;
            } catch (IOException e) {
                address = null;
            }
        }
        if (address == null || address.getAddress() == null || address.getPort() <= 0) {
            socketError[0] = 10057;
            return null;
        }

        IPHostEntry2 hostEntry = Dns2.getHostEntry(address.getAddress().getHostAddress());
        return new IPEndPoint2(hostEntry.getAddressList()[0], address.getPort());
    }

    /**
     * Blocks on the listener's pending accept through get(); a null channel from it reports code
     * 10035, and any thrown exception is mapped by toErrorCode. Each accepted connection gets its
     * own new AsyncSocket. Calling this without a listener throws ArgumentException2 rather than
     * setting a code.
     */
    @Override
    public ISocket accept(int[] socketError) {
        socketError[0] = 0; 
        if (server == null)
            throw new ArgumentException2("You must call Bind and Listen before calling Accept.");
        try {
            AsyncChannel channel = (AsyncChannel) server.accept().get();
            if (channel == null) {
                socketError[0] = 10035;
                return null;
            }
            return new AsyncSocket(channel);
        } catch (Exception e) {
            socketError[0] = toErrorCode(e);
            return null;
        }
    }

    /**
     * The type check runs before the channel check, so a non-IPEndPoint2 endpoint reports 10044
     * even on a closed socket. The address is rendered with toString and re-resolved through
     * InetAddress.getByName, so text that cannot be resolved ends in UnknownHostException and code
     * 11001.
     */
    @Override
    public void bind(Dispatcher endPoint, int[] socketError) {
        socketError[0] = 0;
        IPEndPoint2 ipEndPoint2 = TypeHelper.as(endPoint, IPEndPoint2.class);
        if (ipEndPoint2 == null) {
            socketError[0] = 10044;
            return;
        }
        if (channel == null) {
            socketError[0] = 10022;
            return;
        }
        try {
            channel.bind(new InetSocketAddress(InetAddress.getByName(ipEndPoint2.getAddress().toString()), ipEndPoint2.getPort()));
        } catch (ConnectionPendingException e) {
            socketError[0] = 10037;
        } catch (InvalidSocketArgumentException e) {
            socketError[0] = 10022;
        } catch (UnsupportedAddressTypeException e) {
            socketError[0] = 10049;
        } catch (ClosedChannelException e) {
            // ClosedChannelException and UnknownHostException both extend IOException, so their
            // catches must come before the IOException one, which maps every remaining I/O failure
            // to 10048.
            socketError[0] = 10058;
        } catch (UnknownHostException e) {
            socketError[0] = 11001;
        } catch (IOException e) {
            socketError[0] = 10048;
        }
    }

    /**
     * Releases only one endpoint per call: the listener if present, otherwise the channel. The
     * field is cleared even when close throws and reports 10022, so a second call finds nothing
     * and leaves the code at 0.
     */
    @Override
    public void close(int[] socketError) {
        socketError[0] = 0;
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                socketError[0] = 10022;
            }
            server = null;
        } else if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                socketError[0] = 10022;
            }
            channel = null;
        }
    }

    @Override
    public void connect(Dispatcher endPoint, int[] socketError) {
    }

    @Override
    public void receiveMessages(int level, int option, Object[] value, int[] socketError) {
    }

    @Override
    public void receiveBuffers(int level, int optionName, byte[][] optionValue, int[] socketError) {
    }

    @Override
    public int getSockOpt(int level, byte[] value, byte[] length, int[] socketError) {
        return 0;
    }

    /**
     * Turns a bound channel into a listener on the same address: it reads the channel's local
     * address, closes and drops the channel, then opens a listener and binds it with the given
     * backlog. Failing to read the address is thrown unchecked instead of coded. Because the
     * channel is dropped before the listener opens, a failed open or bind leaves the socket
     * without a channel; the codes match those of bind.
     */
    @Override
    public void listen(int backLog, int[] socketError) {
        socketError[0] = 0;
        if (channel == null) {
            socketError[0] = 10022;
            return;
        }
        InetSocketAddress address;
        try {
            address = channel.getLocalAddress();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Closing first releases the address the channel was bound to before the listener binds to
        // it.
        try {
            channel.close();
        } catch (IOException e) {
            // ignore
        }
        channel = null;
        try {
            // server is assigned before bind runs, so even when bind fails with one of the codes
            // below the listener stays in the field and close will release it.
            server = AsyncListener.open();
            server.bind(address, backLog);
        } catch (ConnectionPendingException e) {
            socketError[0] = 10037;
        } catch (InvalidSocketArgumentException e) {
            socketError[0] = 10022;
        } catch (UnsupportedAddressTypeException e) {
            socketError[0] = 10049;
        } catch (ClosedChannelException e) {
            socketError[0] = 10058;
        } catch (UnknownHostException e) {
            socketError[0] = 11001;
        } catch (IOException e) {
            socketError[0] = 10048;
        }
    }

    @Override
    public boolean poll(int microSeconds, int selectMode, AsyncState asyncState, int[] socketError) {
        return false;
    }

    @Override
    public int receive(byte[] buffer, int offset, int count, int socketFlags, int[] socketError) {
        return 0;
    }

    @Override
    public int receiveWithOptions(byte[] buffer, int offset, int size, int socketFlags, SocketControlMessage[] controlMessageList, int[] socketError) {
        return 0;
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int flags, int[] socketError) {
        return 0;
    }

    @Override
    public int sendTo(byte[] buffer, int offset, int size, int flags, Dispatcher endPoint, int[] socketError) {
        return 0;
    }

    @Override
    public void receiveAsyncBuffers(int macOptions, int level, Object obj, byte[] buf, int size, int[] socketError) {
    }

    @Override
    public void setTimeout(int value, int[] socketError) {
    }

    @Override
    public void register(Selector selector, int selectOptions, AsyncState asyncState, int[] socketError) {

    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public ISocket duplicate(Dispatcher targetEndPoint) {
        return null;
    }

    /**
     * Reports true when the channel has a remote address, or the listener a local address.
     */
    @Override
    public boolean isConnected() {
        if (channel != null)
            try {
                return channel.getRemoteAddress() != null;
            } catch (IOException e) {
                return false;
            }
        if (server != null)
            try {
                return server.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        return false;
    }

    /**
     * True only while a listener is held and reports a local address; a plain channel never counts
     * as listening.
     */
    @Override
    public boolean isListening() {
        if (server != null)
            try {
                return server.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        return false;
    }

    /**
     * Completes an accept into a socket supplied by the caller rather than a new one: the accepted
     * channel is installed in the implementation of args' accept socket, and every outcome after a
     * successful start arrives through args.onCompleted. Without a listener the
     * NullPointerException falls into the final catch and sets code 10061. Synchronous failures
     * are coded into socketError and args is not completed for them.
     */
    public void acceptAsync(final int[] socketError, final RasterImageBase args) {
        socketError[0] = 0;
        try {
            server.accept(null, new CompletionHandler<AsyncChannel, Object>() {
                @Override
                public void completed(AsyncChannel channel, Object attachment) {
                    // hand the accepted channel to the accept socket
                    AsyncSocket acceptedSocket = (AsyncSocket) args.getAcceptSocket().getSocketImpl();
                    acceptedSocket.replaceChannel(channel);
                    // receive initial buffer
                    if (args.getBuffer() != null && args.getCount() > 64)
                    {
                        // Holds back the last 64 bytes of the caller's range: with offset 10 and
                        // count 100 the read targets at most 36 bytes starting at index 10, while
                        // a count of 64 or less skips the read altogether.
                        int initSize = args.getCount() - 64;
                        ByteBuffer buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), initSize);
                        acceptedSocket.channel.read(buffer, null, new CompletionHandler<Integer, Object>() {
                            @Override
                            public void completed(Integer result, Object attachment) {
                                args.setBytesTransferred(result);
                                args.setSocketError(0);
                                args.onCompleted(args);
                            }

                            @Override
                            public void failed(Throwable exc, Object attachment) {
                                // A failed initial read reports 0 bytes and code 10061, but the
                                // accepted channel stays installed in the accept socket.
                                args.setBytesTransferred(0);
                                args.setSocketError(10061);
                                args.onCompleted(args);
                            }
                        });
                    } else {
                        // No initial data was requested, so completion is signalled right after
                        // the channel is installed, without touching bytesTransferred.
                        args.setSocketError(0);
                        args.onCompleted(args);
                    }
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    args.setSocketError(10061);
                    args.onCompleted(args);
                }
            });
        } catch (AcceptPendingException e) {
            socketError[0] = 10037;
        } catch (NotYetBoundException e) {
            socketError[0] = 10022;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
    }

    /**
     * Like accept but without blocking: the completion handler wraps the channel in a new
     * AsyncSocket, stores it, marks the result complete and only then invokes the callback, so a
     * thread waiting in endAccept may resume before the callback runs. When accept throws
     * synchronously the code goes to socketError and null is returned instead of a result.
     */
    public IAsyncResult2 beginAccept(final int[] socketError, final AsyncCallback2 callback, Object state) {
        socketError[0] = 0;
        if (server == null)
            throw new ArgumentException2("You must call Bind and Listen before calling Accept.");
        try {
            final AcceptResult result = new AcceptResult(state);
            server.accept(null, new CompletionHandler<AsyncChannel, Object>() {
                @Override
                public void completed(AsyncChannel channel, Object attachment) {
                    result.setAccepted(new AsyncSocket(channel));
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    // The callback also runs on failure; endAccept then rethrows.
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (AcceptPendingException e) {
            socketError[0] = 10037;
        } catch (NotYetBoundException e) {
            socketError[0] = 10022;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
        return null;
    }

    /**
     * Accepts a connection on the listener, installs it in the socket implementation of state,
     * then reads up to size bytes into a new array; data, count and state are kept in a
     * ReceiveFromResult for endReceiveFrom or endAccept. With no socketError parameter,
     * synchronous failures are thrown as Palette carrying the code. The callback runs once, when
     * either the accept fails or the read finishes or fails.
     */
    @Override
    public IAsyncResult2 beginReceiveFrom(final AsyncState state, final int size, final AsyncCallback2 callback, Object asyncState) {
        try {
            final ReceiveFromResult result = new ReceiveFromResult(state, asyncState);
            server.accept(null, new CompletionHandler<AsyncChannel, Object>() {
                @Override
                public void completed(AsyncChannel channel, Object attachment) {
                    // hand the accepted channel to the accept socket
                    AsyncSocket acceptedSocket = (AsyncSocket) state.getSocketImpl();
                    acceptedSocket.replaceChannel(channel);
                    // receive first buffer
                    final byte[] buffer = new byte[size];
                    ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, buffer.length);
                    acceptedSocket.channel.read(byteBuffer, null, new CompletionHandler<Integer, Object>() {
                        @Override
                        public void completed(Integer result2, Object attachment) {
                            result.setData(buffer);
                            result.setCount(result2);
                            result.setCompleted(true);
                            callback.invoke(result);
                        }

                        @Override
                        public void failed(Throwable exc, Object attachment) {
                            result.setException(exc);
                            callback.invoke(result);
                        }
                    });
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (AcceptPendingException e) {
            throw new Palette(10037);
        } catch (NotYetBoundException e) {
            throw new Palette(10022);
        } catch (OperationAbortedException e) {
            throw new Palette(995);
        } catch (Exception e) {
            throw new Palette(10061);
        }
    }

    /**
     * Accepts both result kinds. For a ReceiveFromResult it delegates to endReceiveFrom with
     * throwaway out-arrays, discarding the received bytes, and returns the socket implementation
     * of the state that received the channel; for an AcceptResult it waits, rethrows any stored
     * failure and returns the new socket. Any other result is rejected with ArgumentException3.
     */
    public ISocket endAccept(IAsyncResult2 result) {
        if (result == null) {
            throw new ArgumentNullException2("result");
        }
        ReceiveFromResult rfResult = TypeHelper.as(result, ReceiveFromResult.class);
        if (rfResult != null) {
            return endReceiveFrom(new byte[][]{new byte[0]}, new int[]{0}, rfResult).getSocketImpl();
        } else {
            AcceptResult acceptResult = TypeHelper.as(result, AcceptResult.class);
            if (acceptResult == null) {
                throw new ArgumentException3("Invalid IAsyncResult", "result");
            }

            if (!result.isCompleted())
                result.getAsyncWaitHandle().waitOne();
            acceptResult.rethrowException();
            return acceptResult.getAccepted();
        }
    }

    /**
     * Blocks until the receive completes and rethrows a stored failure, then writes the array into
     * buffer[0] and the byte count into size[0]; the returned value is the AsyncState passed to
     * beginReceiveFrom.
     */
    @Override
    public AsyncState endReceiveFrom(byte[][] buffer, int[] size, IAsyncResult2 result) {
        if (result == null) {
            throw new ArgumentNullException2("result");
        }
        ReceiveFromResult rfResult = TypeHelper.as(result, ReceiveFromResult.class);
        if (rfResult == null) {
            throw new ArgumentException3("Invalid IAsyncResult", "result");
        }

        // The wait handle is created here only when needed; because it starts signalled when
        // completion was already recorded, a completion landing between the check and the wait
        // does not leave the caller blocked.
        if (!result.isCompleted())
            result.getAsyncWaitHandle().waitOne();
        rfResult.rethrowException();
        buffer[0] = rfResult.getData();
        size[0] = rfResult.getCount();
        return rfResult.getEndPoint();
    }

    /**
     * Connects the channel to args' remote endpoint and reports the outcome through args with code
     * 0 or 10061. An endpoint that is not an IPEndPoint2, or a socket whose channel was closed or
     * given up to a listener, raises a NullPointerException that ends in code 10061. Host text is
     * re-resolved by name as in bind.
     */
    public void connectAsync(final int[] socketError, final RasterImageBase args) {
        socketError[0] = 0;
        try {
            IPEndPoint2 ep = TypeHelper.as(args.getRemoteEndPoint(), IPEndPoint2.class);
            // The catches below see only exceptions thrown while the connect is being started;
            // anything found later goes to failed().
            channel.connect(new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()), null, new CompletionHandler<Void, Object>() {
                @Override
                public void completed(Void result, Object attachment) {
                    args.setSocketError(0);
                    args.onCompleted(args);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    args.setSocketError(10061);
                    args.onCompleted(args);
                }
            });
        } catch (AlreadyConnectedException e) {
            socketError[0] = 10056;
        } catch (ConnectionPendingException e) {
            socketError[0] = 10037;
        } catch (UnresolvedAddressException e) {
            socketError[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            socketError[0] = 10041;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (SecurityException e) {
            socketError[0] = 10013;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
    }

    /**
     * Same connect as connectAsync but reported through a plain AsyncResultBase: completion and
     * failure both mark the result complete before the callback is invoked. Returns null, with a
     * code in socketError, when the connect cannot be started.
     */
    public IAsyncResult2 beginConnect(Dispatcher remoteEndPoint, final int[] socketError, final AsyncCallback2 callback, Object state) {
        socketError[0] = 0;
        try {
            final AsyncResultBase result = new AsyncResultBase(state);
            IPEndPoint2 ep = TypeHelper.as(remoteEndPoint, IPEndPoint2.class);
            channel.connect(new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()), null, new CompletionHandler<Void, Object>() {
                @Override
                public void completed(Void v, Object attachment) {
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (AlreadyConnectedException e) {
            socketError[0] = 10056;
        } catch (ConnectionPendingException e) {
            socketError[0] = 10037;
        } catch (UnresolvedAddressException e) {
            socketError[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            socketError[0] = 10041;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (SecurityException e) {
            socketError[0] = 10013;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
        return null;
    }

    /**
     * Waits for the connect result and rethrows any stored failure; a connect yields no value to
     * return.
     */
    public void endConnect(IAsyncResult2 result) {
        if (result == null) {
            throw new ArgumentNullException2("result");
        }
        AsyncResultBase connectResult = TypeHelper.as(result, AsyncResultBase.class);
        if (connectResult == null) {
            throw new ArgumentException3("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted())
            result.getAsyncWaitHandle().waitOne();
        connectResult.rethrowException();
    }

    /**
     * Runs close on the Invoker's asynchronous path, so socketError is written by close only when
     * the task executes; reading it before then shows the 0 stored here.
     */
    public IAsyncResult2 beginDisconnect(final int[] socketError, boolean waitForReuse, AsyncCallback2 callback, Object state) {
        socketError[0] = 0;
        return Invoker.beginInvoke(new InvokeTask(callback, callback, state) {
            @Override
            protected void execute() {
                AsyncSocket.this.close(socketError);
            }
        });
    }

    /**
     * Only AsyncInvokeResult instances are accepted; waiting and any failure are left to
     * Invoker.endInvoke, using the delegate the result carries.
     */
    public void endDisconnect(IAsyncResult2 result) {
        AsyncInvokeResult invokeResult = TypeHelper.as(result, AsyncInvokeResult.class);
        if (invokeResult == null) {
            throw new ArgumentException3("Invalid IAsyncResult", "result");
        }
        Invoker.endInvoke((AsyncDelegate) invokeResult.getAsyncDelegate(), result);
    }

    /**
     * Fills a buffer by reading from the channel: either a slice of args' array or a flattened
     * copy of its buffer list. On completion a list-backed call copies the received bytes back
     * into the segments, the count is clamped so a result of -1 is reported as 0, and
     * args.onCompleted fires; a failure reports 0 bytes and code 10061.
     */
    public void sendAsync(final int[] socketError, final RasterImageBase args) {
        socketError[0] = 0;
        try {
            ByteBuffer buffer;
            if (args.getBuffer() != null) {
                buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            }
            else {
                buffer = ByteBuffer.wrap(flatten(args.getBufferList()));
            }
            channel.read(buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer result, Object attachment) {
                    if (args.getBufferList() != null) {
                        copyBack(buffer.array(), result, args.getBufferList());
                    }
                    args.setBytesTransferred(Math.max(0, result));
                    args.setSocketError(0);
                    args.onCompleted(args);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    args.setBytesTransferred(0);
                    args.setSocketError(10061);
                    args.onCompleted(args);
                }
            });
        } catch (IllegalArgumentException e) {
            socketError[0] = 10022;
        } catch (SendPendingException e) {
            socketError[0] = 10037;
        } catch (NotYetConnectedException e) {
            socketError[0] = 10057;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
    }

    /**
     * Delegates unchanged to sendAsync.
     */
    public void sendAsyncAlt(final int[] socketError, final RasterImageBase args) {
        sendAsync(socketError, args);
    }


    /**
     * Reads from the channel into the given slice; the result carries no buffer list, so
     * setBytesTransferred only records the clamped count, for example 0 for -1. socketError is
     * written only when the read cannot be started, in which case null is returned.
     */
    @Override
    public IAsyncResult2 beginSend(byte[] buffer, int offset, int size, int socketFlags, final int[] socketError, final AsyncCallback2 callback, Object state) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, size);
            final SendBuffersResult result = new SendBuffersResult(state);
            channel.read(byteBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer size, Object attachment) {
                    result.setBytesTransferred(Math.max(0, size));
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (IllegalArgumentException e) {
            socketError[0] = 10022;
        } catch (SendPendingException e) {
            socketError[0] = 10037;
        } catch (NotYetConnectedException e) {
            socketError[0] = 10057;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
        return null;
    }

    /**
     * Reads into a flattened copy of the segment list; the result keeps both the list and that
     * buffer, so recording the count copies the received bytes back into the segments before the
     * result is marked complete.
     */
    @Override
    public IAsyncResult2 beginSendList(IGenericList<BufferSegment<Byte>> buffers, int socketFlags, final int[] socketError, final AsyncCallback2 callback, Object state) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(flatten(buffers));
            final SendBuffersResult result = new SendBuffersResult(state, buffers, byteBuffer);
            channel.read(byteBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer size, Object attachment) {
                    result.setBytesTransferred(Math.max(0, size));
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (IllegalArgumentException e) {
            socketError[0] = 10022;
        } catch (SendPendingException e) {
            socketError[0] = 10037;
        } catch (NotYetConnectedException e) {
            socketError[0] = 10057;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
        return null;
    }

    /**
     * Waits for completion and rethrows any stored failure before reading the count. socketError
     * receives the result's flags, which start at 0 and are not changed anywhere in this class, so
     * a failure surfaces only as the rethrown exception.
     */
    @Override
    public int endSend(IAsyncResult2 result, int[] socketError) {
        if (result == null) {
            throw new ArgumentNullException2("result");
        }
        SendBuffersResult sendResult = TypeHelper.as(result, SendBuffersResult.class);
        if (sendResult == null) {
            throw new ArgumentException3("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted())
            result.getAsyncWaitHandle().waitOne();
        sendResult.rethrowException();
        socketError[0] = sendResult.getFlags();
        return sendResult.getBytesTransferred();
    }

    /**
     * Writes to the channel from either a slice of args' array or a flattened copy of its buffer
     * list and reports the written count, unclamped, through args; a failure reports 0 bytes and
     * code 10061. Nothing is copied back, since writing leaves the source bytes as they were.
     */
    public void receiveAsync(final int[] socketError, final RasterImageBase args) {
        socketError[0] = 0;
        try {
            ByteBuffer buffer;
            if (args.getBuffer() != null) {
                buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            }
            else {
                byte[] bytes = flatten(args.getBufferList());
                buffer = ByteBuffer.wrap(bytes, 0, bytes.length);
            }
            channel.write(buffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer result, Object attachment) {
                    args.setBytesTransferred(result);
                    args.setSocketError(0);
                    args.onCompleted(args);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    args.setBytesTransferred(0);
                    args.setSocketError(10061);
                    args.onCompleted(args);
                }
            });
        } catch (ReceivePendingException e) {
            socketError[0] = 10037;
        } catch (NotYetConnectedException e) {
            socketError[0] = 10057;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
    }

    /**
     * Delegates unchanged to receiveAsync.
     */
    public void receiveAsyncAlt(final int[] socketError, final RasterImageBase args) {
        receiveAsync(socketError, args);
    }

    /**
     * Writes the given slice to the channel and records the count in a SendResult, which
     * endReceive later returns; null is returned, with a code in socketError, when the write
     * cannot be started.
     */
    @Override
    public IAsyncResult2 beginReceive(byte[] buffer, int offset, int size, int socketFlags, final int[] socketError, final AsyncCallback2 callback, Object state) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, size);
            final SendResult result = new SendResult(state);
            channel.write(byteBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer size, Object attachment) {
                    result.setBytesTransferred(size);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (ReceivePendingException e) {
            socketError[0] = 10037;
        } catch (NotYetConnectedException e) {
            socketError[0] = 10057;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
        return null;
    }

    /**
     * Writes a flattened copy of the segment list; the segments themselves are not touched
     * afterwards.
     */
    @Override
    public IAsyncResult2 beginReceiveList(IGenericList<BufferSegment<Byte>> buffers, int socketFlags, final int[] socketError, final AsyncCallback2 callback, Object state) {
        try {
            byte[] bytes = flatten(buffers);
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, 0, bytes.length);
            final SendResult result = new SendResult(state);
            channel.write(byteBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer size, Object attachment) {
                    result.setBytesTransferred(size);
                    result.setCompleted(true);
                    callback.invoke(result);
                }

                @Override
                public void failed(Throwable exc, Object attachment) {
                    result.setException(exc);
                    callback.invoke(result);
                }
            });
            return result;
        } catch (ReceivePendingException e) {
            socketError[0] = 10037;
        } catch (NotYetConnectedException e) {
            socketError[0] = 10057;
        } catch (OperationAbortedException e) {
            socketError[0] = 995;
        } catch (Exception e) {
            socketError[0] = 10061;
        }
        return null;
    }

    /**
     * Same wait-and-rethrow sequence as endSend but for SendResult; the socketError written is
     * again the flags value, which stays 0.
     */
    @Override
    public int endReceive(IAsyncResult2 result, int[] socketError) {
        if (result == null) {
            throw new ArgumentNullException2("result");
        }
        SendResult sendResult = TypeHelper.as(result, SendResult.class);
        if (sendResult == null) {
            throw new ArgumentException3("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted())
            result.getAsyncWaitHandle().waitOne();
        sendResult.rethrowException();
        socketError[0] = sendResult.getFlags();
        return sendResult.getBytesTransferred();
    }

    /**
     * Used by accept; only the two exception types tested get their own codes, and everything else
     * becomes 10061.
     */
    private int toErrorCode(Exception ex) {
        if (ex instanceof AcceptPendingException)
            return 10037;
        else if (ex instanceof NotYetBoundException)
            return 10022;
        else
            return 10061;
    }

    /**
     * The IOException test has to come after the I/O types that extend it: a
     * ClosedChannelException gives 10058 here, but would give 10048 if IOException were tested
     * first. The table matches the catches in bind and listen.
     */
    private int toSocketError(Exception ex) {
        if (ex instanceof ConnectionPendingException)
            return 10037;
        else if (ex instanceof InvalidSocketArgumentException)
            return 10022;
        else if (ex instanceof UnsupportedAddressTypeException)
            return 10049;
        else if (ex instanceof ClosedChannelException)
            return 10058;
        else if (ex instanceof UnknownHostException)
            return 11001;
        else if (ex instanceof IOException)
            return 10048;
        else
            return 10061;
    }

    /**
     * Makes two passes: the first sums segment counts so the array is sized exactly, the second
     * copies each segment's window from offset to offset plus count in list order, turning null
     * boxed entries into 0. A segment with offset 1 and count 2 over {5, 6, 7} followed by one
     * with offset 0 and count 1 over {9} gives {6, 7, 9}; an empty list gives a zero-length array.
     * Each segment's array must be a Byte[] or the cast fails.
     */
    private static byte[] flatten(IGenericList<BufferSegment<Byte>> buffers) {
        int totalCount = 0;
        for (BufferSegment<Byte> segment : buffers) {
            totalCount += segment.getCount();
        }
        byte[] result = new byte[totalCount];
        int index = 0;
        for (BufferSegment<Byte> segment : buffers) {
            Byte[] array = (Byte[]) segment.getArray();
            int start = segment.getOffset();
            int end = start + segment.getCount();
            for (int i = start; i < end; i++) {
                result[index++] = array[i] == null ? 0 : array[i];
            }
        }
        return result;
    }

    /**
     * Reverses flatten by walking the same segment windows in order and storing bytes from array
     * until count of them have been written. With segments of counts 2 and 3 and a count of 3, the
     * first segment is filled and only the first slot of the second is overwritten.
     */
    private static void copyBack(byte[] array, int count, IGenericList<BufferSegment<Byte>> buffers) {
        int index = 0;
        for (BufferSegment<Byte> segment : buffers) {
            Byte[] buf = (Byte[]) segment.getArray();
            int start = segment.getOffset();
            int end = start + segment.getCount();
            for (int i = start; i < end; i++) {
                buf[i] = array[index++];
                if (index >= count) return;
            }
        }
    }

    /**
     * No numeric handle is exposed, so every call throws ObjectDisposedException2.
     */
    @Override
    public int getHandle() {
        throw new ObjectDisposedException2();
    }

    /**
     * Carries beginReceiveFrom's output: the new array, the byte count from the read, and the
     * AsyncState given at begin, which endReceiveFrom returns and endAccept uses to reach the
     * socket that received the channel. It is package-private, unlike the other result types.
     */
    static class ReceiveFromResult extends AsyncResultBase {
        private byte[] data;
        private int count;
        private AsyncState endPoint;

        private ReceiveFromResult(AsyncState endPoint, Object state) {
            super(state);
            this.endPoint = endPoint;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public AsyncState getEndPoint() {
            return endPoint;
        }
    }

    /**
     * Holds the AsyncSocket built by beginAccept's completion handler; it stays null after a
     * failed accept, but endAccept rethrows before reading it in that case.
     */
    private static class AcceptResult extends AsyncResultBase {
        private AsyncSocket accepted;

        private AcceptResult(Object state) {
            super(state);
        }

        public void setAccepted(AsyncSocket accepted) {
            this.accepted = accepted;
        }

        public AsyncSocket getAccepted() {
            return accepted;
        }
    }

    /**
     * Used by the reading begin methods beginSend and beginSendList; the three-argument form also
     * keeps the segment list and the flattened buffer the read went into.
     */
    private static class SendBuffersResult extends AsyncResultBase {
        private int bytesTransferred;
        private IGenericList<BufferSegment<Byte>> buffers;
        private ByteBuffer buffer;

        private SendBuffersResult(Object state) {
            super(state);
        }

        private SendBuffersResult(Object state, IGenericList<BufferSegment<Byte>> buffers, ByteBuffer buffer) {
            super(state);
            this.buffers = buffers;
            this.buffer = buffer;
        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        /**
         * Copying back here, before the completion handler calls setCompleted, means a thread
         * woken in endSend already sees the segments filled.
         */
        public void setBytesTransferred(int bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
            if (buffers != null) {
                copyBack(buffer.array(), bytesTransferred, buffers);
            }
        }
    }

    /**
     * Holds the byte count for the writing begin methods beginReceive and beginReceiveList.
     */
    private static class SendResult extends AsyncResultBase {
        private int bytesTransferred;

        private SendResult(Object state) {
            super(state);
        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        public void setBytesTransferred(int bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }
    }

    /**
     * Shared between the completion handler, which stores the outcome, and the caller of an end
     * method, which waits for it and then reads it. The wait handle is created lazily under this
     * object's lock, and setCompleted signals it under the same lock.
     */
    private static class AsyncResultBase implements IAsyncResult2 {
        private Object state;
        private WaitHandle waitHandle;
        private boolean completed = false;
        private Throwable exception;
        private int flags = 0;

        private AsyncResultBase(Object state) {
            this.state = state;
        }

        @Override
        public Object getState() {
            return state;
        }

        /**
         * Creating the event with the current completion flag lets a caller who asks after
         * completion pass straight through waitOne.
         */
        @Override
        public WaitHandle getAsyncWaitHandle() {
            synchronized (this) {
                if (waitHandle == null)
                    waitHandle = new ManualResetEvent(completed);
            }
            return waitHandle;
        }

        @Override
        public boolean isCompletedSynchronously() {
            // Reports false in every case; completion is recorded only by the completion handlers.
            return false;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        /**
         * The flag is written before the lock is taken; inside it the event is set only if one
         * already exists, since getAsyncWaitHandle builds a late one already signalled. Passing
         * false does not reset an existing event.
         */
        public void setCompleted(boolean completed) {
            this.completed = completed;
            synchronized (this) {
                if (waitHandle != null && completed)
                    ((ManualResetEvent) waitHandle).set();
            }
        }

        /**
         * Storing the exception before marking completion means any thread released by the wait
         * handle sees the failure when it calls rethrowException(). The failure paths invoke the user
         * callback themselves.
         */
        public void setException(Throwable exc) {
            this.exception = exc;
            setCompleted(true);
        }

        /**
         * Does nothing when no failure was stored; a RuntimeException is rethrown as it is and any
         * other Throwable is wrapped, so the end methods need no throws clause.
         */
        public void rethrowException() {
            if (exception != null) {
                if (exception instanceof RuntimeException)
                    throw (RuntimeException) exception;
                throw new RuntimeException(exception);
            }
        }

        public int getFlags() {
            return flags;
        }
    }
}
