/*
 * Serializes header fields copied from an ImageHeaderInfo into a 17-byte record: a type code, then
 * the timestamp and data offset as big-endian 32-bit values, then five single bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.png3;

import com.belvovio.parser.internal.c.a.s.internal.buffers.BigEndianConverter;
import com.belvovio.parser.internal.lib.core.shared.internal.pngimage.ImageHeaderInfo;

public class HeaderRecord extends RecordBase
{
    private byte type;
    private int version;
    private byte reserved1;
    private byte reserved2;
    private long offset;
    private byte flagsByte;
    private long timestamp;

    /**
     * The type field receives the bit depth and the version field receives the color type; both
     * reserved bytes are zero.
     */
    public HeaderRecord(ImageHeaderInfo info)
    {
        this.type = info.getBitDepth();
        this.version = info.getColorType();
        this.reserved1 = 0;
        this.reserved2 = 0;
        this.offset = info.getDataOffset();
        this.timestamp = info.getTimestamp();
        this.flagsByte = info.getFlagsByte();
    }

    /**
     * Leaves every field zero, so toBytes writes the type code followed by zeros.
     */
    public HeaderRecord()
    {
    }

    @Override
    protected byte[] toBytes()
    {
        byte[] rawBytes = new byte[17];
        BigEndianConverter.writeInt32(0x49484452L, rawBytes, 0);// chunk type
        BigEndianConverter.writeInt32(timestamp, rawBytes, 4);
        BigEndianConverter.writeInt32(offset, rawBytes, 8);

        rawBytes[12] = type;
        // Only the low 8 bits of version are kept.
        rawBytes[13] = (byte)version;
        rawBytes[14] = reserved1;
        rawBytes[15] = reserved2;
        rawBytes[16] = flagsByte;
        return rawBytes;
    }
}
