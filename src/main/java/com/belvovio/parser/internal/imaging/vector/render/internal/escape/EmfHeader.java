/*
 * Parses the fixed 34-byte front of an enhanced-metafile escape payload into fields and keeps
 * every byte after it as the payload. A caller can first test a raw buffer with hasSignature, then
 * build the header, which throws GraphicsException on buffers under 34 bytes. Finally isValid
 * checks the fixed constants and that the declared size matches the payload length.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.escape;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

/**
 * Represents the header of an enhanced metafile escape record
 */
public class EmfHeader {
    /**
     * First field read; hasSignature and isValid both compare it against the same constant.
     */
    private final long magic;
    private final long version;
    /**
     * Declared payload size; isValid requires it to be at most 8192 and equal to payload.length.
     */
    public final long size;
    public final long xMin;
    public final long yMin;
    public final long xMax;
    private final long flags;
    public final int handleCount;
    private final long descriptionOffset;
    public final byte[] payload;

    /**
     * Fields are read in a fixed order, each advancing the offset by 4 except handleCount by 2, so
     * the header ends at 4+4+4+2+4+4+4+4+4 = 34.
     */
    public EmfHeader(byte[] buffer) {
        if (buffer.length < 34)
            throw new GraphicsException("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        int offset = 0;
        this.magic = BinaryReader.readLong(buffer, offset);
        offset +=4;
        this.version = BinaryReader.readLong(buffer, offset);
        offset +=4;
        this.flags = BinaryReader.readLong(buffer, offset);
        offset +=4;
        this.handleCount = BinaryReader.readUnsignedShort(buffer, offset);
        offset +=2;
        this.descriptionOffset = BinaryReader.readLong(buffer, offset);
        offset +=4;
        this.xMin = BinaryReader.readLong(buffer, offset);
        offset +=4;
        this.size = BinaryReader.readLong(buffer, offset);
        offset +=4;
        this.yMin = BinaryReader.readLong(buffer, offset);
        offset +=4;
        this.xMax = BinaryReader.readLong(buffer, offset);
        offset +=4;
        assert offset == 34;

        // Everything past the header is copied, so a 34-byte buffer yields an empty payload and a
        // 40-byte buffer yields 6 bytes.
        final int payloadLength = buffer.length - offset;
        this.payload = new byte[payloadLength];
        System.arraycopy(buffer, offset, this.payload, 0, payloadLength);
    }

    public static boolean hasSignature(byte[] buffer) {
        // Requires more than 4 bytes, so a buffer of exactly 4 bytes returns false without reading
        // anything.
        return (buffer.length > 4)
                ? (BinaryReader.readLong(buffer, 0) == 0x43464D57L)
                : false;
    }

    /**
     * Gets a value that indicates whether the properties of this object are valid
     *
     * @return A value that indicates whether the properties of this object are valid
     */
    public boolean isValid() {
        if (this.magic != 0x43464D57L)
            return false;
        if (this.version != 0x00000001L)
            return false;
        if (this.flags != 0x00010000L)
            return false;
        if (this.descriptionOffset != 0x0000)
            return false;
        if (this.size > 8192)
            return false;
        // Example: a 40-byte input gives a 6-byte payload, so only a declared size of 6 passes
        // this check.
        if (this.size != this.payload.length)
            return false;
        return true;
    }
}
