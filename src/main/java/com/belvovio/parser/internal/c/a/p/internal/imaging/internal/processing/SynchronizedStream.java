package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.exceptions.IOException;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.files.StreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.interfaces.IStreamContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.interfaces.ISyncRootProvider;
import com.belvovio.parser.internal.c.a.p.internal.io.FileStream;
import com.belvovio.parser.internal.c.a.p.internal.io.Stream;
import com.belvovio.parser.internal.c.a.p.internal.system.AsyncCallback;
import com.belvovio.parser.internal.c.a.p.internal.system.IAsyncResult;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread-safe stream wrapper.
 */
public final class SynchronizedStream extends Stream
    implements IStreamContainer, ISyncRootProvider {
    /**
     * The default buffer size.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Synchronization object.
     */
    private final Object syncRoot;
    /**
     * The wrapped stream.
     */
    private Stream stream;
    /**
     * Indicates whether the wrappered stream should be disposed together with
     * the current wrapper.
     */
    private final boolean disposeStream;
    /**
     * The flag indicating whether this object is disposed.
     */
    private boolean disposed;
    /**
     * Reference counter.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);

    /**
     * Initializes a new instance of the {@link SynchronizedStream}
     * class.
     *
     * @param stream The stream.
     */
    public SynchronizedStream(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.stream = stream;
        // Reusing the inner stream's sync root, when it has one, makes nested wrappers around the
        // same stream lock on one shared object.
        this.syncRoot = SynchronizedStream.syncRootOf(stream, new Object());
        this.disposeStream = false;
    }

    /**
     * Initializes a new instance of the {@link SynchronizedStream}
     * class.
     *
     * @param stream     The stream.
     * @param ownsStream Set to {@code false} if the stream shall be left
     *                   open after the current wrapper is disposed.
     */
    public SynchronizedStream(Stream stream, boolean ownsStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.stream = stream;
        this.syncRoot = SynchronizedStream.syncRootOf(stream, new Object());

        this.disposeStream = ownsStream;
    }

    /**
     * Gets synchronization object for the given stream.
     *
     * @param stream The stream.
     * @return Synchronization object of the stream, or a new object if it has none.
     */
    public static Object syncRootOf(Stream stream) {
        return SynchronizedStream.syncRootOf(stream, new Object());
    }

    /**
     * Gets synchronization object for the given stream.
     *
     * @param stream         The stream.
     * @param defaultSyncObj The default object to use.
     * @return Synchronization object of the stream, or the default object if it has none.
     */
    public static Object syncRootOf(Stream stream, Object defaultSyncObj) {
        // Any stream that does not provide a sync root, including null, yields the supplied
        // default object.
        ISyncRootProvider iface = Operators.as(stream, ISyncRootProvider.class);

        return iface != null ? iface.getSyncRoot() : defaultSyncObj;
    }

    /**
     * Gets the reference count.
     *
     * @return The reference count should always be greater than zero on active objects.
     */
    public int getRefCount() {
        return this.refCount.get();
    }

    /**
     * Gets synchronization object for this instance.
     *
     * @return Synchronization object for this instance.
     */
    @Override
    public Object getSyncRoot() {
        // The sync root is looked up again on each call, so after a reopen it follows the current
        // inner stream and falls back to this wrapper's own object.
        return com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.SynchronizedStream.syncRootOf(stream, this.syncRoot);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getPosition() {
        this.checkNotDisposed();

        try {
            return stream.getPosition();
        } catch (ObjectDisposedException exc) {
            // Every accessor below follows this pattern: when the inner stream was disposed
            // underneath the wrapper, reopen it from its file and retry once through the public
            // method; if it cannot be reopened the original exception is rethrown.
            if (!reopenStream()) {
                throw exc;
            }

            // The retry goes through the public method, so a reopened stream that is disposed
            // again triggers another reopen attempt rather than failing.
            return this.getPosition();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPosition(long value) {
        this.checkNotDisposed();

        try {
            stream.setPosition(value);
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            this.setPosition(value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLength() {
        this.checkNotDisposed();

        try {
            return stream.getLength();
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            return this.getLength();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLength(long value) {
        this.checkNotDisposed();

        try {
            stream.setLength(value);
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            this.setLength(value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canRead() {
        this.checkNotDisposed();

        try {
            return stream.canRead();
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            return this.canRead();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canSeek() {
        this.checkNotDisposed();

        try {
            return stream.canSeek();
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            return this.canSeek();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canWrite() {
        this.checkNotDisposed();

        try {
            return stream.canWrite();
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            return this.canWrite();
        }
    }

    /**
     * Gets the base stream.
     *
     * @return The base stream.
     */
    @Override
    public Stream getBaseStream() {
        return this.stream;
    }

    /**
     * Gets a value indicating whether the current stream is disposed.
     *
     * @return {@code true} if the current stream is disposed; otherwise, {@code false}.
     */
    public boolean isDisposed() {
        return this.disposed;
    }

    /**
     * Increments the reference counter.
     *
     * @return the new reference count.
     */
    public int addRef() {
        return this.refCount.incrementAndGet();
    }

    /**
     * Decrements the reference counter.
     *
     * @return the new reference count.
     */
    public int releaseRef() {
        return this.refCount.decrementAndGet();
    }

    /**
     * Performs application-defined tasks associated with freeing,
     * releasing, or resetting unmanaged resources.
     */
    @Override
    public void dispose() {
        this.dispose(true);
    }

    /**
     * Clears all buffers for this stream and causes any buffered data to be
     * written to the underlying device.
     */
    @Override
    public void flush() {
        this.checkNotDisposed();

        try {
            this.stream.flush();
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            this.flush();
        }
    }

    /**
     * Writes bytes to the current stream.
     *
     * @param bytes The bytes to write.
     */
    public void writeBytes(byte[] bytes) {
        this.checkNotDisposed();

        try {
            if (bytes == null) {
                throw new ArgumentNullException("bytes");
            }

            this.stream.write(bytes, 0, bytes.length);
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            this.writeBytes(bytes);
        }
    }

    /**
     * Writes a single byte.
     *
     * @param value Value to write.
     */
    @Override
    public void writeByte(byte value) {
        this.checkNotDisposed();

        try {
            this.stream.writeByte(value);
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            this.writeByte(value);
        }
    }

    /**
     * Reads bytes from the current stream.
     *
     * @param bytes The byte buffer containing bytes to read.
     * @return Read bytes count.
     */
    public int readBytes(byte[] bytes) {
        this.checkNotDisposed();

        try {
            if (bytes == null) {
                throw new ArgumentNullException("bytes");
            }

            return this.stream.read(bytes, 0, bytes.length);
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            return this.readBytes(bytes);
        }
    }

    /**
     * Converts the stream to a byte array.
     *
     * @return Byte array.
     */
    public byte[] toArray() {
        this.checkNotDisposed();
        // The length is cast to int, so streams of 2 GB or more do not fit this call.
        return this.readRange(0, (int) this.getLength());
    }

    /**
     * Reads the range of bytes starting at the given position.
     *
     * @param position   The starting position.
     * @param bytesCount The bytes count.
     * @return The read bytes.
     */
    public byte[] readRange(int position, int bytesCount) {
        this.checkNotDisposed();
        final int requestedCount = bytesCount;

        try {
            // The position must lie inside the stream, so reading from an empty stream always
            // fails here even for a zero count.
            if ((position >= this.getLength()) || (position < 0)) {
                throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
            }

            if (bytesCount > this.getLength()) {
                throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
            }

            // Example: length 10, position 6, count 5 gives 11 past the end and is rejected; a
            // count of zero is allowed at any valid position.
            if ((bytesCount + position > this.getLength()) && (bytesCount > 0)) {
                throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
            }

            // Non-seekable streams are accepted only when they already stand at the requested
            // position.
            if (stream.canSeek()) {
                this.setPosition(position);
            } else if (this.getPosition() != position) {
                throw new IOException(
                    "Cannot seek to the desired position. The stream does not support seeking.");
            }

            byte[] buffer = new byte[bytesCount];

            int offset = 0;
            byte[] internalBuffer = new byte[BUFFER_SIZE];

            while (bytesCount > 0) {
                int readBytes = Math.min(internalBuffer.length, bytesCount);
                // Each chunk must be read in full; a short read is treated as an error instead of
                // being retried, so this relies on the inner stream filling the buffer.
                if (stream.read(internalBuffer, 0, readBytes) != readBytes) {
                    throw new IOException(
                        "Copy operation cannot complete. Cannot read " + readBytes + " bytes.");
                }

                System.arraycopy(internalBuffer, 0, buffer, offset, readBytes);
                offset += readBytes;
                bytesCount -= readBytes;
            }

            return buffer;
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            // The retry passes the originally requested count and starts again from the original
            // position.
            return this.readRange(position, requestedCount);
        }
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position
     * within the stream by the number of bytes read.
     *
     * @param buf    An array of bytes. When this method returns, the buffer contains
     *               the specified byte array with the values between offset and
     *               (offset + count - 1) replaced by the bytes read from the current source.
     * @param offset The zero-based byte offset in buffer at which to begin storing
     *               the data read from the current stream.
     * @param count  The maximum number of bytes to be read from the current stream.
     * @return The total number of bytes read into the buffer. This can be less if
     * the number of bytes is not currently available or zero if the end of the
     * stream is reached.
     */
    @Override
    public int read(byte[] buf, int offset, int count) {
        this.checkNotDisposed();

        try {
            return this.stream.read(buf, offset, count);
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            return this.read(buf, offset, count);
        }
    }

    /**
     * Reads a byte from the stream and advances the position within the stream
     * by one byte, or returns -1 if at the end of the stream.
     *
     * @return The unsigned byte cast to an Int32, or -1 if at the end of the stream.
     */
    @Override
    public int readByte() {
        this.checkNotDisposed();

        try {
            return this.stream.readByte();
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            return this.readByte();
        }
    }

    /**
     * Sets the position within the current stream.
     *
     * @param offset The point relative to origin from which to begin seeking.
     * @param origin Specifies the beginning, the end, or the current position
     *               as a reference point for origin, using a value of type SeekOrigin.
     * @return The new position within the current stream.
     */
    @Override
    public long seek(long offset, int origin) {
        this.checkNotDisposed();

        try {
            return this.stream.seek(offset, origin);
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            return this.seek(offset, origin);
        }
    }

    /**
     * Writes a sequence of bytes to the current position within the current stream
     * and advances the position within the current stream by the number of bytes written.
     *
     * @param buf    An array of bytes. This method copies "count" bytes from buffer
     *               to the current stream.
     * @param offset The zero-based byte offset in buffer at which to begin copying
     *               bytes to the current stream.
     * @param count  The number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] buf, int offset, int count) {
        this.checkNotDisposed();

        try {
            this.stream.write(buf, offset, count);
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            this.write(buf, offset, count);
        }
    }

    /**
     * Copies the contents of the current stream to the destination stream.
     *
     * @param destinationStream The destination stream.
     */
    public void copyToStream(Stream destinationStream) {
        // Copying starts from the current position and copies up to the stream length, stopping
        // early at end of stream.
        this.copyToStream(destinationStream, BUFFER_SIZE, (int) this.getLength());
    }

    /**
     * Begins an asynchronous read operation.
     *
     * @param buffer        An array of bytes. This method copies "count" bytes from buffer
     *                      to the current stream.
     * @param offset        The byte offset in buffer at which to begin writing data
     *                      read from the stream.
     * @param count         The maximum number of bytes to read.
     * @param callback      An optional asynchronous callback, to be called when the read
     *                      is complete.
     * @param stateObject   A user-provided object that distinguishes this particular
     *                      asynchronous read request from other requests.
     * @return An IAsyncResult that represents the asynchronous read, which could still be pending.
     */
    @Override
    public IAsyncResult beginRead(
        byte[] buffer,
        int offset,
        int count,
        AsyncCallback callback,
        Object stateObject) {
        // Asynchronous calls go straight to the inner stream and are not retried after a reopen.
        this.checkNotDisposed();
        return this.stream.beginRead(buffer, offset, count, callback, stateObject);
    }

    /**
     * Begins an asynchronous write operation.
     *
     * @param buffer        An array of bytes. This method copies "count" bytes from buffer
     *                      to the current stream.
     * @param offset        The zero-based byte offset in buffer at which to begin copying
     *                      bytes to the current stream.
     * @param count         The number of bytes to write.
     * @param callback      An optional asynchronous callback, to be called when the write
     *                      is complete.
     * @param stateObject   A user-provided object that distinguishes this particular
     *                      asynchronous write request from other requests.
     * @return An IAsyncResult that represents the asynchronous write.
     */
    @Override
    public IAsyncResult beginWrite(
        byte[] buffer,
        int offset,
        int count,
        AsyncCallback callback,
        Object stateObject) {
        this.checkNotDisposed();
        return this.stream.beginWrite(buffer, offset, count, callback, stateObject);
    }

    /**
     * Waits for the pending asynchronous read to complete, and returns the
     * number of bytes read.
     *
     * @param asyncResult The reference to the pending asynchronous request to finish.
     * @return The number of bytes read from the stream, between zero (0) and
     * the number of bytes you requested. Streams return zero (0) only at the
     * end of the stream, otherwise, they should block until at least one
     * byte is available.
     */
    @Override
    public int endRead(IAsyncResult asyncResult) {
        this.checkNotDisposed();
        return this.stream.endRead(asyncResult);
    }

    /**
     * Ends an asynchronous write operation.
     *
     * @param asyncResult         A reference to the outstanding asynchronous I/O request.
     */
    @Override
    public void endWrite(IAsyncResult asyncResult) {
        this.checkNotDisposed();
        this.stream.endWrite(asyncResult);
    }

    /**
     * Internally calls {@link #dispose()}.
     */
    @Override
    public void close() {
        this.dispose();
    }

    /**
     * Tries to extract inner {@link SynchronizedStream}.
     *
     * @param stream        The stream.
     * @param streamWrapper The out parameter for storing a SynchronizedStream
     *                      wrapper found in the chain.
     * @return {@code true} if a SynchronizedStream wrapper found in the chain
     * of stacked streams; otherwise {@code false}.
     */
    public static boolean tryGetWrapper(Object stream, SynchronizedStream[] streamWrapper) {

        Object theStream = stream;
        while (theStream != null) {
            // Output wrappers of this type are unwrapped to their inner stream; the search stops
            // at the first stream that is neither this type nor a SynchronizedStream.
            if (Operators.is(theStream, DwgOutputStream.class)) {
                theStream = Operators.as(theStream, DwgOutputStream.class).
                    getInner();
                continue;
            }

            if (Operators.is(theStream, SynchronizedStream.class)) {
                streamWrapper[0] = (SynchronizedStream) theStream;
                return true;
            }

            theStream = null;
        }

        // The out slot is always cleared on failure, so callers never see a stale value.
        streamWrapper[0] = null;
        return false;
    }

    /**
     * Wraps the specified stream.
     *
     * @param stream The stream to wrap.
     * @return A SynchronizedStream wrapping the given stream. If the stream
     * is already of type SynchronizedStream, casts it and returns.
     */
    public static SynchronizedStream wrap(Stream stream) {
        SynchronizedStream retVal = null;

        // try finding among inner ones
        Stream theStream = stream;
        while (theStream != null) {
            if (Operators.is(theStream, DwgOutputStream.class)) {
                theStream = Operators.as(theStream, DwgOutputStream.class).
                    getInner();
                continue;
            }

            if (Operators.is(theStream, SynchronizedStream.class)) {
                retVal = (SynchronizedStream) theStream;
                break;
            }

            theStream = null;
        }

        // if doesn't contain, but maybe there is one upperstream
        if (retVal == null) {
            // When no wrapper is found in the chain, the image cache is asked for one registered
            // for this stream; the result may still be null.
            retVal = ImageCache.getInstance().get(stream);
        }

        return retVal;
    }

    /**
     * Reopens the stream based on the stream instance file name and reference passed.
     *
     * @return {@code true} if operation succeeded; otherwise, {@code false}.
     */
    private boolean reopenStream() {
        // Reopening swaps the wrapped stream, so it is done under the shared sync root to keep two
        // threads from replacing it at once.
        synchronized (this.syncRoot) {
            boolean retVal = false;

            SynchronizedStream[] inner = new SynchronizedStream[1];
            // A reopen is only possible when the wrapped stream is a file stream, since its file
            // name is what gets opened again; any other inner stream makes the caller rethrow the
            // original exception.
            if (
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.SynchronizedStream.tryGetWrapper(this, inner)) {
                FileStream stream =
                    Operators.as(inner[0].stream, FileStream.class);
                if (stream != null) {
                    // The reopened file starts at its own initial position, not at the position
                    // the old stream had, so a retried operation may act at a different offset.
                    this.stream = StreamFactory.openFile(
                        stream.getFileName(),
                        3,
                        1,
                        1);
                    retVal = true;
                }
            }

            return retVal;
        }
    }

    /**
     * Copies the contents of the current stream to the destination stream.
     *
     * @param destinationStream The destination stream.
     * @param bufferSize        The temporary buffer size.
     * @param bytesCount        The number of bytes to copy to destination stream.
     */
    private void copyToStream(Stream destinationStream, int bufferSize, int bytesCount) {
        this.checkNotDisposed();
        int bytesToReadCount;

        if (destinationStream == null) {
            throw new ArgumentNullException("destinationStream");
        }

        try {
            // Copying into the same inner stream, directly or through another wrapper, is refused
            // because reading and writing would share one position.
            if (
                (destinationStream == this.stream) || Operators.is(destinationStream, SynchronizedStream.class) &&
                    (((SynchronizedStream) destinationStream).stream == this.stream)) {
                throw new IOException("Saving to the same stream is not allowed.");
            }

            if (bufferSize <= 0) {
                throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
            }

            // The buffer is no larger than the byte count; a zero count gives an empty buffer and
            // the loop does nothing.
            byte[] buffer = new byte[MathHelper.min(bufferSize, bytesCount)];
            // Do the copy operation
            while (bytesCount > 0) {
                bytesToReadCount = MathHelper.min(buffer.length, bytesCount);
                // A read of zero or fewer bytes marks end of stream and ends the copy without
                // error.
                if ((bytesToReadCount = this.stream.read(buffer, 0, bytesToReadCount)) > 0) {
                    destinationStream.write(buffer, 0, bytesToReadCount);
                    bytesCount -= bytesToReadCount;
                } else {
                    break;
                }
            }
        } catch (ObjectDisposedException exc) {
            if (!reopenStream()) {
                throw exc;
            }

            // The retry copies only the bytes still left, but the reopened stream restarts at its
            // own position.
            this.copyToStream(destinationStream, bufferSize, bytesCount);
        }
    }

    /**
     * Releases the unmanaged resources used by the stream
     * and optionally releases the managed resources.
     */
    protected void releaseResources() {
        synchronized (this.getSyncRoot()) {
            // The cache entry is removed on every dispose attempt, even when the reference count
            // keeps the inner stream alive.
            ImageCache.getInstance().remove(this);

            // The wrapped stream is released only when this wrapper is not yet disposed and no
            // references remain; with a positive count the inner stream is kept so other holders
            // can go on using it.
            if ((this.stream != null) && !this.disposed &&
                (this.refCount.get() <= 0)) {
                // The inner stream is disposed only when this wrapper owns it; otherwise it is
                // just detached and left open for its owner.
                if (this.disposeStream) {
                    this.stream.dispose();
                }

                this.stream = null;
            }
        }
    }

    /**
     * Throws the {@link ObjectDisposedException} in case the object or some of its parts
     * are disposed.
     */
    protected void checkNotDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException(
                ObjectHelper.getType(this).getFullName());
        }
    }

    /**
     * Releases resources; the object counts as disposed only once no references are left.
     *
     * @param disposing Whether managed resources shall be released.
     */
    @Override
    protected void dispose(boolean disposing) {
        synchronized (this.getSyncRoot()) {
            if (!this.disposed) {
                try {
                    if (disposing) {
                        this.releaseResources();
                    }
                } finally {
                    // The wrapper only counts as disposed once the reference count has dropped to
                    // zero or below; while other holders remain (count above zero), dispose
                    // releases nothing and later calls keep working, so callers must pair each
                    // addRef with a releaseRef before disposing.
                    this.disposed = (this.refCount.get() <= 0);
                }
            }
        }
    }

    /**
     * Finalizes this instance, do not call directly, use {@link #dispose()}.
     */
    @Override
    protected void finalize() {
        // The count is forced to one before disposing, so a finalized wrapper with a balanced
        // count of zero releases resources while the disposed flag stays false, and an unbalanced
        // count does not block cleanup.
        this.refCount.set(1);
        this.dispose(!this.disposed);
    }


    /**
     * Wraps a stream for use as a dictionary key.
     */
    public static class StreamKey {
        public final Stream stream;
        /**
         * Optional name to use: the file name of a file stream. Keys with
         * equal names are treated as equal.
         */
        String streamName;

        final int hash;

        /**
         * Initializes a new instance of the {@link StreamKey}
         * class.
         *
         * @param stream The stream.
         */
        StreamKey(Stream stream) {
            if (stream == null) {
                throw new ArgumentNullException("stream");
            }

            this.stream = stream;
            // File streams are keyed by file name, so two separate streams on the same file are
            // treated as the same key.
            if (stream instanceof FileStream) {
                this.streamName = ((FileStream) stream).
                    getFileName();
                this.hash = this.streamName.hashCode();
            } else {
                this.hash = stream.hashCode();
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof StreamKey)) {
                return false;
            }

            StreamKey streamKey = (StreamKey) obj;

            // Keys are equal when names match or the streams themselves are equal; the hash uses
            // the name for file streams, which keeps equal names in the same bucket.
            boolean result = (this.streamName != null && this.streamName.equals(streamKey.streamName))
                || this.stream.equals(streamKey.stream);

            return result;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }
    }
}
