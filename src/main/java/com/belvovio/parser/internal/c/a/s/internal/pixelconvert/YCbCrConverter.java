/*
 * Builds static lookup tables in 16.16 fixed point once, when the class loads, mapping each chroma
 * byte to its colour offset. In onInitialize, each instance copies a small byte table into
 * workBuffer. Subclasses index that table by luma plus these offsets.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.jpeg.BlockState;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.DeflateTables;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// The base class for converters of YCbCr pixels.
/// </summary>
public abstract class YCbCrConverter extends ColorConverter
{
    protected static int[] crToRed;
    protected static int[] cbToGreen;
    protected static int[] crToGreen;
    protected static int[] cbToBlue;
    /**
     * Filled in onInitialize, which the base initialize calls before the converter is marked
     * ready.
     */
    protected BlockState workBuffer = new BlockState();

    static { initTables(); }

    @Override
    protected void onInitialize()
    {
        DeflateTables.createSmallTable().copyTo(this.workBuffer);
    }

    private static void initTables()
    {
        YCbCrConverter.crToRed = new int[256];
        YCbCrConverter.cbToBlue = new int[256];
        YCbCrConverter.crToGreen = new int[256];
        YCbCrConverter.cbToGreen = new int[256];
        // centered runs from -128 to 127, so table index i stands for chroma i - 128.
        int centered = -128;
        for (int index = 0; index < 256; ++index)
        {
            // Adding 32768 and shifting right 16 rounds the product to an integer offset. Index
            // 255 gives about 178, and index 0 about -179.
            YCbCrConverter.crToRed[index] = YCbCrConverter.toFixedPoint(1.402) * centered + 32768 >> 16;
            YCbCrConverter.cbToBlue[index] = YCbCrConverter.toFixedPoint(1.772) * centered + 32768 >> 16;
            // The green entries stay in fixed point, and cbToGreen carries the rounding constant,
            // so a subclass adds one entry of each and shifts once.
            YCbCrConverter.crToGreen[index] = -YCbCrConverter.toFixedPoint(0.71414) * centered;
            YCbCrConverter.cbToGreen[index] = -YCbCrConverter.toFixedPoint(0.34414) * centered + 32768;
            ++centered;
        }
    }

    private static int toFixedPoint(double v)
    {
        // Scales by 65536, so 1.402 becomes about 91881.
        return ObjectCasts.toInt32(v * 65536.0 + 0.5, 14);
    }
}
