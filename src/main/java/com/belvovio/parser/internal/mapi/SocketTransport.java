package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/// <summary>
/// Opens a socket connection that can be switched over to a secure layer
/// </summary>
class SocketTransport implements NetworkStream {
    /// <summary>
    /// The SSL socket factory used instead of the default one, if set
    /// </summary>
    static SSLSocketFactory sslFactory;
    /// <summary>
    /// The <see cref="Socket"/> instance
    /// </summary>
    private Socket socket;
    /// <summary>
    /// The buffer
    /// </summary>
    private byte[] buffer;
    private int bufferEnd;
    /// <summary>
    /// The buffer position
    /// </summary>
    private int bufferPos;
    /// <summary>
    /// The <see cref="InputStream"/> instance
    /// </summary>
    private BufferedInputStream input;
    /// <summary>
    /// The <see cref="OutputStream"/> instance
    /// </summary>
    private BufferedOutputStream output;
    /// <summary>
    /// The <see cref="HostConnector"/> instance
    /// </summary>
    private HostConnector endpoint;
    /// <summary>
    /// The <see cref="SessionBase"/> instance
    /// </summary>
    private SessionBase context;

    /// <summary>
    /// Initializes a new instance of the <see cref="SocketTransport"/> class.
    /// </summary>
    /// <param name="context">The context.</param>
    /// <param name="endPoint">The end point.</param>
    /// <param name="afterTime">Not used.</param>
    /// <param name="fastOpen">Not used.</param>
    SocketTransport(SessionBase context, HostConnector endPoint, TimeSpan afterTime, boolean fastOpen) {
        this.context = context;
        this.endpoint = endPoint;
        this.socket = new Socket();
    }

    // Connects synchronously; the other arguments are ignored.
    @Override
    public boolean beginOperation(
            Object callback, boolean synchronously, int subscriberId, VoidTwoArgDelegate receiveCallback) {
        return this.connectTo(callback, receiveCallback);
    }

    /// <summary>
    /// Connects the socket to the end point, applying the owner's address mapping and local binding.
    /// </summary>
    /// <param name="callback">The callback.</param>
    /// <param name="receiveCallback">The receive callback.</param>
    /// <returns>
    /// <c>true</c> once connected.
    /// </returns>
    public boolean connectTo(Object callback, VoidTwoArgDelegate receiveCallback) {
        try {
            InetSocketAddress ep = new InetSocketAddress(endpoint.getHost(), endpoint.getPort());
            if (null != context && null != context.getOwner() && null != context.getOwner().addressMapper) {
                InetSocketAddress ep2 = context.getOwner().addressMapper.invoke(ep);
                if (null != ep2) {
                    ep = ep2;
                }
            }
            if (null != context && null != context.getOwner() && null != context.getOwner().localBinder) {
                InetSocketAddress ep2 = context.getOwner().localBinder.invoke(ep);
                if (null != ep2) {
                    socket.bind(ep2);
                }
            }
            socket.connect(ep);
            log(StringDecoder.decode(new byte[]{}) +
                    formatAddress(socket.getLocalSocketAddress()));
            log(StringDecoder.decode(new byte[]{}) +
                    formatAddress(socket.getRemoteSocketAddress()));
            return true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void log(String information) {
        if (null != context) {
            context.logMessage(information);
        }
    }

    /// <summary>
    /// Formats the address.
    /// </summary>
    /// <param name="endPoint">The end point.</param>
    /// <returns>
    /// The <see cref="System.String" /> instance containing the event data.
    /// </returns>
    private String formatAddress(SocketAddress endPoint) {
        if (endPoint == null)
            return "";
        if ((endPoint instanceof InetSocketAddress)) {
            int port;
            InetAddress inetAddr = ((InetSocketAddress) endPoint).getAddress();
            port = ((InetSocketAddress) endPoint).getPort();
            if ((inetAddr instanceof Inet4Address)) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(new byte[]{}));
                sb.append(inetAddr);
                sb.append(" :");
                sb.append(port);
                return sb.toString();
            } else if ((inetAddr instanceof Inet6Address)) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(new byte[]{}));
                sb.append(inetAddr);
                sb.append(" :");
                sb.append(port);
                return sb.toString();
            }
            return StringDecoder.decode(new byte[]{});
        } else
            return StringDecoder.decode(new byte[]{});
    }

    /// <summary>
    /// Drops the streams and closes the socket.
    /// </summary>
    @Override
    public void dispose() {
        input = null;
        output = null;
        if (!socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    // Puts data back in front of any buffered data, so that it is read before the socket.
    @Override
    public void writeBlock(byte[] buffer, int index, int count) {
        if (count == 0)
            return;
        if (bufferPos == bufferEnd) {
            if (this.buffer == null || this.buffer.length < count)
                this.buffer = new byte[count];
            bufferPos = 0;
            bufferEnd = count;
        } else if (count <= bufferPos) {
            bufferPos -= count;
        } else if (count <= this.buffer.length - bufferEnd + bufferPos) {
            ArrayCopier.copy(Array.boxing(this.buffer), bufferPos, Array.boxing(this.buffer), count, bufferEnd - bufferPos);
            bufferEnd += count - bufferPos;
            bufferPos = 0;
        } else {
            byte[] nb = new byte[count + bufferEnd - bufferPos];
            ArrayCopier.copy(Array.boxing(this.buffer), bufferPos, Array.boxing(nb), count, bufferEnd - bufferPos);
            bufferEnd += count - bufferPos;
            bufferPos = 0;
            this.buffer = nb;
        }
        ArrayCopier.copy(Array.boxing(buffer), index, Array.boxing(this.buffer), bufferPos, count);
    }

    // Tells whether put-back data is waiting in the buffer.
    @Override
    public boolean canSeek2() {
        return bufferPos < bufferEnd;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (canSeek2()) {
            int rd = MathHelper.min(count, bufferEnd - bufferPos);
            ArrayCopier.copy(Array.boxing(this.buffer), bufferPos, Array.boxing(buffer), offset, rd);
            bufferPos += rd;
            return rd;
        }
        int ret;
        try {
            if (input == null)
                input = new BufferedInputStream(socket.getInputStream());
            ret = input.read(buffer, offset, count);
            if (ret > 0 && MeterState.isActive())
                Metered.record(ret);
            return ret;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        try {
            if (output == null)
                output = new BufferedOutputStream(socket.getOutputStream());
            output.write(buffer, offset, count);
            output.flush();
            if (count > 0 && MeterState.isActive())
                Metered.record(count);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void flush() {
    }

    private SSLSocketFactory getSslFactory() {
        if (sslFactory != null)
            return sslFactory;
        SocketFactory sslf = SSLSocketFactory.getDefault();
        return (SSLSocketFactory)sslf;
    }

    // Wraps the connected socket in an SSL socket.
    @Override
    public void setBaseStream(Stream baseStream) {
        try {
            SSLSocket sslSocket = (SSLSocket) getSslFactory().createSocket(
                    socket, endpoint.getHost(), socket.getPort(), true);
            SSLParameters parameters = sslSocket.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(parameters);
            socket = sslSocket;
            input = null;
            output = null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Stream getBaseStream() {
        return null;
    }

    @Override
    public void setReadTimeout(int actualTimeout) {
    }

    @Override
    public void setWriteTimeout(int actualTimeout) {
    }

    @Override
    public Stream getStream() {
        return new SocketStream(this);
    }
}
