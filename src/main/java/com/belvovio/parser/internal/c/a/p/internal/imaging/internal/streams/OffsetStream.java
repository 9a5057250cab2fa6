package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sync.Synchronizable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.SynchronizedStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.CastHelper;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/// <summary>
/// Represents a stream with the begin offset.
/// </summary>
public class OffsetStream extends DataStream implements Synchronizable, Disposable {
    private final DataStream baseStream;
    private final Object syncRoot;
    private final long offset;
    private long position;
    private boolean ownsBaseStream;


    /// <summary>
    /// Initializes a new instance of the <see cref="OffsetStream"/> class.
    /// </summary>
    /// <param name="baseStream">The base stream.</param>
    public OffsetStream(DataStream baseStream) {
        this(baseStream, 0);
    }


    /// <summary>
    /// Initializes a new instance of the <see cref="OffsetStream"/> class.
    /// </summary>
    /// <param name="baseStream">The base stream.</param>
    /// <param name="offset">The offset.</param>
    public OffsetStream(DataStream baseStream, long offset) {
        Object obj = baseStream;
        // A nested OffsetStream is unwrapped to its own base. The inner stream's offset is
        // carried over, so the new offset counts from the start of the inner view.
        OffsetStream offsetStream = CastHelper.tryCast(baseStream, OffsetStream.class);
        if (offsetStream != null) {
            offset += offsetStream.offset;
            baseStream = offsetStream.baseStream;
            obj = baseStream;
        }

        // Every view of one base locks the same sync root, so their save, seek and restore steps
        // on the shared base position cannot interleave.
        Synchronizable syncStream = CastHelper.tryCast(baseStream, Synchronizable.class);
        if (syncStream != null) {
            obj = ((Synchronizable)baseStream).getSyncRoot();
        } else {
            // A base that is not synchronizable is wrapped through ImageCache. This stream then
            // owns the wrapper and releases it in dispose.
            baseStream = ImageCache.getInstance().wrap(baseStream);
            syncStream = (Synchronizable) baseStream;
            if (syncStream != null) {
                obj = syncStream.getSyncRoot();
            }
            ownsBaseStream = true;
        }

        this.syncRoot = obj;
        this.baseStream = baseStream;
        this.offset = offset;
    }

    /// <summary>
    /// Gets a value indicating whether the current stream supports reading.
    /// </summary>
    /// <returns>true if the stream supports reading; otherwise, false.</returns>
    public boolean canRead() {
        synchronized (syncRoot) {
            return baseStream.canRead();
        }
    }

    /// <summary>
    /// Gets a value indicating whether the current stream supports seeking.
    /// </summary>
    /// <returns>true if the stream supports seeking; otherwise, false.</returns>
    public boolean canSeek() {
        synchronized (syncRoot) {
            return baseStream.canSeek();
        }
    }

    /// <summary>
    /// Gets a value indicating whether the current stream supports writing.
    /// </summary>
    /// <returns>true if the stream supports writing; otherwise, false.</returns>
    public boolean canWrite() {
        synchronized (syncRoot) {
            return baseStream.canWrite();
        }
    }

    /// <summary>
    /// Gets the length in bytes of the stream, which is the base stream length minus the offset.
    /// </summary>
    /// <returns>A long value representing the length of the stream in bytes.</returns>
    public long getLength() {
        synchronized (syncRoot) {
            // The bytes before the offset are excluded. For example, a base of 100 bytes with
            // offset 10 gives 90.
            return baseStream.getLength() - offset;
        }
    }

    /// <summary>
    /// Gets the position within the current stream.
    /// </summary>
    /// <returns>The current position within the stream.</returns>
    public long getPosition() {
        // The position is kept per view and is separate from the base position. It is read and
        // written without the lock.
        return position;
    }

    ;

    /// <summary>
    /// Sets the position within the current stream.
    /// </summary>
    public void setPosition(long aProtected) {
        position = aProtected;
    }

    ;

    /// <summary>
    /// Gets the base stream.
    /// </summary>
    /// <value>The base stream.</value>
    public DataStream getBaseStream() {
        return this.baseStream;
    }


    /**
     * Gets the sync root.
     *
     * @return The root.
     */
    public Object getSyncRoot() {
        return this.syncRoot;
    }


    /**
     * Clears buffers for this stream and causes any buffered data to be written to the underlying device.
     */
    public void flush() {
        synchronized (syncRoot) {
            baseStream.flush();
        }
    }


    /**
     * Sets the position within the current stream.
     *
     * @param offset The byte offset relative to the origin parameter.
     * @param origin The reference point used to obtain the new position: 0 begin, 1 current, 2 end.
     * @return The new position within the current stream.
     */
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0:
                position = offset;
                break;

            case 1:
                position += offset;
                break;

            case 2:
                // For origin 2 the offset is subtracted from the end. For example, length 90 with
                // offset 5 gives position 85.
                position = getLength() - offset;
                break;

            default:
                // Any origin other than 0, 1 or 2 is rejected.
                throw new ArgumentOutOfRangeException("origin");
        }

        return position;
    }


    @Override
    public void setLength(
            long value) {
        synchronized (syncRoot) {
            baseStream.setLength(value);
        }
    }

    /// <summary>
    /// Reads a sequence of bytes from the current stream and advances the position
    /// within the stream by the number of bytes read.
    /// </summary>
    /// 
    /// <returns>
    /// The total number of bytes read into the buffer.
    /// </returns>
    /// <param name="buffer">An array of bytes that receives the data read from the current source.</param>
    /// <param name="offset">The zero-based byte offset in buffer at which to begin storing the data read from the
    /// current stream.</param>
    /// <param name="count">The maximum number of bytes to be read from the current stream.</param>
    public int read(byte[] buffer, int offset, int count) {
        int result;

        synchronized (syncRoot) {
            // The base position is saved and restored so other views and direct users of the base
            // see it unchanged.
            long position = baseStream.getPosition();
            // The local position maps to an absolute base position. For example, position 5 with
            // offset 10 reads from base byte 15.
            baseStream.setPosition(this.position + this.offset);
            result = baseStream.read(buffer, offset, count);
            baseStream.setPosition(position);
        }

        // The local position is advanced outside the lock, so one OffsetStream must not be shared
        // across threads without its own locking.
        this.position += result;
        return result;
    }

    /// <summary>
    /// Writes a sequence of bytes to the current stream and advances the current
    /// position within this stream by the number of bytes written.
    /// </summary>
    /// <param name="buffer">An array of bytes. This method copies <paramref name="count"/> bytes from <paramref name="buffer"/> to the current stream.</param>
    /// <param name="offset">The zero-based byte offset in <paramref name="buffer"/> at which to begin copying bytes to the current stream.</param>
    /// <param name="count">The number of bytes to be written to the current stream.</param>
    public void write(byte[] buffer, int offset, int count) {
        synchronized (syncRoot) {
            long position = baseStream.getPosition();
            baseStream.setPosition(this.position + this.offset);
            baseStream.write(buffer, offset, count);
            baseStream.setPosition(position);
        }

        // The position advances by count as requested, not by a number the base reports.
        this.position += count;
    }

    /// <summary>
    /// Releases the resources used by the stream and, when the base stream was wrapped by this stream,
    /// releases the wrapped base stream.
    /// </summary>
    /// <param name="disposing">true to release both managed and unmanaged resources; false to release only unmanaged resources.</param>
    @Override
    public void dispose(boolean disposing) {
        // Only a wrapper this stream created is released. A base passed in by the caller is left
        // open.
        if (disposing && ownsBaseStream) {
            Object baseStream = this.baseStream;
            SynchronizedStream synchronizedStream = CastHelper.tryCast(baseStream, SynchronizedStream.class);
            if (synchronizedStream != null) {
                ImageCache.getInstance().release(synchronizedStream);
            }
        }

        super.dispose(disposing);
    }
}
