/*
 * Adapts Java NIO socket and server-socket channels to a Winsock-style interface in which each
 * call reports its status through errorNumber[0] instead of throwing. An instance starts as an
 * unconnected client channel. bindTo records the bound address, and setOption then swaps the
 * client socket for a listening server channel on that same address; after that, most methods
 * branch on whether serverSocket is non-null. A non-blocking connect started by connectTo is
 * completed later by finishConnect in registerHandle, isOpen, receive2 or send. registerHandle
 * waits for readiness on a temporary Selector filled by registerSelector, and createFor layers TLS
 * over the connected blocking socket.
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.compat.dotnet.bcl.internal.arrays.ByteArrays;
import com.belvovio.parser.internal.compat.dotnet.bcl.internal.collections.AreaList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ApplicationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.compat.dotnet.bcl.internal.net.Ancillary;
import com.belvovio.parser.internal.compat.dotnet.bcl.internal.net.Dns2;
import com.belvovio.parser.internal.compat.dotnet.bcl.internal.net.Endpoint;
import com.belvovio.parser.internal.compat.dotnet.bcl.internal.net.HostEntry;
import com.belvovio.parser.internal.compat.dotnet.bcl.internal.net.IPEndPoint2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.compat.dotnet.bcl.internal.sockets.AsyncState;
import com.belvovio.parser.internal.compat.dotnet.bcl.internal.sockets.LingerOption;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.ArraySegment2;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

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

// Error numbers written to errorNumber[0] are Winsock codes (0 means success).
class SocketImpl implements NativeSocket {
    /**
     * Non-null only after setOption turns this instance into a listener. From then on the server
     * branches of hashCode, setBlocking, closeSocket, registerSelector and the option methods are
     * taken.
     */
    private ServerSocket serverSocket;
    /**
     * Channel that owns serverSocket. It is opened, closed and nulled together with serverSocket,
     * so the two are always either both set or both null.
     */
    private ServerSocketChannel serverChannel;
    /**
     * Client-side socket taken from channel. It is nulled by closeSocket and setOption, and most
     * client methods treat null here as "not connected" (10057) or "invalid" (10022).
     */
    private Socket socket;
    /**
     * Client channel behind socket. Several methods dereference it whenever socket is non-null, so
     * the two must be kept in step.
     */
    private SocketChannel channel;
    /**
     * Address actually bound by bindTo, including a port the system picked when port 0 was
     * requested. setOption binds the server socket to it, and getLocalEndPoint prefers it over
     * asking the socket.
     */
    private InetSocketAddress boundEndPoint;

    /**
     * Creates a fresh, unconnected client channel. It starts in the JDK's default blocking mode
     * until setBlocking or registerSelector changes it.
     */
    public SocketImpl() {
        try {
            // An IOException here is rethrown unchecked, because a constructor has no errorNumber
            // slot to report through.
            this.channel = SocketChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        this.socket = this.channel.socket();
    }

    /**
     * Wraps a channel produced elsewhere, such as one returned by serverChannel.accept in
     * acceptConnection, so the new instance is already connected.
     */
    public SocketImpl(SocketChannel channel) {
        this.channel = channel;
        this.socket = this.channel.socket();
    }

    @Override
    public int hashCode() {
        // With both sockets closed or never set there is nothing to hash, so a fixed -1 is
        // returned.
        if (this.socket == null && this.serverSocket == null)
            return -1;

        // The hash comes from the active socket's toString text, so it changes when setOption or
        // closeSocket replaces or drops the socket.
        return this.serverSocket != null
                ? this.serverSocket.toString().hashCode()
                : this.socket.toString().hashCode();
    }

    @Override
    public int getAvailableBytes(int[] errorNumber) {
        errorNumber[0] = 0;
        // An unconnected or closed socket reports zero bytes with no error code, not a failure.
        if (this.socket == null || !this.socket.isConnected())
            return 0;

        int available = 0;
        try {
            available = this.socket.getInputStream().available();
        }
        catch (Exception ignored) {
            // Any failure while querying the input stream is reported as 10054 and leaves the
            // result at 0.
            errorNumber[0] = 10054;
        }
        return available;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public void setBlocking(boolean blocking, int[] errorNumber) {
        errorNumber[0] = 0;

        // Neither a client nor a server socket exists, for example after closeSocket, so there is
        // no channel whose mode could be changed.
        if (this.socket == null && this.serverSocket == null) {
            errorNumber[0] = 10022;
            return;
        }

        try {
            // The server channel takes priority. After setOption the client channel is null, so
            // only the server branch is valid then.
            if (this.serverSocket != null)
                this.serverChannel.configureBlocking(blocking);
            else
                this.channel.configureBlocking(blocking);
        }
        catch (Exception ignored) {
            errorNumber[0] = 10022;
        }
    }

    @Override
    public boolean isConnected2() {
        return false;
    }

    @Override
    public Endpoint getLocalEndPoint(int[] errorNumber) {
        errorNumber[0] = 0;

        InetSocketAddress boundAddress = null;

        try {
            // The address recorded by bindTo wins because it is still known after setOption has
            // discarded the client socket.
            if (this.boundEndPoint != null)
                boundAddress = this.boundEndPoint;
            else if (this.serverSocket != null)
                boundAddress = (InetSocketAddress) this.serverSocket.getLocalSocketAddress();
            else
                boundAddress = (InetSocketAddress) this.socket.getLocalSocketAddress();
        }
        catch (Exception ignored) {
        }

        // An unbound socket yields a null address, so this returns null while errorNumber stays 0.
        if (boundAddress == null
                || boundAddress.getAddress() == null
                || boundAddress.getPort() < 0) {
            return null;
        }

        // The host text is resolved through Dns2 and the first address of the resulting entry is
        // used, paired with the socket's port.
        HostEntry hostInfo = Dns2.resolve(boundAddress.getAddress().getHostAddress());

        return new IPEndPoint2(hostInfo.getAddressList()[0], boundAddress.getPort());
    }

    @Override
    public Endpoint getRemoteEndPoint(int[] errorNumber) {
        errorNumber[0] = 0;
        InetSocketAddress remoteAddress = null;

        // A socket that was never bound cannot have a peer, so this returns null without setting
        // an error code.
        if (this.socket == null || !this.socket.isBound())
            return null;

        try {
            remoteAddress = (InetSocketAddress) this.socket.getRemoteSocketAddress();
        }
        catch (Exception ignored) {
        }

        // A port of 0 is treated the same as no peer, so an unconnected socket is reported as
        // 10057 rather than with a zero port.
        if (remoteAddress == null
                || remoteAddress.getAddress() == null
                || remoteAddress.getPort() <= 0) {
            errorNumber[0] = 10057;
            return null;
        }
        HostEntry hostInfo = Dns2.resolve(remoteAddress.getAddress().getHostAddress());

        return new IPEndPoint2(hostInfo.getAddressList()[0], remoteAddress.getPort());
    }

    @Override
    public NativeSocket acceptConnection(int[] errorNumber) {
        errorNumber[0] = 0;

        // Accepting needs a listening server channel, which exists only after bindTo and
        // setOption. Calling this earlier throws instead of setting an error code.
        if (this.serverSocket == null)
            throw new InvalidOperationException2(
                    "You must call Bind and Listen before calling Accept.");

        try {
            SocketChannel socketChannel = this.serverChannel.accept();
            // ServerSocketChannel.accept returns null in non-blocking mode when no connection is
            // waiting, which is reported as the would-block code 10035.
            if (socketChannel == null) {
                errorNumber[0] = 10035;
                return null;
            }

            // The accepted channel is wrapped with the channel constructor, so the caller receives
            // an already connected client-side instance.
            return new SocketImpl(socketChannel);
        }
        catch (AsynchronousCloseException ignored1) {
            // The channel was closed while accepting.
            errorNumber[0] = 10004;
        }
        catch (Exception ignored) {
            // Any other accept failure is reported as 10061.
            errorNumber[0] = 10061;
        }
        return null;
    }

    @Override
    public void bindTo(Endpoint endPoint, int[] errorNumber) {
        errorNumber[0] = 0;

        // Only IPEndPoint2 addresses are supported; any other Endpoint type yields 10044.
        IPEndPoint2 remoteAddress = TypeUtils.tryCast(endPoint, IPEndPoint2.class);
        if (remoteAddress == null) {
            errorNumber[0] = 10044;
            return;
        }

        // Binding is allowed only once, and only before any connect has completed or started.
        if (this.socket == null
                || this.socket.isBound()
                || this.socket.isConnected()
                || this.channel.isConnectionPending()) {
            errorNumber[0] = 10022;
            return;
        }

        try {
            // We will use a temporary Socket in order to get a free port.
            Socket socket2 = new Socket();
            // The address is turned back into an InetAddress through its string form. Binding a
            // throwaway socket lets the system assign a concrete port when port 0 is requested;
            // with port 0, the address recorded next holds the assigned port instead of 0.
            socket2.bind(new InetSocketAddress(
                    InetAddress.getByName(remoteAddress.getAddress().toString()), remoteAddress.getPort()));
            // Stored before the real bind so that getLocalEndPoint and setOption can use it.
            this.boundEndPoint = (InetSocketAddress) socket2.getLocalSocketAddress();
            socket2.close();

            // And now we perform the real bind.
            this.socket.bind(this.boundEndPoint);
        }
        catch (Exception ignored) {
            // Any failure, from host lookup to either bind, is reported as 10048.
            errorNumber[0] = 10048;
        }
    }

    @Override
    public void closeSocket(int[] errorNumber) {
        errorNumber[0] = 0;

        // Only one side is closed: the server pair if it exists, otherwise the client pair.
        if (this.serverSocket != null) {
            try {
                // Both close calls run even if the first throws, so the channel is still closed
                // when closing the socket fails. Either failure leaves 10022.
                this.serverSocket.close();
            }
            catch (Exception ignored) {
                errorNumber[0] = 10022;
            }

            try {
                this.serverChannel.close();
            }
            catch (Exception ignored) {
                errorNumber[0] = 10022;
            }

            // Nulling the pair makes later calls see a closed instance, and a second closeSocket
            // does nothing and returns 0.
            this.serverSocket = null;
            this.serverChannel = null;
        }
        else if (this.socket != null) {
            try {
                this.socket.close();
            }
            catch (Exception ignored) {
                errorNumber[0] = 10022;
            }

            try {
                this.channel.close();
            }
            catch (Exception ignored) {
                errorNumber[0] = 10022;
            }

            this.socket = null;
            this.channel = null;
        }
    }

    @Override
    public void connectTo(Endpoint endPoint, int[] errorNumber) {
        errorNumber[0] = 0;

        IPEndPoint2 remoteAddress = TypeUtils.tryCast(endPoint, IPEndPoint2.class);
        if (remoteAddress == null) {
            errorNumber[0] = 10044;
            return;
        }

        if (this.socket == null) {
            errorNumber[0] = 10022;
            return;
        }

        // A completed connection yields 10056, and one already in progress is rejected the same
        // way.
        if (this.socket.isConnected()
                || this.channel.isConnectionPending()) {
            errorNumber[0] = 10056;
            return;
        }

        try {
            // In non-blocking mode connect usually returns false and the connection is finished
            // later by finishConnect. The false result is mapped to 10035 so callers can wait
            // through registerHandle.
            boolean connected = this.channel.connect(new InetSocketAddress(
                    InetAddress.getByName(remoteAddress.getAddress().toString()), remoteAddress.getPort()));

            if (!connected)
                errorNumber[0] = 10035;
        }
        catch (AlreadyConnectedException ignored1) {
            // The SocketChannel is already connected.
            errorNumber[0] = 10056;
        }
        catch (ConnectionPendingException ignored2) {
            // A non-blocking connection operation is already in progress on this channel.
            errorNumber[0] = 10036;
        }
        catch (UnresolvedAddressException ignored3) {
            // The given remote address is not fully resolved.
            errorNumber[0] = 10039;
        }
        catch (UnsupportedAddressTypeException ignored4) {
            // The type of the given remote address is not supported.
            errorNumber[0] = 10041;
        }
        catch (AsynchronousCloseException ignored5) {
            // Another thread closed this channel while the connect operation was in progress.
            errorNumber[0] = 10004;
        }
        catch (Exception ignored) {
            // Failures not matched by the specific catches above, such as a refused or unreachable
            // host in blocking mode, fall through to 10061.
            errorNumber[0] = 10061;
        }
    }

    @Override
    public void setOption(int option, int[] errorNumber) {
        errorNumber[0] = 0;

        // The socket must already be bound, because the server socket is bound to boundEndPoint,
        // which only bindTo sets.
        if (this.socket == null || !this.socket.isBound()) {
            errorNumber[0] = 10022;
            return;
        }

        // A connected or connecting client cannot be converted into a listener.
        if (this.socket.isConnected()
                || this.channel.isConnectionPending()) {
            errorNumber[0] = 10056;
            return;
        }

        // The blocking mode and reuse-address flag are read before the client pair is closed so
        // that they can be copied onto the new server channel.
        boolean wasBlocking = this.channel.isBlocking();

        boolean reuseAddress = false;
        try {
            reuseAddress = this.socket.getReuseAddress();
        }
        catch (SocketException ignored) {
        }

        // Free resources.
        try {
            // The client socket and channel are released and nulled first, so that the listener
            // can bind to the same address. From here on, every method sees only the server pair.
            this.socket.close();
        }
        catch (Exception ignored) {
        }

        try {
            this.channel.close();
        }
        catch (Exception ignored) {
        }

        this.socket = null;
        this.channel = null;

        try {
            this.serverChannel = ServerSocketChannel.open();
            this.serverSocket = this.serverChannel.socket();
            // The option argument is passed as the listen backlog, and the server socket is bound
            // to the address bindTo recorded.
            this.serverSocket.bind(this.boundEndPoint, option);
            this.serverChannel.configureBlocking(wasBlocking);
            serverSocket.setReuseAddress(reuseAddress);
        }
        catch (Exception ignored) {
            // On failure the client pair is already gone and the server pair may be partly set,
            // and 10048 is reported.
            errorNumber[0] = 10048;
        }
    }

    @Override
    public boolean registerHandle(int operation, int timeout, AsyncState parameter, int[] errorNumber) {
        errorNumber[0] = 0;
        // Operation 2 asks about a pending connect. Without one there is nothing to wait for, so
        // it fails at once.
        if (operation == 2 && !this.channel.isConnectionPending()) {
            return false;
        }

        Selector selector = null;
        try {
            selector = Selector.open();
        }
        catch (IOException ignored) {
            errorNumber[0] = 0;
        }

        // Operation 0 registers for read or accept interest; every other operation value is passed
        // as 1, meaning connect or write interest.
        registerSelector(selector, operation == 0 ? 0 : 1, parameter, errorNumber);
        if (errorNumber[0] != 0) {
            // The registration error is cleared instead of returned. For operation 2 a failed
            // registration counts as success, and for every other operation it counts as not
            // ready.
            errorNumber[0] = 0;
            SocketHelper.closeSelector(selector);
            return operation == 2;
        }

        boolean success = false;
        // The wait defaults to toTimeout(1, 9). Timeouts of 1000 ms or more are passed as whole
        // seconds, so 2500 becomes toTimeout(2, 9), while 0 to 999 keep the default and negative
        // values use toTimeout(0, 9).
        long selectTimeout = TypeUtils.toTimeout(1, 9);

        if (timeout < 0) {
            selectTimeout = TypeUtils.toTimeout(0, 9);
        }
        else if (timeout > 999) {
            selectTimeout = TypeUtils.toTimeout(timeout / 1000, 9);
        }

        int nKeys = 0;
        try {
            nKeys = selector.select(selectTimeout);
        }
        catch (Exception ignored) {
            // A failed select leaves nKeys at 0, so the result is false with 10022 set.
            errorNumber[0] = 10022;
        }

        if (nKeys > 0) {
            // When the ready key belongs to a pending connect, finishConnect decides the outcome;
            // an exception from it counts as not connected.
            if (this.socket != null && this.channel.isConnectionPending()) {
                boolean connected = false;
                try {
                    connected = this.channel.finishConnect();
                }
                catch (Exception ignored) {
                }

                if (connected) {
                    // The outcome is inverted for operation 2. A connect that completes gives true
                    // for other operations and false for 2, and a connect that fails gives false
                    // for other operations and true for 2.
                    success = operation != 2
                            ? true    // The connection was made accepted.
                            : false;
                }
                else {
                    success = operation != 2
                            ? false
                            : true;    // The connection was made refused.
                }
            }
            else {
                success = true;    // Otherwise was ready.
            }
        }

        // The temporary selector is closed on every path after registration, so the channel's key
        // is not kept between calls.
        SocketHelper.closeSelector(selector);
        return success;
    }

    @Override
    public void registerSelector(Selector selector, int operation, AsyncState state, int[] errorNumber) {
        errorNumber[0] = 0;

        // A listening socket supports only accept interest. Any nonzero operation returns without
        // registering and without an error code.
        if (this.serverSocket != null) {
            //  Note that for server socket only SelectionKey.OP_ACCEPT is required.
            if (operation != 0)
                return;

            try {
                // Selector registration requires a non-blocking channel, so the mode is switched
                // here and stays switched after the call.
                if (this.serverChannel.isBlocking()) {
                    this.serverChannel.configureBlocking(false);
                }
                this.serverChannel.register(selector, SelectionKey.OP_ACCEPT, state);
            }
            catch (Exception ignored) {
                errorNumber[0] = 10022;
            }
        }
        else {
            try {
                // Operation 0 means read interest. A positive operation means connect interest
                // while a connect is pending and write interest once connected.
                int selectionKey = SelectionKey.OP_READ;
                if (operation > 0)
                    selectionKey = this.channel.isConnectionPending()
                            ? SelectionKey.OP_CONNECT
                            : SelectionKey.OP_WRITE;

                if (this.channel.isBlocking())
                    this.channel.configureBlocking(false);

                // The AsyncState is attached to the selection key so that it can be retrieved when
                // the key is selected.
                this.channel.register(selector, selectionKey, state);
            }
            catch (Exception ignored) {
                errorNumber[0] = 10022;
            }
        }
    }

    @Override
    public AsyncResult2 beginOperation(AsyncState state, int operation, ActionTask doBeginInvoke, Object data) {
        return null;
    }

    @Override
    public boolean isOpen() {
        // Reports open unless a pending connect is checked and does not complete; with no pending
        // connect, a listener or a closed instance also reports true.
        boolean isOpen = true;

        if (this.socket != null && this.channel.isConnectionPending()) {
            // Try to complete the pending connection.
            try {
                // In non-blocking mode finishConnect returns false while the connect is still in
                // progress, so this reports false until the connection completes. A refused
                // connect throws and also gives false.
                isOpen = this.channel.finishConnect();
            }
            catch (Exception ignored) {
                isOpen = false;
            }
        }

        return isOpen;
    }

    @Override
    public AsyncState endOperation(byte[][] data, int[] errorNumber, AsyncResult2 asyncResult) {
        return null;
    }

    @Override
    public AsyncResult2 beginReceive(byte[] buffer, int offset, int size, int flags, int[] errorNumber, ActionTask asyncCallback, Object state) {
        return null;
    }

    @Override
    public AsyncResult2 beginReceiveBuffers(AreaList<ArraySegment2<Byte>> areas, int flags, int[] errorNumber, ActionTask asyncCallback, Object state) {
        return null;
    }

    @Override
    public int endReceive(AsyncResult2 asyncResult, int[] errorNumber) {
        return 0;
    }

    @Override
    public int receive2(byte[] buffer, int offset, int size, int flags, int[] errorNumber) {
        errorNumber[0] = 0;
        int received = 0;

        if (this.socket == null) {
            errorNumber[0] = 10057;
            return received;
        }

        try {
            // Try to complete a pending connection first.
            if (this.channel.isConnectionPending()) {
                if (!this.channel.finishConnect()) {
                    errorNumber[0] = 10022;
                    return 0;
                }
            }
            else if (!this.channel.isConnected()) {
                errorNumber[0] = 10057;
                return received;
            }

            // The buffer is wrapped with the given offset and size as its position and limit, so
            // at most size bytes are read starting at offset.
            ByteBuffer byteBuffer = ByteBuffer.wrap(ByteArrays.toArray(buffer), offset, size);
            received = this.channel.read(byteBuffer);
            // End of stream returns 0 with errorNumber still 0, before the would-block check
            // below. This is how a caller tells a closed peer apart from "no data yet".
            if (received < 0)
                return 0;/* end of stream */
        }
        catch (Exception ignored) {
            errorNumber[0] = 10054;
            received = 0;// Already error.
        }

        // In non-blocking mode a read of 0 bytes without another error becomes 10035. For example,
        // an idle peer gives 0 with 10035, while a peer that closed gives 0 with 0.
        if (received == 0 && !this.channel.isBlocking() && errorNumber[0] == 0)
            errorNumber[0] = 10035;

        return received;
    }

    @Override
    public int receiveWithBuffers(byte[] buffer, int flags, int totalLength, int totalSize, Ancillary[] out, int[] errorNumber) {
        return receive2(buffer, flags, totalLength, totalSize, errorNumber);
    }

    @Override
    public int send(byte[] buffer, int offset, int size, int flags, int[] errorNumber) {
        errorNumber[0] = 0;
        int sent = 0;

        if (this.socket == null) {
            errorNumber[0] = 10057;
            return sent;
        }

        try {
            // Try to complete a pending connection first.
            if (this.channel.isConnectionPending()) {
                if (!this.channel.finishConnect()) {
                    errorNumber[0] = 10022;
                    return 0;
                }
            }
            else if (!this.channel.isConnected()) {
                errorNumber[0] = 10057;
                return sent;
            }

            ByteBuffer byteBuffer = ByteBuffer.wrap(ByteArrays.toArray(buffer), offset, size);
            // The write may accept fewer than size bytes, and the returned count is the only
            // record of how many were sent.
            sent = this.channel.write(byteBuffer);
            if (sent < 0) {
                sent = 0;
            }
        }
        catch (Exception ignored) {
            errorNumber[0] = 10054;
            sent = 0;// Already error.
        }

        // In non-blocking mode a write of 0 bytes without another error becomes 10035, so the
        // caller can retry.
        if (sent == 0 && !this.channel.isBlocking() && errorNumber[0] == 0) {
            errorNumber[0] = 10035;
        }

        return sent;
    }

    @Override
    public AsyncResult2 beginSend(byte[] buffer, int offset, int size, int flags, int[] errorNumber, ActionTask asyncCallback, Object state) {
        return null;
    }

    @Override
    public AsyncResult2 beginSendBuffers(AreaList<ArraySegment2<Byte>> area, int flags, int[] errorNumber, ActionTask asyncCallback, Object state) {
        return null;
    }

    @Override
    public int endSend(AsyncResult2 asyncResult, int[] errorNumber) {
        return 0;
    }

    @Override
    public int sendTo(byte[] buffer, int offset, int size, int flags, Endpoint remoteEndPoint, int[] errorNumber) {
        // Sends over the already connected channel through send, so the same connection checks and
        // error codes apply.
        return send(buffer, offset, size, flags, errorNumber);
    }

    @Override
    public void completeOperation(int level, int name, Object objectValue, byte[] byteValue, int intValue, int[] errorNumber) {
        errorNumber[0] = 0;

        // Byte-array option values are rejected by setting -1 and throwing instead of returning an
        // error code.
        if (byteValue != null) {
            errorNumber[0] = -1;
            throw new NotImplementedException2();
        }

        if (this.socket == null && this.serverSocket == null) {
            errorNumber[0] = 10022;
            return;
        }

        // Levels 0 and 6 let only name 1 through, levels 17 and 41 are always refused, and any
        // other level falls through to the name switch unchecked.
        switch (level) {
            case 0:
                if (name != 1) {
                    errorNumber[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (name != 1) {
                    errorNumber[0] = 10022;
                    return;
                }
                break;
            case 17:
                errorNumber[0] = name != 1
                        ? 10022
                        : 10042;
                return;
            case 41:
                errorNumber[0] = 10042;
                return;
        }

        try {
            // Each flag is read from objectValue converted to int when present, otherwise from
            // intValue, and any nonzero value means true. For example, objectValue null with
            // intValue 5 turns the flag on.
            switch (name) {
                case 1:
                    boolean tcpNoDelay = objectValue != null
                            ? (TypeUtils.convertTo(objectValue, int.class).intValue() != 0)
                            : (intValue != 0);
                    // This targets the client socket, which is null on a listener. The resulting
                    // exception is caught and reported as 10022.
                    this.socket.setTcpNoDelay(tcpNoDelay);
                    break;
                case 4:
                    boolean reuseAddress = objectValue != null
                            ? (TypeUtils.convertTo(objectValue, int.class).intValue() != 0)
                            : (intValue != 0);
                    // Reuse-address, receive buffer size and timeout go to the server socket when
                    // listening; the other names always use the client socket.
                    if (this.serverSocket != null)
                        this.serverSocket.setReuseAddress(reuseAddress);
                    else
                        this.socket.setReuseAddress(reuseAddress);
                    break;
                case 8:
                    boolean keepAlive = objectValue != null
                            ? (TypeUtils.convertTo(objectValue, int.class).intValue() != 0)
                            : (intValue != 0);
                    this.socket.setKeepAlive(keepAlive);
                    break;
                case 128:
                    // Linger settings need a LingerOption object. Any other value gives 10022
                    // without touching the socket.
                    LingerOption lingerOption = TypeUtils.tryCast(objectValue, LingerOption.class);
                    if (lingerOption != null)
                        this.socket.setSoLinger(lingerOption.isEnabled(), lingerOption.getLingerTime());
                    else
                        errorNumber[0] = 10022;
                    break;
                case -129:
                    // Name -129 turns lingering off regardless of the value passed.
                    this.socket.setSoLinger(false, 0);
                    break;
                case 256:// SO_OOBINLINE
                    boolean oobInline = objectValue != null
                            ? (TypeUtils.convertTo(objectValue, int.class).intValue() != 0)
                            : (intValue != 0);
                    this.socket.setOOBInline(oobInline);
                    break;
                case 4098:
                    int receiveBufferSize = objectValue != null
                            ? TypeUtils.convertTo(objectValue, int.class).intValue()
                            : intValue;
                    if (this.serverSocket != null)
                        this.serverSocket.setReceiveBufferSize(receiveBufferSize);
                    else
                        this.socket.setReceiveBufferSize(receiveBufferSize);
                    break;
                case 4097:
                    int sendBufferSize = objectValue != null
                            ? TypeUtils.convertTo(objectValue, int.class).intValue()
                            : intValue;
                    this.socket.setSendBufferSize(sendBufferSize);
                    break;
                case 4102:
                    int timeout = objectValue != null
                            ? TypeUtils.convertTo(objectValue, int.class).intValue()
                            : intValue;
                    if (this.serverSocket != null)
                        this.serverSocket.setSoTimeout(timeout);
                    else
                        this.socket.setSoTimeout(timeout);
                    break;
                default:
                    // Names outside the handled set report 10022.
                    errorNumber[0] = 10022;
            }
        }
        catch (Exception ignored) {
            errorNumber[0] = 10022;
            objectValue = null;
        }
    }

    @Override
    public void sendObjects(int level, int name, Object[] objectVal, int[] errorNumber) {
        // The output slot is cleared first, so it stays null on every error return.
        objectVal[0] = null;

        errorNumber[0] = 0;

        if (this.socket == null && this.serverSocket == null) {
            errorNumber[0] = 10022;
            return;
        }

        // Applies the same level filter as completeOperation, so the two accept exactly the same
        // level and name pairs.
        switch (level) {
            case 0:
                if (name != 1) {
                    errorNumber[0] = 10042;
                    return;
                }
                break;
            case 6:
                if (name != 1) {
                    errorNumber[0] = 10022;
                    return;
                }
                break;
            case 17:
                errorNumber[0] = name != 1
                        ? 10022
                        : 10042;
                return;
            case 41:
                errorNumber[0] = 10042;
                return;
        }

        try {
            switch (name) {
                case 1:
                    // Boolean options are returned as boxed 1 or 0 rather than as Boolean.
                    objectVal[0] = TypeUtils.boxInt(this.socket.getTcpNoDelay() ? 1 : 0);
                    break;
                case 4:
                    boolean reuseAddress = this.serverSocket != null
                            ? this.serverSocket.getReuseAddress()
                            : this.socket.getReuseAddress();
                    objectVal[0] = TypeUtils.boxInt(reuseAddress ? 1 : 0);
                    break;
                case 8:
                    objectVal[0] = TypeUtils.boxInt(this.socket.getKeepAlive() ? 1 : 0);
                    break;
                case 128:
                    // Socket.getSoLinger returns -1 when lingering is disabled, which is mapped to
                    // LingerOption(false, 0); a linger of 5 gives LingerOption(true, 5).
                    int lingerTime = this.socket.getSoLinger();
                    if (lingerTime == -1) {
                        lingerTime = 0;
                    }
                    objectVal[0] = new LingerOption(lingerTime != 0, lingerTime);
                    break;
                case -129:
                    // Name -129 is reported as 1 when lingering is disabled and 0 when it is
                    // enabled, the inverse of the enabled flag from name 128.
                    objectVal[0] = this.socket.getSoLinger() == -1
                            ? TypeUtils.boxInt(1)
                            : TypeUtils.boxInt(0);
                    break;
                case 256:// SO_OOBINLINE
                    objectVal[0] = TypeUtils.boxInt(this.socket.getOOBInline() ? 1 : 0);
                    break;
                case 4098:
                    // Receive buffer size and timeout are read from the server socket when
                    // listening, matching where completeOperation sets them.
                    int receiveBufferSize = this.serverSocket != null
                            ? serverSocket.getReceiveBufferSize()
                            : this.socket.getReceiveBufferSize();
                    objectVal[0] = TypeUtils.boxInt(receiveBufferSize);
                    break;
                case 4097:
                    objectVal[0] = TypeUtils.boxInt(this.socket.getSendBufferSize());
                    break;
                case 4102:
                    int timeout = this.serverSocket != null
                            ? this.serverSocket.getSoTimeout()
                            : this.socket.getSoTimeout();
                    objectVal[0] = TypeUtils.boxInt(timeout);
                    break;
                default:
                    errorNumber[0] = 10022;
                    break;
            }
        }
        catch (Exception ignored) {
            errorNumber[0] = 10022;
            objectVal[0] = null;
        }
    }

    @Override
    public void sendBuffers(int type, int flags, byte[][] v6Addresses, int[] errorNumber) {
        // The error slot is set to -1 before throwing, so callers that inspect it see a
        // non-success code.
        errorNumber[0] = -1;
        throw new NotImplementedException2();
    }

    @Override
    public int sendMessage(int socketError, byte[] message, byte[] errorCode, int[] errorNumber) {
        errorNumber[0] = -1;
        throw new NotImplementedException2();
    }

    @Override
    public void getOption(int how, int[] errorNumber) {
        errorNumber[0] = 0;

        // Only a connected client can be shut down; a listener or an unconnected socket reports
        // 10057.
        if (this.serverSocket != null || this.socket == null || !this.socket.isConnected()) {
            errorNumber[0] = 10057;
            return;
        }

        try {
            // Maps 0 to shutting down input, 1 to output and 2 to both. Any other value does
            // nothing and leaves errorNumber at 0.
            switch (how) {
                case 0: // SD_RECEIVE
                    this.socket.shutdownInput();
                    break;
                case 1: // SD_SEND
                    this.socket.shutdownOutput();
                    break;
                case 2: // SD_BOTH
                    this.socket.shutdownInput();
                    this.socket.shutdownOutput();
                    break;
            }
        }
        catch (Exception ignored) {
            // A shutdown that fails, for example on an already shut down side, is reported as
            // 10022.
            errorNumber[0] = 10022;
        }
    }

    private FileInputStream openCertificateStream() {
        try {
            // Locates the JRE's bundled cacerts trust store under java.home. A missing property or
            // file, or any error, yields null so that the caller falls back to an empty key store.
            String javaHome = System.getProperty("java.home");
            if (javaHome == null)
                return null;

            String cacertsPath = StringUtils.concat(new String[]{javaHome, "/lib/security/cacerts"});
            File trustStoreFile = new File(cacertsPath);
            if (!trustStoreFile.exists())
                return null;

            return new FileInputStream(trustStoreFile);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    private SSLSocketFactory createSslSocketFactory() {
        // Get a SSLSocketFactory.
        SSLSocketFactory sslSocketFactory = null;
        FileInputStream trustStore = null;
        try {
            // A key store named by javax.net.ssl.keyStore is used only if the file exists;
            // otherwise the JRE cacerts file is tried.
            String keyStore = System.getProperty("javax.net.ssl.keyStore");
            if (keyStore != null) {
                File trustStoreFile = new File(keyStore);
                if (trustStoreFile.exists()) {
                    trustStore = new FileInputStream(trustStoreFile);
                }
                else {
                    trustStore = openCertificateStream();
                }
            }
            else {
                trustStore = openCertificateStream();
            }

            // The key store password property supplies the password, with a fixed default when it
            // is unset. The same password unlocks both the store and its keys.
            String trustStorePassword = System.getProperty("javax.net.ssl.keyStorePassword");
            if (trustStorePassword == null)
                trustStorePassword = "changeit"; // The default Java truststore password

            char[] trustStorePasswordChars = StringUtils.toChars(trustStorePassword);

            char[] password = trustStorePasswordChars;
            SSLContext ctx = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // One JKS store feeds both the key manager and the trust manager, so the same entries
            // serve as client keys and trusted certificates.
            KeyStore ks = KeyStore.getInstance("JKS");
            // With no stream available the store is loaded empty, so the context has no keys and
            // no trusted certificates.
            if (trustStore != null)
                ks.load(trustStore, password);
            else
                ks.load(null, null);

            kmf.init(ks, password);
            tmf.init(ks);

            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            sslSocketFactory = ctx.getSocketFactory();
        }
        catch (Exception ignored) {
        }

        return sslSocketFactory;
    }

    @Override
    public NativeSocket createFor(Endpoint remoteEndPoint) {
        if (this.socket == null)
            throw new InvalidOperationException2("The underlying socket is null");

        // TLS is layered only over a blocking channel, because the handshake below runs
        // synchronously on the socket.
        if (!this.channel.isBlocking())
            throw new NotImplementedException2("The SSL Socket for non-blocking mode is not supported");

        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        if (sslSocketFactory == null)
            throw new ApplicationException2("Can't get SSL Socket Factory");

        IPEndPoint2 ipEndPoint = null;
        IPEndPoint2 localEndPoint = null;

        // The target is taken from the argument when it is an IPEndPoint2, otherwise from the
        // socket's current peer. A lookup that reports an error leaves it null.
        ipEndPoint = TypeUtils.tryCast(remoteEndPoint, IPEndPoint2.class);
        if (ipEndPoint == null) {
            final int[] errorNumber = new int[]{0};
            ipEndPoint = (IPEndPoint2) getRemoteEndPoint(errorNumber);
            if (errorNumber[0] != 0)
                ipEndPoint = null;
        }

        Socket sock = null;
        try {
            if (ipEndPoint != null) {
                if (localEndPoint != null) {
                    sock = sslSocketFactory.createSocket(
                            InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort(),
                            InetAddress.getByName(localEndPoint.getAddress().toString()), localEndPoint.getPort());
                }
                else {
                    // The existing connected socket is wrapped with autoClose false, so closing
                    // the TLS socket does not close the underlying socket.
                    sock = sslSocketFactory.createSocket(this.socket,
                            ipEndPoint.getAddress().toString(), ipEndPoint.getPort(), false/*autoClose*/);
                }

                if (sock != null) {
                    String[] protocols = new String[]{"TLSv1", "SSLv3"};
                    SSLSocket sslSocket = (SSLSocket) sock;
                    // The socket acts as the TLS client, and the handshake is run immediately so
                    // that a failed negotiation surfaces here rather than on first read or write.
                    sslSocket.setUseClientMode(true);
                    sslSocket.startHandshake();
                }
            }
            else {
                // Without any known peer, an unconnected TLS socket is created.
                sock = sslSocketFactory.createSocket();
            }
        }
        catch (Exception ignored) {
            // Any failure during creation or handshake is reported by returning null rather than
            // throwing.
            sock = null;
        }

        // A non-null socket is wrapped in SslSocket and handed back as a separate NativeSocket.
        return sock != null
                ? new SslSocket(sock)
                : null;
    }
}
