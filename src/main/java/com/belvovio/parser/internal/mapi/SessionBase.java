package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.io.Stream;

/**
 * Base class which handles bidirectional communication with server.
 */
abstract class SessionBase implements IDisposable {

    /**
     * An object which stream for session.
     */
    private volatile NetworkStream innerStream; 

    /**
     * An object which represents connection for session.
     */
    protected volatile Connection connection; 

    /**
     * An infrastructure entity responsible for transmitting messages.
     */
    protected volatile AbstractRequestQueue transport; 

    /**
     * The owner of the session.
     */
    private final SessionOwner owner; 

    /**
     * An identifier of the session.
     */
    private final int id; 

    /**
     * An object which reference to handlers for incoming events.
     */
    private final SessionHandlers handlers; 
    private final Dictionary<Long, SessionObject> objectsByKey; 

    /**
     * An object which serves for locking reading from the stream.
     */
    protected final Object readLock = new Object(); 

    /**
     * An object which serves for locking writing to the stream.
     */
    protected final Object writeLock = new Object(); 

    private boolean main = true; 
    private final int kind; 

    /**
     * An object which serves for locking access to properties that represent session status.
     */
    private final Object activeLock = new Object(); 

    private final Object disposedLock = new Object(); 
    private final Object connectionLock = new Object();     

    private volatile String[] tags = new String[]{};

    private Integer cachedValue;

    public Connection getConnection() {
        return connection;
    }

    public int getCount() {
        synchronized (connectionLock) {
            return cachedValue != null ? cachedValue : getOwner().getDefaultCount();
        }
    }

    /**
     * Gets an object which stream for session.
     * @return An instance of <see cref="NetworkStream"/> associated with session.
     */
    public final NetworkStream getStream() {
        return this.innerStream;
    }
    public final void setStream(NetworkStream value) {
        this.innerStream = value;
    }

    /**
     * Gets a kind of the session.
     * @return The kind of session.
     */
    public int getKind() {
        return kind;
    }

    public SessionOwner getOwner() {
        return owner;
    }

    public final boolean isMain() {
        return this.main;
    }

    public SessionHandlers getHandlers() {
        return handlers;
    }

    public final AbstractRequestQueue getTransport() {
        return transport;
    }

    /**
     * Gets session type values.
     * @return Value which represents type of session.
     */
    public String[] getTags() {
        return tags;
    }
    public void setTags(String[] value) {
        tags = value;
    }

    public Dictionary<Long, SessionObject> getObjectsByKey() {
        return objectsByKey;
    }

    /**
     * Gets an identifier of the session.
     * @return The session identifier.
     */
    public final int getId() {
        return id;
    }

    /**
     * Gets state of the session.
     * @return A value which indicated whether session is active.
     */
    public boolean isActive() {
        synchronized (activeLock) {
            return getOwner().NullHandler() && !this.isDisposed() && active;
        }
    }
    public void setActive(boolean value) {
        synchronized (activeLock) {
            this.active = value;
        }
    }
    private volatile boolean active;

    /**
     * Gets state of the object which informs whether muliple-thread accessible object has been disposed.
     * @return State of the object.
     */
    public boolean isDisposed() {
        synchronized (disposedLock) {
            return this.disposed;
        }
    }
    protected void setDisposed(boolean value) {
        synchronized (disposedLock) {
            this.disposed = value;
        }
    }
    private volatile boolean disposed;

    /**
     * Initializes a new instance of the SessionBase class with specified owner, session objects, identifier and kind.
     * @param owner The owner of the session.
     * @param tags Objects of the session.
     * @param id An identifier of the session.
     * @param kind A type of session.
     */
    protected SessionBase(SessionOwner owner, final SessionObject[] tags, int id, int kind) {
        this(null, owner, tags, id, kind);
    }

    /**
     * Initializes a new instance of the SessionBase class with specified connection, owner, session objects, identifier and kind.
     * @param connection Host connection.
     * @param owner The owner of the session.
     * @param tags Objects of the session.
     * @param id An identifier of the session.
     * @param kind A type of session.
     */
    protected SessionBase(Connection connection, SessionOwner owner, final SessionObject[] tags, int id, int kind) {
        this.handlers = new SessionHandlers(this);
        this.objectsByKey = new Dictionary<Long, SessionObject>();

        this.owner = owner;
        for (SessionObject tag : tags != null ? tags : new SessionObject[0])
            this.objectsByKey.addItem(MessageFlag.getValueOf(tag.getKey()), tag);
        this.id = id;
        this.kind = kind;

        this.connection = connection == null ? new Connection(owner, id, kind) : connection;
    }

    /**
     * Registers the specified context with the transport or the event handlers.
     * @param context The context to register.
     */
    public void register(SessionContext context) {
        if (isDisposed())
            throw new AsposeException("Object has been disposed.");
        if (context == null)
            throw new AsposeException("Parameter can not be null");
        RequestContext request = TypeHelper.asType(context, RequestContext.class);
        if (request != null) {
            getTransport().register(request);
        } else {
            if (!TypeHelper.isType(context, ClientContext.class))
                throw new AsposeException("Parameter type is not supported");
            getHandlers().register((ClientContext) context);
        }
    }

    public void complete(SessionContext context) {
        complete(context, null);
    }

    /**
     * Completes the specified context with the transport or the event handlers.
     * @param context The context to complete.
     * @param e The error the context ends with, or null.
     */
    public void complete(SessionContext context, RuntimeException e) {
        if (context == null)
            throw new AsposeException("Parameter can not be null");
        RequestContext request = TypeHelper.asType(context, RequestContext.class);
        if (request != null) {
            getTransport().complete(request, e);
        } else {
            if (!TypeHelper.isType(context, ClientContext.class))
                throw new AsposeException("Parameter type is not supported");
            getHandlers().complete((ClientContext) context, e);
        }
    }

    /**
     * Raises callback event.
     * @param context The client context which represents callback event
     */
    public abstract void handleEvent(ClientContext context);

    /**
     * Gets the value written to log entries of this session.
     * @return An instance of <see cref="string"/> written to log entries.
     */
    protected abstract String getNamespace();

    /**
     * Does nothing by default.
     */

    public void onOpened() {
    }

    /**
     * Opens a connection using specified host.
     * @param host The host that includes connection information.
     * @return An instance of <see cref="Stream"/> created using specified host.
     */
    public NetworkStream open(final HostConnector host) {
        NetworkStream stream = null;

        try {
            stream = TransportFactory.create(this, host, TimeSpan.MaxValue.Clone(), false);
            stream.beginOperation(this, false, 5 * 60 * 1000, null);
            return stream;
        } catch (Throwable e) {
            if (stream != null)
                stream.dispose();
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /**
     * Writes the stream of bytes.
     * @param buffer The raw bytes buffer which data to write.
     * @param offset The offset of the buffer to start writing data from.
     * @param count The number of bytes to write.
     */
    public final void writeBytes(byte[] buffer, int offset, int count) {
        synchronized (readLock) {
            getStream().writeBlock(buffer, offset, count);
        }
    }

    public final boolean isAtEndOfStream() {
        synchronized (readLock) {
            return getStream().canSeek2();
        }
    }

    public int read2(final byte[] buffer) {
        return readBytes(buffer, 0, buffer.length);
    }

    /**
     * Reads specified number of bytes to the buffer at specified offset.
     * @param buffer The byte buffer.
     * @param offset The offset at which bytes will start to write.
     * @param count Number of bytes to read.
     * @return Number of bytes actually read.
     */
    public int readBytes(byte[] buffer, int offset, int count) {
        synchronized (readLock) {
            try {
                final boolean endOfStream = getStream().canSeek2();
                int result = getStream().read(buffer, offset, count);
                if (!endOfStream)
                    logBytes(true, buffer, offset, result);
                return result;
            } catch (RuntimeException e) {
                disposeIfMain();
                throw e;
            }
        }
    }

    public void write3(final byte[] buffer) {
        write2(buffer, 0, buffer.length);
    }

    public void writeWithLabel(final byte[] buffer, final String label) {
        writeWithLabel(buffer, 0, buffer.length, label);
    }

    public void write2(final byte[] buffer, final int offset, final int count) {
        synchronized (writeLock) {
            try {
                logBytes(false, buffer, offset, count);
                getStream().write(buffer, offset, count);
            } catch (RuntimeException e) {
                disposeIfMain();
                throw e;
            }
        }
    }

    public void writeWithLabel(final byte[] buffer, final int offset, final int count, final String label) {
        synchronized (writeLock) {
            try {
                logMessage(false, label);
                getStream().write(buffer, offset, count);
            } catch (RuntimeException e) {
                disposeIfMain();
                throw e;
            }
        }
    }

    public void copyFrom(final Stream stream) {
        byte[] buffer = getOwner().getBufferPool().rent(32 * 1024);
        try {
            int read;
            while ((read = stream.read(buffer, 0, buffer.length)) > 0) {
                write2(buffer, 0, read);
            }
        } finally {
            getOwner().getBufferPool().return_(buffer);
        }
    }

    /**
     * Writes message to log with specified log entry.
     * @param message The message to write.
     */
    protected final void logMessage(final String message) {
        logMessage(false, message);
    }

    /**
     * Writes specified bytes to log.
     * @param buffer The array that represents bytes need to be written.
     * @param offset The zero-based byte offset in buffer at which to begin reading the data to write into log.
     * @param count The number of bytes to be written to log.
     * @param incoming A value which indicates whether entry represents incoming message.
     */
    protected final void logBytes(final boolean incoming, final byte[] buffer, final int offset, final int count) {
        if (getOwner().getNamespace().getLogger() == null)
            return;

        byte[] log = new byte[count];
        Array.copy(Array.boxing(buffer), offset, Array.boxing(log), 0, count);

        logBytes(incoming, log);
    }

    protected final void logBytes(final boolean incoming, final byte[] buffer) {
        Logger logerator = getOwner().getNamespace().getLogger();
        if (logerator == null)
            return;
        Dictionary properties = new Dictionary<>();
        properties.addItem(LogKeys.keyClass, IntConverter.formatInt(getId()));
        properties.addItem(LogKeys.keyLogger, getNamespace());
        properties.addItem(LogKeys.keyProcess, incoming ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        properties.addItem(LogKeys.keyMethod, DateTime.getNow().toString());
        logerator.writeLine(new LogEntry(buffer, properties));
    }

    /**
     * Writes message to log with specified value which indicates whether message is incoming.
     * @param message The message to write.
     * @param incoming A value which indicates whether message is incoming.
     */
    protected final void logMessage(final boolean incoming, final String message) {
        Logger logerator = getOwner().getNamespace().getLogger();
        if (logerator == null)
            return;
        Dictionary properties = new Dictionary<>();
        properties.addItem(LogKeys.keyClass, IntConverter.formatInt(getId()));
        properties.addItem(LogKeys.keyLogger, getNamespace());
        properties.addItem(LogKeys.keyProcess, incoming ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}));
        properties.addItem(LogKeys.keyMethod, DateTime.getNow().toString());
        logerator.writeLine(new LogEntry(message, properties));
    }

    /**
     * Flushes the stream.
     */
    public final void flush4() {
        synchronized (writeLock) {
            getStream().flush();
        }
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
     */
    @Override
    public void dispose() {
        try {
            if (!this.isDisposed()) {

                this.setDisposed(true);
                getConnection().setDisposed(true);

                try {
                    this.handlers.dispose();
                } catch (Throwable e) {
                    // Swallow
                }
                try {
                    this.transport.dispose();
                } catch (Throwable e) {
                    // Swallow
                }

                this.releaseStream();
            }
            this.setDisposed(true);
        } catch (RuntimeException e) {
            // Swallow the exception.
        }
    }

    /**
     * Disposes as much resources as possible.
     */
    protected void releaseStream() {
        if (null != this.getStream()) {
            try {
                this.getStream().dispose();
            } catch (Throwable e) {
                // Swallow.
            }
            this.setStream(null);
        }
    }

    /**
     * Disposes the object if session should be disposed.
     */
    public final void disposeIfMain() {
        if (isMain())
            dispose();
    }

    /**
     * Retrieves string propresentation of the object.
     * @return A string with the session identifier and, if set, its kind.
     */
    @Override
    public String toString() {
        return getKind() == -1 ? StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ Integer.valueOf(getId())}) : StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ Integer.valueOf(getId()), Integer.valueOf(getKind())});
    }

    /**
     * Compares this object with another object.
     * @param obj An object which represents supposed SessionBase.
     * @return <c>true</c> if two objects are equal; otherwise <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        SessionBase session = TypeHelper.asType(obj, SessionBase.class);
        if (session == null)
            return false;
        return session.getId() == this.getId();
    }

    /**
     * Computes hash code of the object.
     * @return Hash code of the object.
     */
    @Override
    public int hashCode() {
        return IntConverter.toInt(id);
    }

}
