/*
 * Wraps another stream so that bytes read from it or written to it also pass through a Crc32, and
 * can cap reads at a fixed length. Reads trim the request to the remaining allowance and hash only
 * the bytes returned; writes are hashed before being forwarded. The Crc32 byte count serves as
 * both the position and the total. Seeking and resizing throw.
 */
package com.belvovio.parser.internal.common.platform.base.internal.checksums;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class CrcStream extends AbstractStream implements Disposable {
    // Marks a stream that is read without a length limit.
    private static final long UNSET_LENGTH = -99;

    private final Crc32 crc;
    private boolean leaveOpen;
    AbstractStream innerStream;
    /**
     * Read cap, or UNSET_LENGTH for none; the public constructors that take a length reject
     * negatives, after the delegate has already stored the value.
     */
    private long limit;

    public CrcStream(AbstractStream stream) {
        this(true, UNSET_LENGTH, stream, null);
    }

    public CrcStream(AbstractStream stream, boolean leaveOpen) {
        this(leaveOpen, UNSET_LENGTH, stream, null);
    }

    public CrcStream(AbstractStream stream, long length) {
        this(true, length, stream, null);

        if (length < 0) {
            throw new IllegalArgumentException("length");
        }
    }

    public CrcStream(AbstractStream stream, long length, boolean leaveOpen) {
        this(leaveOpen, length, stream, null);

        if (length < 0) {
            throw new IllegalArgumentException("length");
        }
    }

    public CrcStream(AbstractStream stream, long length, boolean leaveOpen, Crc32 crc32) {
        this(leaveOpen, length, stream, crc32);

        if (length < 0) {
            throw new IllegalArgumentException("length");
        }
    }

    private CrcStream(boolean leaveOpen, long length, AbstractStream stream, Crc32 crc32) {
        this.innerStream = stream;
        // Without a supplied Crc32 a fresh default one is made; a supplied one brings its register
        // and count along.
        this.crc = crc32 != null ? crc32 : new Crc32();
        this.limit = length;
        this.leaveOpen = leaveOpen;
    }

    public long getTotalIn() {
        return crc.getByteCount();
    }

    public int getCrcValue() {
        return (int) crc.getValue();
    }

    public boolean isLeaveOpen() {
        return leaveOpen;
    }

    public void setLeaveOpen(boolean value) {
        leaveOpen = value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        int needToRead = length;

        // Written bytes are counted too, so they use up the read allowance. Example: limit 100
        // with 90 counted and a 20-byte request reads only 10; at 100 or more, read returns 0
        // without touching the inner stream.
        if (limit != UNSET_LENGTH) {
            if (crc.getByteCount() >= limit)
                return 0;

            long remaining = limit - crc.getByteCount();
            if (remaining < length)
                needToRead = (int) remaining;
        }

        int bytesRead = innerStream.read(buffer, offset, needToRead);

        // A result of 0 or -1 leaves the checksum unchanged.
        if (bytesRead > 0) {
            crc.update(buffer, offset, bytesRead);
        }
        return bytesRead;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        if (length > 0) {
            crc.update(buffer, offset, length);
        }
        innerStream.write(buffer, offset, length);
    }

    @Override
    public boolean canRead() {
        return innerStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return innerStream.canWrite();
    }

    @Override
    public void flush() {
        innerStream.flush();
    }

    @Override
    public long getLength() {
        // A set limit is reported as the length, even if the inner stream is shorter.
        if (limit == UNSET_LENGTH) {
            return innerStream.getLength();
        } else return limit;
    }

    @Override
    public long getPosition() {
        return crc.getByteCount();
    }

    @Override
    public void setPosition(long position) {
        throw new NotSupportedException2();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException2();
    }

    @Override
    public void setLength(long length) {
        throw new NotSupportedException2();
    }

    @Override
    public void close() {
        dispose();
    }

    @Override
    public void dispose() {
        // The inner stream is disposed only when leaveOpen is false; constructors without that
        // flag pass true.
        super.dispose();

        if (!leaveOpen) {
            innerStream.dispose();
        }
    }
}
