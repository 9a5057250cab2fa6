/*
 * Converts three-byte pixels to three-byte Y, Cb, Cr using 16-bit fixed-point arithmetic driven by
 * a precomputed table. The constructor fills lookupTable once per instance, with every coefficient
 * already multiplied by each byte value 0..255. convertRow then only adds three entries per output
 * channel and shifts right by fixedBits. Rounding and the 128 chroma offset are folded into the
 * table, so no per-pixel constant is added.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

/**
 * Represents RGB to YCbCr converter.
 */
public class RgbToYCbCrConverter extends PixelConverter {

    private static final int fixedBits = 16;
    /**
     * The table holds eight blocks of 256 ints, and each offset selects one block. For example,
     * crGreenOffset is 6*256 = 1536, and lookupSize 2048 covers all eight blocks.
     */
    private static final int crRedOffset = 5 * (1 << 8);
    private static final int crGreenOffset = 6 * (1 << 8);
    private static final int crBlueOffset = 7 * (1 << 8);
    private static final int cbRedOffset = 3 * (1 << 8);
    private static final int cbGreenOffset = 4 * (1 << 8);
    private static final int cbBlueOffset = 5 * (1 << 8);
    private static final int greenYOffset = 1 * (1 << 8);
    private static final int blueYOffset = 2 * (1 << 8);
    private static final int redYOffset = 0;
    private static final int lookupSize = (1 << 8) * 8;
    /**
     * chromaBias is 128 in fixed point (128*65536), and rounding is one half (32768). Both are
     * added before the shift so results round to nearest instead of truncating.
     */
    private static final int chromaBias = (128 << fixedBits);
    private static final int rounding = 1 << (fixedBits - 1);

    private final int[] lookupTable;

    /**
     * Convert RGB to YCbCr using ITU-R BT.601 conversion matrix.
     */
    public RgbToYCbCrConverter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
                               Rectangle2 bounds, ColorSpaceDefs targetColorSpace, int targetLineSize) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(), targetColorSpace, targetLineSize);
        lookupTable = new int[lookupSize];

        for (int i = 0; i <= 255; i++) {
            lookupTable[i + redYOffset] = toFixed(0.29900) * i;
            lookupTable[i + greenYOffset] = toFixed(0.58700) * i;
            // Only the blue Y entries carry the rounding term, so each Y sum gets it exactly once.
            lookupTable[i + blueYOffset] = toFixed(0.11400) * i + rounding;
            lookupTable[i + cbRedOffset] = -toFixed(0.16874) * i;
            lookupTable[i + cbGreenOffset] = -toFixed(0.33126) * i;
            // The Cb blue entries are also used as the Cr red entries (same offset)
            lookupTable[i + cbBlueOffset] = toFixed(0.50000) * i + chromaBias + rounding - 1;
            lookupTable[i + crGreenOffset] = -toFixed(0.41869) * i;
            lookupTable[i + crBlueOffset] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex, int targetLineSize) {
        byte red, green, blue;

        for (int j = 0; j < height; j++) {
            int k = sourceStride * j + sourceIndex;
            int l = j * targetLineSize + targetIndex;
            for (int i = 0, index = k; i < width; i++) {
                red = source[index++];
                green = source[index++];
                blue = source[index++];
                // For white (255, 255, 255), the Y coefficients 19595 + 38470 + 7471 sum to 65536,
                // giving 255*65536 + 32768, which shifts to 255. The Cb coefficients -11059 -
                // 21709 + 32768 cancel, leaving the bias, so Cb is 128. The Cr coefficients cancel
                // in the same way, and 128 is stored as the byte -128.
                target[l++] = (byte) ((lookupTable[(red & 0xff) + redYOffset]
                        + lookupTable[(green & 0xff) + greenYOffset]
                        + lookupTable[(blue & 0xff) + blueYOffset]) >> fixedBits);
                target[l++] = (byte) ((lookupTable[(red & 0xff) + cbRedOffset]
                        + lookupTable[(green & 0xff) + cbGreenOffset]
                        + lookupTable[(blue & 0xff) + cbBlueOffset]) >> fixedBits);
                target[l++] = (byte) ((lookupTable[(red & 0xff) + crRedOffset]
                        + lookupTable[(green & 0xff) + crGreenOffset]
                        + lookupTable[(blue & 0xff) + crBlueOffset]) >> fixedBits);
            }
        }
    }

    /**
     * Rounds a positive coefficient to 16-bit fixed point, so 0.299 * 65536 = 19595.26 becomes
     * 19595. Negative entries are made by negating the result, so every call here passes a
     * positive value.
     */
    private static int toFixed(double value) {
        return (int) (65536.0 * value + 0.5);
    }
}
