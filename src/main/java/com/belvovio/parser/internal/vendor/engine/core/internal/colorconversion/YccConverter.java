/*
 * Converts RGB bytes or packed ARGB ints to three-byte YCbCr pixels using the JPEG/JFIF
 * coefficients in 16-bit fixed point. A static table, built once, holds each coefficient already
 * multiplied by every channel value 0..255, so each output channel is three lookups, a sum and a
 * shift. Rounding and the chroma offset are folded into single table rows, so each sum picks them
 * up exactly once.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.colorconversion;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class YccConverter extends ColorConverter
{
    /**
     * Number of fraction bits, so 1.0 is 65536.
     */
    private static final int SHIFT = 16;
    private static final int ROW_5_A = 256 * 5;
    private static final int ROW_7 = 256 * 7;
    private static final int ROW_2 = 256 * 2;
    /**
     * 128 in fixed point, the offset that centres Cb and Cr.
     */
    private static final int ROUNDING_BIAS = 1 << (SHIFT + 7);
    private static final int ROW_4 = 256 * 4;
    private static final int ROW_6 = 256 * 6;
    private static final int ROW_1 = 256;
    /**
     * 0.5 in fixed point, added so that the shift rounds instead of truncating.
     */
    private static final int HALF_UNIT = 32768;
    private static final int ROW_3 = 256 * 3;
    /**
     * Same row as ROW_5_A. The 0.5 coefficient serves as both the blue term of Cb and the red term
     * of Cr.
     */
    private static final int ROW_5_B = 256 * 5;
    private static final int ROW_0 = 0;
    private static final int TABLE_SIZE = 8 * 256;
    /**
     * Eight rows of 256 entries, indexed by channel value plus a row base.
     */
    protected static final int[] table = buildTable();

    public YccConverter(ByteRenderer source)
    {
        this.source = source;
        format = ColorModel2.getYCbCr();
    }

    // Fixed-point lookup table for the RGB to YCbCr conversion
    private static int[] buildTable()
    {
        int[] table = new int[TABLE_SIZE];

        for (int i = 0; i <= 255; i++)
        {
            // Y takes rows 0 to 2, Cb takes rows 3, 4 and 5, and Cr takes rows 5, 6 and 7.
            table[i + ROW_0] = toFixed(0.299) * i;
            table[i + ROW_1] = toFixed(0.587) * i;
            // The rounding half unit sits only in the blue row, so a Y sum includes it once.
            table[i + ROW_2] = toFixed(0.114) * i + HALF_UNIT;
            table[i + ROW_3] = -toFixed(0.16874) * i;
            table[i + ROW_4] = -toFixed(0.33126) * i;
            // Row 5 carries the 128 offset and the rounding. For a grey pixel (r = g = b), the
            // three Cb terms nearly cancel and Cb comes out as 128.
            table[i + ROW_5_A] = toFixed(0.5) * i + ROUNDING_BIAS
                    + HALF_UNIT - 1;
            table[i + ROW_6] = -toFixed(0.41869) * i;
            table[i + ROW_7] = -toFixed(0.08131) * i;
        }

        return table;
    }

    private static int toFixed(double value)
    {
        // Scales by 65536 and adds 0.5 before conversion to an int.
        return TypeUtils.toInt(value * (1 << SHIFT) + 0.5, 14);
    }

    @Override
    protected void transformBytes(byte[] src, byte[] dst)
    {
        // Three bytes in give three bytes out, so the buffers must be the same length.
        if (src.length != dst.length)
            throw new DecodeException("Cannot convert colors.");

        int out = 0;

        for (int i = 0; i < src.length; i += 3)
        {
            int r = src[i] & 0xFF;
            int g = src[i + 1] & 0xFF;
            int b = src[i + 2] & 0xFF;

            dst[out++] =
                    (byte) ((table[r + ROW_0] + table[g + ROW_1] + table[b + ROW_2])
                            >> SHIFT);
            dst[out++] =
                    (byte) ((table[r + ROW_3] + table[g + ROW_4] + table[b + ROW_5_B])
                            >> SHIFT);
            dst[out++] =
                    (byte) ((table[r + ROW_5_B] + table[g + ROW_6] + table[b + ROW_7])
                            >> SHIFT);
        }
    }

    @Override
    protected byte[] packInts(int[] pixels)
    {
        byte[] bytes = new byte[pixels.length * 3];
        int out = 0;

        for (int i = 0; i < pixels.length; i++)
        {
            int pixel = pixels[i];

            // Alpha is dropped, and each pixel becomes three output bytes.
            byte r = (byte) (pixel >> 16 & 0xFF);
            byte g = (byte) (pixel >> 8 & 0xFF);
            byte b = (byte) (pixel & 0xFF);

            bytes[out++] = (byte) ((table[(r & 0xFF) + ROW_0] + table[(g & 0xFF) + ROW_1] + table[(b & 0xFF) + ROW_2]) >> SHIFT);
            bytes[out++] = (byte) ((table[(r & 0xFF) + ROW_3] + table[(g & 0xFF) + ROW_4] + table[(b & 0xFF) + ROW_5_B]) >> SHIFT);
            bytes[out++] = (byte) ((table[(r & 0xFF) + ROW_5_B] + table[(g & 0xFF) + ROW_6] + table[(b & 0xFF) + ROW_7]) >> SHIFT);
        }

        return bytes;
    }
}
