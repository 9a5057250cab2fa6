/*
 * Holds one unsigned 32-bit flag word and gives named access to the bits with masks 4, 8 and 16.
 * readFrom fills the word from four little-endian bytes, and every setter rewrites the whole word
 * through setValue.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;

public class BitFlags {
    private long value;

    public final void setBit2(boolean keepHardAttr)
    {
        // Sets or clears mask 4 and leaves the other bits as they are; the final mask keeps the
        // stored value within 32 bits.
        setValue(keepHardAttr ? (getValue() & 0xffffffffL | 4L) & 0xffffffffL : getValue() & 0xFFFFFFFBL & 0xffffffffL);
    }

    public final boolean getBit3()
    {
        return (0 != (getValue() & 0xffffffffL & 8L & 0xffffffffL));
    }

    public final void setBit3(boolean value)
    {
        setValue(value ? (getValue() & 0xffffffffL | 8L) & 0xffffffffL : getValue() & 0xFFFFFFF7L & 0xffffffffL);
    }

    public final boolean getBit4()
    {
        return (0 != (getValue() & 0xffffffffL & 0x10L & 0xffffffffL));
    }

    public final long getValue()
    {
        return this.value;
    }

    public final void setValue(long value)
    {
        this.value = value;
    }

    public static BitFlags readFrom(SeekableStream istream)
    {
        BitFlags result = new BitFlags();
        // Masking with 0xffffffffL turns a negative int into its unsigned value, so a word with
        // the top bit set, such as 0x80000000, is stored as 2147483648 rather than as a negative
        // long.
        result.setValue(LittleEndianConverter.readInt32LE(istream)&0xffffffffL);
        return result;
    }
}
