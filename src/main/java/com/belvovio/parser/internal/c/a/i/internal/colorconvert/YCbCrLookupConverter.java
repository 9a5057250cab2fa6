/*
 * Turns three-byte Y, Cb, Cr pixels into four-byte pixels of red, green, blue and 0xFF. The
 * constructor builds four 256-entry tables once. convertRow adds table offsets to Y and reads the
 * final byte from the RangeLimitTable byte array, starting at its offset. Three static methods
 * compute the same per-channel formulas in float arithmetic with explicit clamping and rounding,
 * without using the tables.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.bundled.imagelib.imaging.internal.bits.BitHelper;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.jpeg.scan.JpegScanDecoder;
import com.belvovio.parser.internal.bundled.imagelib.imaging.internal.lookup.RangeLimitTable;

/**
 * Represents YCbCr to RGB/RGBX converter that uses YCC 
 * to RGB conversion matrix to fill the lookup tables and uses
 * the tables to convert the data.
 */
public class YCbCrLookupConverter extends PixelConverter {

    private static final int fixedBits = 16;
    private static final int fixedHalf = 1 << (fixedBits - 1);

    private final RangeLimitTable lookup = JpegScanDecoder.getDefaultTables();
    /**
     * These tables are indexed by the raw chroma byte 0..255. crToRed and cbToBlue hold finished
     * integer offsets, while crToGreen and cbToGreen stay in 16-bit fixed point so that their sum
     * is shifted once.
     */
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;

    /**
     * Convert YCbCr to RGB using ITU-R BT.601 conversion matrix.
     */
    public YCbCrLookupConverter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
                                Rectangle2 bounds, ColorSpaceDefs targetColorSpace, int targetLineSize) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(), targetColorSpace, targetLineSize);

        initTables();
    }

    @Override
    protected void convertRow(byte[] source, int sourceIndex, int sourceLineSize,
                              int width, int height, byte[] target, int targetIndex, int targetLineSize) {
        byte[] data = source;
        byte[] result = target;
        short nY, nCb, nCr;

        int lookupTableStart = this.lookup.getOffset();
        byte[] lookupTable = this.lookup.getTable();
        int destinationIndex = 0;
        // This loop does not use sourceIndex, width, height or the line sizes. It converts the
        // whole source array from index 0, reading three bytes and writing four, so the target
        // needs 4/3 of the source length and the source length is expected to be a multiple of
        // three.
        for (int i = 0; i < data.length; i += 3) {
            nY = (short) (data[i] & 0xFF);
            nCb = (short) (data[i + 1] & 0xFF);
            nCr = (short) (data[i + 2] & 0xFF);
            // Y plus the chroma offset ranges from about -179 to 255 + 178. The lookup table must
            // therefore hold entries over that span around its offset.
            result[destinationIndex++] = lookupTable[lookupTableStart + nY + crToRed[nCr]];
            // The two fixed-point green terms are added before shifting. Because cbToGreen already
            // holds the rounding half, the single shift rounds the combined term.
            result[destinationIndex++] = lookupTable[lookupTableStart + nY + BitHelper.shiftRight((cbToGreen[nCb] + crToGreen[nCr]), fixedBits)];
            result[destinationIndex++] = lookupTable[lookupTableStart + nY + cbToBlue[nCb]];
            result[destinationIndex++] = (byte) 0xFF;
        }
    }

    /**
     * This is the float red formula: the result is clamped to 0..255 and rounded by adding 0.5
     * before truncation. For example, y = 100 and cr = 228 give 100 + 140.2 = 240.2, which is
     * written as 240.
     */
    public static byte yCbCrToR(byte y, byte cb, byte cr) {
        float r = (float) (y & 0xFF) + (1.402f * (float) ((cr & 0xFF) - 128.0f));
        byte red = (r < 0.0f) ? (byte) 0 : ((r > 255.0f) ? (byte) 255 : (byte) (int) (r + .5f));
        return red;
    }

    /**
     * Green subtracts both chroma terms, so a high Cb or Cr pulls it toward 0. Values below 0
     * become 0 with no rounding step.
     */
    public static byte yCbCrToG(byte y, byte cb, byte cr) {
        float g = (float) (y & 0xFF) - (0.34414f * (float) ((cb & 0xFF) - 128.0f))
                - (0.71414f * (float) ((cr & 0xFF) - 128.0f));
        byte green = (g < 0.0f) ? (byte) 0 : ((g > 255.0f) ? (byte) 255 : (byte) (int) (g + .5f));
        return green;
    }

    /**
     * For example, y = 128 and cb = 255 give 128 + 225.04 = 353.04, which is clamped to 255.
     */
    public static byte yCbCrToB(byte y, byte cb, byte cr) {
        float b = (float) (y & 0xFF) + (1.772f * (float) ((cb & 0xFF) - 128.0f));
        byte blue = (b < 0.0f) ? (byte) 0 : ((b > 255.0f) ? (byte) 255 : (byte) (int) (b + .5f));
        return blue;
    }

    /**
     * Rounds a positive coefficient to 16-bit fixed point, so toFixed(1.402) = 91881. The tables
     * negate the result where a coefficient is negative.
     */
    private static int toFixed(double value) {
        return (int) (65536.0 * value + 0.5);
    }

    /**
     * Fills the four tables for chroma bytes 0..255. The constructor calls it, so the tables exist
     * before any convertRow call.
     */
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

        // x is the chroma value minus 128, so index 128 gives offset 0. For example, crToRed[255]
        // = (32768 + 91881*127) >> 16 = 178.
        for (int i = 0, x = -128; i <= 255; i++, x++) {
            crToRed[i] = BitHelper.shiftRight(fixedHalf + toFixed(1.402) * x, fixedBits);
            cbToBlue[i] = BitHelper.shiftRight(fixedHalf + toFixed(1.772) * x, fixedBits);
            crToGreen[i] = -toFixed(0.71414) * x;
            cbToGreen[i] = -toFixed(0.34414) * x + fixedHalf;
        }
    }
}
