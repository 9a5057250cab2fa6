package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayExt;

/**
 * Builds lookup tables that map an offset index to a value clamped to the sample range.
 */
public class DeflateTables
{
    // Identity ramp for 0..255, followed by a saturated region, a cleared region and a repeat of
    // samples 0..127.
    public static BlockState createSmallTable()
    {
        BlockState table = new BlockState();
        byte[] bytes = new byte[1408];

        // Index 256 is the zero point, so negative inputs down to -256 can be read below it.
        int offset = 256;
        table.setIndex(offset);
        for (int value = 0; value <= 255; ++value)
            bytes[(offset + value)] = (byte)value;

        offset += 128;
        // The saturated region starts at offset 384 + 128 = 512, just after the ramp ends at 511,
        // and holds 255.
        for (int index = 128; index < 512; ++index)
            bytes[(offset + index)] = (byte) '\u00ff';

        // The cleared region ends at 896 + 384 = 1280; the last 128 bytes repeat samples 0..127.
        ArrayExt.clearBytes(bytes, offset + 512, 384);
        System.arraycopy(bytes, offset - 128, bytes, offset + 896, 128);

        table.setBytes(bytes);
        table.setShorts((short[])null);
        return table;
    }

    // Identity ramp for 0..4095, followed by a saturated region, a cleared region and a repeat of
    // samples 0..2047.
    public static BlockState createLargeTable()
    {
        BlockState table = new BlockState();
        table.setIndex(4096);

        short[] shorts = new short[22528];
        int offset = 4096;

        for (int value = 0; value <= 4095; ++value)
            shorts[(offset + value)] = (short)value;

        // As with the small table, the saturated region starts at 6144 + 2048 = 8192, right after
        // the ramp, and holds 4095.
        offset += 2048;
        for (int index = 2048; index < 8192; ++index)
            shorts[(offset + index)] = (short) '\u0fff';

        ArrayExt.clearShorts(shorts, offset + 8192, 6144);
        System.arraycopy(shorts, offset - 2048, shorts, offset + 14336, 2048);

        table.setBytes((byte[]) null);
        table.setShorts(shorts);
        return table;
    }

}
