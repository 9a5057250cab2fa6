package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.SyncRootProvider;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.streams.BufferedStream;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Instance of the class is responsible for managing life time of the stream.
 */
public class StreamContainer2 extends DisposableObject implements SyncRootProvider {

    private final SeekableStream baseStream;
    private final Object syncRoot = new Object();
    protected final long startPosition;
    private boolean ownsStream;
    private static Object globalLock = new Object();

    /**
     * Initializes new instance of the container.
     *
     * @param stream The stream to be managed.
     */
    public StreamContainer2(SeekableStream stream) {
        this(stream, false);
    }

    /**
     * Initializes new instance of the container, declaring if the container owns the stream.
     *
     * @param stream The stream.
     * @param ownsStream Sets if stream should be disposed.
     */
    public StreamContainer2(SeekableStream stream, boolean ownsStream) {
        this(stream, ownsStream, false);
    }

    /**
     * Initializes new instance of the container, declaring if the container owns the stream, and if the container
     * is thread safe regarding read/write operations.
     *
     * @param stream The stream.
     * @param ownsStream Sets if stream should be disposed.
     * @param doLock If set, the reads and writes on this container are guarded by internal monitor.
     */
    protected StreamContainer2(SeekableStream stream, boolean ownsStream, boolean doLock) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Construction runs under one lock shared by all containers, so the start position is read
        // and the stream wrapped as one step with respect to other containers being built.
        synchronized (globalLock) {
            this.ownsStream = ownsStream;
            // The stream's current position becomes the origin, so later positions and lengths are
            // relative to where the caller left it.
            this.startPosition = stream.getPosition();
            // Streams that already provide a sync root are used as they are; others are wrapped
            // first, with doLock deciding whether reads and writes are guarded. Either way the
            // result is wrapped by BufferedStream.
            this.baseStream = BufferedStream.wrap(ObjectCasts.isInstanceOf(stream, SyncRootProvider.class) ? stream : StreamWrapperFactory.getInstance().wrap(stream, doLock));
        }
    }

    /**
     * Initializes new instance of the container.
     *
     * @param stream The stream.
     * @param startPosition Explicitly declares starting position of the embedded stream.
     * @param ownsStream Sets if stream should be disposed.
     */
    public StreamContainer2(SeekableStream stream, long startPosition, boolean ownsStream) {
        this(stream, startPosition, ownsStream, false);
    }

    /**
     * Initializes new instance of the container.
     *
     * @param stream The stream.
     * @param ownsStream Sets if stream should be disposed.
     * @param startPosition Explicitly declares starting position of the embedded stream.
     * @param doLock If set, the reads and writes on this container are guarded by internal monitor.
     */
    StreamContainer2(SeekableStream stream, long startPosition, boolean ownsStream, boolean doLock) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        synchronized (globalLock) {
            // A start position of zero is accepted even for an empty stream; any other value must
            // lie inside the stream, so length 10 allows 0 to 9.
            if (startPosition < 0 || (startPosition != 0 && startPosition >= stream.getLength())) {
                throw new ArgumentOutOfRangeException("startPosition");
            }

            this.ownsStream = ownsStream;
            this.startPosition = startPosition;
            this.baseStream = BufferedStream.wrap(ObjectCasts.isInstanceOf(stream, SyncRootProvider.class) ? stream : StreamWrapperFactory.getInstance().wrap(stream, doLock));
        }
    }

    /**
     * An object that can be used to synchronize access to the container. This property is not intended
     * for synchronizing access to the stream. To synchronize access of the stream, use SyncRoot of the stream.
     *
     * @see com.belvovio.parser.internal.imaging.io.SeekableStream
     */
    @Override
    public Object getSyncRoot() {
        checkNotDisposed();
        // The lock object is resolved through the base stream, with this container's own monitor
        // passed as the alternative.
        return RefCountedStream.resolveSyncRoot(getBaseStream(), syncRoot);
    }

    /**
     * The current position within the embedded stream.
     */
    public long getPosition() {
        checkNotDisposed();
        // Positions are relative to startPosition: with a start of 100 and a base position of 130,
        // this returns 30.
        return baseStream.getPosition() - startPosition;
    }

    /**
     * The current position within the embedded stream.
     *
     * @param value Position to set.
     */
    public void setPosition(long value) {
        checkNotDisposed();
        // The value is relative; setting 0 moves the base stream to startPosition, not to its own
        // beginning.
        baseStream.setPosition(value + startPosition);
    }

    /**
     * Getter of the encapsulated stream.
     */
    public SeekableStream getBaseStream() {
        checkNotDisposed();
        return baseStream;
    }

    /**
     * Gets a value indicating whether this container owns the stream.
     */
    public boolean isOwnsStream() {
        checkNotDisposed();
        return ownsStream;
    }

    /**
     * Length of the embedded stream.
     */
    public long getLength() {
        checkNotDisposed();
        // Length excludes the bytes before startPosition, so a 500 byte stream started at 100
        // reports 400.
        return baseStream.getLength() - startPosition;
    }

    /**
     * Returns value indicating if the embedded stream can be sought.
     */
    public boolean canSeek() {
        checkNotDisposed();
        return baseStream.canSeek();
    }

    /**
     * Writes the entire array of bytes into the stream. Use 'seek' of base stream to reposition the cursor.
     *
     * @param bytes The array of bytes to be written.
     */
    public void writeBytes(byte[] bytes) {
        checkNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        baseStream.write(bytes, 0, bytes.length);
    }

    /**
     * Writes a byte into the stream and then advances the position of the stream by one.
     *
     * @param value The byte to write.
     */
    public void writeByte(byte value) {
        checkNotDisposed();
        baseStream.writeByte(value);
    }

    /**
     * Reads the entire stream of bytes into the set instance of byte array.
     *
     * @param bytes The placeholder array to be filled. The count of bytes to read recognized
     * by the length of this array.
     * @return The bytes count written into the array.
     */
    public int readBytes(byte[] bytes) {
        checkNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        return baseStream.read(bytes, 0, bytes.length);
    }

    /**
     * Fetches internal array of bytes.
     */
    public byte[] toArray() {
        checkNotDisposed();
        // This assumes the base stream is a BufferedStream, which both constructors arrange by
        // wrapping it.
        final BufferedStream rawBufferedStream = ObjectCasts.castTo(baseStream, BufferedStream.class);
        return rawBufferedStream.toByteArray();
    }

    /**
     * Returns byte range of specified length and starting position.
     *
     * @param position Byte position at the beginning.
     * @param bytesCount Bytes to read.
     * @return Read portion of the array as an array itself.
     */
    public byte[] readRange(long position, long bytesCount) {
        checkNotDisposed();
        // The position must be relative to startPosition and below the relative length; a zero
        // length stream therefore always fails here.
        if (position >= getLength() || position < 0) {
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
        }
        if (bytesCount > getLength()) {
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
        }
        // With a length of 100, position 90 and count 20 fails here because 110 passes the end.
        if ((position + bytesCount) > getLength() && bytesCount > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // please notice - this code assumes that long array does not exceed 2gb
        // for the sake of simplicity.
        if (baseStream.canSeek()) {
            setPosition(position);
        } else if (getPosition() != position) {
            throw new DecodeException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        // The count is cast to int, so a range of 2 GB or more cannot be returned as one array.
        final byte[] array = new byte[(int) bytesCount];

        long destChunkOffset = 0;
        final byte[] chunk = new byte[4096];
        // Reading goes through a 4 KB chunk; a short read of any chunk aborts the whole range
        // instead of returning partial data.
        while (bytesCount > 0) {
            final int bytesToRead = (int) MathHelper.min(chunk.length, bytesCount);
            if (baseStream.read(chunk, 0, bytesToRead) != bytesToRead) {
                throw new DecodeException(StringHelper.concat(new String[]{"Copy operation cannot complete. Cannot read ", Int32.toString(bytesToRead), " bytes."}));
            }
            System.arraycopy(chunk, 0, array, (int) destChunkOffset, bytesToRead);
            destChunkOffset += bytesToRead;
            bytesCount -= bytesToRead;
        }

        return array;
    }

    /**
     * Reads up to bytesCount from the stream and places it into the destBuffer starting at pos.
     *
     * @param destBuffer Destination buffer.
     * @param pos Starting position of placing data into the buffer.
     * @param bytesCount The desired bytes count to read.
     * @return The read bytes count.
     */
    public int readInto(byte[] destBuffer, int pos, int bytesCount) {
        checkNotDisposed();
        return baseStream.read(destBuffer, pos, bytesCount);
    }

    /**
     * Reads a byte from the stream and proceeds the local embedded position by 1.
     *
     * @return The value of the byte.
     */
    public int readByte() {
        checkNotDisposed();
        return baseStream.readByte();
    }

    /**
     * Seeks to a desired position.
     *
     * @param offset Position to seek.
     * @param origin Origin of the cursor.
     * @return The position seeked to.
     */
    public long seek(long offset, int origin) {
        checkNotDisposed();

        switch (origin) {
            // Only a seek from the beginning is shifted by startPosition; current and end origins
            // pass the offset unchanged. Other origin values leave the position alone.
            case 0:
                baseStream.seek(offset + startPosition, 0);
                break;
            case 1:
                baseStream.seek(offset, 1);
                break;
            case 2:
                baseStream.seek(offset, 2);
                break;
            default:
                break;
        }
        // The returned position is relative to startPosition, not the base stream position.
        return getPosition();
    }

    /**
     * Reset the position of the embedded stream.
     */
    public void reset() {
        checkNotDisposed();
        // Moves back to the origin of the embedded stream, not to byte zero of the base stream.
        baseStream.seek(startPosition, 0);
    }

    /**
     * Writes down of buffer into the stream.
     *
     * @param buffer Buffer of bytes.
     * @param sourcePos Position of source byte.
     * @param bytesCount Bytes count to write.
     */
    public void writeRange(byte[] buffer, int sourcePos, int bytesCount) {
        checkNotDisposed();
        baseStream.write(buffer, sourcePos, bytesCount);
    }

    public void setOwnsStream(boolean ownsStream) {
        this.ownsStream = ownsStream;
    }

    protected void beforeDispose() {
        // To be implemented by derived types.
    }

    protected void afterDispose() {
        // To be implemented by derived types.
    }

    @Override
    protected void releaseManagedResources() {
        // The base class release runs even if releasing the stream fails.
        try {
            releaseStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    /**
     * Releases the stream only in conditions specified in contract.
     */
    protected void releaseStream() {
        // A container that does not own the stream never disposes it, and the before and after
        // hooks are skipped too.
        if (ownsStream) {
            beforeDispose();
            try {
                final RefCountedStream refStream = ObjectCasts.castTo(baseStream, RefCountedStream.class);
                // A reference counted stream that is already disposed is not disposed again; any
                // other stream is disposed unconditionally.
                if (refStream == null || !refStream.isDisposed()) {
                    baseStream.dispose();
                }
            } finally {
                // afterDispose runs even when disposing the stream throws.
                afterDispose();
            }
        }
    }
}
