/*
 * Client TCP connection built on an AsyncState handle, whose options can be set before the handle
 * is ready. Setters either apply an option to a ready handle at once or cache it in a field and
 * mark it in pendingFlags, and getters return the cached value while its flag is set. The
 * address-list connect tries each address on a fresh bound handle and replays cached options after
 * the first success. getStream wraps the handle lazily, and dispose closes the stream if one
 * exists, otherwise the handle.
 */
package com.belvovio.parser.internal.c.a.b.internal.sockets;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.shared.platform.system.internal.core.RuntimeTypes;
import com.belvovio.parser.internal.c.a.b.internal.errors4.SocketException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.b.internal.http.Dns2;
import com.belvovio.parser.internal.c.a.b.internal.http.IPEndPoint2;
import com.belvovio.parser.internal.c.a.b.internal.http.NameValidator;
import com.belvovio.parser.internal.shared.platform.system.internal.util.TypeUtils;

public class RecognitionMode implements Disposable {
    private boolean connected;
    private AsyncState handle;
    /**
     * Created lazily by getStream over the current handle; setHandle clears it so the next
     * getStream wraps the new handle.
     */
    private SegmentType stream;
    private boolean disposed;
    /**
     * Bit set of SocketOptionName flags whose values are cached in the fields below but not yet
     * applied to the handle. A set bit makes the matching getter return the cached field instead
     * of querying the handle.
     */
    private long pendingFlags;
    private boolean noDelay;
    private int receiveBufferSize;
    private int receiveTimeout;
    private int sendBufferSize;
    private int sendTimeout;
    private LingerOption lingerState;

    /**
     * Closes any existing handle before replacing it, so repeated calls during connection attempts
     * leave only the newest one open. It clears connected because the new handle is not connected,
     * and the new handle always uses protocol Tcp with the given family.
     */
    private void createHandle(final int family) {
        this.connected = false;

        if (this.handle != null) {

            this.handle.close();
            this.handle = null;
        }
        this.handle = new AsyncState(family, 1, ProtocolType.Tcp);
    }

    /**
     * Uses family 2 and binds to the wildcard address with port 0, the same pairing the family
     * constructor uses for 2.
     */
    public RecognitionMode() {
        this.createHandle(2);
        this.handle.bind(new IPEndPoint2(NameValidator.ANY, 0));
    }

    /**
     * Wraps a handle made elsewhere without creating or binding anything; connected starts false
     * whatever the handle's state.
     */
    RecognitionMode(final AsyncState handle) {
        this.handle = handle;
    }

    /**
     * Accepts only families 2 and 23, binding to ANY for 2 and IPV6_ANY for 23. Any other value
     * throws ArgumentException2 before a handle exists.
     */
    public RecognitionMode(final int family) {
        if (family != 2 && family != 23) {
            throw new ArgumentException2("Family must be InterNetwork or InterNetworkV6", "family"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.createHandle(family);
        NameValidator address = NameValidator.ANY;
        if (family == 23) {
            address = NameValidator.IPV6_ANY;
        }
        this.handle.bind(new IPEndPoint2(address, 0));
    }

    public RecognitionMode(final IPEndPoint2 endPoint) {
        this.createHandle(endPoint.getAddressFamily());
        this.handle.bind(endPoint);
    }

    /**
     * Creates no handle first; the address-list connect reached through connect(String, int)
     * creates one for each attempt.
     */
    public RecognitionMode(final String host, final int port) {
        this.connect(host, port);
    }

    protected boolean isConnected() {
        return this.connected;
    }

    protected void setConnected(final boolean value) {
        this.connected = value;
    }

    public AsyncState getHandle() {
        return handle;
    }

    /**
     * Drops the cached stream so getStream wraps the new handle. The old handle is not closed
     * here, and connected and pendingFlags are left as they were.
     */
    public void setHandle(final AsyncState value) {
        this.handle = value;
        this.stream = null;
    }

    public int getFamily() {
        return handle.getAddressFamily();
    }

    public boolean isHandleReady() {
        return handle.isReady();
    }

    public boolean isBlocking() {
        return handle.isBlocking();
    }

    public void setBlocking(final boolean value) {
        handle.setBlocking(value);
    }

    /**
     * While the LingerState bit is set, the cached value is returned; otherwise the option is read
     * from the handle and cast.
     */
    public LingerOption getLingerState() {

        if ((this.pendingFlags & SocketOptionName.LingerState) != 0) {
            return this.lingerState;
        }

        return (LingerOption) handle.getSocketOption(65535, 128);
    }

    /**
     * The same pattern holds for each setter below. An unready handle only records the value and
     * its flag, and a ready one receives the value at once without touching pendingFlags.
     */
    public void setLingerState(final LingerOption value) {

        if (!handle.isReady()) {
            this.lingerState = value;
            this.pendingFlags |= SocketOptionName.LingerState;
        } else {
            handle.setSocketOption(65535, 128,
                    value);
        }
    }

    public boolean getNoDelay() {

        if ((this.pendingFlags & SocketOptionName.NoDelay) != 0) {
            return this.noDelay;
        }
        // The handle's value for this option is cast to Boolean, while the setter passes it as the
        // int 1 or 0.
        return (Boolean) handle.getSocketOption(ProtocolType.Tcp, 1);
    }

    public void setNoDelay(final boolean value) {

        if (!handle.isReady()) {
            noDelay = value;
            this.pendingFlags |= SocketOptionName.NoDelay;
        } else {
            handle.setSocketOptionInt(ProtocolType.Tcp, 1,
                    value ? 1 : 0);
        }
    }

    public int getReceiveBufferSize() {

        if ((this.pendingFlags & SocketOptionName.ReceiveBufferSize) != 0) {
            return this.receiveBufferSize;
        }

        return (Integer) handle.getSocketOption(65535, 4098);
    }

    public void setReceiveBufferSize(final int value) {

        if (!handle.isReady()) {
            receiveBufferSize = value;
            this.pendingFlags |= SocketOptionName.ReceiveBufferSize;
        } else {
            handle.setSocketOptionInt(65535, 4098,
                    value);
        }
    }

    public int getReceiveTimeout() {
        if ((this.pendingFlags & SocketOptionName.ReceiveTimeout) != 0) {
            return this.receiveTimeout;
        }

        return (Integer) handle.getSocketOption(65535, 4102);
    }

    public void setReceiveTimeout(final int value) {

        if (!handle.isReady()) {
            receiveTimeout = value;
            pendingFlags |= SocketOptionName.ReceiveTimeout;
        } else {
            handle.setSocketOptionInt(65535, 4102,
                    value);
        }
    }

    public int getSendBufferSize() {
        if ((this.pendingFlags & SocketOptionName.SendBufferSize) != 0) {
            return this.sendBufferSize;
        }

        return (Integer) handle.getSocketOption(65535, 4097);
    }

    public void setSendBufferSize(final int value) {

        if (!handle.isReady()) {
            sendBufferSize = value;
            this.pendingFlags |= SocketOptionName.SendBufferSize;
        } else {
            handle.setSocketOptionInt(65535, 4097,
                    value);
        }
    }

    public int getSendTimeout() {
        if ((this.pendingFlags & SocketOptionName.SendTimeout) != 0) {
            return this.sendTimeout;
        }
        return (Integer) handle.getSocketOption(65535, 4101);
    }

    public void setSendTimeout(final int value) {

        if (!handle.isReady()) {
            sendTimeout = value;
            this.pendingFlags |= SocketOptionName.SendTimeout;
        } else {
            handle.setSocketOptionInt(65535, 4101,
                    value);
        }
    }

    public void close() {
        this.dispose();
    }

    /**
     * The disposed check sits in finally, so it runs after the attempt whether or not it threw. On
     * a disposed object its ObjectDisposedException2 replaces any exception from handle.connect.
     * connected is set only when handle.connect returns normally.
     */
    public void connect(final IPEndPoint2 endPoint) {
        try {
            handle.connect(endPoint);
            this.connected = true;
        }
        finally {
            this.checkNotDisposed();
        }
    }

    public void connect(final NameValidator address, final int port) {
        this.connect(new IPEndPoint2(address, port));
    }

    /**
     * Replays cached options after a successful connect. pendingFlags is cleared first, so each
     * setter sees a ready handle and applies its value. If the handle were still not ready, the
     * setter would re-cache the value and set its bit again, leaving the option pending instead of
     * lost.
     */
    private void applyPendingOptions() {
        long flags = this.pendingFlags;
        this.pendingFlags = 0;

        if ((flags & SocketOptionName.LingerState) != 0) {
            this.setLingerState(this.lingerState);
        }

        if ((flags & SocketOptionName.NoDelay) != 0) {
            this.setNoDelay(this.noDelay);
        }

        if ((flags & SocketOptionName.ReceiveBufferSize) != 0) {
            this.setReceiveBufferSize(this.receiveBufferSize);
        }

        if ((flags & SocketOptionName.ReceiveTimeout) != 0) {
            this.setReceiveTimeout(this.receiveTimeout);
        }

        if ((flags & SocketOptionName.SendBufferSize) != 0) {
            this.setSendBufferSize(this.sendBufferSize);
        }

        if ((flags & SocketOptionName.SendTimeout) != 0) {
            this.setSendTimeout(this.sendTimeout);
        }
    }

    public void connect(final String host, final int port) {
        this.connect(Dns2.getHostAddresses(host), port);
    }

    /**
     * Tries the addresses in order and stops at the first success. An empty array runs no attempt
     * and returns without error, leaving the handle as it was; a null array throws
     * ArgumentNullException2.
     */
    public void connect(final NameValidator[] ipAddresses, final int port) {
        this.checkNotDisposed();

        if (ipAddresses == null) {
            throw new ArgumentNullException2("ipAddresses");
        }

        for (int index = 0; index < ArrayUtils.wrap((Object) ipAddresses).getLength(); index++) {
            try {
                NameValidator address = ipAddresses[index];

                // A wildcard target is rejected with SocketException2 before any handle is created
                // for it.
                if (address.equals(NameValidator.ANY)
                        || address.equals(NameValidator.IPV6_ANY)) {
                    throw new SocketException2(10049);
                }
                // Each attempt gets a new handle matching the target's family, bound to that
                // family's wildcard address. Families other than 2 and 23 throw
                // NotSupportedException2.
                this.createHandle(address.getAddressFamily());

                // bind to the wildcard address of the target's family before connecting
                if (address.getAddressFamily() == 2) {
                    this.handle
                            .bind(new IPEndPoint2(NameValidator.ANY,
                                    0));
                } else if (address.getAddressFamily() == 23) {
                    this.handle
                            .bind(new IPEndPoint2(NameValidator.IPV6_ANY,
                                    0));
                } else {
                    throw new NotSupportedException2("This method is only valid for sockets in the InterNetwork and InterNetworkV6 families");
                }

                this.connect(new IPEndPoint2(address, port));
                // Options are replayed only after connect returns, on the handle that connected.
                if (this.pendingFlags != 0) {
                    this.applyPendingOptions();
                }
                break;
            } catch (RuntimeException ex) {
                // reset to a fresh handle and try the next address; rethrow on the last one
                this.createHandle(2);
                // Example with three addresses: if the first throws, a fresh family-2 handle is
                // made and the second is tried, and if that connects the loop breaks. If all three
                // throw, the third exception is rethrown and the object keeps a fresh family-2
                // handle. A null element fails its attempt through equals in the same way.
                if (index == ArrayUtils.wrap((Object) ipAddresses).getLength() - 1) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Delegates to the handle. Neither this method nor the beginConnect overloads below set
     * connected, bind, or replay pending options.
     */
    public void endAsync(final AsyncResult2 result) {
        this.handle.endConnect(result);
    }

    public AsyncResult2 beginConnect(
            final NameValidator address,
            final int port,
            final ActionTask callback,
            final Object state
    ) {
        return this.handle.beginConnect(address, port, callback, state);
    }

    public AsyncResult2 beginConnect(
            final NameValidator[] addresses,
            final int port,
            final ActionTask callback,
            final Object state
    ) {
        return this.handle.beginConnect(addresses, port, callback, state);
    }

    public AsyncResult2 beginConnect(
            final String host,
            final int port,
            final ActionTask callback,
            final Object state
    ) {
        return this.handle.beginConnect(host, port, callback, state);
    }

    public void dispose() {
        this.disposeResources(true);
        MemoryHelper.suppressFinalize(this);
    }

    /**
     * Runs at most once because disposed is set first. With disposing true, an existing stream is
     * closed in place of the handle and connected is cleared; without a stream the handle is
     * closed and nulled. From the finalizer, disposing is false and only the flag is set.
     */
    protected void disposeResources(final boolean disposing) {
        if (this.disposed) {
            return;
        }
        disposed = true;
        if (disposing) {
            SegmentType s = this.stream;

            this.stream = null;
            if (s != null) {
                s.close();
                this.connected = false;
            } else {
                if (this.handle != null) {
                    this.handle.close();
                    this.handle = null;
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void finalize() throws Throwable {
        this.disposeResources(false);
        super.finalize();

    }

    /**
     * Creates the stream once and returns the same object afterwards. The disposed check runs in
     * finally, after any creation, so after dispose the call throws ObjectDisposedException2
     * instead of returning.
     */
    public SegmentType getStream() {
        try {
            if (stream == null) {
                stream = new SegmentType(handle, true);
            }
            return stream;
        } finally {
            this.checkNotDisposed();
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException2(RuntimeTypes.getType(this).getName());
        }
    }

    /**
     * Bit flags for pendingFlags. The literals are the distinct powers of two from 1 to 32, one
     * per cached option, each passed through castIntValue with 9 and registered by name with
     * EnumBase.
     */
    private static final class SocketOptionName extends EnumBase {
        public static final long LingerState = TypeUtils.castIntValue(1, 9);
        public static final long NoDelay = TypeUtils.castIntValue(2, 9);
        public static final long ReceiveBufferSize = TypeUtils.castIntValue(4, 9);
        public static final long ReceiveTimeout = TypeUtils.castIntValue(8, 9);
        public static final long SendBufferSize = TypeUtils.castIntValue(16, 9);
        public static final long SendTimeout = TypeUtils.castIntValue(32, 9);

        static {
            EnumBase.register(new EnumEntry(SocketOptionName.class, Long.class) { // Anonymous class
                {
                    addValue("LingerState", LingerState); //$NON-NLS-1$
                    addValue("NoDelay", NoDelay); //$NON-NLS-1$
                    addValue("ReceiveBufferSize", ReceiveBufferSize); //$NON-NLS-1$
                    addValue("ReceiveTimeout", ReceiveTimeout); //$NON-NLS-1$
                    addValue("SendBufferSize", SendBufferSize); //$NON-NLS-1$
                    addValue("SendTimeout", SendTimeout); //$NON-NLS-1$
                }
            });
        }
    }
}
