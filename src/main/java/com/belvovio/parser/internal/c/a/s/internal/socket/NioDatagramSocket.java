/*
 * Adapts a java.nio DatagramChannel, and the DatagramSocket it exposes, to the SocketOperations
 * calls. Each outcome goes into slot 0 of a caller-supplied int array instead of being thrown. The
 * constructor opens the channel and takes its socket, and close nulls both, which the null checks
 * in most methods then report as an error. Data moves only over a connected channel: connect fixes
 * the peer, receive and send go through it, and sendTo reconnects before each send. poll builds a
 * throwaway Selector, registers the channel through registerChannel, waits, and tears the selector
 * down with SocketFactory.closeSelector.
 */
package com.belvovio.parser.internal.c.a.s.internal.socket;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.arrays.ByteArrays;
import com.belvovio.parser.internal.c.a.s.internal.async.ChannelCallback;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.net.EndpointRef;
import com.belvovio.parser.internal.c.a.s.internal.net.InetEndpoint;
import com.belvovio.parser.internal.c.a.s.internal.net.IoVector;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

// Error codes are Windows Sockets error numbers; 0 means success.
class NioDatagramSocket implements SocketOperations {
    /**
     * The channel's own socket view; it is null after close, and the methods test this field
     * rather than the channel to detect that state.
     */
    private DatagramSocket socket;
    private DatagramChannel channel;
    /**
     * Set by bind to the address the temporary socket settled on, and kept after binding.
     */
    private InetSocketAddress localAddress;

    public NioDatagramSocket() {
        try {
            // A fresh DatagramChannel is unbound and in blocking mode; a failure to open is
            // rethrown unchecked, so no instance exists without a channel.
            this.channel = DatagramChannel.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        this.socket = this.channel.socket();
    }

    /**
     * Hashes the socket's string form, so the hash changes to -1 once the socket is closed.
     */
    public int hashCode() {
        if (this.socket == null)
            return -1;

        return this.socket.toString().hashCode();
    }

    public void setBlocking(boolean state, int[] error) {
        error[0] = 0;

        if (this.socket == null) {
            error[0] = 10022;
            return;
        }

        // configureBlocking(true) fails while the channel is still registered with an open
        // selector, and any such failure becomes 10022.
        try {
            this.channel.configureBlocking(state);
        } catch (Exception ex) {
            error[0] = 10022;
        }
    }

    /**
     * Requires an InetEndpoint (10044 otherwise) and an open socket that is neither bound nor
     * connected (10022 otherwise).
     */
    public void bind(EndpointRef endpoint, int[] error) {
        error[0] = 0;

        InetEndpoint inetEndPoint = ObjectCasts.castTo(endpoint, InetEndpoint.class);
        if (inetEndPoint == null) {
            error[0] = 10044;
            return;
        }

        if (this.socket == null || this.socket.isBound() || this.socket.isConnected()) {
            error[0] = 10022;
            return;
        }

        try {
            // a temporary socket resolves the local address to bind to
            Socket sock = new Socket();
            // Port 0 in the endpoint lets the temporary socket pick a free port, which the
            // datagram socket then binds; any failure along the way, including an address already
            // in use, maps to 10048.
            sock.bind(new InetSocketAddress(InetAddress.getByName(inetEndPoint.getAddress().toString()), inetEndPoint.getPort()));
            localAddress = (InetSocketAddress) sock.getLocalSocketAddress();
            sock.close();

            this.socket.bind(localAddress);
        } catch (Exception ex) {
            ex.printStackTrace();

            error[0] = 10048;
        }
    }

    /**
     * Closes the socket and then the channel, each failure setting 10022 without skipping the
     * other step; a second call finds socket null and leaves the error at 0.
     */
    public void close(int[] error) {
        error[0] = 0;

        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception ex) {
                error[0] = 10022;
            }
            try {
                this.channel.close();
            } catch (Exception ex) {
                error[0] = 10022;
            }

            this.socket = null;
            this.channel = null;
        }
    }

    /**
     * The checks run in a fixed order that decides the code: a non-InetEndpoint gives 10044, a
     * closed socket 10022, an existing connection 10056; other channel failures not named below,
     * such as I/O errors, give 10061.
     */
    public void connect(EndpointRef endpoint, int[] error) {
        error[0] = 0;

        InetEndpoint inetEndPoint = ObjectCasts.castTo(endpoint, InetEndpoint.class);
        if (inetEndPoint == null) {
            error[0] = 10044;
            return;
        }

        if (this.socket == null) {
            error[0] = 10022;
            return;
        }

        if (this.socket.isConnected() || this.channel.isConnected()) {
            error[0] = 10056;
            return;
        }

        try {
            // Connecting a datagram channel only fixes the peer address for read and write; no
            // packets are exchanged.
            this.channel.connect(new InetSocketAddress(InetAddress.getByName(inetEndPoint.getAddress().toString()), inetEndPoint.getPort()));
        } catch (AlreadyConnectedException e) {
            error[0] = 10056;
        } catch (ConnectionPendingException e) {
            error[0] = 10036;
        } catch (UnresolvedAddressException e) {
            error[0] = 10039;
        } catch (UnsupportedAddressTypeException e) {
            error[0] = 10041;
        } catch (AsynchronousCloseException e) {
            error[0] = 10004;
        } catch (Exception e) {
            error[0] = 10061;
        }
    }

    public boolean poll(int mode, int microSeconds, ChannelCallback callback, int[] error) {
        error[0] = 0;
        Selector selector = null;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            error[0] = 0;
        }

        // mode 0 waits for readability and any other mode for writability; if registration fails,
        // the error is cleared and the result is true only for mode 2.
        registerChannel(selector, mode == 0 ? 0 : 1, callback, error);
        if (error[0] != 0) {
            error[0] = 0;
            SocketFactory.closeSelector(selector);
            return mode == 2;
        }

        // select takes milliseconds and treats 0 as wait forever; microSeconds above 999 are cut
        // to whole milliseconds, e.g. 2500 becomes 2, while 0 to 999 keep the default built from
        // 1.
        long timeout = ObjectCasts.toInt64(1, 9);
        if (microSeconds < 0) {
            // infinite
            timeout = ObjectCasts.toInt64(0, 9);
        } else if (microSeconds > 999) {
            timeout = ObjectCasts.toInt64(microSeconds / 1000, 9);
        }

        int selectionResult = 0;
        try {
            selectionResult = selector.select(timeout);
        } catch (Exception e) {
            error[0] = 10022;
        }

        // The channel stays non-blocking after poll returns, since registerChannel switched it and
        // nothing here switches it back.
        SocketFactory.closeSelector(selector);

        // The result is true when the select reported a ready channel; a datagram socket has no
        // pending connect, so the error mode 2 is never reported.
        return mode != 2 && selectionResult > 0;
    }

    /**
     * Registers for OP_READ when mode is 0 or below and OP_WRITE when it is positive, attaching
     * the callback that closeSelector later completes. Non-blocking mode is set first because
     * register rejects a blocking channel.
     */
    public void registerChannel(Selector selector, int mode, ChannelCallback callback, int[] error) {
        error[0] = 0;

        try {
            int operations = SelectionKey.OP_READ;

            if (mode > 0) {
                operations = SelectionKey.OP_WRITE;
            }

            if (this.channel.isBlocking()) {
                this.channel.configureBlocking(false);
            }

            this.channel.register(selector, operations, callback);
        } catch (Exception e) {
            error[0] = 10022;
        }
    }

    /**
     * Reads only from the connected peer; a closed or unconnected socket gives 10057 and 0 bytes.
     * End of stream (a negative read) is reported as 0 bytes, and any exception as 10054.
     */
    public int receive(byte[] buffer, int start, int count, int flags, int[] error) {
        error[0] = 0;

        int result = 0;

        if (this.socket == null) {
            error[0] = 10057;

            return result;
        }

        try {
            if (!this.channel.isConnected()) {
                error[0] = 10057;

                return result;
            }

            // Data lands only in the range given by start and count.
            result = this.channel.read(ByteBuffer.wrap(buffer, start, count));

            if (result < 0)
                result = 0;
        } catch (Exception e) {
            error[0] = 10054;

            result = 0;
        }

        // Zero bytes on a non-blocking channel with no other error is reported as 10035 so callers
        // retry instead of treating it as end of data.
        if (result == 0 && error[0] == 0 && !this.channel.isBlocking()) {
            error[0] = 10035;
        }

        return result;
    }

    /**
     * Delegates to receive with the same buffer range and flags.
     */
    public int receiveBuffers(byte[] buffer, int start, int count, int flags, IoVector[] payloads, int[] error) {
        return receive(buffer, start, count, flags, error);
    }

    /**
     * Follows the same rules as receive: 10057 when closed or unconnected, 10054 on any exception,
     * and 10035 for zero bytes on a non-blocking channel.
     */
    public int send(byte[] buffer, int start, int count, int flags, int[] error) {
        error[0] = 0;

        int result = 0;

        if (this.socket == null) {
            error[0] = 10057;

            return result;
        }

        try {
            if (!this.channel.isConnected()) {
                error[0] = 10057;

                return result;
            }

            // Only count bytes from start are offered, so the datagram written has that length, or
            // nothing is written on a non-blocking channel with no room.
            ByteBuffer data = ByteBuffer.wrap(ByteArrays.toBytes(buffer), start, count);

            result = this.channel.write(data);

            if (result < 0)
                result = 0;
        } catch (Exception e) {
            error[0] = 10054;

            result = 0;
        }

        if (result == 0 && error[0] == 0 && !this.channel.isBlocking()) {
            error[0] = 10035;
        }

        return result;
    }

    public int sendTo(byte[] buffer, int start, int count, int flags, EndpointRef endpoint, int[] error) {
        // sendTo connects to the given endpoint each time, replacing any earlier peer.
        if (this.channel.isConnected()) {
            try {
                // Disconnecting first keeps connect from rejecting the call with 10056; a failed
                // disconnect is ignored and then shows up through connect.
                this.channel.disconnect();
            } catch (IOException ignored) {
            }
        }
        connect(endpoint, error);

        // send runs even if connect set an error; it resets the error and reports 10057 when the
        // channel did not end up connected.
        return send(buffer, start, count, flags, error);
    }

    /**
     * The value comes from the boxed object when it is given, else from valueReference; a non-null
     * byte array throws after setting the error to -1.
     */
    public void setOption(int level, int code, Object object, byte[] value, int valueReference, int[] error) {
        error[0] = 0;

        if (value != null) {
            error[0] = -1;
            throw new NotImplementedException();
        }

        if (socket == null) {
            error[0] = 10022;
            return;
        }

        // unsupported option for UDP protocol
        switch (level) {
            case 0: // IP
            {
                if (code != 1) {
                    error[0] = 10042;
                    return;
                }
                break;
            }
            case 6: // TCP
            {
                if (code != 1) {
                    error[0] = 10022;
                    return;
                }
                break;
            }
            case 17: // UDP
            {
                if (code != 1) {
                    error[0] = 10022;
                }
                return;
            }
            case 41: {
                error[0] = 10042;
                return;
            }
        }

        try {
            boolean optionValue = false;
            int intValue = 0;

            switch (code) {
                case 4:
                    // Any nonzero value turns the option on.
                    optionValue = object != null ? ObjectCasts.requireNonNull(object, int.class) != 0 : valueReference != 0;
                    this.socket.setReuseAddress(optionValue);
                    break;
                // 4097 and 4098 set the send and receive buffer sizes and 4102 the read timeout;
                // any exception from the socket becomes 10022.
                case 4097:
                    intValue = valueReference;
                    if (object != null) intValue = ObjectCasts.requireNonNull(object, int.class);

                    this.socket.setSendBufferSize(intValue);
                    break;
                case 4098:
                    intValue = valueReference;
                    if (object != null) intValue = ObjectCasts.requireNonNull(object, int.class);

                    this.socket.setReceiveBufferSize(intValue);
                    break;
                case 4102:
                    intValue = valueReference;
                    if (object != null) intValue = ObjectCasts.requireNonNull(object, int.class);

                    this.socket.setSoTimeout(intValue);
                    break;
                default:
                    error[0] = 10022;
                    break;
            }
        } catch (Exception e) {
            error[0] = 10022;
            object = null;
        }
    }
}
