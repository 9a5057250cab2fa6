package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.bundled.imagelib.imaging.internal.bits.BitHelper;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.bundled.imagelib.imaging.internal.lookup.RangeLimitTable;
import com.belvovio.parser.internal.bundled.imagelib.imaging.internal.util.MathHelper;

/**
 * Represents YCbCr to CMYK converter that uses YCbCr to RGB conversion
 * matrix and CMY+K conversion formulas to convert RGB image to some CMY+K variant.
 */
public class YCbCrToCmykConverter extends PixelConverter {

    /**
     * Sixteen fractional bits; fixedHalf is 0.5 in that format for rounding.
     */
    private static final int fixedBits = 16;
    private static final int fixedHalf = 1 << (fixedBits - 1);

    private RangeLimitTable lookup;
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;

    /**
     * Convert YCbCr to CMYK using ITU-R BT.601 conversion matrix.
     */
    public YCbCrToCmykConverter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
                                Rectangle2 bounds, ColorSpaceDefs targetColorSpace, int targetLineSize) {
        // initTables is never called here, so the lookup arrays stay null; convertRow uses
        // floating-point formulas instead.
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(), targetColorSpace, targetLineSize);
    }

    /**
     * Reads the whole source array as Y, Cb, Cr triples and writes four bytes per pixel from index
     * 0; the index, size and stride arguments are not used.
     */
    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex, int targetLineSize) {
        byte[] data = source;
        byte[] result = target;
        short nY, nCb, nCr;
        int destinationIndex = 0;

        float red, green, blue;
        float c, m, y, k;

        for (int i = 0; i < data.length; i += 3) {
            nY = (short) (data[i] & 0xFF);
            nCb = (short) (data[i + 1] & 0xFF);
            nCr = (short) (data[i + 2] & 0xFF);

            // YCbCr to RGB formula
            red = (float) (nY + (1.402 * (nCr - 128)));
            // RGB values are not clamped at this point, so they may be below 0 or above 255 and
            // push c, m or y outside 0..1.
            green = (float) (nY - (0.34414 * (nCb - 128)) - (0.71414 * (nCr - 128)));
            blue = (float) (nY + (1.772 * (nCb - 128)));

            // Then the conversion to CMY
            c = 1.0f - ((float) red / 255f);
            m = 1.0f - ((float) green / 255f);
            y = 1.0f - ((float) blue / 255f);

            // And the K solution for value
            k = MathHelper.min(MathHelper.min(MathHelper.min(1, c), m), y);

            // Calculate final CMY values depending on K
            if (MathHelper.abs(k - 1.0f) < 0.001) {
                c = 0.0f;
                m = 0.0f;
                y = 0.0f;
            } else {
                c = (c - k) / (1.0f - k);
                m = (m - k) / (1.0f - k);
                y = (y - k) / (1.0f - k);
            }

            // Each value is clamped to 0..255; 255 becomes byte -1 when cast, which is the
            // intended 0xFF bit pattern.
            result[destinationIndex++] = (byte) MathHelper.max(0, MathHelper.min(0xFF, 0xFF * (1 - c) * (1 - k)));
            result[destinationIndex++] = (byte) MathHelper.max(0, MathHelper.min(0xFF, 0xFF * (1 - m) * (1 - k)));
            result[destinationIndex++] = (byte) MathHelper.max(0, MathHelper.min(0xFF, 0xFF * (1 - y) * (1 - k)));
            // The fourth byte is 255 * (1 - k), so pure black gives 0.
            result[destinationIndex++] = (byte) MathHelper.max(0, MathHelper.min(0xFF, 0xFF * (1 - k)));
        }
    }

    /**
     * Converts to 16.16 fixed point, rounding to the nearest value.
     */
    private static int toFixed(double value) {
        return (int) (65536.0 * value + 0.5);
    }

    private void initTables() {
        /*
         * The matrix for YCbCr to RGB conversion is
         *
         *   R   1.00000       0      1.40200      Y
         *   G = 1.00000   -0.34414  -0.71414     Cb - 128
         *   B   1.00000    1.77200       0        Cr - 128
         *
         * For integer, use fixed point arithmetic with
         * initial offset for shift.
         */

        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        for (int i = 0, x = -128; i <= 255; i++, x++) {
            crToRed[i] = BitHelper.shiftRight(fixedHalf + toFixed(1.402) * x, fixedBits);
            cbToBlue[i] = BitHelper.shiftRight(fixedHalf + toFixed(1.772) * x, fixedBits);
            crToGreen[i] = -toFixed(0.71414) * x;
            cbToGreen[i] = -toFixed(0.34414) * x + fixedHalf;
        }
    }
}
