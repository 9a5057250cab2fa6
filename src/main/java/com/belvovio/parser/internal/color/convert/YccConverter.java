/*
 * Converts RGB pixels to three-byte YCbCr pixels with fixed-point arithmetic. A lookup table of
 * nine 256-entry blocks, built once at class load, holds each channel value's pre-multiplied
 * contribution to Y and to the two chroma values. Each output value is the sum of three lookups,
 * shifted right by 16 and clamped to 0..255. Both convert methods share this table and keep the
 * pixel order of their input.
 */
package com.belvovio.parser.internal.color.convert;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException;
import com.belvovio.parser.internal.render.raster.core.internal.jpeg.ValueReaderBase;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class YccConverter extends ValueReaderBase {

    /**
     * Fixed-point fraction bits: a table entry of 65536 stands for 1.0, and >> 16 turns a summed
     * entry back into an integer.
     */
    protected final static int FIXED_BIT_COUNT = 16;

    /**
     * Offset for red component in table.
     */
    protected final static int Y_RED_OFFSET = 0;
    /**
     * Offset for green component in table.
     */
    protected final static int Y_GREEN_OFFSET = 256;
    /**
     * Offset for blue component in table.
     */
    protected final static int Y_BLUE_OFFSET = 2 * 256;
    /**
     * Offset for red component in table.
     */
    protected final static int CB_RED_OFFSET = 3 * 256;
    /**
     * Offset for green component in table.
     */
    protected final static int CB_GREEN_OFFSET = 4 * 256;
    /**
     * Offset for blue component in table.
     */
    protected final static int CB_BLUE_OFFSET = 5 * 256;
    /**
     * Offset for red component in table.
     */
    protected final static int CR_RED_OFFSET = 6 * 256;
    /**
     * Offset for green component in table.
     */
    protected final static int CR_GREEN_OFFSET = 7 * 256;
    /**
     * Offset for blue component in table.
     */
    protected final static int CR_BLUE_OFFSET = 8 * 256;

    public final static double RED_WEIGHT = 0.299;
    public final static double GREEN_WEIGHT = 0.587;
    public final static double BLUE_WEIGHT = 0.114;

    /**
     * Each block has 1 << 8 = 256 entries, one per channel value, and nine blocks give 2304 table
     * entries.
     */
    private static final int SHIFT_BITS = 8;
    private static final int TABLE_ENTRIES = 1 << SHIFT_BITS;
    private static final int TABLE_LENGTH = 9 * TABLE_ENTRIES;

    // Red/Green/Blue contributions to Y.
    protected static final double LUMA_RED = RED_WEIGHT;
    protected static final double LUMA_GREEN = GREEN_WEIGHT;
    protected static final double LUMA_BLUE = BLUE_WEIGHT;

    /**
     * Chroma centre; it enters the table as 128 * FIXED_ONE = 8388608.
     */
    private static final int HALF_RANGE = 128;
    private static final int FIXED_ONE = (1 << FIXED_BIT_COUNT);

    /**
     * Built once when the class initialises and shared with subclasses through protected access.
     */
    protected static final int[] lookupTable = buildLookupTable();

    public YccConverter(ByteRenderer renderer) {
        this.renderer = renderer;
        this.colorModel = ColorModel2.getYCbCr();
    }

    /**
     * For each i in 0..255, fills the three Y blocks with the luma weights times i and the six
     * chroma blocks with the signed chroma weights times i. The 128 bias is placed only in each
     * chroma's blue block, so a three-lookup sum adds it exactly once.
     */
    private static int[] buildLookupTable() {

        // Magnitudes of the Red/Green/Blue contributions to Cb and Cr.
        double cbRed = 0.16873589164785552;
        double cbGreen = 0.3312641083521444;
        double cbBlue = 0.5;
        double crRed = 0.5;
        double crGreen = 0.41868758915834514;
        double crBlue = 0.08131241084165478;

        int[] table = new int[TABLE_LENGTH];

        for (int i = 0; i < TABLE_ENTRIES; i++) {
            table[Y_RED_OFFSET + i] = toFixedPoint(LUMA_RED) * i;
            table[Y_GREEN_OFFSET + i] = toFixedPoint(LUMA_GREEN) * i;
            table[Y_BLUE_OFFSET + i] = toFixedPoint(LUMA_BLUE) * i;
            // The CR_* slots take the cb* coefficients and the CB_* slots take the cr*
            // coefficients. As a result, the value named cr below is -0.1687R - 0.3313G + 0.5B +
            // 128, and the value named cb is 0.5R - 0.4187G - 0.0813B + 128.
            table[CR_RED_OFFSET + i] = -toFixedPoint(cbRed) * i;
            table[CR_GREEN_OFFSET + i] = -toFixedPoint(cbGreen) * i;
            // chroma values are centered at 128 in fixed point
            table[CR_BLUE_OFFSET + i] = toFixedPoint(cbBlue) * i + HALF_RANGE * FIXED_ONE;
            table[CB_RED_OFFSET + i] = toFixedPoint(crRed) * i;
            table[CB_GREEN_OFFSET + i] = -toFixedPoint(crGreen) * i;
            table[CB_BLUE_OFFSET + i] = -toFixedPoint(crBlue) * i + HALF_RANGE * FIXED_ONE;
        }

        return table;
    }

    private static int toFixedPoint(double value) {
        return TypeUtils.toIntShifted(value * FIXED_ONE + 0.5, 14);
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {

        // Output uses the same 3-byte layout as input, so the two lengths must match. The loop
        // also expects a multiple of 3, because a trailing partial pixel would index past the end.
        if (input.length != output.length) {
            throw new DecodeException("Cannot convert colors.");
        }

        int y, cb, cr;

        for (int i = 0; i < input.length; i += 3) {

            int r = input[i + 0] & 0xFF;
            int g = input[i + 1] & 0xFF;
            int b = input[i + 2] & 0xFF;

            // The luma weights add up to 1.0 and each chroma's weights add up to 0, so a gray
            // pixel r=g=b=v gives Y close to v and both chroma values close to 128. >> is an
            // arithmetic shift, and the clamps below keep every result within byte range.
            y = (lookupTable[r + Y_RED_OFFSET] + lookupTable[g + Y_GREEN_OFFSET] + lookupTable[b + Y_BLUE_OFFSET]) >> FIXED_BIT_COUNT;
            cr = (lookupTable[r + CR_RED_OFFSET] + lookupTable[g + CR_GREEN_OFFSET] + lookupTable[b + CR_BLUE_OFFSET]) >> FIXED_BIT_COUNT;
            cb = (lookupTable[r + CB_RED_OFFSET] + lookupTable[g + CB_GREEN_OFFSET] + lookupTable[b + CB_BLUE_OFFSET]) >> FIXED_BIT_COUNT;

            if (y < 0) {
                y = 0;
            } else if (y > 255) {
                y = 255;
            }

            if (cr < 0) {
                cr = 0;
            } else if (cr > 255) {
                cr = 255;
            }

            if (cb < 0) {
                cb = 0;
            } else if (cb > 255) {
                cb = 255;
            }

            // Written as y, cr, cb; given the table layout, this places the -0.1687/-0.3313/+0.5
            // chroma second and the +0.5/-0.4187/-0.0813 chroma third.
            output[i + 0] = (byte) y;
            output[i + 1] = (byte) cr;
            output[i + 2] = (byte) cb;
        }

    }

    /**
     * Int variant: each int carries one 0xRRGGBB pixel in its low 24 bits, and the top byte is
     * ignored. The returned array holds 3 bytes per pixel in the same y, cr, cb order.
     */
    @Override
    protected byte[] convertInts(int[] input) {
        
        int y, cb, cr;

        byte ret[] = new byte[input.length * 3];
        int retIndex = 0;
        int[] table = lookupTable;

        for (int i = 0; i < input.length; i++) {

            int each = input[i];

            int b = ((byte) (each & 0xff)) & 0xFF;
            int g = ((byte) ((each >> 8) & 0xff)) & 0xFF;
            int r = ((byte) ((each >> 16) & 0xff)) & 0xFF;

            y = (table[r + Y_RED_OFFSET] + table[g + Y_GREEN_OFFSET] + table[b + Y_BLUE_OFFSET]) >> FIXED_BIT_COUNT;
            cr = (table[r + CR_RED_OFFSET] + table[g + CR_GREEN_OFFSET] + table[b + CR_BLUE_OFFSET]) >> FIXED_BIT_COUNT;
            cb = (table[r + CB_RED_OFFSET] + table[g + CB_GREEN_OFFSET] + table[b + CB_BLUE_OFFSET]) >> FIXED_BIT_COUNT;

            if (y < 0) {
                y = 0;
            } else if (y > 255) {
                y = 255;
            }

            if (cr < 0) {
                cr = 0;
            } else if (cr > 255) {
                cr = 255;
            }

            if (cb < 0) {
                cb = 0;
            } else if (cb > 255) {
                cb = 255;
            }

            ret[retIndex++] = (byte) y;
            ret[retIndex++] = (byte) cr;
            ret[retIndex++] = (byte) cb;
        }

        return ret;
    }
}
