/*
 * Adapts a blocking java.net.Socket to the NativeSocket interface by turning each supported call
 * into the matching Socket method. Each outcome is reported as a numeric code written to
 * errorCodes[0] rather than as an exception. The single socket field is the only state, and
 * closeSocket sets it to null; after that, the null-guarded branches of the other methods report
 * codes or return empty results. The reading, writing, address and option calls first clear
 * errorCodes[0] to 0, so a caller reads it after the call returns. Option reads and writes share a
 * two-stage dispatch: the level is screened first, then the option name picks the Socket getter or
 * setter.
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.compat.dotnet.runtime.internal.arrays.ByteArrays;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.collections.AreaList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.Ancillary;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.Dns2;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.Endpoint;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.HostEntry;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.net.IPEndPoint2;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.sockettypes.AsyncState;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.sockettypes.LingerOption;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.ArraySegment2;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Selector;

/**
 * Wraps a blocking {@link Socket}; failures are reported through Winsock-style error codes in the
 * first element of the error code array.
 */
class SslSocket implements NativeSocket {
    /**
     * The wrapped socket, which becomes null once closeSocket has closed it successfully; the
     * methods that use it either test for null or let their catch block absorb the failure.
     */
    private Socket socket;

    public SslSocket(Socket socket) {
        this.socket = socket;
    }

    /**
     * The hash comes from the socket's string form, so it changes when closeSocket clears the
     * field and then stays at -1.
     */
    @Override
    public int hashCode() {
        return null == this.socket ? -1 : this.socket.toString().hashCode();
    }

    /**
     * Returns the byte count the input stream reports as readable without blocking. When the
     * socket is null or not connected, it returns 0 and leaves the code at 0; if the stream query
     * throws, it returns 0 with code 10054.
     */
    @Override
    public int getAvailableBytes(int[] errorCodes) {
        errorCodes[0] = 0;
        int available = 0;
        if (null != this.socket && this.socket.isConnected()) {
            try {
                available = this.socket.getInputStream().available();
            }
            catch (Exception e) {
                errorCodes[0] = 10054;
            }

            return available;
        }
        else {
            return available;
        }
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Only blocking mode is accepted: true does nothing, while false throws after the code has
     * been reset to 0.
     */
    @Override
    public void setBlocking(boolean blocking, int[] errorCodes) {
        errorCodes[0] = 0;
        if (!blocking) {
            throw new NotSupportedException2();
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /**
     * When socket is null, the call inside the try throws and the catch turns that into a null
     * address, so the result is null with code 0. A port of 0 passes the check here, while the
     * remote lookup needs a positive port.
     */
    @Override
    public Endpoint getLocalEndPoint(int[] errorCodes) {
        errorCodes[0] = 0;
        InetSocketAddress localAddress = null;

        try {
            localAddress = (InetSocketAddress)this.socket.getLocalSocketAddress();
        }
        catch (Exception e) {
            localAddress = null;
        }

        if (null != localAddress && null != localAddress.getAddress() && localAddress.getPort() >= 0) {
            // The numeric local address is looked up, and the first entry of the result is used.
            HostEntry hostEntry = Dns2.getHostEntry(localAddress.getAddress().getHostAddress());
            return new IPEndPoint2(hostEntry.getAddressList()[0], localAddress.getPort());
        }
        else {
            return null;
        }
    }

    /**
     * There are three outcomes. A null or unbound socket gives null with code 0. A bound socket
     * without a usable remote address gives null with code 10057, since getRemoteSocketAddress
     * yields null while unconnected. Otherwise the numeric remote address is looked up the same
     * way as the local one and paired with the remote port.
     */
    @Override
    public Endpoint getRemoteEndPoint(int[] errorCodes) {
        errorCodes[0] = 0;
        InetSocketAddress remoteAddress = null;
        if (null != this.socket && this.socket.isBound()) {
            try {
                remoteAddress = (InetSocketAddress)this.socket.getRemoteSocketAddress();
            }
            catch (Exception e) {
                remoteAddress = null;
            }

            if (remoteAddress != null && null != remoteAddress.getAddress() && remoteAddress.getPort() > 0) {
                HostEntry hostEntry = Dns2.getHostEntry(remoteAddress.getAddress().getHostAddress());
                return new IPEndPoint2(hostEntry.getAddressList()[0], remoteAddress.getPort());
            }
            else {
                errorCodes[0] = 10057;
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * The call always reports 10022 and returns no socket.
     */
    @Override
    public NativeSocket acceptConnection(int[] errorCodes) {
        errorCodes[0] = 10022;
        return null;
    }

    /**
     * Binding needs an IPEndPoint2 (otherwise 10044) and a socket that is neither bound nor
     * connected (otherwise 10022). The endpoint's address goes through its string form to
     * InetAddress.getByName, so a failure to resolve that string and a failed bind both surface as
     * 10048.
     */
    @Override
    public void bindTo(Endpoint endpoint, int[] errorCodes) {
        errorCodes[0] = 0;
        IPEndPoint2 ipEndPoint = TypeUtils.asType(endpoint, IPEndPoint2.class);
        if (null == ipEndPoint) {
            errorCodes[0] = 10044;
        }
        else if (null != this.socket && !this.socket.isBound() && !this.socket.isConnected()) {
            try {
                this.socket.bind(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()));
            }
            catch (Exception e) {
                errorCodes[0] = 10048;
            }
        }
        else {
            errorCodes[0] = 10022;
        }
    }

    /**
     * The field is cleared only after close returns, so a failing close keeps the socket and
     * reports 10022. A second close on an already cleared wrapper does nothing and leaves code 0.
     */
    @Override
    public void closeSocket(int[] errorCodes) {
        errorCodes[0] = 0;

        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        }
        catch (Exception e) {
            errorCodes[0] = 10022;
        }
    }

    /**
     * The checks run in order: a wrong endpoint type gives 10044, a closed wrapper 10022, and an
     * already connected socket 10056. The connect call is given no timeout, and any failure in
     * name resolution or connecting is reported as 10061.
     */
    @Override
    public void connectTo(Endpoint endpoint, int[] errorCodes) {
        errorCodes[0] = 0;
        IPEndPoint2 ipEndPoint = TypeUtils.asType(endpoint, IPEndPoint2.class);
        if (null == ipEndPoint) {
            errorCodes[0] = 10044;
        }
        else if (null == this.socket) {
            errorCodes[0] = 10022;
        }
        else if (this.socket.isConnected()) {
            errorCodes[0] = 10056;
        }
        else {
            try {
                this.socket.connect(new InetSocketAddress(InetAddress.getByName(ipEndPoint.getAddress().toString()), ipEndPoint.getPort()));
            }
            catch (Exception e) {
                errorCodes[0] = 10061;
            }
        }
    }

    /**
     * Always reports 10022 without changing anything; the Socket setters used for options are
     * called from completeOperation.
     */
    @Override
    public void setOption(int value, int[] errorCodes) {
        errorCodes[0] = 10022;
    }

    @Override
    public boolean registerHandle(int socketType, int protocolType, AsyncState state, int[] errorCodes) {
        errorCodes[0] = 0;
        throw new NotImplementedException2();
    }

    /**
     * The type chooses which direction of the connection to shut down: 0 stops input, 1 stops
     * output, 2 stops both, and any other value does nothing with code 0. A socket that is null or
     * not connected gives 10057, and a failing shutdown gives 10022.
     */
    @Override
    public void getOption(int type, int[] errorCodes) {
        errorCodes[0] = 0;
        if (null != this.socket && this.socket.isConnected()) {
            try {
                switch (type) {
                    case 0:
                        this.socket.shutdownInput();
                        break;
                    case 1:
                        this.socket.shutdownOutput();
                        break;
                    case 2:
                        this.socket.shutdownInput();
                        this.socket.shutdownOutput();
                }
            }
            catch (Exception e) {
                errorCodes[0] = 10022;
            }

        }
        else {
            errorCodes[0] = 10057;
        }
    }

    @Override
    public void registerSelector(Selector selector, int operations, AsyncState state, int[] errorCodes) {
        throw new InvalidOperationException2();
    }

    @Override
    public boolean isOpen() {
        throw new InvalidOperationException2();
    }

    /**
     * Reads at most size bytes into buffer starting at offset and blocks until data arrives; flags
     * are ignored. End of stream, where read returns -1, comes back as 0 with code 0. A read
     * failure returns 0 with 10054, and a null or unconnected socket returns 0 with 10057.
     */
    @Override
    public int receive2(byte[] buffer, int offset, int size, int flags, int[] errorCodes) {
        errorCodes[0] = 0;
        int read = 0;
        if (null != this.socket && this.socket.isConnected()) {
            try {
                read = this.socket.getInputStream().read(ByteArrays.asJavaArray(buffer), offset, size);
                if (read < 0) {
                    read = 0;
                }
            }
            catch (Exception e) {
                errorCodes[0] = 10054;
            }

            return read;
        }
        else {
            errorCodes[0] = 10057;
            return read;
        }
    }

    @Override
    public AsyncResult2 beginReceive(byte[] buffer, int offset, int size, int flags, int[] errorCodes, ActionTask callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult2 beginReceiveBuffers(AreaList<ArraySegment2<Byte>> buffers, int flags, int[] errorCodes, ActionTask callback, Object state) {
        return null;
    }

    @Override
    public AsyncState endOperation(byte[][] buffers, int[] errorCodes, AsyncResult2 asyncResult) {
        return null;
    }

    @Override
    public int endReceive(AsyncResult2 asyncResult, int[] errorCodes) {
        return 0;
    }

    /**
     * Ancillary data is neither read nor filled; the call is a plain receive2 over the same buffer
     * range.
     */
    @Override
    public int receiveWithBuffers(byte[] buffer, int offset, int size, int flags, Ancillary[] ancillaries, int[] errorCodes) {
        return this.receive2(buffer, offset, size, flags, errorCodes);
    }

    /**
     * The stream write either sends all size bytes or throws, so written is set to size only after
     * write returns. For example, size 100 at offset 20 returns 100 on success, and 0 with 10054
     * on failure. A null or unconnected socket returns 0 with 10057.
     */
    @Override
    public int send(byte[] buffer, int offset, int size, int flags, int[] errorCodes) {
        errorCodes[0] = 0;
        int written = 0;
        if (null != this.socket && this.socket.isConnected()) {
            try {
                this.socket.getOutputStream().write(ByteArrays.asJavaArray(buffer), offset, size);
                written = size;
            }
            catch (Exception e) {
                errorCodes[0] = 10054;
            }

            return written;
        }
        else {
            errorCodes[0] = 10057;
            return written;
        }
    }

    @Override
    public AsyncResult2 beginSend(byte[] buffer, int offset, int size, int flags, int[] errorCodes, ActionTask callback, Object state) {
        return null;
    }

    @Override
    public AsyncResult2 beginSendBuffers(AreaList<ArraySegment2<Byte>> buffers, int flags, int[] errorCodes, ActionTask callback, Object state) {
        return null;
    }

    @Override
    public int endSend(AsyncResult2 asyncResult, int[] errorCodes) {
        return 0;
    }

    /**
     * The endpoint is ignored: data goes to whatever peer the socket is already connected to, with
     * the same results as send.
     */
    @Override
    public int sendTo(byte[] buffer, int offset, int size, int flags, Endpoint endpoint, int[] errorCodes) {
        return this.send(buffer, offset, size, flags, errorCodes);
    }

    /**
     * Applies one socket option. optionBytes must be null, otherwise the code becomes -1 and the
     * call throws; a closed wrapper reports 10022. Boolean options read optionValue as a boxed int
     * when it is present and fall back to intValue otherwise, treating any nonzero value as true.
     */
    @Override
    public void completeOperation(int level, int optionName, Object optionValue, byte[] optionBytes, int intValue, int[] errorCodes) {
        errorCodes[0] = 0;
        if (null != optionBytes) {
            errorCodes[0] = -1;
            throw new NotImplementedException2();
        }
        else if (null == this.socket) {
            errorCodes[0] = 10022;
        } else {
            // Only a subset of option levels is supported by the wrapped socket
            switch (level) {
                // Levels 0 and 6 pass only option name 1; any other name ends the call with 10042
                // for level 0 or 10022 for level 6. Levels 41 and 17 always end the call, so they
                // never reach the socket. Any other level skips this screen, so level 5 with
                // option 4098 goes straight to setReceiveBufferSize.
                case 0: {
                    switch (optionName) {
                        case 1: {
                            break;
                        }
                        default: {
                            errorCodes[0] = 10042;
                            return;
                        }
                    }
                    break;
                }
                case 6: {
                    switch (optionName) {
                        case 1:
                            break;
                        default: {
                            errorCodes[0] = 10022;
                            return;
                        }
                    }
                    break;
                }
                case 41: {
                    errorCodes[0] = 10042;
                    return;
                }
                case 17: {
                    switch (optionName) {
                        case 1:
                            errorCodes[0] = 10042;
                            break;
                        default: {
                            errorCodes[0] = 10022;
                            break;
                        }
                    }
                    return;
                }
            }

            try {
                int optionInt = 0;
                int lingerTime = 0;
                // After screening, the option name alone chooses the setter. For example, option 8
                // with optionValue boxed 0 and intValue 1 calls setKeepAlive(false), because a
                // non-null optionValue wins over intValue.
                switch (optionName) {
                    case 1: {
                        boolean enabled;
                        if (null != optionValue) {
                            enabled = TypeUtils.unbox(optionValue, int.class).intValue() != 0;
                        } else {
                            enabled = intValue != 0;
                        }

                        this.socket.setTcpNoDelay(enabled);
                        break;
                    }
                    // When optionValue does not yield a LingerOption, the linger setting is left
                    // as it is and 10022 is reported.
                    case 128: {
                        LingerOption lingerOption = TypeUtils.asType(optionValue, LingerOption.class);
                        if (null != lingerOption) {
                            this.socket.setSoLinger(lingerOption.isEnabled(), lingerOption.getLingerTime());
                        } else {
                            errorCodes[0] = 10022;
                        }
                        break;
                    }
                    // Option -129 turns linger off whatever optionValue or intValue hold.
                    case -129: {
                        this.socket.setSoLinger(false, 0);
                        break;
                    }
                    // Buffer sizes take optionValue when present, else intValue. Socket rejects a
                    // size of zero or less with an exception, which ends up as 10022.
                    case 4098: {
                        int receiveBufferSize = intValue;
                        if (null != optionValue) {
                            receiveBufferSize = TypeUtils.unbox(optionValue, int.class).intValue();
                        }

                        this.socket.setReceiveBufferSize(receiveBufferSize);
                        break;
                    }
                    case 4097: {
                        int sendBufferSize = intValue;
                        if (null != optionValue) {
                            sendBufferSize = TypeUtils.unbox(optionValue, int.class).intValue();
                        }

                        this.socket.setSendBufferSize(sendBufferSize);
                        break;
                    }
                    // The value goes to setSoTimeout in milliseconds, where 0 means reads wait
                    // without limit. A negative value makes the setter throw, and the catch
                    // reports that as 10022.
                    case 4102: {
                        int timeout = intValue;
                        if (null != optionValue) {
                            timeout = TypeUtils.unbox(optionValue, int.class).intValue();
                        }

                        this.socket.setSoTimeout(timeout);
                        break;
                    }
                    case 4: {
                        boolean reuseAddress;
                        if (null != optionValue) {
                            reuseAddress = TypeUtils.unbox(optionValue, int.class).intValue() != 0;
                        } else {
                            reuseAddress = intValue != 0;
                        }

                        this.socket.setReuseAddress(reuseAddress);
                        break;
                    }
                    case 8: {
                        boolean keepAlive;
                        if (null != optionValue) {
                            keepAlive = TypeUtils.unbox(optionValue, int.class).intValue() != 0;
                        } else {
                            keepAlive = intValue != 0;
                        }

                        this.socket.setKeepAlive(keepAlive);
                        break;
                    }
                    case 256: {
                        boolean oobInline;
                        if (null != optionValue) {
                            oobInline = TypeUtils.unbox(optionValue, int.class).intValue() != 0;
                        } else {
                            oobInline = intValue != 0;
                        }

                        this.socket.setOOBInline(oobInline);
                        break;
                    }
                    // An unknown option name changes nothing and reports 10022.
                    default: {
                        errorCodes[0] = 10022;
                        break;
                    }
                }

            }
            catch (Exception e) {
                // Exceptions from any setter or from unboxing optionValue all become 10022.
                errorCodes[0] = 10022;
            }

        }
    }

    @Override
    public void sendBuffers(int level, int optionName, byte[][] buffers, int[] errorCodes) {
        errorCodes[0] = -1;
        throw new NotImplementedException2();
    }

    @Override
    public int sendMessage(int code, byte[] input, byte[] output, int[] errorCodes) {
        errorCodes[0] = -1;
        throw new NotImplementedException2();
    }

    /**
     * Reads one option into optionValue[0], which is cleared first so every early return leaves it
     * null. The level screen gives the same codes as the one in completeOperation. On/off options
     * come back as boxed 1 or 0, not as booleans.
     */
    @Override
    public void getSocketOption(int level, int optionName, Object[] optionValue, int[] errorCodes) {
        optionValue[0] = null;
        errorCodes[0] = 0;
        if (null == this.socket) {
            errorCodes[0] = 10022;
        } else {
            switch (level) {
                case 0: {
                    switch (optionName) {
                        case 1:
                            break;
                        default: {
                            errorCodes[0] = 10042;
                            return;
                        }
                    }
                    break;
                }
                case 6: {
                    switch (optionName) {
                        case 1:
                            break;
                        default: {
                            errorCodes[0] = 10022;
                            return;
                        }
                    }
                    break;
                }
                case 41: {
                    errorCodes[0] = 10042;
                    return;
                }
                case 17: {
                    switch (optionName) {
                        case 1:
                            errorCodes[0] = 10042;
                            break;
                        default: {
                            errorCodes[0] = 10022;
                            break;
                        }
                    }
                    return;
                }
            }

            try {
                int optionInt = 0;
                int lingerTime = 0;


                switch (optionName) {
                    case 1: {
                        optionValue[0] = TypeUtils.box(this.socket.getTcpNoDelay() ? 1 : 0);
                        break;
                    }
                    // getSoLinger returns -1 when linger is off, which becomes LingerOption(false,
                    // 0); a linger of 5 gives LingerOption(true, 5).
                    case 128: {
                        lingerTime = this.socket.getSoLinger();
                        if (lingerTime == -1) {
                            lingerTime = 0;
                        }

                        optionValue[0] = new LingerOption(lingerTime != 0, lingerTime);
                        break;
                    }
                    // Reports boxed 1 when linger is off (getSoLinger is -1) and boxed 0
                    // otherwise, matching the write side, where -129 turns linger off.
                    case -129: {
                        if (this.socket.getSoLinger() == -1) {
                            optionValue[0] = TypeUtils.box(1);
                        } else {
                            optionValue[0] = TypeUtils.box(0);
                        }
                        break;
                    }
                    case 4098: {
                        optionValue[0] = TypeUtils.box(this.socket.getReceiveBufferSize());
                        break;
                    }
                    case 4097: {
                        optionValue[0] = TypeUtils.box(this.socket.getSendBufferSize());
                        break;
                    }
                    case 4102: {
                        optionValue[0] = TypeUtils.box(this.socket.getSoTimeout());
                        break;
                    }
                    case 4: {
                        optionValue[0] = TypeUtils.box(this.socket.getReuseAddress() ? 1 : 0);
                        break;
                    }
                    case 8: {
                        optionValue[0] = TypeUtils.box(this.socket.getKeepAlive() ? 1 : 0);
                        break;
                    }
                    case 256: {
                        optionValue[0] = TypeUtils.box(this.socket.getOOBInline() ? 1 : 0);
                        break;
                    }
                    default: {
                        errorCodes[0] = 10022;
                        break;
                    }
                }
            }
            catch (Exception e) {
                // A failing getter leaves optionValue[0] null with code 10022.
                errorCodes[0] = 10022;
                optionValue[0] = null;
            }

        }
    }

    @Override
    public AsyncResult2 beginOperation(AsyncState state, int operation, ActionTask callback, Object userState) {
        return null;
    }

    /**
     * The endpoint is ignored and this same wrapper is returned, so the result shares its socket
     * and state with the instance it was called on.
     */
    @Override
    public NativeSocket createFor(Endpoint endpoint) {
        return this;
    }
}
