/*
 * Fills, in onInitialize, a protected 2048-entry lookupTable for RGB-to-YCbCr subclasses such as
 * RgbToYCbCrConverter, which sum three entries and shift right 16 bits per output byte. The table
 * holds eight 256-entry blocks of a byte value times a channel weight in 16.16 fixed point, placed
 * at the offset constants, with the blue Cb and red Cr terms sharing offset 1280; onInitialize
 * must run before any conversion reads it.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class YCbCrConverterBase extends ColorConverter {
    protected static final int FIXED_POINT_SHIFT = 16;
    protected static final int BLUE_CB_OFFSET = 1280;
    protected static final int BLUE_CR_OFFSET = 1792;
    protected static final int BLUE_Y_OFFSET = 512;
    protected static final int CHROMA_BIAS = 8388608;
    protected static final int GREEN_CB_OFFSET = 1024;
    protected static final int GREEN_CR_OFFSET = 1536;
    protected static final int GREEN_Y_OFFSET = 256;
    protected static final int ROUNDING_HALF = 32768;
    protected static final int RED_CB_OFFSET = 768;
    protected static final int RED_CR_OFFSET = 1280;
    protected static final int RED_Y_OFFSET = 0;
    protected int[] lookupTable;
    private static final int TABLE_SIZE = 2048;

    @Override
    protected void onInitialize() {
        this.lookupTable = new int[TABLE_SIZE];
        for (int i = 0; i <= 255; ) {
            this.lookupTable[i + 0] = toFixedPoint(0.299D) * i;
            this.lookupTable[i + 256] = toFixedPoint(0.587D) * i;
            this.lookupTable[i + 512] = toFixedPoint(0.114D) * i + 32768;
            this.lookupTable[i + 768] = -toFixedPoint(0.16874D) * i;
            this.lookupTable[i + 1024] = -toFixedPoint(0.33126D) * i;
            // Adds 128 << 16 plus just under half a unit, centring Cb and Cr of gray pixels at
            // 128.
            this.lookupTable[i + 1280] = toFixedPoint(0.5D) * i + 8388608 + 32768 - 1;
            this.lookupTable[i + 1536] = -toFixedPoint(0.41869D) * i;
            this.lookupTable[i + 1792] = -toFixedPoint(8.131E-002D) * i;
            i++;
        }
    }

    private static int toFixedPoint(double value) {
        return TypeUtils.castToInt(value * 0x10000 + 0.5D, 14);
    }
}
