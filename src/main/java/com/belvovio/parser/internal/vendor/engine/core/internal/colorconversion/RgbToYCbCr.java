/*
 * Reduces RGB pixels to one grayscale byte each, the luma Y. A precomputed fixed-point table means
 * each pixel costs three lookups, two adds and a shift. transformBytes reads three-byte triples
 * and packInts reads packed ints; both write one byte per pixel.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.colorconversion;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;

public class RgbToYCbCr extends ColorTransform {

    private static final int OFFSET_Y_R = 0;
    private static final int OFFSET_Y_G = 0x100;
    private static final int OFFSET_Y_B = 0x200;
    private static final int OFFSET_CR_R = 0x500;
    private static final int OFFSET_CR_G = 0x600;
    private static final int OFFSET_CR_B = 0x700;
    private static final int OFFSET_CB_R = 0x300;
    private static final int OFFSET_CB_G = 0x400;

    private static final int TABLE_SIZE = 2048;
    /**
     * Split into 256-entry slices at the OFFSET_ positions. Each slice holds a coefficient times
     * 0..255 in 16.16 fixed point.
     */
    private static final int[] LOOKUP_TABLE;
    private static final int HALF_RANGE = (1 << 16 + 8 - 1);
    private static final int ROUND_SHIFT = 16;
    private static final int ROUND_BIAS = (1 << ROUND_SHIFT - 1);

    public RgbToYCbCr(ByteRenderer source) {
        this.source = source;
        this.format = ColorModel2.getGrayscale();
    }

    @Override
    protected void transformBytes(byte[] initialBytes, byte[] result) {
        int pos = 0;
        final int[] colors = LOOKUP_TABLE;
        for (int i = 0; i < initialBytes.length; i += 3) {
            byte r = initialBytes[i];
            byte g = initialBytes[i + 1];
            byte b = initialBytes[i + 2];
            // The three lookups sum to about 65536 times Y plus half a unit, so shifting right by
            // 16 rounds to the nearest integer. For white (255, 255, 255) the result is 255.
            result[pos++] = (byte) ((colors[OFFSET_Y_R + (r & 0xFF)] + colors[OFFSET_Y_G + (g & 0xFF)] + colors[OFFSET_Y_B + (b & 0xFF)]) >> ROUND_SHIFT);
        }
    }

    @Override
    protected byte[] packInts(int[] colors) {
        int pos = 0;
        // One byte per int, a third of the length of the three-byte RGB form.
        byte[] initialBytes = new byte[colors.length];
        int[] ctable = LOOKUP_TABLE;

        for (int i = 0; i < colors.length; i++) {
            byte r = (byte) ((colors[i] >> 16) & 0xFF);
            byte g = (byte) ((colors[i] >> 8) & 0xFF);
            byte b = (byte) (colors[i] & 0xFF);

            initialBytes[pos++] = (byte) ((ctable[OFFSET_Y_R + (r & 0xFF)] + ctable[OFFSET_Y_G + (g & 0xFF)] + ctable[OFFSET_Y_B + (b & 0xFF)]) >> ROUND_SHIFT);
        }

        return initialBytes;
    }

    static {
        LOOKUP_TABLE = new int[TABLE_SIZE];

        //Filling lookup table
        for (int i = 0; i <= 255; i++) {
            LOOKUP_TABLE[OFFSET_Y_R + i] = toFixed(0.299) * i;
            LOOKUP_TABLE[OFFSET_Y_G + i] = toFixed(0.587) * i;
            // ROUND_BIAS, half of 65536, is folded into the blue slice so that it is added exactly
            // once per pixel.
            LOOKUP_TABLE[OFFSET_Y_B + i] = toFixed(0.114) * i + ROUND_BIAS;

            LOOKUP_TABLE[OFFSET_CB_R + i] = -toFixed(0.16874) * i;
            LOOKUP_TABLE[OFFSET_CB_G + i] = -toFixed(0.33126) * i;
            // HALF_RANGE is 1 << 23 because + and - bind tighter than <<. In 16.16 fixed point
            // that is 128, the chroma offset.
            LOOKUP_TABLE[OFFSET_CR_R + i] = toFixed(0.5) * i + HALF_RANGE + ROUND_BIAS - 1;

            LOOKUP_TABLE[OFFSET_CR_G + i] = -toFixed(0.41869) * i;
            LOOKUP_TABLE[OFFSET_CR_B + i] = -toFixed(0.08131) * i;
        }
    }

    /**
     * Scales to 16.16 fixed point, adding 0.5 before conversion, so 0.299 gives about 19595.
     */
    private static int toFixed(double value) {
        return TypeUtils.toInt(value * (1 << ROUND_SHIFT) + 0.5, 14);
    }
}
