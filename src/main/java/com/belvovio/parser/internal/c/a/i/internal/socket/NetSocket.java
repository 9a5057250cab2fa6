/*
 * Adapts a java.nio socket channel to the ISocket contract. Most failures are reported as numeric
 * codes in a one-element refErrorCode array rather than thrown; a few misuse cases still throw. An
 * instance starts as an unconnected client channel that connect, poll, send and receive work on.
 * listen closes that channel and replaces it with a server channel bound to the address recorded
 * by bind. Non-blocking use relies on register and poll attaching the channel to a Selector, and a
 * pending connect is completed later by finishConnect in poll, isConnectionReady, send or receive.
 */
package com.belvovio.parser.internal.c.a.i.internal.socket;

import com.belvovio.parser.internal.lib.runtime.core.internal.Exceptions.ApplicationException;
import com.belvovio.parser.internal.lib.runtime.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.lib.runtime.core.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.runtime.core.internal.sockets.LingerOption;
import com.belvovio.parser.internal.lib.runtime.core.internal.sockets.SocketAsyncState;
import com.belvovio.parser.internal.lib.runtime.core.internal.net.Dns2;
import com.belvovio.parser.internal.lib.runtime.core.internal.net.EndPoint2;
import com.belvovio.parser.internal.lib.runtime.core.internal.net.IPEndPoint2;
import com.belvovio.parser.internal.lib.runtime.core.internal.net.IPHostEntry2;
import com.belvovio.parser.internal.lib.runtime.core.internal.net.SocketFlags;
import com.belvovio.parser.internal.lib.runtime.core.internal.types.TypeUtils;
import com.belvovio.parser.internal.lib.runtime.core.internal.arrays.ByteUtils;
import com.belvovio.parser.internal.lib.runtime.core.internal.util.StringUtils;
import com.belvovio.parser.internal.lib.runtime.core.internal.util.TypedValue;
import com.belvovio.parser.internal.lib.runtime.core.system.AsyncCallback;
import com.belvovio.parser.internal.lib.runtime.core.system.IAsyncResult;
import com.belvovio.parser.internal.lib.runtime.core.system.collections.Generic.IGenericList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Each instance has one of two shapes: client (socket and channel set, server fields null) or
 * listening (server fields set, client fields null). After close all four are null, and most calls
 * then fail on their null checks.
 */
class NetSocket implements ISocket {

    /**
     * Set only by listen, together with serverChannel, and cleared only by close.
     */
    private ServerSocket serverSocket;
    /**
     * This is the socket view of channel, so the two are null together; methods that test socket
     * and then use channel rely on that pairing.
     */
    private Socket socket;
    private ServerSocketChannel serverChannel;
    private SocketChannel channel;
    /**
     * Holds the mode last set through setBlocking on the client channel. send and receive read
     * this flag, not the channel, to decide whether a zero-byte result becomes code 10035.
     * register switches the channel to non-blocking without updating it.
     */
    private boolean blocking = true;
    /**
     * Local address picked by bind, with a requested port of 0 already replaced by the concrete
     * port the system chose, so listen can bind the server to that same port.
     */
    private InetSocketAddress bindAddress;

    /**
     * SocketChannel.open yields an unconnected channel in blocking mode, which matches the initial
     * blocking flag. An IOException is rethrown unchecked because a constructor has no error-code
     * array.
     */
    public NetSocket() {
        try {
            channel = SocketChannel.open();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        socket = channel.socket();
    }

    /**
     * Wraps a channel handed out by accept. The blocking flag starts true, which agrees with
     * ServerSocketChannel.accept returning its channels in blocking mode.
     */
    public NetSocket(SocketChannel socketChannel) {
        channel = socketChannel;
        socket = channel.socket();
    }

    /**
     * The hash comes from the toString of the server socket when listening and of the client
     * socket otherwise, and is -1 once both are null. It therefore changes when listen or close
     * swaps the sockets.
     */
    @Override
    public int hashCode() {
        if (socket != null || serverSocket != null) {
            if (serverSocket != null) {
                return Integer.valueOf(serverSocket.toString().hashCode());
            } else {
                return Integer.valueOf(socket.toString().hashCode());
            }
        } else {
            return Integer.valueOf(-1);
        }
    }

    /**
     * Returns the byte count the socket's input stream reports as readable without blocking. An
     * unconnected or closed socket gives 0 with code 0, and a failing stream query gives 0 with
     * code 10054.
     */
    @Override
    public int available2(int[] refErrorCode) {
        refErrorCode[0] = 0;
        int res = 0;
        if (null != socket && socket.isConnected()) {
            try {
                res = socket.getInputStream().available();
            } catch (Exception ex) {
                res = 0;
                refErrorCode[0] = 10054;
            }
        }
        return res;
    }

    /**
     * Applies the mode to the server channel when listening and to the client channel otherwise.
     * Having neither socket gives 10022, and so does a configureBlocking call that throws, for
     * example while the channel is still registered with an open selector.
     */
    @Override
    public void setBlocking(boolean value, int[] refErrorCode) {
        refErrorCode[0] = 0;
        if (null == socket && null == serverSocket) {
            refErrorCode[0] = 10022;
            return;
        }
        try {
            if(null != serverSocket){
                serverChannel.configureBlocking(value);
            } else {
                channel.configureBlocking(value);
                // Only the client path records the flag, since send and receive are its only
                // readers.
                blocking = value;
            }
        } catch (Exception err) {
            refErrorCode[0] = 10022;
        }
    }

    /**
     * bindAddress takes precedence over the live sockets, so after bind or listen the address
     * recorded at bind time is reported. A missing address or a negative port returns null with
     * code 0, while a port of 0 passes this check.
     */
    @Override
    public EndPoint2 getLocalEndPoint(int[] refErrorCode) {
        refErrorCode[0] = 0;
        InetSocketAddress addr = null;
        try {
            if (null != bindAddress) {
                addr = bindAddress;
            } else if (null != serverSocket) {
                addr = (InetSocketAddress) serverSocket.getLocalSocketAddress();
            } else {
                addr = (InetSocketAddress) socket.getLocalSocketAddress();
            }
        } catch (Exception ex) {
            addr = null;
        }
        if (null == addr || null == addr.getAddress() || 0 > addr.getPort()) {
            return null;
        }
        // The endpoint resolves the numeric address of addr and uses the first address in the
        // list.
        IPHostEntry2 hostEntry = Dns2.getHostEntry(addr.getAddress().getHostAddress());
        return new IPEndPoint2(hostEntry.getAddressList()[0], addr.getPort());
    }

    /**
     * An unbound or closed socket returns null without setting a code. A bound socket with no
     * usable peer (address null, or port 0 or less) returns null with 10057. createSsl uses the
     * result only when the code is 0.
     */
    @Override
    public EndPoint2 getRemoteEndPoint(int[] refErrorCode) {
        refErrorCode[0] = 0;
        InetSocketAddress addr = null;
        if (null == socket || !socket.isBound()) {
            return null;
        }
        try {
            addr = (InetSocketAddress) socket.getRemoteSocketAddress();
        } catch (Exception ex) {
            addr = null;
        }
        if (null == addr || null == addr.getAddress() || 0 >= addr.getPort()) {
            refErrorCode[0] = 10057;
            return null;
        }
        // As in getLocalEndPoint, the numeric peer address goes through Dns2, and the first
        // address of the resulting entry is paired with the peer port.
        IPHostEntry2 hostEntry = Dns2.getHostEntry(addr.getAddress().getHostAddress());
        return new IPEndPoint2(hostEntry.getAddressList()[0], addr.getPort());
    }

    /**
     * Requires a prior listen; calling accept on a client instance throws instead of setting a
     * code.
     */
    @Override
    public ISocket accept(int[] refErrorCode) {
        refErrorCode[0] = 0;
        if (null == serverSocket) {
            throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
        }
        try {
            // In non-blocking mode accept returns null when no connection is waiting, which
            // becomes code 10035; in blocking mode it waits for one. A close from another thread
            // during the wait gives 10004, and any other failure gives 10061.
            SocketChannel accepted = serverChannel.accept();
            if (null == accepted) {
                refErrorCode[0] = 10035;
                return null;
            } else {
                // The new instance owns the accepted channel and starts in client shape.
                return new NetSocket(accepted);
            }
        } catch( AsynchronousCloseException err ){
            refErrorCode[0] = 10004;
        } catch (Exception err) {
            refErrorCode[0] = 10061;
        }
        return null;
    }

    /**
     * Only an IPEndPoint2 is accepted, giving 10044 otherwise, and only on a fresh client socket.
     * A bound, connected or connecting socket, or a closed instance, gives 10022.
     */
    @Override
    public void bind(EndPoint2 endPoint, int[] refErrorCode) {
        refErrorCode[0] = 0;
        IPEndPoint2 bindTo = TypeUtils.tryCast(endPoint, IPEndPoint2.class);
        if (null == bindTo) {
            refErrorCode[0] = 10044;
            return;
        }
        if (null == socket || socket.isBound() || socket.isConnected() || channel.isConnectionPending()) {
            refErrorCode[0] = 10022;
            return;
        }
        try {
            // A throwaway socket is bound first so the system turns the requested address,
            // including a port of 0, into a concrete local address. If binding to port 0 yields,
            // say, port 50123, that address is stored in bindAddress and reused for the real bind
            // and later by listen.
            Socket connSock = new Socket();
            // The endpoint's address is turned back into an InetAddress through its string form,
            // the same conversion that connect and createSsl use.
            InetSocketAddress tmpAddr = new InetSocketAddress(java.net.InetAddress.getByName(bindTo.getAddress().toString()), bindTo.getPort());
            connSock.bind(tmpAddr);
            bindAddress = (InetSocketAddress) connSock.getLocalSocketAddress();
            // The temporary socket is closed before the real bind so that it no longer holds the
            // address and port.
            connSock.close();
            socket.bind(bindAddress);
        } catch (Exception ex) {
            // Any failure gives 10048, whether in resolving, in binding the temporary socket or in
            // binding the real one. bindAddress may already be set when only the final bind fails.
            refErrorCode[0] = 10048;
        }
    }

    /**
     * Closes whichever shape is live, server first. Both closes are attempted even if one fails; a
     * failure only sets code 10022. The fields are nulled either way, so later calls fall into the
     * null checks, and a second close returns code 0. bindAddress is kept.
     */
    @Override
    public void close(int[] refErrorCode) {
        refErrorCode[0] = 0;
        if (null != serverSocket) {
            try {
                serverSocket.close();
            } catch (Exception err) {
                refErrorCode[0] = 10022;
            }
            try {
                serverChannel.close();
            } catch (Exception err) {
                refErrorCode[0] = 10022;
            }
            serverSocket = null;
            serverChannel = null;
        } else if (null != socket) {
            try {
                socket.close();
            } catch (Exception err) {
                refErrorCode[0] = 10022;
            }
            try {
                channel.close();
            } catch (Exception err) {
                refErrorCode[0] = 10022;
            }
            socket = null;
            channel = null;
        }
    }

    /**
     * The checks run in order: endpoint type (10044), then closed instance (10022), then already
     * connected or connecting (10056).
     */
    @Override
    public void connect(EndPoint2 endPoint, int[] refErrorCode) {
        refErrorCode[0] = 0;
        IPEndPoint2 endp = TypeUtils.tryCast(endPoint, IPEndPoint2.class);
        if (null == endp) {
            refErrorCode[0] = 10044;
            return;
        }
        if (null == socket) {
            refErrorCode[0] = 10022;
            return;
        }
        if (socket.isConnected() || channel.isConnectionPending()) {
            refErrorCode[0] = 10056;
            return;
        }
        try {
            // In blocking mode connect returns once connected. In non-blocking mode it returns
            // false while the handshake is under way, which is reported as 10035; finishConnect in
            // poll, isConnectionReady, receive or send completes the connection later.
            if(!channel.connect(new InetSocketAddress(java.net.InetAddress.getByName(endp.getAddress().toString()), endp.getPort()))){
                refErrorCode[0] = 10035;
            }
        } catch (AlreadyConnectedException err) {
            refErrorCode[0] = 10056;
        } catch (ConnectionPendingException err) {
            refErrorCode[0] = 10036;
        } catch (UnresolvedAddressException err) {
            refErrorCode[0] = 10039;
        } catch (UnsupportedAddressTypeException err) {
            refErrorCode[0] = 10041;
        } catch (AsynchronousCloseException err) {
            refErrorCode[0] = 10004;
        } catch (Exception err) {
            // Exceptions without their own branch, such as a refused connection, end up here as
            // 10061.
            refErrorCode[0] = 10061;
        }
    }

    /**
     * Turns a bound client into a listening server. The socket must be bound (10022 otherwise) and
     * neither connected nor connecting (10056 otherwise). The server is bound to bindAddress with
     * the given backlog, so bind must have run on this instance first.
     */
    @Override
    public void listen(int backlog, int[] refErrorCode) {
        refErrorCode[0] = 0;
        if (null == socket || !socket.isBound()) {
            refErrorCode[0] = 10022;
            return;
        }
        if (socket.isConnected() || channel.isConnectionPending()) {
            refErrorCode[0] = 10056;
            return;
        }
        // Blocking mode and SO_REUSEADDR are read before the close because a closed socket can no
        // longer be queried; both are then reapplied to the server.
        boolean blk = channel.isBlocking(); // save blocking state
        boolean reuseAddr = false;
        try {
            reuseAddr = socket.getReuseAddress(); // save REUSEADDR
        } catch (SocketException err) {
            reuseAddr = false;
        }
        // close all
        try {
            // Close failures are ignored, and the old channel is abandoned in either case.
            socket.close();
        } catch (Exception err) {
        }
        try {
            channel.close();
        } catch (Exception err) {
        }
        // From here the instance is in server shape, so client calls such as send, receive or
        // connect report errors.
        socket = null;
        channel = null;

        // create server
        try {
            serverChannel = ServerSocketChannel.open();
            serverSocket = serverChannel.socket();
            // Binding to bindAddress keeps the exact port that bind resolved, including one chosen
            // for a requested port of 0.
            serverSocket.bind(bindAddress, backlog);
            serverChannel.configureBlocking(blk); // restore blocking
            serverSocket.setReuseAddress(reuseAddr); // restore REUSEADDR
        } catch (Exception err) {
            // Any failure to open, bind or configure the server gives 10048, even though
            // serverSocket may already be set.
            refErrorCode[0] = 10048;
        }
    }

    /**
     * Waits up to microSeconds for the readiness chosen by mode. Mode 0 checks for readable data
     * or a waiting accept, mode 1 for writability or connect completion, and mode 2 reports a
     * connect attempt that has not succeeded. It uses a private Selector created and closed within
     * the call.
     */
    @Override
    public boolean poll(int mode, int microSeconds, SocketAsyncState state, int[] refErrorCode) {
        refErrorCode[0] = 0;
        // Mode 2 applies only while a connect is pending, so in any other state it answers false
        // at once.
        if (mode == 2 && !channel.isConnectionPending()) {
            return false; // not connecting
        }
        // The original mode is captured because register forces non-blocking mode; only channels
        // that were blocking are switched back afterwards.
        boolean wasBlocking = (serverChannel != null) ? serverChannel.isBlocking()
                : ((channel != null) && channel.isBlocking());
        Selector sel = null;
        try {
            sel = Selector.open();
        } catch (IOException err) {
            refErrorCode[0] = 0;
        }
        // Modes 1 and 2 both register for write or connect readiness.
        register(sel, (mode == 0) ? 0 : 1, state, refErrorCode);
        // A failed registration is not passed on. The code is cleared and the answer is true only
        // for mode 2, so an unusable socket counts as a failed connect, and as not ready for the
        // other modes.
        if (0 != refErrorCode[0]) {
            refErrorCode[0] = 0;
            SelectorUtils.close(sel);
            if (wasBlocking)
                setBlocking(true, new int[1]);
            return (mode == 2);
        }
        int eventCount = 0;
        boolean ret = false;
        // The timeout is converted from microseconds to milliseconds. A negative value gives 0,
        // which Selector.select treats as no limit. Values from 0 to 999 become 1 ms, and larger
        // values are divided down, so 2500 microseconds waits 2 ms.
        long toMilliSeconds = TypeUtils.castToLong(Integer.valueOf(1), 9); // 1 millisecond
        if (microSeconds < 0) {
            toMilliSeconds = TypeUtils.castToLong(Integer.valueOf(0), 9); // no timeout
        } else if (microSeconds > 999) {
            toMilliSeconds = TypeUtils.castToLong(Integer.valueOf(microSeconds / 1000), 9);
        }
        try {
            // Registering switched the channel to non-blocking mode; a blocking channel is switched
            // back before poll returns.
            eventCount = sel.select(toMilliSeconds);
        } catch (Exception err) {
            // A select failure gives code 10022 and a false result.
            refErrorCode[0] = 10022;
            eventCount = 0;
        }
        if (0 < eventCount) {
            ret = true;
            // A ready key during a pending connect is settled by finishConnect. If the connect
            // completes, modes 0 and 1 answer true and mode 2 false; if it fails or throws, only
            // mode 2 answers true.
            if (null != socket && channel.isConnectionPending()) {
                boolean isConnected = false;
                try {
                    isConnected = channel.finishConnect();
                } catch (Exception err) {
                    isConnected = false;
                }
                if (isConnected) {
                    ret = (mode != 2);
                } else {
                    ret = (mode == 2);
                }
            }
        }
        // The selector is closed before blocking mode is restored, because closing it deregisters
        // the channel and configureBlocking(true) is refused while the channel is still
        // registered.
        SelectorUtils.close(sel);
        if (wasBlocking)
            setBlocking(true, new int[1]);
        return ret;
    }

    /**
     * Registers the channel with a caller-supplied selector, using state as the key attachment.
     * The channel is first switched to non-blocking mode because a blocking channel cannot be
     * registered; the blocking flag is left unchanged.
     */
    @Override
    public void register(Selector selector, int mode, SocketAsyncState state, int[] refErrorCode) {
        refErrorCode[0] = 0;
        // A listening instance registers only when mode is 0; any other mode returns with code 0
        // and nothing registered.
        if (null != serverSocket) {
            if (mode != 0) {
                return; // a server socket is registered for accept only
            }
            try {
                if (serverChannel.isBlocking()) {
                    serverChannel.configureBlocking(false);
                }
                serverChannel.register(selector, SelectionKey.OP_ACCEPT, state);
            } catch (Exception err) {
                refErrorCode[0] = 10022;
            }
            return;
        }
        try {
            // Mode 0 and any negative mode wait for reading. A positive mode waits for connect
            // completion while a connect is pending, and for writing otherwise.
            int newOps = SelectionKey.OP_READ;
            if (mode > 0) {
                newOps = (channel.isConnectionPending()) ? SelectionKey.OP_CONNECT : SelectionKey.OP_WRITE;
            }
            if (channel.isBlocking()) {
                channel.configureBlocking(false);
            }
            // Registering again with the same selector updates the existing key's interest set and
            // attachment rather than adding a second key.
            channel.register(selector, newOps, state);
        } catch (Exception err) {
            refErrorCode[0] = 10022;
        }
    }

    /**
     * Answers true when no connect is pending, including after close. Otherwise it tries to
     * complete the connect and returns false while it is still in progress or if it failed.
     */
    @Override
    public boolean isConnectionReady() {
        boolean isReady = true;
        if ((null != socket) && channel.isConnectionPending()) {
            try {
                isReady = channel.finishConnect();
            } catch (Exception err) {
                isReady = false;
            }
        }
        return isReady;
    }

    /**
     * A closed or listening instance (socket null) gives 10057. A pending connect is completed
     * first, and if it has still not finished the call gives 10022 instead of reading.
     */
    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, int[] refErrorCode) {
        refErrorCode[0] = 0;
        if (null == socket) {
            refErrorCode[0] = 10057;
            return 0;
        }
        int readLen = 0;
        try {
            if (channel.isConnectionPending()) {
                if (!channel.finishConnect()) {
                    refErrorCode[0] = 10022;
                    return 0;
                }
            } else if (!channel.isConnected()) {
                refErrorCode[0] = 10057;
                return 0;
            }
            // ByteBuffer.wrap throws when offset and size do not fit the array; like a read
            // failure, this is reported as 10054 with 0 bytes.
            ByteBuffer nio = ByteBuffer.wrap(ByteUtils.toByteArray(buffer), offset, size);
            // The read goes directly through the channel, so it works in either blocking mode.
            // The returned count is at most size bytes, starting at offset.
            readLen = channel.read(nio);
            if (0 > readLen) {
                // End of stream is returned as 0 bytes with no error in either mode.
                return 0; // end of stream
            }
        } catch (Exception err) { // other part closed connection
            refErrorCode[0] = 10054;
            readLen = 0;
        }
        // In non-blocking mode a zero-byte result with no other error is reported as 10035.
        if ((0 == readLen) && !blocking && (0 == refErrorCode[0])) {
            refErrorCode[0] = 10035;
        }
        return readLen;
    }

    /**
     * The read is the same as the five-argument form, and outSocketFlags is left as passed.
     */
    @Override
    public int receive(byte[] buffer, int offset, int size, int socketFlags, SocketFlags[] outSocketFlags, int[] refErrorCode) {
        return receive(buffer, offset, size, socketFlags, refErrorCode);
    }

    @Override
    public IAsyncResult beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] refErrorCode, AsyncCallback callback, Object state) {
        return null; // not supported
    }

    @Override
    public IAsyncResult beginReceive(IGenericList<TypedValue<Byte>> outBufferList, int socketFlags, int[] refErrorCode, AsyncCallback callback, Object state) {
        return null; // not supported
    }

    @Override
    public int endReceive(IAsyncResult asyncResult, int[] refErrorCode) {
        return 0; // not supported
    }

    /**
     * Follows receive: the same checks and codes come before the write. A single channel.write may
     * take fewer than size bytes in non-blocking mode, so callers must loop on the returned count.
     * When nothing could be written in non-blocking mode, the code is 10035.
     */
    @Override
    public int send(byte[] buffer, int offset, int size, int socketFlags, int[] refErrorCode) {
        refErrorCode[0] = 0;
        if (null == socket) {
            refErrorCode[0] = 10057;
            return 0;
        }
        int writeLen = 0;
        try {
            if (channel.isConnectionPending()) {
                if (!channel.finishConnect()) {
                    refErrorCode[0] = 10022;
                    return 0;
                }
            } else if (!channel.isConnected()) {
                refErrorCode[0] = 10057;
                return 0;
            }
            ByteBuffer nio = ByteBuffer.wrap(ByteUtils.toByteArray(buffer), offset, size);
            writeLen = channel.write(nio);
            // Negative results are clamped so the returned count stays within 0 to size.
            if (0 > writeLen) {
                writeLen = 0;
            }
        } catch (Exception err) { // other part closed connection
            refErrorCode[0] = 10054;
            writeLen = 0;
        }
        if ((0 == writeLen) && !blocking && (0 == refErrorCode[0])) {
            refErrorCode[0] = 10035;
        }
        return writeLen;
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int socketFlags, EndPoint2 remoteEndPoint, int[] refErrorCode) {
        return send(buffer, offset, size, socketFlags, refErrorCode);
    }

    @Override
    public IAsyncResult beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] refErrorCode, AsyncCallback callback, Object state) {
        return null; // not supported
    }

    @Override
    public IAsyncResult beginSend(IGenericList<TypedValue<Byte>> buffer, int socketFlags, int[] refErrorCode, AsyncCallback callback, Object state) {
        return null; // not supported
    }

    @Override
    public int endSend(IAsyncResult asyncResult, int[] refErrorCode) {
        return 0; // not supported
    }

    /**
     * A byte-array value is rejected by setting code -1 and throwing, before any state check.
     */
    @Override
    public void setOption(int socketOptionLevel, int socketOptionName, Object optionValue, byte[] optionByteValue, int optionIntValue, int[] refErrorCode) {
        refErrorCode[0] = 0;
        if (null != optionByteValue) {
            refErrorCode[0] = -1;
            throw new NotImplementedException();
        }
        if (null == socket && null == serverSocket) {
            refErrorCode[0] = 10022;
            return;
        }
        // The level filter runs first. Level 0 allows only option 1 (10042 otherwise), level 6
        // allows only option 1 (10022 otherwise) and level 41 is refused with 10042. Level 17 is
        // always refused: 10042 for option 1 and 10022 otherwise. Every other level passes on to
        // the option switch.
        switch (socketOptionLevel) {
            case 0:
                if (socketOptionName != 1) {
                    refErrorCode[0] = 10042; // not supported
                    return;
                }
                break;
            case 41:
                refErrorCode[0] = 10042; // not supported
                return;
            case 6:
                if (socketOptionName != 1) {
                    refErrorCode[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (socketOptionName == 1) {
                    refErrorCode[0] = 10042; // not supported
                } else {
                    refErrorCode[0] = 10022;
                }
                return;
            default:
                break;
        }
        try {
            boolean boolVal = false;
            int intVal = 0;
            // The option name alone picks the socket call. Options 4, 4102 and 4098 use the server
            // socket when listening. The rest use the client socket, so on a listening instance
            // they reach a null socket and end in 10022 through the catch.
            switch (socketOptionName) {
                case -129:
                    // Option -129 only turns lingering off.
                    socket.setSoLinger(false, 0);
                    break;
                case 1:
                case 4:
                case 8:
                case 256:
                    // optionValue takes precedence over optionIntValue and is unboxed to an int,
                    // where any nonzero number means true. So a null optionValue with
                    // optionIntValue 5 enables the option, and optionValue 0 disables it whatever
                    // optionIntValue holds.
                    if (null != optionValue) {
                        boolVal = (TypeUtils.unbox(optionValue, Integer.TYPE) != 0);
                    } else {
                        boolVal = optionIntValue != 0;
                    }
                    switch (socketOptionName) {
                        case 1:
                            socket.setTcpNoDelay(boolVal);
                            break;
                        case 4:
                            if (null != serverSocket) {
                                serverSocket.setReuseAddress(boolVal);
                            } else {
                                socket.setReuseAddress(boolVal);
                            }
                            break;
                        case 8:
                            socket.setKeepAlive(boolVal);
                            break;
                        case 256:
                            socket.setOOBInline(boolVal);
                            break;
                        default:
                            break;
                    }
                    break;
                case 128:
                    // Option 128 needs a LingerOption object; anything else gives 10022.
                    LingerOption lopt = TypeUtils.tryCast(optionValue, LingerOption.class);
                    if (null != lopt) {
                        socket.setSoLinger(lopt.isEnabled(), lopt.getLingerTime());
                    } else {
                        refErrorCode[0] = 10022;
                    }
                    break;
                case 4097:
                case 4102:
                case 4098:
                    // As with the boolean options, a non-null optionValue overrides
                    // optionIntValue.
                    intVal = optionIntValue;
                    if (null != optionValue) {
                        intVal = TypeUtils.unbox(optionValue, Integer.TYPE);
                    }
                    switch (socketOptionName) {
                        case 4097:
                            socket.setSendBufferSize(intVal);
                            break;
                        case 4102:
                            if (null != serverSocket) {
                                serverSocket.setSoTimeout(intVal);
                            } else {
                                socket.setSoTimeout(intVal);
                            }
                            break;
                        case 4098:
                            if (null != serverSocket) {
                                serverSocket.setReceiveBufferSize(intVal);
                            } else {
                                socket.setReceiveBufferSize(intVal);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Unknown option names give 10022.
                    refErrorCode[0] = 10022;
                    break;
            }
        } catch (Exception err) {
            // A socket call that throws, for example on a closed socket, is reported as 10022.
            refErrorCode[0] = 10022;
            optionValue = null;
        }
    }

    /**
     * Uses the same level filter and the same choice between client and server socket as
     * setOption. outOptionValue is cleared first, so every failure path leaves it null.
     */
    @Override
    public void getOption(int socketOptionLevel, int socketOptionName, Object[] outOptionValue, int[] refErrorCode) {
        outOptionValue[0] = null;
        refErrorCode[0] = 0;
        if (null == socket && null == serverSocket) {
            refErrorCode[0] = 10022;
            return;
        }
        switch (socketOptionLevel) {
            case 0:
                if (socketOptionName != 1) {
                    refErrorCode[0] = 10042; // not supported
                    return;
                }
                break;
            case 41:
                refErrorCode[0] = 10042; // not supported
                return;
            case 6:
                if (socketOptionName != 1) {
                    refErrorCode[0] = 10022;
                    return;
                }
                break;
            case 17:
                if (socketOptionName == 1) {
                    refErrorCode[0] = 10042; // not supported
                } else {
                    refErrorCode[0] = 10022;
                }
                return;
            default:
                break;
        }
        try {
            int intVal = 0;
            // Boolean options come back as a boxed 1 or 0, the int form that setOption accepts.
            switch (socketOptionName) {
                case -129:
                    // getSoLinger returns -1 when lingering is off, so option -129 reads 1 exactly
                    // in that case.
                    outOptionValue[0] = (-1 == socket.getSoLinger()) ? 1 : 0;
                    break;
                case 1:
                    outOptionValue[0] = socket.getTcpNoDelay() ? 1 : 0;
                    break;
                case 4:
                    boolean res = false;
                    if (null != serverSocket) {
                        res = serverSocket.getReuseAddress();
                    } else {
                        res = socket.getReuseAddress();
                    }
                    outOptionValue[0] = res ? 1 : 0;
                    break;
                case 8:
                    outOptionValue[0] = socket.getKeepAlive() ? 1 : 0;
                    break;
                case 256:
                    outOptionValue[0] = socket.getOOBInline() ? 1 : 0;
                    break;
                case 128:
                    // Option 128 returns a LingerOption. A disabled linger (-1) becomes enabled
                    // false with time 0, and a linger of 5 becomes enabled true with time 5.
                    intVal = socket.getSoLinger();
                    if (-1 == intVal) {
                        intVal = 0;
                    }
                    outOptionValue[0] = new LingerOption(0 != intVal, intVal);
                    break;
                case 4097:
                case 4102:
                case 4098:
                    switch (socketOptionName) {
                        case 4097:
                            outOptionValue[0] = socket.getSendBufferSize();
                            break;
                        case 4102:
                           if (null != serverSocket) {
                               outOptionValue[0] = serverSocket.getSoTimeout();
                           } else {
                                outOptionValue[0] = socket.getSoTimeout();
                            }
                            break;
                        case 4098:
                            if (null != serverSocket) {
                                outOptionValue[0] = serverSocket.getReceiveBufferSize();
                            } else {
                                outOptionValue[0] = socket.getReceiveBufferSize();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    refErrorCode[0] = 10022;
                    break;
            }
        } catch (Exception err) {
            refErrorCode[0] = 10022;
            outOptionValue[0] = null;
        }
    }

    /**
     * Both ioControl forms set code -1 and then throw, so a caller that catches the exception
     * still sees a nonzero code.
     */
    @Override
    public void ioControl(int ioControlCode, int controlOption, byte[][] outValue, int[] refErrorCode) {
        refErrorCode[0] = -1;
        throw new NotImplementedException();
    }

    @Override
    public int ioControl(int ioControlCode, byte[] optionInValue, byte[] optionOutValue, int[] refErrorCode) {
        refErrorCode[0] = -1;
        throw new NotImplementedException();
    }

    /**
     * Only a connected client can be shut down; a listening, closed or unconnected instance gives
     * 10057. how selects receive (0), send (1) or both (2); any other value does nothing and
     * leaves code 0.
     */
    @Override
    public void shutdown(int how, int[] refErrorCode) {
        refErrorCode[0] = 0;
        if (null != serverSocket || null == socket || !socket.isConnected()) {
            refErrorCode[0] = 10057;
            return;
        }
        try {
            switch (how) {
                case 2:
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    break;
                case 0:
                    socket.shutdownInput();
                    break;
                case 1:
                    socket.shutdownOutput();
                    break;
                default:
                    break;
            }
        } catch (Exception err) {
            refErrorCode[0] = 10022;
        }
    }

    /**
     * Looks for the JRE's cacerts file under the java.home property. A missing property, a missing
     * file or an open failure each return null, which the caller treats as no store. The returned
     * stream belongs to the caller.
     */
    private FileInputStream openDefaultKeyStore() {
        try {
            String pathToJre = System.getProperty("java.home");
            if (null == pathToJre) {
                return null;
            }
            String pathToCaCerts = StringUtils.concat(new String[]{pathToJre, "/lib/security/cacerts"});
            File f = new File(pathToCaCerts);
            if (!f.exists()) {
                return null;
            }
            return new FileInputStream(f);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builds a TLS factory from one keystore: the file named by javax.net.ssl.keyStore when it
     * exists, otherwise the JRE's cacerts. The password comes from javax.net.ssl.keyStorePassword
     * or a built-in default. The store is read as JKS and feeds both the key managers and the
     * trust managers. Any failure, including a wrong password or an unreadable file, returns null.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            final String keyStorePassDef = "changeit";
            String keyStoreFileName = System.getProperty("javax.net.ssl.keyStore");
            FileInputStream inputKeyfile = null;
            if (null != keyStoreFileName) {
                File keyStore = new File(keyStoreFileName);
                if (keyStore.exists()) {
                    inputKeyfile = new FileInputStream(keyStore);
                } else {
                    inputKeyfile = openDefaultKeyStore();
                }
            } else {
                inputKeyfile = openDefaultKeyStore();
            }
            String keyStorePassword = System.getProperty("javax.net.ssl.keyStorePassword");
            if (null == keyStorePassword) {
                keyStorePassword = keyStorePassDef;
            }
            char[] passphrase = StringUtils.toCharArray(keyStorePassword);

            SSLContext ctx = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore ks = KeyStore.getInstance("JKS");
            // With no stream, the store starts empty, so the context has no keys and no trusted
            // certificates.
            if (null != inputKeyfile) {
                ks.load(inputKeyfile, passphrase);
            } else {
                ks.load(null, null); // empty store
            }
            kmf.init(ks, passphrase);
            tmf.init(ks);
            // A null SecureRandom makes SSLContext use its default source.
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            factory = ctx.getSocketFactory();
        } catch (Exception ex) {
            factory = null;
        }
        return factory;
    }
    /**
     * Only a blocking client may be wrapped. A closed or listening instance throws
     * InvalidOperationException, and a non-blocking one throws NotImplementedException. A factory
     * that cannot be built throws ApplicationException, while any failure once the sockets are
     * being created returns null.
     */
    @Override
    public ISocket createSsl(EndPoint2 remoteEndPoint) {
        if (null == socket) {
            throw new InvalidOperationException("The underlying socket is null");
        }
        if (!channel.isBlocking()) {
            throw new NotImplementedException("The SSL Socket for non-blocking mode is not supported");
        }
        Socket sslSocket = null;
        SSLSocketFactory factory = createSslSocketFactory();
        if (null == factory) {
            throw new ApplicationException("Can't get SSL Socket Factory");
        }
        IPEndPoint2 remoteIp = TypeUtils.tryCast(remoteEndPoint, IPEndPoint2.class);
        IPEndPoint2 localIp = null;
        // Without an IPEndPoint2 argument, the peer of the existing connection is used, but only
        // if getRemoteEndPoint ends with code 0. An unbound socket yields null with code 0, which
        // leads to an unconnected SSL socket.
        if (null == remoteIp) {
            int[] tmpError = new int[1];
            EndPoint2 raddr = getRemoteEndPoint(tmpError);
            if (0 == tmpError[0]) {
                remoteIp = (IPEndPoint2) raddr;
            }
        }
        try {
            if (null != remoteIp) {
                if (null != localIp) {
                    sslSocket = factory.createSocket(InetAddress.getByName(remoteIp.getAddress().toString()),
                            remoteIp.getPort(),
                            InetAddress.getByName(localIp.getAddress().toString()),
                            localIp.getPort());
                } else {
                    // The TLS socket is layered over the existing connected socket. With autoClose
                    // false, closing the TLS socket leaves the underlying socket open, so this
                    // instance still owns it.
                    sslSocket = factory.createSocket(socket, remoteIp.getAddress().toString(), remoteIp.getPort(), false);
                }
                // The handshake runs here in client mode, so a failing handshake shows up as an
                // exception and a null return rather than on first use.
                if (null != sslSocket) {
                    String[] protoList = new String[]{"TLSv1", "SSLv3"};
                    ((SSLSocket) sslSocket).setUseClientMode(true);
                    ((SSLSocket) sslSocket).startHandshake();
                }
            } else {
                // With no peer known, an unconnected SSL socket from the factory is wrapped,
                // separate from this instance's channel.
                sslSocket = factory.createSocket();
            }
        } catch (Exception ex) {
            sslSocket = null;
        }
        if (null == sslSocket) {
            return null;
        }
        // The wrapper holds the TLS socket, while this instance keeps its own socket and channel.
        return new SslSocket(sslSocket);
    }

    /**
     * Only stream connections are handled, so datagram and multicast support are both reported as
     * absent.
     */
    @Override
    public boolean supportsDatagrams() {
        return false;
    }

    @Override
    public boolean supportsMulticast() {
        return false;
    }

    /**
     * Like the other asynchronous methods, asynchronous accept yields null; accepting goes through
     * accept combined with register or poll.
     */
    @Override
    public IAsyncResult beginAccept(SocketAsyncState acceptSocket, int receiveSize, AsyncCallback callback, Object state) {
        return null;
    }

    @Override
    public SocketAsyncState endAccept(byte[][] buffer, int[] refErrorCode, IAsyncResult awaited) {
        return null;
    }

}
