/*
 * Adapts a java.nio SocketChannel to SocketOperations. Exceptions and channel states become
 * Winsock numeric codes in err[0] and are not thrown. The constructor opens an unconnected client
 * channel; callers then bind and connect, and send or receive afterwards. On a non-blocking
 * channel, poll opens a temporary Selector, registers the channel through registerSelector, waits,
 * and restores blocking mode. When serverSocket is set, it takes precedence over the client socket
 * in hashCode, setBlocking, close and parts of setOption. close nulls the fields, and most later
 * calls then report WSAEINVAL or WSAENOTCONN.
 */
package com.belvovio.parser.internal.c.a.s.internal.socket;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.arrays.ByteArrays;
import com.belvovio.parser.internal.c.a.s.internal.convert.Conversions;
import com.belvovio.parser.internal.c.a.s.internal.endpoint.EndpointRef;
import com.belvovio.parser.internal.c.a.s.internal.endpoint.InetEndpoint;
import com.belvovio.parser.internal.c.a.s.internal.endpoint.IoVector;
import com.belvovio.parser.internal.c.a.s.internal.net.ChannelCallback;
import com.belvovio.parser.internal.c.a.s.internal.net.LingerOption;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

class TcpSocketImpl implements SocketOperations {
    /**
     * Client channel and its peer Socket; close nulls both together, so a null socket marks a
     * closed client.
     */
    private SocketChannel channel;
    private Socket socket;
    /**
     * Concrete local address chosen by bind, including the port the system picked when the
     * requested port was 0.
     */
    private InetSocketAddress localAddress;
    /**
     * Server-side channel and socket pair, checked before the client pair wherever both are
     * considered.
     */
    private ServerSocketChannel serverChannel;
    private ServerSocket serverSocket;

    /**
     * An open failure is rethrown unchecked, so construction fails outright instead of reporting
     * an error code.
     */
    public TcpSocketImpl() {
        try {
            this.channel = SocketChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.socket = this.channel.socket();
    }

    /**
     * Hashes the active socket's toString text, so the value can change as the socket's state
     * changes; a closed instance hashes to -1.
     */
    @Override
    public int hashCode() {
        if ((this.socket == null) && (this.serverSocket == null)) {
            return -1;
        } else if (this.serverSocket != null) {
            return this.serverSocket.toString().hashCode();
        } else {
            return this.socket.toString().hashCode();
        }
    }

    @Override
    public void setBlocking(boolean blocking, int[] err) {
        err[0] = 0;
        // After close both sockets are null, so there is no channel left to configure.
        if ((this.socket == null) && (this.serverSocket == null)) {
            err[0] = 10022; // WSAEINVAL
            return;
        }
        try {
            if (this.serverSocket != null) {
                this.serverChannel.configureBlocking(blocking);
            } else {
                this.channel.configureBlocking(blocking);
            }
        } catch (Exception ex) {
            err[0] = 10022; // WSAEINVAL
        }
    }

    /**
     * Binding is allowed only once and only before any connect attempt; an address failure of any
     * kind is reported as address-in-use.
     */
    @Override
    public void bind(EndpointRef endpoint, int[] err) {
        err[0] = 0;
        // A null conversion result means the endpoint is not an IP endpoint.
        InetEndpoint ipEndpoint = Conversions.castTo(endpoint, InetEndpoint.class);
        if (ipEndpoint == null) {
            err[0] = 10044; // WSAESOCKTNOSUPPORT
            return;
        }
        // Already bound, connected or mid-connect sockets cannot be rebound.
        if ((this.socket == null) || this.socket.isBound() || this.socket.isConnected() ||
                this.channel.isConnectionPending()) {
            err[0] = 10022; // WSAEINVAL
            return;
        }
        try {
            // bind a temporary socket to resolve the local address, then bind the real one to it
            Socket socket = new Socket();
            socket.bind(new InetSocketAddress(InetAddress.getByName(ipEndpoint.getAddress().toString()), ipEndpoint.getPort()));
            // With a requested port of 0, this address carries the port the temporary socket was
            // given, so the real socket binds to that exact port.
            this.localAddress = ((InetSocketAddress) socket.getLocalSocketAddress());
            socket.close();
            this.socket.bind(this.localAddress);
        } catch (Exception ex) {
            err[0] = 10048; // WSAEADDRINUSE
        }
    }

    @Override
    public void close(int[] err) {
        err[0] = 0;
        if (this.serverSocket != null) {
            try {
                this.serverSocket.close();
            } catch (Exception ex1) {
                err[0] = 10022; // WSAEINVAL
            }
            try {
                this.serverChannel.close();
            } catch (Exception ex2) {
                err[0] = 10022; // WSAEINVAL
            }
            this.serverSocket = null;
            this.serverChannel = null;
        } else if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception ex1) {
                err[0] = 10022; // WSAEINVAL
            }
            try {
                this.channel.close();
            } catch (Exception ex2) {
                err[0] = 10022; // WSAEINVAL
            }
            this.socket = null;
            this.channel = null;
        }
    }

    @Override
    public void connect(EndpointRef endpoint, int[] err) {
        err[0] = 0;
        InetEndpoint ipEndpoint = Conversions.castTo(endpoint, InetEndpoint.class);
        if (ipEndpoint == null) {
            err[0] = 10044; // WSAESOCKTNOSUPPORT
            return;
        }
        if (this.socket == null) {
            err[0] = 10022; // WSAEINVAL
            return;
        }

        // A pending non-blocking connect counts as connected here, so a second connect cannot
        // start.
        if (this.socket.isConnected() || this.channel.isConnectionPending()) {
            err[0] = 10056; // WSAEISCONN
            return;
        }

        try {
            // A non-blocking channel returns false when the connect has started but not finished.
            // That is reported as would-block, and poll, receive or send later complete it through
            // finishConnect.
            if (!this.channel.connect(new InetSocketAddress(InetAddress.getByName(ipEndpoint.getAddress().toString()), ipEndpoint.getPort())))
                err[0] = 10035; // WSAEWOULDBLOCK
        } catch (AlreadyConnectedException exc) {
            err[0] = 10056; // WSAEISCONN
        } catch (ConnectionPendingException exc) {
            err[0] = 10036; // WSAEINPROGRESS
        } catch (UnresolvedAddressException exc) {
            err[0] = 10039; // WSAEDESTADDRREQ
        } catch (UnsupportedAddressTypeException exc) {
            err[0] = 10041; // WSAEPROTOTYPE
        } catch (AsynchronousCloseException exc) {
            err[0] = 10004; // WSAEINTR
        } catch (Exception ex) {
            // Any other failure, including an IOException from the peer, is reported as connection
            // refused.
            err[0] = 10061; // WSAECONNREFUSED
        }
    }

    /**
     * Mode 0 waits for readability or an incoming accept; other modes wait for writability or
     * connect completion. Mode 2 is true only when a pending connect fails, and is false at once
     * when no connect is pending.
     */
    @Override
    public boolean poll(int mode, int microSeconds, ChannelCallback callback, int[] err) {
        err[0] = 0;
        if ((mode == 2) && (!this.channel.isConnectionPending())) {
            return false;
        }
        // Captured before registerSelector, which switches the channel to non-blocking, so the
        // original mode can be restored on every exit.
        boolean wasBlocking = (this.serverChannel != null) ? this.serverChannel.isBlocking()
                : ((this.channel != null) && this.channel.isBlocking());
        Selector selector = null;
        try {
            // An open failure is not reported; err stays 0.
            selector = Selector.open();
        } catch (IOException ex) {
            err[0] = 0;
        }
        registerSelector(selector, (mode == 0) ? 0 : 1, callback, err);
        if (err[0] != 0) {
            // A registration failure is swallowed; mode 2 then reports true, treating it as an
            // error condition, and other modes report false.
            err[0] = 0;
            SocketFactory.closeSelector(selector);
            if (wasBlocking)
                setBlocking(true, new int[1]);
            return mode == 2;
        }
        boolean result = false;
        // selector timeout in milliseconds; a negative wait means no timeout
        long timeout = Conversions.toInt64(1, 9);
        if (microSeconds < 0) {
            timeout = Conversions.toInt64(0, 9);
        } else if (microSeconds > 999) {
            timeout = Conversions.toInt64(microSeconds / 1000, 9);
        }
        int selectCount = 0;
        try {
            // A select failure leaves selectCount at 0, so the result stays false while err[0]
            // keeps WSAEINVAL.
            selectCount = selector.select(timeout);
        } catch (Exception ex) {
            err[0] = 10022; // WSAEINVAL
        }
        if (selectCount > 0) {
            // A ready key during a pending connect is settled by finishConnect. Success makes
            // modes 0 and 1 true and mode 2 false; failure, including an exception, gives the
            // reverse.
            if ((this.socket != null) && (this.channel.isConnectionPending())) {
                boolean connectResult = false;
                try {
                    connectResult = this.channel.finishConnect();
                } catch (Exception ex) {
                    connectResult = false;
                }
                if (connectResult)
                    result = mode != 2;
                else
                    result = mode == 2;
            } else {
                result = true;
            }
        }

        // The selector is closed before the blocking mode is restored; the restore's own error
        // goes into a throwaway array.
        SocketFactory.closeSelector(selector);
        if (wasBlocking)
            setBlocking(true, new int[1]);
        return result;
    }

    /**
     * Switches the channel to non-blocking mode as a side effect, since Selector registration
     * requires it. poll puts a blocking channel back into blocking mode afterwards.
     */
    public void registerSelector(Selector selector, int mode, ChannelCallback callback, int[] err) {
        err[0] = 0;

        // A server channel registers only in mode 0, for OP_ACCEPT (16). For other modes it
        // registers nothing, so select times out and poll returns false.
        if (this.serverSocket != null) {
            if (mode != 0) {
                return;
            }
            try {
                if (this.serverChannel.isBlocking()) {
                    this.serverChannel.configureBlocking(false);
                }
                this.serverChannel.register(selector, 16, callback);
            } catch (Exception ex) {
                err[0] = 10022; // WSAEINVAL
            }
        } else {
            try {
                // SelectionKey values: OP_READ is 1, OP_CONNECT is 8 and OP_WRITE is 4. Modes
                // above 0 wait for connect completion while a connect is pending, and otherwise
                // for writability.
                int op = 1;
                if (mode > 0) {
                    if (this.channel.isConnectionPending())
                        op = 8;
                    else
                        op = 4;
                }
                if (this.channel.isBlocking()) {
                    this.channel.configureBlocking(false);
                }
                // The callback rides along as the key's attachment.
                this.channel.register(selector, op, callback);
            } catch (Exception ex) {
                err[0] = 10022; // WSAEINVAL
            }
        }
    }

    /**
     * Reads up to size bytes into buf starting at index start; for example start 4 and size 10 can
     * fill indices 4 to 13. The flags argument is not used.
     */
    @Override
    public int receive(byte[] buf, int start, int size, int flags, int[] err) {
        err[0] = 0;
        int finalSize = 0;

        if (this.socket == null) {
            err[0] = 10057; // WSAENOTCONN
            return finalSize;
        }
        try {
            // A non-blocking connect that is still in progress makes finishConnect return false,
            // and the read is refused with WSAEINVAL.
            if (this.channel.isConnectionPending()) {
                if (!this.channel.finishConnect()) {
                    err[0] = 10022; // WSAEINVAL
                    return 0;
                }
            } else if (!this.channel.isConnected()) {
                err[0] = 10057; // WSAENOTCONN
                return finalSize;
            }
            ByteBuffer buffer = ByteBuffer.wrap(ByteArrays.toByteArray(buf), start, size);
            int bytesRead = this.channel.read(buffer);
            // End of stream (-1) is reported as 0 bytes with no error, so the caller sees the
            // closed connection.
            if (bytesRead < 0) return 0;
            finalSize = bytesRead;
        } catch (Exception ex) {
            // An I/O failure leaves finalSize at 0, and the nonzero err suppresses the would-block
            // rewrite below.
            err[0] = 10054; // WSAECONNRESET
        }
        // Zero bytes on a non-blocking channel with no other error is reported as would-block.
        if ((finalSize == 0) && (err[0] == 0) && (!this.channel.isBlocking())) {
            err[0] = 10035; // WSAEWOULDBLOCK
        }
        return finalSize;
    }

    @Override
    public int receiveBuffers(byte[] buf, int size, int flags, int start, IoVector[] buffers, int[] outErr) {
        return receive(buf, size, flags, start, outErr);
    }

    @Override
    public int send(byte[] data, int bufer, int size, int flags, int[] err) {
        err[0] = 0;
        int finalSize = 0;

        if (this.socket == null) {
            err[0] = 10057; // WSAENOTCONN
            return finalSize;
        }
        try {
            if (this.channel.isConnectionPending()) {
                if (!this.channel.finishConnect()) {
                    err[0] = 10022; // WSAEINVAL
                    return 0;
                }
            } else if (!this.channel.isConnected()) {
                err[0] = 10057; // WSAENOTCONN
                return finalSize;
            }
            ByteBuffer buffer = ByteBuffer.wrap(ByteArrays.toByteArray(data), bufer, size);
            int bytesSent = this.channel.write(buffer);
            // Clamps a negative write count to 0 so the caller never sees a negative size.
            if (bytesSent < 0) bytesSent = 0;
            finalSize = bytesSent;
        } catch (Exception ex) {
            err[0] = 10054; // WSAECONNRESET
        }
        // Zero bytes accepted by a non-blocking channel means its send buffer is full, so this is
        // reported as would-block, not as success.
        if ((finalSize == 0) && (err[0] == 0) && (!this.channel.isBlocking())) {
            err[0] = 10035; // WSAEWOULDBLOCK
        }
        return finalSize;
    }

    @Override
    public int sendTo(byte[] buf, int size, int flags, int start, EndpointRef endpoint, int[] err) {
        return send(buf, size, flags, start, err);
    }

    @Override
    public void setOption(int level, int option, Object optionValue, byte[] optionArray, int length, int[] error) {
        error[0] = 0;
        // Array-form option values are not handled: err is set to -1 and NotImplementedException
        // is thrown.
        if (optionArray != null) {
            error[0] = -1;
            throw new NotImplementedException();
        }
        if ((this.socket == null) && (this.serverSocket == null)) {
            error[0] = 10022; // WSAEINVAL
            return;
        }
        // Screens the level first. Levels 0 and 6 accept only option 1, levels 17 and 41 always
        // fail, and any other level, such as the socket level, goes on to the option switch.
        // Example: level 6 with option 1 reaches setTcpNoDelay.
        switch (level) {
            case 0: { // IP level
                if (option != 1) {
                    error[0] = 10042; // WSAENOPROTOOPT
                    return;
                }
                break;
            }
            case 6: { // TCP level
                if (option != 1) {
                    error[0] = 10022; // WSAEINVAL
                    return;
                }
                break;
            }
            case 17: { // UDP level
                if (option == 1) {
                    error[0] = 10042; // WSAENOPROTOOPT
                } else {
                    error[0] = 10022; // WSAEINVAL
                }
                return;
            }
            case 41: { // IPv6 level
                error[0] = 10042; // WSAENOPROTOOPT
                return;
            }
            default:
                break;
        }
        try {
            int timeoutService;
            boolean isOn;

            // In the boolean cases a non-null optionValue counts as on when its int value is
            // nonzero; otherwise a nonzero length does. Example: a null value with length 4 turns
            // the option on.
            switch (option) {
                case -129: // don't linger
                    this.socket.setSoLinger(false, 0);
                    break;
                case 1: // no delay
                    isOn = (optionValue != null) ? (Conversions.requireNonNull(optionValue, int.class).intValue() != 0) : (length != 0);
                    this.socket.setTcpNoDelay(isOn);
                    break;
                case 4: // reuse address
                    isOn = (optionValue != null) ? (Conversions.requireNonNull(optionValue, int.class).intValue() != 0) : (length != 0);
                    if (this.serverSocket != null) {
                        this.serverSocket.setReuseAddress(isOn);
                    } else {
                        this.socket.setReuseAddress(isOn);
                    }
                    break;
                case 8: // keep alive
                    isOn = (optionValue != null) ? (Conversions.requireNonNull(optionValue, int.class).intValue() != 0) : (length != 0);
                    this.socket.setKeepAlive(isOn);
                    break;
                case 128: // linger
                    // Linger needs a LingerOption value; anything that does not convert to one is
                    // rejected.
                    LingerOption linger = Conversions.castTo(optionValue, LingerOption.class);
                    if (linger != null) {
                        this.socket.setSoLinger(linger.isEnabled(), linger.getLingerTime());
                    } else {
                        error[0] = 10022; // WSAEINVAL
                    }
                    break;
                case 256: // out-of-band inline
                    isOn = (optionValue != null) ? (Conversions.requireNonNull(optionValue, int.class).intValue() != 0) : (length != 0);
                    this.socket.setOOBInline(isOn);
                    break;
                case 4097: // send buffer
                    // Buffer sizes come from the int value or, without one, from length itself.
                    int sSize = (optionValue != null) ? Conversions.requireNonNull(optionValue, int.class).intValue() : length;
                    this.socket.setSendBufferSize(sSize);
                    break;
                case 4098: // receive buffer
                    int rSize = (optionValue != null) ? Conversions.requireNonNull(optionValue, int.class).intValue() : length;
                    if (this.serverSocket != null) {
                        this.serverSocket.setReceiveBufferSize(rSize);
                    } else {
                        this.socket.setReceiveBufferSize(rSize);
                    }
                    break;
                case 4102: // receive timeout
                    // The value goes to setSoTimeout, which takes milliseconds; 0 there means no
                    // timeout.
                    timeoutService = (optionValue != null) ? Conversions.requireNonNull(optionValue, int.class).intValue() : length;
                    if (this.serverSocket != null) {
                        this.serverSocket.setSoTimeout(timeoutService);
                    } else {
                        this.socket.setSoTimeout(timeoutService);
                    }
                    break;
                default:
                    error[0] = 10022; // WSAEINVAL
                    break;
            }
        } catch (Exception ex) {
            // Setter failures, such as a SocketException on a closed socket, are reported as
            // WSAEINVAL like an unknown option.
            error[0] = 10022; // WSAEINVAL
        }
    }
}
