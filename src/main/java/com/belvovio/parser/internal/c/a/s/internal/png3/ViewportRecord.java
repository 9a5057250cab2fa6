/*
 * Serializes two origin values and an extent into a 13-byte record after a four-byte type code.
 */
package com.belvovio.parser.internal.c.a.s.internal.png3;

import com.belvovio.parser.internal.c.a.s.internal.buffers.BigEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ViewportRecord extends RecordBase
{
    private int originX;
    private int originY;
    private int extent;

    public void setOriginX(int originX)
    {
        this.originX = originX;
    }

    public void setOriginY(int originY)
    {
        this.originY = originY;
    }

    public void setExtent(int extent)
    {
        this.extent = extent;
    }

    @Override
    protected byte[] toBytes()
    {
        byte[] rawBytes = new byte[13];
        BigEndianConverter.writeInt32(0x70485973L, rawBytes, 0);// chunk type

        // originX goes to bytes 4 to 7 and originY to bytes 8 to 11 as big-endian 32-bit values,
        // and the extent is narrowed to the single byte at 12.
        BigEndianConverter.writeInt32(ObjectCasts.toUInt32(originX, 9), rawBytes, 4);
        BigEndianConverter.writeInt32(ObjectCasts.toUInt32(originY, 9), rawBytes, 8);
        rawBytes[12] = ObjectCasts.toByte(extent, 9);

        return rawBytes;
    }
}
