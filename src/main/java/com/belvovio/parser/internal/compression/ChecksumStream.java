package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.vendor.media.engine.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.media.engine.internal.exceptions.NotImplementedException;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/**
 * Представляет поток, который вычисляет контрольную сумму всех данных, прочитанных из потока или записанных в него.
 */
class ChecksumStream extends AbstractStream {

    /**
     * A sentinel meaning no length limit, so the whole base stream is used.
     */
    private static final long UNSET = -99L;

    /**
     * The crc algorithm.
     */
    private final Crc32 crc;
    /**
     * The base stream to handle.
     */
    private final AbstractStream baseStream;
    /**
     * The length of the base stream to handle, -99 is not set.
     */
    private long length = UNSET;
    /**
     * Whether the base stream should stay open.
     */
    private boolean leaveBaseOpen;

    /**
     * Initializes a new instance of the {@link ChecksumStream} class.
     * The CRC-32 is calculated for the whole base stream.<br/>
     * The base stream stays open after this object gets disposed.
     *
     * @param stream
     *            The base stream to wrap.
     */
    public ChecksumStream(AbstractStream stream) {
        this(true, UNSET, stream);
    }

    /**
     * Initializes a new instance of the {@link ChecksumStream} class.
     * The CRC-32 is calculated for the whole base stream.
     *
     * @param stream
     *            The base stream to wrap.
     * @param leaveBaseOpen
     *            A value indicating whether to stay the base stream open or not.
     */
    public ChecksumStream(AbstractStream stream, boolean leaveBaseOpen) {
        this(leaveBaseOpen, UNSET, stream);
    }

    /**
     * Initializes a new instance of the {@link ChecksumStream} class.<br/>
     * The base stream stays open after this object gets disposed.
     *
     * @param stream
     *            The base stream to wrap.
     * @param length
     *            The length of data for which the checksum is calculated.
     */
    public ChecksumStream(AbstractStream stream, long length) {
        this(true, length, stream);

        // The check runs after construction, so a negative length throws only once the object is
        // already built.
        if (length < 0) {
            throw new ArgumentException("length");
        }
    }

    /**
     * Initializes a new instance of the {@link ChecksumStream} class.
     *
     * @param stream
     *            The base stream to wrap.
     * @param length
     *            The length of data for which the checksum is calculated.
     * @param leaveBaseOpen
     *            A value indicating whether to stay the base stream open or not.
     */
    public ChecksumStream(AbstractStream stream, long length, boolean leaveBaseOpen) {
        this(leaveBaseOpen, length, stream);

        if (length < 0) {
            throw new ArgumentException("length");
        }
    }

    private ChecksumStream(boolean leaveBaseOpen, long length, AbstractStream stream) {
        this.baseStream = stream;
        this.crc = new Crc32();
        this.length = length;
        this.leaveBaseOpen = leaveBaseOpen;

    }

    /**
     * Gets a value indicating whether the current stream supports reading.
     *
     */
    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    /**
     * Gets a value indicating whether the current stream supports seeking.
     *
     */
    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    /**
     * Gets a value indicating whether the current stream supports writing.
     *
     */
    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    /**
     * Gets the finished CRC-32 checksum.
     *
     * @return The finished CRC-32 checksum.
     */
    public final int getCrc() {
        return crc.getValue();
    }

    /**
     * Gets a value indicating whether to leave the base stream open after this object has been disposed.
     */
    public final boolean isLeaveBaseOpen() {
        return leaveBaseOpen;
    }

    public final void setLeaveBaseOpen(boolean value) {
        leaveBaseOpen = value;
    }

    /**
     * Gets the length in bytes of the stream.
     *
     */
    @Override
    public long getLength() {
        if (this.length == UNSET) {
            return this.baseStream.getLength();
        }
        return length;
    }

    /**
     * Gets the position within the current stream.
     *
     */
    @Override
    public long getPosition() {
        // The position is the number of bytes passed through the checksum, not the base stream
        // position.
        return this.crc.getBytesProcessed();
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    /**
     * Gets the number of bytes passed through the checksum algorithm.
     */
    public final long getBytesProcessed() {
        return this.crc.getBytesProcessed();
    }

    /**
     * Releases the resources used by the stream and, unless it should stay open, the base stream.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (!this.leaveBaseOpen) {
            this.baseStream.dispose();
        }
    }

    /**
     * Clears all buffers for this stream and causes any buffered data to be written to the underlying device.
     */
    @Override
    public void flush() {
        this.baseStream.flush();
    }

    /**
     * Reads a sequence of bytes from the current stream.
     *
     * @param buffer
     *            The buffer.
     * @param offset
     *            The offset.
     * @param count
     *            The count.
     *
     * @return The bytes read.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        int readCount = count;
        if (this.length != UNSET) {
            // With a length limit, reads stop at the limit even if the base stream has more data.
            if (this.crc.getBytesProcessed() >= this.length) {
                // there is nothing left to read
                return 0;
            }
            long remainingBytes = this.length - this.crc.getBytesProcessed();
            if (remainingBytes < count) {
                readCount = (int) remainingBytes;
            }
        }

        int readBytes = this.baseStream.read(buffer, offset, readCount);
        // Only bytes actually read are added to the checksum. A zero or negative result leaves it
        // unchanged.
        if (readBytes > 0) {
            this.crc.updateBuffer(buffer, offset, readBytes);
        }

        return readBytes;
    }

    /**
     * Sets the position within the current stream.
     *
     * @param offset
     *            A byte offset relative to the origin parameter.
     * @param origin
     *            A value of type Seek Origin  indicating the reference point used to obtain the new position.
     * @return The new position within the current stream.
     */
    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    /**
     * Sets the length of the current stream.
     *
     * @param value
     *            The desired length of the current stream in bytes.
     */
    @Override
    public void setLength(long value) {
        throw new NotImplementedException();
    }

    /**
     * Writes a sequence of bytes to the current stream.
     *
     * @param buffer
     *            An array of bytes.
     * @param offset
     *            The location in buffer to begin reading the sequence of bytes.
     * @param count
     *            The number of bytes to read.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The checksum covers all written bytes. The length limit is not applied to writes.
        if (count > 0) {
            this.crc.updateBuffer(buffer, offset, count);
        }

        this.baseStream.write(buffer, offset, count);
    }
}
