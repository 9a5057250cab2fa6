/*
 * Reads a BaseStream through a 4 KiB buffer, filling it on demand and serving bytes, big-endian
 * shorts, byte blocks and JPEG marker codes from it. Each refill seeks the shared stream back to
 * this reader's own position, while holding the stream's lock object, before reading. Because of
 * that, several readers can take turns on one stream. The stream position of the buffer's first
 * byte is tracked separately from the offset inside the buffer.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.callbacks.ValueSupplier;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.JpegMarker;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class BufferedByteReader implements ValueSupplier {

    private final static int BUFFER_SIZE = 4 << 10;

    public final BaseStream source;
    /**
     * Lock returned by getValue only when there is no source.
     */
    private final Object lockObject = new Object();
    private boolean pendingFlag;
    /**
     * readMarker returns this byte first, then clears it, when it is non-zero.
     */
    private int pushedByte;
    /**
     * Stream position of the first byte in the buffer; it is advanced by lastRead just before each
     * refill.
     */
    private int sourcePosition;
    /**
     * Byte count of the last refill; bufferPosition + bufferLength equals this once at least one
     * byte has been read.
     */
    private int lastRead;
    protected byte[] buffer;
    protected int bufferLength;
    protected int bufferPosition;

    /**
     * Starts reading at the stream's position at construction time, not at its beginning.
     */
    public BufferedByteReader(BaseStream source) {
        synchronized (source.getValue()) {
            this.source = source;
            this.sourcePosition = (int) source.getPosition();
            this.lastRead = 0;
        }
        this.buffer = new byte[BufferedByteReader.BUFFER_SIZE];
    }

    public final Object getValue() {
        return (this.source != null) ? this.source.getValue() : this.lockObject;
    }

    public final int getPosition() {
        return this.sourcePosition + this.bufferPosition;
    }

    public final boolean isPendingFlag() {
        return this.pendingFlag;
    }

    public final void setPendingFlag(boolean value) {
        this.pendingFlag = value;
    }

    public final int getPushedByte() {
        return this.pushedByte;
    }

    public final void setPushedByte(int value) {
        this.pushedByte = value;
    }

    /**
     * Skips across refills when the request exceeds the buffered bytes. For example, with 100
     * bytes buffered, skipping 250 refills and leaves bufferPosition at 150. If a refill fails,
     * the method returns with the remainder unskipped.
     */
    public final void skip(int length) {
        if (length > 0) {
            while (length > this.bufferLength) {
                length -= this.bufferLength;
                if (!this.fillBuffer()) {
                    return;
                }
            }
        }

        this.bufferPosition += length;
        this.bufferLength -= length;
    }

    public final boolean hasData() {
        return (this.bufferLength != 0) || this.fillBuffer();
    }

    /**
     * Re-seeks before reading because another reader on the same stream may have moved it. A
     * result of zero or less empties the buffer and reports failure.
     */
    public boolean fillBuffer() {
        synchronized (this.source.getValue()) {
            this.sourcePosition += this.lastRead;
            this.source.setPosition(this.sourcePosition);
            this.lastRead = this.source.read(this.buffer, 0, BufferedByteReader.BUFFER_SIZE);
        }

        if (this.lastRead <= 0) {
            this.bufferLength = 0;
            return false;
        }

        this.bufferLength = this.lastRead;
        this.bufferPosition = 0;
        return true;
    }

    /**
     * Reads the high byte first; for example, bytes 0x12 and 0x34 give 4660. If only one byte is
     * left, the method returns false with the high part already stored.
     */
    public final boolean readUnsignedShort(int[] outValue) {
        if (!this.hasData()) {
            outValue[0] = 0;
            return false;
        }

        // Read hi and low byte.
        this.bufferLength--;
        outValue[0] = 256 * (this.buffer[this.bufferPosition++] & 0xFF);
        if (!this.hasData()) {
            return false;
        }

        this.bufferLength--;
        outValue[0] += this.buffer[this.bufferPosition++] & 0xFF;

        return true;
    }

    public final boolean readUnsignedByte(int[] outValue) {
        if (!this.hasData()) {
            outValue[0] = 0;
            return false;
        }

        // Read byte.
        this.bufferLength--;
        outValue[0] = this.buffer[this.bufferPosition++] & 0xFF;
        return true;
    }

    /**
     * Returns the number of bytes copied: 0 when nothing can be buffered, fewer than length if the
     * stream ends mid-copy, and length otherwise.
     */
    public final int read(byte[] buffer, int offset, int length) {
        if ((this.bufferLength == 0) && !this.fillBuffer()) {
            return 0;
        }

        int bytesLeft = length;
        while (bytesLeft > this.bufferLength) {
            System.arraycopy(this.buffer, this.bufferPosition, buffer, offset, this.bufferLength);
            offset += this.bufferLength;
            bytesLeft -= this.bufferLength;

            if (!this.fillBuffer()) {
                return length - bytesLeft;
            }
        }

        System.arraycopy(this.buffer, this.bufferPosition, buffer, offset, bytesLeft);
        this.bufferPosition += bytesLeft;
        this.bufferLength -= bytesLeft;
        return length;
    }

    /**
     * Returns 1 when the stream ends during the scan, or when the byte after the 0xFF run is not a
     * defined JpegMarker value.
     */
    public final byte readMarker() {
        if (this.pushedByte != 0) {
            byte m = (byte) this.pushedByte;
            this.pushedByte = 0;
            return m;
        }

        if (!this.hasData()) {
            return -39;
        }

        int[] tmpInt = new int[1];
        boolean eof = !this.readUnsignedByte(tmpInt);
        int read = tmpInt[0];

        if (eof) {
            return 1;
        }

        // Seek for signature in the stream.
        while (read != 255) {
            tmpInt[0] = read;
            eof = !this.readUnsignedByte(tmpInt);
            read = tmpInt[0];

            if (eof) {
                return 1;
            }
        }

        // Skip redundant \xFF bytes if any.
        do {
            tmpInt[0] = read;
            eof = !this.readUnsignedByte(tmpInt);
            read = tmpInt[0];

            if (eof) {
                return 1;
            }
        }
        while (read == 255);

        if (EnumBase.isDefined(TypeUtils.typeOf(JpegMarker.class), (byte) read)) {
            return (byte) read;
        }

        return 1;
    }

    /**
     * Rewinds the shared stream and empties the buffer, so the next read refills from offset 0.
     */
    public final void reset() {
        synchronized (this.source.getValue()) {
            this.source.seekToBegin();
            this.sourcePosition = 0;
            this.lastRead = 0;
        }

        this.bufferLength = 0;
        this.bufferPosition = 0;
    }
}
