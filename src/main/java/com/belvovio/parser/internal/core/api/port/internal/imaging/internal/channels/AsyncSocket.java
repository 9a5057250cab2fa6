/*
 * Adapts a channel socket (ChannelSocket) and a listening socket (ListenerSocket) to SocketApi,
 * reporting most failures as numeric codes written into a one-element errorCode array rather than
 * as exceptions. An instance holds a channel in socket until bind closes it and opens a listener
 * in its place, so every accept variant needs bind first and the instance then serves only as a
 * listener. Asynchronous work comes in two styles: event-args methods that report through
 * SocketEventArgs.onCompleted, and begin/end pairs whose AsyncResult2 subclasses are filled and
 * signalled by completion handlers, then awaited and rethrown by the matching end method. Segment
 * lists are flattened into one byte array for I/O, and received bytes are copied back into the
 * segments.
 */
package com.belvovio.parser.internal.core.api.port.internal.imaging.internal.channels;

import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.Exceptions.Net.Sockets.SocketException;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.async.AsyncDelegateResult;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.invocation.AsyncAction;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.invocation.AsyncInvoker;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.net.BufferElement;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.net.Dns;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.net.EndPoint;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.net.IpEndPoint;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.net.IpHostEntry;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.sockets.Socket;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.sockets.SocketEventArgs;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.system.ArraySegment;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.system.Delegate;
import com.belvovio.parser.internal.core.api.port.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.api.port.internal.lang.AsyncCallback;
import com.belvovio.parser.internal.core.api.port.internal.lang.AsyncResult;
import com.belvovio.parser.internal.core.api.port.internal.threading.ManualResetEvent;
import com.belvovio.parser.internal.core.api.port.internal.threading.WaitHandle;
import com.belvovio.parser.internal.core.api.port.internal.collections.ElementList;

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

public class AsyncSocket implements SocketApi {

    /**
     * Channel used for connect, read and write; package-private so accept completions can reach it
     * on another instance, and set to null by close and by bind.
     */
    ChannelSocket socket;
    /**
     * Set only by bind and cleared by close; while non-null it takes precedence in
     * getLocalEndPoint, isConnected and close, and it is what every accept method operates on.
     */
    private ListenerSocket listener;

    /**
     * Opens a fresh channel, wrapping an IOException in a RuntimeException so construction fails
     * instead of leaving socket null.
     */
    public AsyncSocket() {
        try {
            this.socket = ChannelSocket.open();
        } catch (IOException e) {
            throw new RuntimeException("Cannot open AsynchronousSocketChannel", e);
        }
    }

    /**
     * Wraps an already accepted channel; beginAccept and the blocking accept build their results
     * this way.
     */
    public AsyncSocket(ChannelSocket socket) {
        this.socket = socket;
    }

    /**
     * Closes whatever this instance holds (the listener if present, otherwise the channel) and
     * then adopts the given channel; the error code from that close goes into a throwaway array
     * and is never seen by the caller.
     */
    private void replaceSocket(ChannelSocket socket) {
        close(new int[1]);
        this.socket = socket;
    }

    @Override
    public int available(int[] errorCode) {
        return 0;
    }

    @Override
    public void setBlocking(boolean blocking, int[] errorCode) {
    }

    /**
     * Reads the local address from the listener when one exists, otherwise from the channel. A
     * closed channel gives code 10057 and null; any other IOException gives null with code 0; a
     * null address or a port of 0 also gives null, so an unbound channel yields no endpoint.
     */
    @Override
    public EndPoint getLocalEndPoint(int[] errorCode) {
        errorCode[0] = 0;
        InetSocketAddress addr = null;
        try {
            if (listener != null) {
                addr = listener.getLocalAddress();
            } else if (socket != null) {
                addr = socket.getLocalAddress();
            }
        } catch (ClosedChannelException e) {
            errorCode[0] = 10057;
        } catch (IOException e) {
            addr = null;
        }

        if (addr != null && addr.getAddress() != null && addr.getPort() > 0) {
            // The numeric bound address is resolved, and the first address of the entry is used.
            IpHostEntry ip = Dns.resolve(addr
                                                                                    .getAddress().getHostAddress());
            return new IpEndPoint(ip.getAddressList()[0], addr.getPort());
        } else {
            return null;
        }
    }

    /**
     * Unlike getLocalEndPoint, every path without a usable address sets 10057, including a null
     * socket and a port of 0, so the code is set even when no exception occurred.
     */
    @Override
    public EndPoint getRemoteEndPoint(int[] errorCode) {
        errorCode[0] = 0;
        InetSocketAddress addr = null;
        if (socket != null) {
            try {
                addr = socket.getRemoteAddress();
            } catch (ClosedChannelException e) {
                errorCode[0] = 10057;
            } catch (IOException e) {
                addr = null;
            }
        }

        if (addr != null && addr.getAddress() != null && addr.getPort() > 0) {
            IpHostEntry ip = Dns.resolve(addr
                                                                                    .getAddress().getHostAddress());
            return new IpEndPoint(ip.getAddressList()[0], addr.getPort());
        } else {
            errorCode[0] = 10057;
            return null;
        }
    }

    /**
     * Waits on the result of listener.accept() via get(), so this call blocks. A null channel
     * result becomes code 10035 with null; any thrown exception is mapped by toErrorCode; calling
     * without a listener throws InvalidOperationException instead of setting a code.
     */
    @Override
    public SocketApi accept(int[] errorCode) {
        errorCode[0] = 0;
        if (listener != null) {
            try {
                ChannelSocket accepted = (ChannelSocket) listener.accept().get();
                // no connection available yet
                if (accepted == null) {
                    errorCode[0] = 10035;
                    return null;
                }
                return new AsyncSocket(accepted);
            } catch (Exception e) {
                errorCode[0] = toErrorCode(e);
            }
            return null;
        } else {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }
    }

    /**
     * Only an IpEndPoint is accepted, and any other endpoint gives 10044 before the socket is
     * touched. The address is turned back into an InetAddress from its string form with
     * InetAddress.getByName. ClosedChannelException and UnknownHostException are IOException
     * subclasses, so they must be caught before the IOException fallback (10048) or they would
     * never get their own codes.
     */
    @Override
    public void connect(EndPoint remoteEP, int[] errorCode) {
        errorCode[0] = 0;
        IpEndPoint ep = TypeUtils.tryCast(remoteEP, IpEndPoint.class);
        if (ep == null) {
            errorCode[0] = 10044;
            return;
        }

        if (socket != null) {
            try {
                socket.connect(new InetSocketAddress(InetAddress.getByName(ep
                                                                           .getAddress().toString()), ep.getPort()));
            } catch (ConnectionPendingException e) {
                errorCode[0] = 10037;
            } catch (InvalidArgumentException e) {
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
        } else {
            errorCode[0] = 10022;
        }
    }

    @Override
    public void disconnect(EndPoint remoteEP, int[] errorCode) {
    }

    /**
     * Closes only one resource: the listener if set, otherwise the channel. The field is nulled
     * even when close throws, so a second call finds nothing to close and reports 0.
     */
    @Override
    public void close(int[] errorCode) {
        errorCode[0] = 0;
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
                errorCode[0] = 10022;
            }
            listener = null;
        } else if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                errorCode[0] = 10022;
            }
            socket = null;
        }
    }

    @Override
    public void listen(int backlog, int[] errorCode) {
    }

    @Override
    public void sendObjects(int sendSize, int overlapped, Object[] objects, int[] errorCode) {
    }

    @Override
    public void receiveBuffers(int receiveSize, int overlapped, byte[][] buffers, int[] errorCode) {
    }

    @Override
    public int ioControl(int ioControlCode, byte[] optionIn, byte[] optionOut, int[] errorcode) {
        return 0;
    }

    /**
     * Converts the instance into a listener. It reads the channel's local address, closes the
     * channel while ignoring close errors, then opens a listener bound to that address and the
     * given port. An IOException from reading the address is thrown wrapped rather than coded. If
     * ListenerSocket.open fails, both fields end up null.
     */
    @Override
    public void bind(int port, int[] errorCode) {
        errorCode[0] = 0;
        if (socket == null) {
            errorCode[0] = 10022;
            return;
        }

        InetSocketAddress socketAddr = null;
        try {
            socketAddr = socket.getLocalAddress();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        try {
            socket.close();
        } catch (IOException e) {
        }
        socket = null;

        try {
            listener = ListenerSocket.open();
            listener.bind(socketAddr, port);
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (InvalidArgumentException e) {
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
    public boolean pollRead(int microSeconds, int mode, Socket traces, int[] errorCode) {
        return false;
    }

    @Override
    public int send(byte[] buf, int offset, int size, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int sendBuffers(byte[] buf, int offset, int size, int socketFlags, BufferElement[] buffers, int[] errorCode) {
        return 0;
    }

    @Override
    public int receive(byte[] buf, int offset, int size, int socketFlags, int[] errorCode) {
        return 0;
    }

    @Override
    public int sendTo(byte[] buf, int offset, int size, int socketFlags, EndPoint remoteEP, int[] errorCode) {
        return 0;
    }

    @Override
    public void receiveFrom(int sendSize, int overlapped, Object endPoint, byte[] buf, int sizes, int[] errorCode) {
    }

    @Override
    public void register(Selector selector, int mode, Socket traces, int[] errorCode) {
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public SocketApi acceptFrom(EndPoint remoteEP) {
        return null;
    }

    /**
     * Reports true for a channel only when a remote address exists, so a bound but unconnected
     * channel does not count as connected.
     */
    @Override
    public boolean isConnected() {
        // Checks the channel before the listener, so after bind (socket null) the listener branch
        // decides.
        if (socket != null) {
            try {
                return socket.getRemoteAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else if (listener != null) {
            try {
                return listener.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only when a listener exists and reports a local address; an IOException gives false.
     */
    @Override
    public boolean isListening() {
        if (listener != null) {
            try {
                return listener.getLocalAddress() != null;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Starts an accept and returns at once; start failures go into resultErrorCode. A null
     * listener throws NullPointerException, which the generic catch turns into 10061. On
     * completion the new channel is moved into the AsyncSocket behind args.getAcceptSocket()
     * through replaceSocket, which closes whatever that target held before. Completion failures
     * always report 10061 through args, whatever their cause.
     */
    public void acceptAsync(final int[] resultErrorCode, final SocketEventArgs args) {
        resultErrorCode[0] = 0;

        try {
            listener.accept(null, new CompletionHandler<ChannelSocket, Object>() {

                @Override
                public void completed(ChannelSocket result, Object attachment) {
                    AsyncSocket accepted = (AsyncSocket) args.getAcceptSocket().getImpl();
                    accepted.replaceSocket(result);
                    // receive initial data into the buffer, leaving its last 64 bytes unused
                    if (args.getBuffer() != null && args.getCount() > 64) {
                        // Example: offset 10 and count 100 read up to 36 bytes into
                        // buffer[10..46), and onCompleted fires only after that read finishes.
                        int len = args.getCount() - 64;
                        ByteBuffer bb = ByteBuffer
                                                          .wrap(args.getBuffer(), args.getOffset(), len);
                        accepted.socket.read(bb, null, new CompletionHandler<Integer, Object>() {
                            @Override
                            public void completed(Integer result, Object attachment) {
                                args.setBytesTransferred(result.intValue());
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
                    } else {
                        // With no buffer, or a count of 64 or less, the accept completes without
                        // any initial read and bytesTransferred is left untouched.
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
            resultErrorCode[0] = 10037;
        } catch (NotYetBoundException e) {
            resultErrorCode[0] = 10022;
        } catch (OperationAbortedException e) {
            resultErrorCode[0] = 995;
        } catch (Exception e) {
            resultErrorCode[0] = 10061;
        }
    }

    /**
     * Throws when not bound; other start failures set errorCode and return null. The callback runs
     * on success and on failure, after the result is marked completed.
     */
    public AsyncResult beginAccept(final int[] errorCode, final AsyncCallback callback, Object state) {
        errorCode[0] = 0;
        if (this.listener == null) {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }

        try {
            // The result is created before accept starts so both handlers can fill it, and it is
            // returned while the accept is still running.
            final AcceptResult result = new AcceptResult(state);
            this.listener.accept(null, new CompletionHandler<ChannelSocket, Object>() {
                @Override
                public void completed(ChannelSocket socket, Object attachment) {
                    // completed is set before the callback runs, so an endAccept called from
                    // inside the callback does not block on the wait handle.
                    result.setAccepted(new AsyncSocket(socket));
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
        } catch (AcceptPendingException e) {
            errorCode[0] = 10037;
        } catch (NotYetBoundException e) {
            errorCode[0] = 10022;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Start failures are thrown as SocketException carrying the code, since this method has no
     * errorCode array. A null listener also ends up as SocketException(10061). After accepting,
     * the channel is moved into target's AsyncSocket and one read of up to count bytes fills a new
     * array of exactly count bytes. The result stores that array and the byte count; a failure in
     * either the accept or the read stores the exception and still invokes the callback.
     */
    @Override
    public AsyncResult beginAcceptReceive(final Socket target, final int count, final AsyncCallback callback, Object userData) {
        try {
            final ReceiveResult result = new ReceiveResult(target, userData);
            listener.accept(null, new CompletionHandler<ChannelSocket, Object>() {
                @Override
                public void completed(ChannelSocket channel, Object attachment) {
                    AsyncSocket accepted = (AsyncSocket) target.getImpl();
                    accepted.replaceSocket(channel);
                    final byte[] data = new byte[count];
                    ByteBuffer bb = ByteBuffer.wrap(data, 0, count);
                    accepted.socket.read(bb, null, new CompletionHandler<Integer, Object>() {
                        @Override
                        public void completed(Integer bytesRead, Object attachment) {
                            result.setData(data);
                            result.setCount(bytesRead.intValue());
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
            throw new SocketException(10037);
        } catch (NotYetBoundException e) {
            throw new SocketException(10022);
        } catch (OperationAbortedException e) {
            throw new SocketException(995);
        } catch (Exception e) {
            throw new SocketException(10061);
        }
    }

    /**
     * A ReceiveResult is routed through endAcceptReceive, and its data goes into local arrays that
     * are dropped, so only the target socket's implementation is returned. Any other result must
     * be an AcceptResult. The call waits if the result is incomplete, rethrows a stored failure,
     * and returns the accepted AsyncSocket.
     */
    public SocketApi endAccept(AsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }

        ReceiveResult receiveResult = TypeUtils.tryCast(result,
                                                                                                     ReceiveResult.class);
        if (receiveResult != null) {
            final byte[][] data = new byte[1][0];
            final int[] count = new int[]{0};
            return endAcceptReceive(data, count, receiveResult).getImpl();
        }

        AcceptResult completed = TypeUtils.tryCast(result,
                                                                                                AcceptResult.class);
        if (completed == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        completed.throwIfFailed();
        return completed.getAccepted();
    }

    /**
     * buffer[0] receives the array allocated by beginAcceptReceive, whose length is the requested
     * count, and offset[0] receives the number of bytes actually read. Example: a count of 1024
     * with 300 bytes received gives a 1024-byte array and 300. The call blocks until completion
     * and rethrows a stored failure before writing either array.
     */
    @Override
    public Socket endAcceptReceive(byte[][] buffer, int[] offset,
            AsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }

        ReceiveResult receiveResult = TypeUtils.tryCast(result,
                                                                                                     ReceiveResult.class);
        if (receiveResult == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        receiveResult.throwIfFailed();
        buffer[0] = receiveResult.getData();
        offset[0] = receiveResult.getCount();
        return receiveResult.getSource();
    }

    /**
     * Start failures go into errorCode and completion goes through args. Every completion failure
     * reports 10061. An UnknownHostException from getByName reaches the generic catch and gives
     * 10061 here, whereas connect reports 11001 for it.
     */
    public void connectAsync(final int[] errorCode, final SocketEventArgs args) {
        errorCode[0] = 0;
        try {
            final IpEndPoint ep = TypeUtils.tryCast(args.getRemoteEndPoint(),
                                                                                            IpEndPoint.class);
            socket.connect(
                           new InetSocketAddress(InetAddress.getByName(ep
                                                                       .getAddress()
                                                                       .toString()),
                                                 ep.getPort()),
                           null, new CompletionHandler<Void, Object>() {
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
            errorCode[0] = 10056;
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (UnresolvedAddressException e) {
            errorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10041;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (SecurityException e) {
            errorCode[0] = 10013;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Returns null and sets errorCode when the connect cannot start. The callback runs on success
     * and on failure.
     */
    public AsyncResult beginConnect(EndPoint remoteEP, int[] errorCode,
            final AsyncCallback callback, Object state) {
        errorCode[0] = 0;
        try {
            // Both handlers close over this result. On failure, setException also marks it
            // completed, so endConnect never waits forever on a failed connect.
            final AsyncResult2 result = new AsyncResult2(state);
            final IpEndPoint ep = TypeUtils.tryCast(remoteEP, IpEndPoint.class);
            socket.connect(new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()),
                                                 ep.getPort()), null, new CompletionHandler<Void, Object>() {
                @Override
                public void completed(Void result2, Object attachment) {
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
            errorCode[0] = 10056;
        } catch (ConnectionPendingException e) {
            errorCode[0] = 10037;
        } catch (UnresolvedAddressException e) {
            errorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            errorCode[0] = 10041;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (SecurityException e) {
            errorCode[0] = 10013;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }

        return null;
    }

    /**
     * Blocks until the connect handler marks the result completed, then rethrows any stored
     * failure: runtime exceptions as they are, anything else wrapped in a RuntimeException.
     */
    public void endConnect(AsyncResult result) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        AsyncResult2 connectResult = TypeUtils.tryCast(result, AsyncResult2.class);
        if (connectResult == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }

        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        connectResult.throwIfFailed();
    }

    /**
     * Runs close on this instance through AsyncInvoker. The errorCode array is written by close
     * when the action executes, so its content after return reflects only the reset to 0 until the
     * action has run.
     */
    public AsyncResult beginDisconnect(final int[] errorCode, boolean reuseSocket, AsyncCallback callback,
            Object state) {
        errorCode[0] = 0;

        return AsyncInvoker.beginInvoke(new AsyncAction(callback,
                                                                                             callback, state) {

            @Override
            protected void execute() {
                AsyncSocket.this.close(errorCode);
            }

        });
    }

    /**
     * Accepts only an AsyncDelegateResult such as beginDisconnect returns, and hands its delegate
     * plus the result to AsyncInvoker.endInvoke.
     */
    public void endDisconnect(AsyncResult result) {
        AsyncDelegateResult disconnectResult = TypeUtils.tryCast(result,
                                                                                                       AsyncDelegateResult.class);
        if (disconnectResult == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }

        AsyncInvoker.endInvoke(
        (Delegate) disconnectResult.getDelegate(),
        result);
    }

    /**
     * A single buffer is read in place from offset for count bytes. Otherwise the segment list is
     * flattened into a temporary array, and after the read the received bytes are copied back into
     * the segments in order. A negative byte count from the read is reported as 0. Start failures
     * go into errorCode, and completion failures report 10061 through args.
     */
    public void receiveAsync(final int[] errorCode, final SocketEventArgs args) {
        errorCode[0] = 0;

        try {
            ByteBuffer bb;
            if (args.getBuffer() != null) {
                bb = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            } else {
                byte[] tmp = flatten(args.getBufferList());
                bb = ByteBuffer.wrap(tmp);
            }
            this.socket.read(bb, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer result, Object attachment) {
                    if (args.getBufferList() != null) {
                        copyBack(bb.array(), result.intValue(), args.getBufferList());
                    }
                    args.setBytesTransferred(Math.max(0, result.intValue()));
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
            errorCode[0] = 10022;
        } catch (ReadPendingException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
    }

    /**
     * Delegates unchanged to receiveAsync.
     */
    public void receiveAsyncCompat(final int[] errorCode, final SocketEventArgs args) {
        receiveAsync(errorCode, args);
    }

    /**
     * The error array is not reset here and is written only when the read cannot start. An
     * out-of-range offset or count makes ByteBuffer.wrap throw IndexOutOfBoundsException, which
     * reaches the generic catch as 10061 rather than 10022. On success a negative count is stored
     * as 0, and completed is set before the callback runs.
     */
    @Override
    public AsyncResult beginReceive(byte[] buffer, int offset, int count, int socketFlags,
            int[] error, final AsyncCallback callback, Object state) {
        try {
            ByteBuffer bb = ByteBuffer.wrap(buffer, offset, count);
            final ReceiveBuffersResult result = new ReceiveBuffersResult(state);
            socket.read(bb, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer bytesRead, Object attachment) {
                    result.setBytesTransferred(Math.max(0, bytesRead.intValue()));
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
            error[0] = 10022;
        } catch (ReadPendingException e) {
            error[0] = 10037;
        } catch (NotYetConnectedException e) {
            error[0] = 10057;
        } catch (OperationAbortedException e) {
            error[0] = 995;
        } catch (Exception e) {
            error[0] = 10061;
        }

        return null;
    }

    @Override
    public AsyncResult beginReceiveBuffers(ElementList<ArraySegment<Byte>> buffer, int socketFlags,
            int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            // Example: segments of 4 and 6 bytes give a 10-byte temporary array; if 7 bytes
            // arrive, the first segment receives 4 and the second receives its first 3.
            byte[] tmp = flatten(buffer);
            ByteBuffer bb = ByteBuffer.wrap(tmp);
            // the result copies the received bytes back into the segments
            final ReceiveBuffersResult result = new ReceiveBuffersResult(state, buffer, bb);
            socket.read(bb, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer bytesRead, Object attachment) {
                    // setBytesTransferred on this result also copies the bytes into the segments,
                    // so they are filled before completed is set and before the callback runs.
                    result.setBytesTransferred(Math.max(0, bytesRead.intValue()));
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
            errorCode[0] = 10022;
        } catch (ReadPendingException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Accepts only results from beginReceive or beginReceiveBuffers. It waits for completion,
     * rethrows a stored failure, then copies the result's error code (initialised to 0) into
     * errorCode and returns the byte count.
     */
    @Override
    public int endReceive(AsyncResult result, int[] errorCode) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        ReceiveBuffersResult received = TypeUtils.tryCast(result, ReceiveBuffersResult.class);
        if (received == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        received.throwIfFailed();
        errorCode[0] = received.getErrorCode();
        return received.getBytesTransferred();
    }

    /**
     * Sends the single buffer or a flattened copy of the segment list with one write call. The
     * completion reports the count handed back by that write, and nothing here writes any
     * remainder. Start failures go into errorCodes, and completion failures report 10061 through
     * args.
     */
    public void sendAsync(final int[] errorCodes, final SocketEventArgs args) {
        errorCodes[0] = 0;

        try {
            ByteBuffer bb;
            if (args.getBuffer() != null) {
                bb = ByteBuffer.wrap(args.getBuffer(), args.getOffset(), args.getCount());
            } else {
                byte[] tmp = flatten(args.getBufferList());
                bb = ByteBuffer.wrap(tmp, 0, tmp.length);
            }
            socket.write(bb, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer bytesWritten, Object attachment) {
                    args.setBytesTransferred(bytesWritten.intValue());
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
        } catch (WritePendingException e) {
            errorCodes[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCodes[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCodes[0] = 995;
        } catch (Exception e) {
            errorCodes[0] = 10061;
        }
    }

    /**
     * Delegates unchanged to sendAsync.
     */
    public void sendAsyncCompat(int[] errorCode, SocketEventArgs args) {
        sendAsync(errorCode, args);
    }

    /**
     * The error array is written only when the write cannot start, and null is returned in that
     * case. On success the handler stores the written count and marks completion before invoking
     * the callback.
     */
    @Override
    public AsyncResult beginSend(byte[] buffer, int offset, int count, int socketFlags,
            int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, count);
            final SendResult result = new SendResult(state);
            socket.write(byteBuffer, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer bytesWritten, Object attachment) {
                    result.setBytesTransferred(bytesWritten.intValue());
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
        } catch (WritePendingException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * The segments are flattened into a copy before writing, so changing them after this call does
     * not alter what is sent.
     */
    @Override
    public AsyncResult beginSendBuffers(ElementList<ArraySegment<Byte>> buffer, int socketFlags,
            int[] errorCode, final AsyncCallback callback, Object state) {
        try {
            byte[] buf = flatten(buffer);
            ByteBuffer bb = ByteBuffer.wrap(buf, 0, buf.length);
            final SendResult result = new SendResult(state);
            socket.write(bb, null, new CompletionHandler<Integer, Object>() {
                @Override
                public void completed(Integer bytesWritten, Object attachment) {
                    result.setBytesTransferred(bytesWritten.intValue());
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
        } catch (WritePendingException e) {
            errorCode[0] = 10037;
        } catch (NotYetConnectedException e) {
            errorCode[0] = 10057;
        } catch (OperationAbortedException e) {
            errorCode[0] = 995;
        } catch (Exception e) {
            errorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Waits for completion, rethrows a stored failure, then reports the result's error code and
     * the number of bytes written.
     */
    @Override
    public int endSend(AsyncResult result, int[] errorCode) {
        if (result == null) {
            throw new ArgumentNullException("result");
        }
        SendResult sent = TypeUtils.tryCast(result,
                                                                                                        SendResult.class);
        if (sent == null) {
            throw new ArgumentException("Invalid IAsyncResult", "result");
        }
        if (!result.isCompleted()) {
            result.getAsyncWaitHandle().waitOne();
        }
        sent.throwIfFailed();
        errorCode[0] = sent.getErrorCode();
        return sent.getBytesTransferred();
    }

    /**
     * Covers the two accept-start exceptions and maps everything else to 10061; the blocking
     * accept uses it.
     */
    private int toErrorCode(Exception e) {
        if (e instanceof AcceptPendingException) {
            return 10037;
        }
        if (e instanceof NotYetBoundException) {
            return 10022;
        }
        return 10061;
    }

    /**
     * Uses the same mapping as the catch chains in connect and bind. The instanceof checks for
     * ClosedChannelException and UnknownHostException come before IOException, because both are
     * IOException subclasses and would otherwise fall to 10048.
     */
    private int toSocketErrorCode(Exception e) {
        if (e instanceof ConnectionPendingException) {
            return 10037;
        }
        if (e instanceof InvalidArgumentException) {
            return 10022;
        }
        if (e instanceof UnsupportedAddressTypeException) {
            return 10049;
        }
        if (e instanceof ClosedChannelException) {
            return 10058;
        }
        if (e instanceof UnknownHostException) {
            return 11001;
        }
        if (e instanceof IOException) {
            return 10048;
        }

        return 10061;
    }

    /**
     * Works in two passes: the first sums segment counts to size the result, and the second copies
     * each segment's [offset, offset+count) range in list order. The segment arrays are boxed
     * Byte[], hence the cast. Example: segments (offset 2, count 3) and (offset 0, count 2) yield
     * 5 bytes, a1[2..4] then a2[0..1]. An empty list yields a zero-length array.
     */
    private static byte[] flatten(ElementList<ArraySegment<Byte>> list) {
        int size = 0;
        for (ArraySegment<Byte> segment : list) {
            size += segment.getCount();
        }

        byte[] result = new byte[size];
        int i = 0;
        for (ArraySegment<Byte> segment : list) {
            Byte[] array = (Byte[]) segment.getArray();
            int offset = segment.getOffset();
            int end = offset + segment.getCount();

            for (int j = offset; j < end; ++j) {
                if (array[j] == null) {
                    // null elements become zero bytes
                    result[i++] = 0;
                } else {
                    result[i++] = array[j];
                }
            }
        }

        return result;
    }

    /**
     * Reverses flatten, filling segments in list order from the start of array. The stop check
     * follows each copy, so the return happens right after the byte that makes i reach count.
     */
    private static void copyBack(byte[] array, int count,
            ElementList<ArraySegment<Byte>> list) {
        int i = 0;
        for (ArraySegment<Byte> segment : list) {
            Byte[] dst = (Byte[]) segment.getArray();
            int offset = segment.getOffset();
            int end = offset + segment.getCount();

            for (int j = offset; j < end; ++j) {
                dst[j] = array[i++];
                if (i >= count) {
                    return;
                }
            }
        }
    }

    /**
     * Completion record for the send begin/end pairs, adding the number of bytes written.
     */
    private static class SendResult extends AsyncResult2 {

        private int bytesTransferred;

        private SendResult(Object asyncState) {
            super(asyncState);
        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        public void setBytesTransferred(int bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

    }

    /**
     * Completion record for the receive begin/end pairs. When built with segments and their
     * backing buffer, it copies received data back as the count is set. The single-buffer
     * constructor leaves buffers null, so nothing is copied.
     */
    private static class ReceiveBuffersResult extends AsyncResult2 {

        private int bytesTransferred;
        private ElementList<ArraySegment<Byte>> buffers;
        private ByteBuffer buffer;

        private ReceiveBuffersResult(Object asyncState) {
            super(asyncState);
        }

        private ReceiveBuffersResult(Object asyncState,
                ElementList<ArraySegment<Byte>> buffers, ByteBuffer buffer) {
            super(asyncState);
            this.buffers = buffers;
            this.buffer = buffer;
        }

        public int getBytesTransferred() {
            return bytesTransferred;
        }

        public void setBytesTransferred(int bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
            if (buffers != null) {
                copyBack(buffer.array(), bytesTransferred, buffers);
            }
        }

    }

    /**
     * Completion record for beginAcceptReceive: the received array, the byte count and the target
     * Socket that endAcceptReceive returns.
     */
    static class ReceiveResult extends AsyncResult2 {

        private byte[] data;
        private int count;
        private Socket source;

        private ReceiveResult(Socket source, Object asyncState) {
            super(asyncState);
            this.source = source;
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

        public Socket getSource() {
            return source;
        }

    }

    /**
     * Completion record for beginAccept, carrying the AsyncSocket wrapped around the accepted
     * channel.
     */
    private static class AcceptResult extends AsyncResult2 {

        private AsyncSocket accepted;

        private AcceptResult(Object asyncState) {
            super(asyncState);
        }

        public void setAccepted(AsyncSocket accepted) {
            this.accepted = accepted;
        }

        public AsyncSocket getAccepted() {
            return accepted;
        }
    }

    /**
     * Shared completion state for all begin/end pairs. An end method waits on the handle only
     * while completed is false, and a stored exception is rethrown by throwIfFailed.
     */
    private static class AsyncResult2 implements
            AsyncResult {

        private WaitHandle waitHandle;
        private boolean completed = false;
        private Object asyncState;
        private Throwable exception;
        private int errorCode = 0;

        private AsyncResult2(Object asyncState) {
            this.asyncState = asyncState;
        }

        @Override
        public Object getAsyncState() {
            return asyncState;
        }

        @Override
        public WaitHandle getAsyncWaitHandle() {
            // The handle is created lazily, under the same lock that setCompleted uses, with the
            // current completed flag. A handle made after completion therefore starts signalled,
            // and one made before is set by setCompleted, so a waiter cannot miss the signal.
            synchronized (this) {
                if (waitHandle == null) {
                    waitHandle = new ManualResetEvent(completed);
                }
            }

            return waitHandle;
        }

        /**
         * Returns false in every case.
         */
        @Override
        public boolean getCompletedSynchronously() {
            return false;
        }

        @Override
        public boolean isCompleted() {
            return completed;
        }

        /**
         * The flag is written before the locked check, so a handle created concurrently either
         * reads true at construction or is found and set here.
         */
        public void setCompleted(boolean completed) {
            this.completed = completed;
            synchronized (this) {
                if (waitHandle != null && completed) {
                    ((ManualResetEvent) waitHandle).set();
                }
            }
        }

        /**
         * Stores the failure and marks the result completed, so a waiting end method wakes and
         * then rethrows it.
         */
        public void setException(Throwable exception) {
            this.exception = exception;
            setCompleted(true);
        }

        /**
         * Runtime exceptions are rethrown as they are; checked exceptions and Errors are wrapped
         * in a RuntimeException, so end methods never declare checked exceptions.
         */
        public void throwIfFailed() {
            if (exception != null) {
                if (exception instanceof RuntimeException) {
                    throw (RuntimeException) exception;
                }
                throw new RuntimeException(exception);
            }
        }

        public int getErrorCode() {
            return errorCode;
        }

    }

}
