/*
 * Wraps a Java NIO socket channel behind the ISocket interface, and most operations report failure
 * as a numeric code in a one-element error array instead of throwing. An instance starts as a
 * client channel, and at most one of the client pair (socket/channel) and the server pair
 * (serverSocket/serverChannel) is non-null at a time. bind records a concrete local address, and
 * listen then swaps the client pair for a server channel bound to that address. For non-blocking
 * connects, connect starts the attempt and poll, finishConnect, receive or send complete it;
 * register switches channels to non-blocking for a Selector, and poll restores blocking mode
 * afterward. createSslSocket layers TLS over the connected blocking socket, using a key store
 * named by system properties or the runtime's default certificate file.
 */
package com.belvovio.parser.internal.c.a.p.internal.socket;

import com.belvovio.parser.internal.c.a.p.internal.arrays.ByteArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.Operators;
import com.belvovio.parser.internal.c.a.p.internal.logging.DebugLog;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.Dns2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.IPEndPoint2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.IPHostEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.SocketControlMessage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BufferSegment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Exception2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.sockets.AsyncState;
import com.belvovio.parser.internal.c.a.p.internal.sockets.LingerOption;

import java.io.FileInputStream;
import java.net.SocketException;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

class NetSocket implements ISocket {

    /**
     * Set only by listen, together with serverChannel; a non-null value marks the instance as
     * listening, which most methods test before falling back to the client socket.
     */
    private java.net.ServerSocket serverSocket;
    /**
     * Client socket view of channel, set by the constructors and cleared by listen and close; null
     * checks on it are how methods detect a closed or listening instance.
     */
    private java.net.Socket socket;
    private java.nio.channels.ServerSocketChannel serverChannel;
    private java.nio.channels.SocketChannel channel;
    /**
     * Concrete local address recorded by bind; listen binds the server socket to it, and
     * getLocalEndPoint prefers it over querying the socket.
     */
    private java.net.InetSocketAddress boundAddress;

    /**
     * Opens an unconnected client channel; an IOException from opening is rethrown unchecked, so
     * construction never yields an instance without a channel.
     */
    public NetSocket() {
        try {
            channel = java.nio.channels.SocketChannel.open();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        socket = channel.socket();
    }

    /**
     * Wraps an already-open channel, as accept does for each incoming connection; the argument
     * must be non-null because its socket is taken at once.
     */
    public NetSocket(java.nio.channels.SocketChannel channel) {
        this.channel = channel;
        this.socket = this.channel.socket();
    }

    /**
     * Hashes the string form of whichever socket is active, preferring the listening one, and
     * returns -1 once both are cleared, for example after close.
     */
    @Override
    public int hashCode() {
        if ((socket == null) && (serverSocket == null))
            return -1;

        if (serverSocket != null)
            return serverSocket.toString().hashCode();
        else
            return socket.toString().hashCode();
    }

    /**
     * Reports bytes readable without blocking; an unconnected or closed socket yields 0 with error
     * 0, and any failure while reading the count yields 0 with error 10054.
     */
    @Override
    public int getAvailable(int[] error) {
        error[0] = 0;
        int result = 0;
        if ((socket != null) && (socket.isConnected())) {
            try {
                result = socket.getInputStream().available();
            } catch (Exception e1) {
                error[0] = 10054;
                result = 0;
            }
        }

        return result;
    }

    /**
     * Applies the mode to the server channel while listening, otherwise to the client channel; any
     * exception from configureBlocking is reported as 10022.
     */
    @Override
    public void setBlocking(boolean mode, int[] error) {
        error[0] = 0;

        if ((socket == null) && (serverSocket == null)) {
            error[0] = 10022;
            return;
        }

        try {
            if (serverSocket != null) {
                serverChannel.configureBlocking(mode);
            } else {
                channel.configureBlocking(mode);
            }
        } catch (Exception e2) {
            error[0] = 10022;
        }
    }

    /**
     * Uses the address saved by bind first, so the endpoint stays available after listen has
     * replaced the client socket; otherwise it asks the active socket. A missing address yields
     * null with error 0, and a found one becomes an IPEndPoint2 built from the first entry of
     * Dns2's host entry for the textual IP.
     */
    @Override
    public Dispatcher getLocalEndPoint(int[] error) {
        error[0] = 0;
        java.net.InetSocketAddress addr = null;
        try {
            if (boundAddress != null) {
                addr = boundAddress;
            } else if (serverSocket != null) {
                addr = (java.net.InetSocketAddress) serverSocket.getLocalSocketAddress();
            } else {
                addr = (java.net.InetSocketAddress) socket.getLocalSocketAddress();
            }
        } catch (Exception e) {
            addr = null;
        }

        // Only a negative port is rejected here, whereas getRemoteEndPoint also rejects port 0.
        if ((addr == null) || (addr.getAddress() == null) || (addr.getPort() < 0))
            return null;

        IPHostEntry2 host = Dns2.getHostEntry(addr.getAddress().getHostAddress());
        return new IPEndPoint2(host.getAddressList()[0], addr.getPort());
    }

    @Override
    public Dispatcher getRemoteEndPoint(int[] error) {
        error[0] = 0;
        java.net.InetSocketAddress addr = null;
        // An unbound or closed socket returns null without an error; a bound but unconnected one
        // gets past here, has no remote address and reports 10057.
        if ((socket == null) || (!socket.isBound()))
            return null;

        try {
            addr = (java.net.InetSocketAddress) socket.getRemoteSocketAddress();
        } catch (Exception e) {
            addr = null;
        }

        if ((addr == null) || (addr.getAddress() == null) || (addr.getPort() <= 0)) {
            error[0] = 10057;
            return null;
        }

        IPHostEntry2 host = Dns2.getHostEntry(addr.getAddress().getHostAddress());
        return new IPEndPoint2(host.getAddressList()[0], addr.getPort());
    }

    @Override
    public ISocket accept(int[] error) {
        error[0] = 0;

        // serverSocket exists only after listen has succeeded, so calling accept earlier throws
        // instead of setting an error code.
        if (serverSocket == null)
            throw new ArgumentException2(
                    "You must call Bind and Listen before calling Accept.");
        try {
            // In non-blocking mode accept returns null when no connection is waiting, which is
            // reported as 10035 so the caller can poll and retry.
            java.nio.channels.SocketChannel accepted = serverChannel.accept();
            if (accepted == null) {
                error[0] = 10035;
                return null;
            }
            // The accepted channel is wrapped through the channel constructor, giving a connected
            // client instance that shares no fields with this listener.
            return new com.belvovio.parser.internal.c.a.p.internal.socket.NetSocket(accepted);
        } catch (AsynchronousCloseException e) {
            error[0] = 10004;
        } catch (Exception e1) {
            error[0] = 10061;
        }

        return null;
    }

    @Override
    public void bind(Dispatcher localEndPoint, int[] error) {
        error[0] = 0;
        // A null result from Operators.as is rejected with 10044 before any socket work.
        IPEndPoint2 endPoint = Operators.as(localEndPoint, IPEndPoint2.class);

        if (endPoint == null) {
            error[0] = 10044;
            return;
        }

        // Binding is allowed only once and only before any connect; a bound, connected or
        // connecting socket gets 10022.
        if ((socket == null) || (socket.isBound()) || (socket.isConnected()) || (channel.isConnectionPending()))
            error[0] = 10022;
        else {
            try {
                // A temporary socket is bound first so that the system resolves the requested
                // address, turning port 0 into a concrete ephemeral port. That resolved address is
                // stored in boundAddress and then bound on the real socket, so listen and
                // getLocalEndPoint see the actual port. Any failure in these steps is reported as
                // 10048.
                java.net.Socket s = new java.net.Socket();
                s.bind(new java.net.InetSocketAddress(java.net.InetAddress.getByName(endPoint.getAddress().toString()),
                        endPoint.getPort()));
                boundAddress = (java.net.InetSocketAddress) s.getLocalSocketAddress();
                s.close();
                socket.bind(boundAddress);
            } catch (Exception e) {
                error[0] = 10048;
            }
        }
    }

    /**
     * Closes whichever pair is active, attempting both the socket and its channel even if the
     * first close fails, with any failure leaving 10022. The fields are then cleared so later
     * calls see a closed instance, and a second call finds both null and does nothing.
     */
    @Override
    public void close(int[] error) {
        error[0] = 0;

        // Close server socket
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                error[0] = 10022;
            }

            try {
                serverChannel.close();
            } catch (Exception e1) {
                error[0] = 10022;
            }

            serverSocket = null;
            serverChannel = null;
        } else if (socket != null) {
            try {
                socket.close();
            } catch (Exception e2) {
                error[0] = 10022;
            }

            try {
                channel.close();
            } catch (Exception e3) {
                error[0] = 10022;
            }

            socket = null;
            channel = null;
        }
    }

    @Override
    public void connect(Dispatcher remoteEndPoint, int[] error) {
        error[0] = 0;
        IPEndPoint2 endPoint = Operators.as(remoteEndPoint, IPEndPoint2.class);

        if (endPoint == null) {
            error[0] = 10044;
            return;
        }

        // A closed socket gets 10022; one that is already connected or has a connect in progress
        // gets 10056.
        if (socket == null)
            error[0] = 10022;
        else if ((socket.isConnected()) || (channel.isConnectionPending()))
            error[0] = 10056;
        else {
            try {
                // channel.connect returns false when the channel is non-blocking and the connect
                // is still in progress, which is reported as 10035; poll, finishConnect, receive
                // or send complete it later. In blocking mode it returns only after connecting or
                // throwing.
                if (!channel.connect(new java.net.InetSocketAddress(
                        java.net.InetAddress.getByName(endPoint.getAddress().toString()), endPoint.getPort()))) {
                    error[0] = 10035;
                }
            } catch (AlreadyConnectedException e1) {
                // The socket is already connected.
                error[0] = 10056;
            } catch (ConnectionPendingException e2) {
                // A previous connection attempt has not yet been completed.
                error[0] = 10036;
            } catch (UnresolvedAddressException e3) {
                // The address could not be resolved.
                error[0] = 10039;
            } catch (UnsupportedAddressTypeException e4) {
                // The address type is not supported by the socket.
                error[0] = 10041;
            } catch (AsynchronousCloseException e5) {
                // A blocking socket call was canceled.
                error[0] = 10004;
            } catch (Exception e6) {
                // The connection could not be established.
                error[0] = 10061;
            }
        }
    }

    /**
     * Turns a bound, unconnected client instance into a listener: the client socket and channel
     * are closed and replaced by a server channel bound to boundAddress with the given backlog,
     * which keeps the earlier blocking mode and reuse-address setting.
     */
    @Override
    public void listen(int backlog, int[] error) {
        error[0] = 0;

        if ((socket == null) || (!socket.isBound()))
            error[0] = 10022;
        else if ((socket.isConnected()) || (channel.isConnectionPending()))
            error[0] = 10056;
        else {
            // Both settings are read before the client socket is closed, because getReuseAddress
            // throws on a closed socket and the values must carry over to the server channel.
            boolean isBlocking = channel.isBlocking();
            boolean reuseAddress = false;
            try {
                reuseAddress = socket.getReuseAddress();
            } catch (SocketException e) {
            }

            // Close failures are ignored, because the old pair is abandoned either way.
            try {
                socket.close();
            } catch (Exception e1) {
            }
            try {
                channel.close();
            } catch (Exception e3) {
            }

            // The client fields are cleared before the server channel is opened, so if opening or
            // binding fails, error 10048 is set and both pairs are null, leaving the instance like
            // a closed one.
            socket = null;
            channel = null;

            try {
                serverChannel = java.nio.channels.ServerSocketChannel.open();
                serverSocket = serverChannel.socket();
                serverSocket.bind(boundAddress, backlog);
                serverChannel.configureBlocking(isBlocking);
                serverSocket.setReuseAddress(reuseAddress);
            } catch (Exception e4) {
                error[0] = 10048;
            }
        }
    }

    /**
     * Waits up to the given time for the state that mode selects, using a new Selector on each
     * call. Mode 0 registers for read or accept, and any other mode registers for write or connect
     * completion. Because registering forces non-blocking mode, blocking is restored before each
     * return that follows registration if it was on at entry.
     */
    @Override
    public boolean poll(int mode, int microseconds, AsyncState asyncState, int[] error) {
        error[0] = 0;
        // Mode 2 concerns only a connect in progress; with none pending it returns false without
        // opening a selector.
        if ((mode == 2) && (!channel.isConnectionPending()))
            return false;

        // Captured before register switches the channel to non-blocking, so the original mode can
        // be restored on each exit below.
        boolean wasBlocking = (serverChannel != null) ? serverChannel.isBlocking()
                : ((channel != null) && channel.isBlocking());
        java.nio.channels.Selector selector = null;
        try {
            selector = java.nio.channels.Selector.open();
        } catch (java.io.IOException e2) {
            error[0] = 0;
        }
        // poll's mode is narrowed to register's convention: 0 stays 0 and every other mode becomes
        // 1, which register maps to connect or write interest.
        register(selector, mode == 0 ? 0 : 1, asyncState, error);
        // If registration failed, the error is cleared and the answer depends on mode alone: mode
        // 2 returns true and other modes return false.
        if (error[0] != 0) {
            error[0] = 0;
            RenderingContext.closeSelector(selector);
            if (wasBlocking)
                setBlocking(true, new int[1]);
            return mode == 2 ? true : false;
        }

        boolean result = false;
        // Selector.select takes milliseconds, so values above 999 microseconds are divided by
        // 1000; for example, 2500 becomes 2 ms. Values from 0 to 999 and negative values use the
        // fixed timeouts from Operators.castToInt64 instead.
        long timeout = Operators.castToInt64(1, 9);
        if (microseconds < 0)
            timeout = Operators.castToInt64(0, 9);
        else if (microseconds > 999)
            timeout = Operators.castToInt64(microseconds / 1000, 9);

        int count = 0;
        try {
            count = selector.select(timeout);
        } catch (Exception e4) {
            error[0] = 10022;
        }

        // When a key is ready and a connect is pending, the connect is completed here. For mode 2
        // the answer is inverted: a finished connect gives false, and a failed or unfinished one
        // gives true. Other modes get true only for a finished connect. With no pending connect,
        // or when listening, any ready key gives true.
        if (count > 0) {
            if (socket != null) {
                if (channel.isConnectionPending()) {
                    boolean isConnected = false;
                    try {
                        isConnected = channel.finishConnect();
                    } catch (Exception e5) {
                    }
                    if (isConnected) {
                        result = mode == 2 ? false : true;
                    } else {
                        result = mode == 2 ? true : false;
                    }
                } else {
                    result = true;
                }
            } else {
                result = true;
            }
        }

        // Closing the selector deregisters the channel, which is what allows setBlocking to switch
        // it back to blocking mode.
        RenderingContext.closeSelector(selector);
        if (wasBlocking)
            setBlocking(true, new int[1]);
        return result;
    }

    /**
     * Adds the active channel to the caller's selector, with state as the attachment. A listener
     * registers for accept only when mode is 0; for any other mode it returns with error 0 and
     * nothing registered. A client registers for read when mode is 0 or below; above 0 it
     * registers for connect while a connect is pending, and for write otherwise.
     */
    @Override
    public void register(java.nio.channels.Selector selector, int mode, AsyncState state, int[] error) {
        error[0] = 0;

        if (serverSocket != null) {
            if (mode != 0) {
                return;
            }

            try {
                // Selectors accept only non-blocking channels, so the channel is switched here and
                // left non-blocking; callers such as poll restore blocking mode themselves.
                if (serverChannel.isBlocking()) {
                    serverChannel.configureBlocking(false);
                }
                serverChannel.register(selector, java.nio.channels.SelectionKey.OP_ACCEPT, state);
            } catch (Exception e1) {
                error[0] = 10022;
            }
        } else {
            try {
                int operator = 1; // OP_READ
                if (mode > 0) {
                    if (channel.isConnectionPending()) {
                        operator = java.nio.channels.SelectionKey.OP_CONNECT;
                    } else {
                        operator = java.nio.channels.SelectionKey.OP_WRITE;
                    }
                }

                // Same switch for the client channel; it stays non-blocking after this method
                // returns.
                if (channel.isBlocking()) {
                    channel.configureBlocking(false);
                }
                channel.register(selector, operator, state);
            } catch (Exception e2) {
                error[0] = 10022;
            }
        }
    }

    /**
     * Returns true when there is nothing to finish, including after close. false means the connect
     * is still in progress or failed with an exception.
     */
    @Override
    public boolean finishConnect() {
        boolean result = true;
        if ((socket == null) || (!channel.isConnectionPending()))
            return result;

        try {
            result = channel.finishConnect();
        } catch (Exception e1) {
            result = false;
        }

        return result;
    }

    /**
     * Reads up to length bytes starting at offset, finishing a pending connect first. A connect
     * that has not finished yet gives 10022, an unconnected socket gives 10057, and any exception
     * while finishing or reading gives 10054 with 0 bytes.
     */
    @Override
    public int receive(byte[] buffer, int offset, int length, int flags, int[] error) {
        error[0] = 0;

        if (socket == null) {
            error[0] = 10057;
            return 0;
        }

        int count;
        try {
            if (channel.isConnectionPending()) {
                if (!channel.finishConnect()) {
                    error[0] = 10022;
                    return 0;
                }
            } else {
                if (!channel.isConnected()) {
                    error[0] = 10057;
                    return 0;
                }
            }

            count = channel.read(java.nio.ByteBuffer.wrap(ByteArrayConverter.convert(buffer), offset, length));

        } catch (Exception e2) {
            error[0] = 10054;
            count = 0;
        }

        // This check runs before clamping. A read of 0 on a non-blocking channel means no data is
        // available yet and sets 10035. End of stream comes back from read as -1, skips this check
        // and is returned as 0 with error 0.
        if ((count == 0) && (error[0] == 0) && (!channel.isBlocking())) {
            error[0] = 10035;
        }
        if (count < 0)
            count = 0;
        return count;
    }

    /**
     * The control buffer is left untouched, and the plain receive does the work.
     */
    @Override
    public int receive(byte[] buffer, int offset, int length, int flags, SocketControlMessage[] controlBuffer,
                       int[] error) {
        return receive(buffer, offset, length, flags, error);
    }

    /**
     * Writes up to length bytes starting at offset, with the same connect handling and error codes
     * as receive. A non-blocking write that accepts 0 bytes reports 10035, and a partial write
     * returns the smaller count.
     */
    @Override
    public int send(byte[] buffer, int offset, int length, int flags, int[] error) {
        error[0] = 0;

        if (socket == null) {
            error[0] = 10057;
            return 0;
        }

        int count;
        try {
            if (channel.isConnectionPending()) {
                if (!channel.finishConnect()) {
                    error[0] = 10022;
                    return 0;
                }
            } else {
                if (!channel.isConnected()) {
                    error[0] = 10057;
                    return 0;
                }
            }

            count = channel.write(java.nio.ByteBuffer.wrap(ByteArrayConverter.convert(buffer), offset, length));
            if (count < 0)
                count = 0;
        } catch (Exception e1) {
            error[0] = 10054;
            count = 0;
        }

        if ((count == 0) && (error[0] == 0) && (!channel.isBlocking())) {
            error[0] = 10035;
        }

        return count;
    }

    /**
     * The endpoint argument is not used; data goes to the peer this socket is already connected
     * to.
     */
    @Override
    public int send(byte[] buffer, int offset, int length, int flags, Dispatcher remoteEndPoint, int[] error) {
        return send(buffer, offset, length, flags, error);
    }

    /**
     * Applies one socket option from a boxed value or, when optionValue is null, from
     * optionLength. The level only filters: levels 17 and 41 are always refused, levels 0 and 6
     * accept only option 1, and any other level passes. After that, the option number alone
     * selects the setter.
     */
    @Override
    public void setOption(int level, int option, Object optionValue, byte[] optionValueBuffer, int optionLength,
                          int[] error) {
        error[0] = 0;

        if (optionValueBuffer != null) {
            error[0] = -1;
            throw new NotSupportedException2();
        }

        if ((socket == null) && (serverSocket == null)) {
            error[0] = 10022;
            return;
        }

        switch (level) {
            case 0:
                if (option != 1) {
                    error[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (option != 1) {
                    error[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (option == 1)
                    error[0] = 10042;
                else
                    error[0] = 10022;

                return;
            case 41:
                error[0] = 10042;
                return;
        }

        try {
            int int32Value = 0;
            boolean boolValue = false;
            switch (option) {
                case 1:
                    // Boolean options treat any non-zero int as true; without a boxed value, the
                    // length doubles as the flag, so a null optionValue with optionLength 1
                    // enables TCP no-delay.
                    if (optionValue != null) {
                        boolValue = (Operators.unboxing(optionValue, int.class)
                                .intValue()) != 0;
                    } else {
                        boolValue = (optionLength) != 0;
                    }

                    socket.setTcpNoDelay(boolValue);
                    return;
                case 4:
                    if (optionValue != null) {
                        boolValue = (Operators.unboxing(optionValue, int.class)
                                .intValue()) != 0;
                    } else {
                        boolValue = (optionLength) != 0;
                    }
                    // Reuse-address, receive buffer size and timeout go to the listening socket
                    // when there is one. The other options call the client socket, which is null
                    // while listening, so they end in the catch and report 10022.
                    if (serverSocket != null) {
                        serverSocket.setReuseAddress(boolValue);
                    } else {
                        socket.setReuseAddress(boolValue);
                    }
                    return;
                case 8:
                    if (optionValue != null) {
                        boolValue = (Operators.unboxing(optionValue, int.class)
                                .intValue()) != 0;
                    } else {
                        boolValue = (optionLength) != 0;
                    }

                    socket.setKeepAlive(boolValue);
                    return;
                case 128:
                    // Linger needs a LingerOption object; any other value, including null, gets
                    // 10022.
                    LingerOption linger = Operators.as(optionValue, LingerOption.class);

                    if (linger != null) {
                        socket.setSoLinger(linger.getEnabled(), linger.getLingerTime());
                    } else {
                        error[0] = 10022;
                    }
                    return;
                case 256:
                    if (optionValue != null) {
                        boolValue = (Operators.unboxing(optionValue, int.class)
                                .intValue()) != 0;
                    } else {
                        boolValue = (optionLength) != 0;
                    }

                    socket.setOOBInline(boolValue);
                    return;
                case 4097:
                    // Integer options default to optionLength, and a boxed value overrides it; for
                    // example, optionValue 8192 sets an 8192-byte send buffer whatever
                    // optionLength is.
                    int32Value = optionLength;
                    if (optionValue != null) {
                        int32Value = Operators.unboxing(optionValue, int.class)
                                .intValue();
                    }
                    socket.setSendBufferSize(int32Value);
                    return;
                case 4098:
                    int32Value = optionLength;
                    if (optionValue != null) {
                        int32Value = Operators.unboxing(optionValue, int.class)
                                .intValue();
                    }
                    if (serverSocket != null) {
                        serverSocket.setReceiveBufferSize(int32Value);
                    } else {
                        socket.setReceiveBufferSize(int32Value);
                    }
                    return;
                case 4102:
                    int32Value = optionLength;
                    if (optionValue != null) {
                        int32Value = Operators.unboxing(optionValue, int.class)
                                .intValue();
                    }
                    if (serverSocket != null) {
                        serverSocket.setSoTimeout(int32Value);
                    } else {
                        socket.setSoTimeout(int32Value);
                    }
                    return;
                // Option -129 turns linger off and leaves the switch with error 0, like the cases
                // that return.
                case -129:
                    socket.setSoLinger(false, 0);
                    break;
                default:
                    error[0] = 10022;
                    return;
            }
        } catch (Exception e1) {
            // Any exception from unboxing or from a setter is reported as 10022.
            error[0] = 10022;
            optionValue = null;
        }
    }

    /**
     * Uses the same level filtering and option numbers as setOption and places the result in
     * optionValue[0]. That slot is cleared first, so every failure leaves it null. Boolean options
     * come back boxed as 1 or 0.
     */
    @Override
    public void getOption(int level, int option, Object[] optionValue, int[] error) {
        optionValue[0] = null;
        error[0] = 0;
        if ((socket == null) && (serverSocket == null)) {
            error[0] = 10022;
            return;
        }

        switch (level) {
            case 0:
                if (option != 1) {
                    error[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (option != 1) {
                    error[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (option == 1)
                    error[0] = 10042;
                else
                    error[0] = 10022;

                return;
            case 41:
                error[0] = 10042;
                return;
        }

        try {
            int int32Value = 0;
            boolean boolValue = false;
            switch (option) {
                case 1:
                    optionValue[0] = Operators.boxing(
                            socket.getTcpNoDelay() ? 1 : 0);
                    return;
                case 4:
                    if (serverSocket != null) {
                        boolValue = serverSocket.getReuseAddress();
                    } else {
                        boolValue = socket.getReuseAddress();
                    }

                    optionValue[0] = Operators.boxing(boolValue ? 1 : 0);

                    return;
                case 8:
                    optionValue[0] = Operators.boxing(
                            socket.getKeepAlive() ? 1 : 0);
                    return;
                case 128:
                    // getSoLinger returns -1 when linger is off, which becomes LingerOption(false,
                    // 0); a positive time t gives LingerOption(true, t).
                    int32Value = socket.getSoLinger();
                    if (int32Value == -1)
                        int32Value = 0;
                    optionValue[0] = new LingerOption(
                            int32Value != 0, int32Value);
                    return;
                case 256:
                    optionValue[0] = Operators.boxing(
                            socket.getOOBInline() ? 1 : 0);
                    return;
                case 4097:
                    optionValue[0] = Operators.boxing(socket.getSendBufferSize());
                    return;
                case 4098:
                    if (serverSocket != null) {
                        int32Value = serverSocket.getReceiveBufferSize();
                    } else {
                        int32Value = socket.getReceiveBufferSize();
                    }
                    optionValue[0] = Operators.boxing(int32Value);
                    return;
                case 4102:
                    if (serverSocket != null) {
                        int32Value = serverSocket.getSoTimeout();
                    } else {
                        int32Value = socket.getSoTimeout();
                    }
                    optionValue[0] = Operators.boxing(int32Value);
                    return;
                // Option -129 reports 1 when linger is off and 0 when it is on, the inverse of the
                // linger flag.
                case -129:
                    int32Value = socket.getSoLinger();
                    if (int32Value == -1) {
                        optionValue[0] = Operators.boxing(1);
                    } else {
                        optionValue[0] = Operators.boxing(0);
                    }
                    break;
                default:
                    error[0] = 10022;
                    return;
            }
        } catch (Exception e1) {
            error[0] = 10022;
            optionValue[0] = null;
        }
    }

    /**
     * I/O control codes are not supported; both variants set error -1 and throw.
     */
    @Override
    public void ioControl(int ioControlCode, int optionValue, byte[][] optionValueBuffer, int[] error) {
        error[0] = -1;
        throw new NotSupportedException2();
    }

    @Override
    public int ioControlRaw(int ioControlCode, byte[] optionInValue, byte[] optionOutValue, int[] error) {
        error[0] = -1;
        throw new NotSupportedException2();
    }

    /**
     * Only a connected client socket can be shut down; listening, closed or unconnected instances
     * get 10057. A how value of 0 shuts input, 1 shuts output and 2 shuts both; any other value
     * does nothing and leaves error 0.
     */
    @Override
    public void shutdown(int how, int[] error) {
        error[0] = 0;

        if (serverSocket != null) {
            error[0] = 10057;
        } else if (socket == null) {
            error[0] = 10057;
        } else if (!socket.isConnected()) {
            error[0] = 10057;
        } else {
            try {
                switch (how) {
                    case 0:
                        socket.shutdownInput();
                        break;
                    case 1:
                        socket.shutdownOutput();
                        break;
                    case 2:
                        socket.shutdownInput();
                        socket.shutdownOutput();
                        break;
                }
            } catch (Exception e1) {
                // 10022: Invalid argument
                error[0] = 10022;
            }
        }
    }

    /**
     * Opens the runtime's default certificate store at java.home/lib/security/cacerts. It returns
     * null when java.home is unset, the file is absent or opening fails, so the caller can fall
     * back to an empty key store.
     */
    private FileInputStream openDefaultKeyStream() {
        try {
            String javaHome = System.getProperty("java.home");
            if (javaHome == null) {
                return null;
            }
            String keyStoreName = StringHelper.concat(new String[]{javaHome, "/lib/security/cacerts"});
            java.io.File file = new java.io.File(keyStoreName);
            if (!file.exists()) {
                return null;
            }
            return new FileInputStream(file);
        } catch (Exception eInside) {
            return null;
        }
    }

    /**
     * Builds a TLS socket factory whose key managers and trust managers both come from one JKS key
     * store. The store file is the one named by javax.net.ssl.keyStore when that file exists,
     * otherwise the default store; the password comes from javax.net.ssl.keyStorePassword or a
     * built-in default. Any failure, such as a wrong password or a store of another type, makes it
     * return null.
     */
    private javax.net.ssl.SSLSocketFactory createSslSocketFactory() {
        javax.net.ssl.SSLSocketFactory factory = null;
        try {
            FileInputStream instream = null;
            String keyStoreFileName = System.getProperty("javax.net.ssl.keyStore");
            if (keyStoreFileName != null) {
                java.io.File file = new java.io.File(keyStoreFileName);
                if (file.exists()) {
                    instream = new FileInputStream(file);
                } else {
                    instream = openDefaultKeyStream();
                }
            } else {
                instream = openDefaultKeyStream();
            }

            String password = System.getProperty("javax.net.ssl.keyStorePassword");
            if (password == null) {
                password = "changeit";
            }

            char[] psw = StringHelper.toCharArray(password);

            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
            final javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory
                    .getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            final javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory
                    .getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());

            java.security.KeyStore ks = java.security.KeyStore.getInstance("JKS");
            if (instream != null) {
                ks.load(instream, psw);
            } else {
                // With no store file, load(null, null) creates an empty store, so there are no
                // keys or trusted certificates to supply.
                ks.load(null, null);
            }

            kmf.init(ks, psw);
            tmf.init(ks);
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            factory = context.getSocketFactory();
        } catch (Exception e) {
            factory = null;
        }

        return factory;
    }

    /**
     * Requires an open blocking client socket and a working factory, and throws otherwise. The
     * remote endpoint comes from the argument, or else from the current connection. With an
     * endpoint, TLS is layered over the existing socket in client mode and the handshake runs at
     * once; without one, an unconnected SSL socket is created. Creation or handshake failures
     * return null instead of throwing.
     */
    @Override
    public ISocket createSslSocket(Dispatcher remoteEndPoint) {
        if (socket == null) {
            throw new ArgumentException2(
                    "The underlying socket is null");
        }

        if (!channel.isBlocking()) {
            throw new NotSupportedException2("The SSL Socket for non-blocking mode is not supported");
        }

        javax.net.ssl.SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        if (sslSocketFactory == null) {
            throw new Exception2("Can't get SSL Socket Factory");
        }

        int[] error = { 0 };
        IPEndPoint2 endPoint = null;
        IPEndPoint2 localEndPoint = null;

        endPoint = Operators.as(remoteEndPoint, IPEndPoint2.class);

        if (endPoint == null)  {
            // A non-connected socket yields null or a non-zero error here, and either way no
            // endpoint is used.
            endPoint = (IPEndPoint2) getRemoteEndPoint(error);
            if (error[0] != 0)
                endPoint = null;
        }

        java.net.Socket sslSocket = null;
        try {
            if (endPoint != null) {
                if (localEndPoint != null) {
                    sslSocket = sslSocketFactory.createSocket(java.net.InetAddress
                            .getByName(endPoint.getAddress().toString()), endPoint
                            .getPort(), java.net.InetAddress
                            .getByName(localEndPoint.getAddress().toString()), localEndPoint.getPort());
                } else {
                    // Passing false for autoClose means closing the SSL socket leaves the
                    // underlying socket open, so this instance still has to close it.
                    sslSocket = sslSocketFactory.createSocket(socket,
                            endPoint.getAddress().toString(), endPoint.getPort(), false);
                }

                if (sslSocket != null) {
                    String[] protocols = new String[2];
                    protocols[0] = "TLSv1";
                    protocols[1] = "SSLv3";

                    ((javax.net.ssl.SSLSocket) sslSocket).setUseClientMode(true);
                    ((javax.net.ssl.SSLSocket) sslSocket).startHandshake();
                }
            } else {
                sslSocket = sslSocketFactory.createSocket();
            }
        } catch (Exception e) {
            sslSocket = null;
        }

        if (sslSocket == null) {
            return null;
        }

        return new SecureSocket(sslSocket);
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public boolean isDatagram() {
        return false;
    }

    @Override
    public IAsyncResult2 beginWait(AsyncState asyncSocket, int size, AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public AsyncState endWait(byte[][] buffer, int[] error, IAsyncResult2 asyncResult) {
        return null;
    }

    @Override
    public IAsyncResult2 beginReceive(byte[] buffer, int offset, int length, int flags, int[] error,
                                          AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public IAsyncResult2 beginReceive(IGenericList<BufferSegment<Byte>> buffers, int flags, int[] error,
                                          AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public int endReceive(IAsyncResult2 asyncResult, int[] error) {
        return 0;
    }

    @Override
    public IAsyncResult2 beginSend(byte[] buffer, int offset, int length, int flags, int[] error,
                                       AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public IAsyncResult2 beginSend(IGenericList<BufferSegment<Byte>> buffers, int flags, int[] error,
                                       AsyncCallback2 callback, Object state) {
        return null;
    }

    @Override
    public int endSend(IAsyncResult2 asyncResult, int[] error) {
        return 0;
    }

    /**
     * Unlike the other methods, this one signals a closed or listening instance by throwing
     * ObjectDisposedException2 instead of setting an error code; a SocketException from the getter
     * is logged and ends the same way.
     */
    @Override
    public int getReceiveBufferSize() {
        try {
            if (socket != null) {
                return socket.getReceiveBufferSize();
            }
        } catch (SocketException e) {
            DebugLog.debug(e.toString(), e);
        }
        throw new ObjectDisposedException2();
    }
}
