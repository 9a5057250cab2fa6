/*
 * Serializes a packed RGB int into a 10-byte record: a four-byte big-endian type code followed by
 * three two-byte channel samples.
 */
package com.belvovio.parser.internal.c.a.s.internal.png3;

import com.belvovio.parser.internal.c.a.s.internal.buffers.BigEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ColorRecord extends ColorRecordBase
{
    private int value;

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    protected byte[] toBytes()
    {
        byte[] rawBytes = new byte[10];
        BigEndianConverter.writeInt32(0x624B4744L, rawBytes, 0);// chunk type

        // Example: the value 0x00FF8040 puts 0xFF at index 5, 0x80 at 7 and 0x40 at 9, while
        // indexes 4, 6 and 8 stay zero. Bits above the low 24 are ignored.
        int color = getValue();
        int colorR = ObjectCasts.toUInt16(((color >> 16) & 0xff), 9);
        int colorG = ObjectCasts.toUInt16(((color >> 8) & 0xff), 9);
        int colorB = ObjectCasts.toUInt16((color & 0xff), 9);

        // each channel is a two-byte sample; only the low byte is written
        rawBytes[5 + 0] = ObjectCasts.toByte(colorR, 8);
        rawBytes[5 + 2] = ObjectCasts.toByte(colorG, 8);
        rawBytes[5 + 4] = ObjectCasts.toByte(colorB, 8);

        return rawBytes;
    }
}
