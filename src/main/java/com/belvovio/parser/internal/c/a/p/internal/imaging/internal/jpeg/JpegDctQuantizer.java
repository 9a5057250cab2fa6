/*
 * Turns 8x8 blocks of samples into quantized integer transform coefficients, working in place.
 * buildTables must run before quantize. buildTables walks the frame's components and builds one
 * 64-entry table per distinct table id from the looked-up table's values. It also copies each
 * component's table into one slot per block of that component. quantize level-shifts each block by
 * the frame's bit depth and runs the two-pass integer transform. It then divides each coefficient
 * by the entry of the table whose id sits in slot b, so data block b must line up with slot b.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegmath.FixedPointUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;

public class JpegDctQuantizer {
    public static final int Value13 = 13;
    public static final int Value2446 = 2446;
    public static final int Value3196 = 3196;
    public static final int Value4433 = 4433;
    public static final int Value6270 = 6270;
    public static final int Value7373 = 7373;
    public static final int Value9633 = 9633;
    public static final int Value12299 = 12299;
    public static final int Value15137 = 15137;
    public static final int Value16069 = 16069;
    public static final int Value16819 = 16819;
    public static final int Value20995 = 20995;
    public static final int Value25172 = 25172;
    public static final int Value2 = 2;
    private final JpegImageInfo frame;
    /**
     * Indexed by the unsigned table id, so ids must be 0 to 3. A slot stays null until buildTables
     * fills it, and quantize reads it without a null check.
     */
    private final int[][] quantTables = new int[4][];
    /**
     * Ten per-block slots filled in order by buildTables, so the horizontal times vertical
     * sampling factors, summed over all components, must not exceed 10.
     */
    private final HuffmanTable[] huffmanTables = (HuffmanTable[]) ArrayHelper2.toArray(
            ArrayHelper2.newArray(TypeUtils.typeOf(HuffmanTable.class), 10));
    /**
     * Set by buildTables; quantize does not read it.
     */
    private boolean initialized = false;

    public JpegDctQuantizer(JpegImageInfo frame) {
        this.frame = frame;
    }

    public boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(boolean value) {
        this.initialized = value;
    }

    public void buildTables() {
        // The slot counter runs across all components, so slots are packed one component after
        // another in the frame header's order.
        int i = 0;
        for (JpegComponent component : this.frame.getFrameHeader().getComponents()) {
            byte tableId = component.getHuffmanTableId();
            HuffmanTable table = (HuffmanTable) this.frame.getHuffmanTables().getTable(tableId);

            // A table id shared by several components is built once, and later components reuse
            // the existing entries.
            if (quantTables[tableId & 0xFF] == null) {
                quantTables[tableId & 0xFF] = new int[64];
                for (int ind = 0; ind < 64; ind++) {
                    int[] values = table.getValues();
                    // Each entry is stored times 8, e.g. a value of 16 becomes 128, and quantize
                    // divides by these scaled entries.
                    quantTables[tableId & 0xFF][ind] = values[ind] << 3;
                }
            }

            // One slot per block of the component: sampling factors of 2 and 2 fill four
            // consecutive slots with copies of the same table.
            for (int x = 0; x < (component.getHorizontalSamplingFactor() & 0xFF); x++) {
                for (int y = 0; y < (component.getVerticalSamplingFactor() & 0xFF); y++) {
                    // copy the component's table into the per-block slot
                    table.copyTo(huffmanTables[i]);
                    i++;
                }
            }
        }

        // Set only after every component is processed; an exception partway leaves it false even
        // though some tables are already built.
        initialized = true;
    }

    public short[][] quantize(short[][] data) {
        // Defaults to 8 bits when the frame has no pixel format.
        byte pixelDepth = 8;
        if (this.frame.getPixelFormat() != null) {
            pixelDepth = this.frame.getPixelFormat().getBitsPerChannel();
        }

        int[][] quantTables = this.quantTables;

        for (int b = 0; b < data.length; b++) {
            short[] source = data[b];

            int[] block = new int[64];

            // Compares the byte depth as unsigned; any depth other than 8 or 12 throws before the
            // block is touched.
            if ((pixelDepth & 0xFF) == 8) {
                for (int k = 0; k < 64; k++) {
                    // Subtracting 128 centres 0..255 around zero. The byte cast wraps anything
                    // outside -128..127, e.g. 300 gives 172, which becomes -84.
                    block[k] = (byte) (source[k] - 128);
                }
            } else if ((pixelDepth & 0xFF) == 12) {
                for (int k = 0; k < 64; k++) {
                    // Same centring for 12-bit samples using 2048, wrapped to the short range.
                    block[k] = (short) (source[k] - 2048);
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
            }

            // Block b takes the table id that buildTables recorded in slot b, so data.length must
            // not exceed the number of slots filled.
            int tableId = this.huffmanTables[b].getId() & 0xff;

            // Returns the same array it was given, now transformed.
            int[] function = inverseDct(block);

            int[] table = quantTables[tableId];

            for (int k = 0; k < 64; k++) {
                int temp, i;
                // Rounds the magnitude to nearest: f=100 with q=16 gives (100+8)/16=6, and f=-100
                // gives -6. Magnitudes under half a step, e.g. f=5 with q=16, give 13<16 and so 0.
                if (function[k] < 0) {
                    temp = -function[k] + (table[k] >> 1);
                    i = (temp >= table[k]) ? temp / table[k] : 0;
                    i = -i;
                } else {
                    temp = function[k] + (table[k] >> 1);
                    i = temp >= table[k] ? temp / table[k] : 0;
                }
                // Coefficients overwrite the source samples, so the caller's arrays change and the
                // returned array is the same one.
                source[k] = (short) i;
            }
        }

        return data;
    }

    // Integer 8x8 DCT in place: rows first, then columns
    private static int[] inverseDct(int[] inputData) {
        int dataOff = 0;
        // Row pass: each of the eight iterations handles one row of eight values, and dataOff
        // advances by 8. The counter i only counts iterations.
        for (int i = 7; i >= 0; i--) {
            // Values mirrored around the row's middle are summed and differenced; the sums feed
            // the even outputs and the differences feed the odd ones.
            int tmp0 = inputData[dataOff + 0] + inputData[dataOff + 7];
            int tmp7 = inputData[dataOff + 0] - inputData[dataOff + 7];
            int tmp1 = inputData[dataOff + 1] + inputData[dataOff + 6];
            int tmp6 = inputData[dataOff + 1] - inputData[dataOff + 6];
            int tmp2 = inputData[dataOff + 2] + inputData[dataOff + 5];
            int tmp5 = inputData[dataOff + 2] - inputData[dataOff + 5];
            int tmp3 = inputData[dataOff + 3] + inputData[dataOff + 4];
            int tmp4 = inputData[dataOff + 3] - inputData[dataOff + 4];

            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            // Outputs 0 and 4 are kept at four times the sums, while the other outputs go through
            // descale with 11. For example, a flat row of 10s gives tmp10=tmp11=40, so output 0 is
            // 320 and every other output is 0.
            inputData[dataOff + 0] = (tmp10 + tmp11) << 2;
            inputData[dataOff + 4] = (tmp10 - tmp11) << 2;

            // evenProduct is shared by outputs 2 and 6, and each adds its own product of tmp13 or
            // tmp12.
            int evenProduct = (tmp12 + tmp13) * Value4433;
            inputData[dataOff + 2] = FixedPointUtils.descale(evenProduct + tmp13 * Value6270, 11);
            inputData[dataOff + 6] = FixedPointUtils.descale(evenProduct + tmp12 * -Value15137, 11);

            int sum47 = tmp4 + tmp7;
            int sum56 = tmp5 + tmp6;
            int sum46 = tmp4 + tmp6;
            int sum57 = tmp5 + tmp7;
            // commonProduct is shared by the four odd outputs, and odd46 and odd57 each feed two
            // of them.
            int commonProduct = (sum46 + sum57) * Value9633;

            int scaled4 = tmp4 * Value2446;
            int scaled5 = tmp5 * Value16819;
            int scaled6 = tmp6 * Value25172;
            int scaled7 = tmp7 * Value12299;
            int scaled47 = sum47 * -Value7373;
            int scaled56 = sum56 * -Value20995;
            int scaled46 = sum46 * -Value16069;
            int scaled57 = sum57 * -Value3196;

            int odd46 = scaled46 + commonProduct;
            int odd57 = scaled57 + commonProduct;

            inputData[dataOff + 7] = FixedPointUtils.descale(scaled4 + scaled47 + odd46, 11);
            inputData[dataOff + 5] = FixedPointUtils.descale(scaled5 + scaled56 + odd57, 11);
            inputData[dataOff + 3] = FixedPointUtils.descale(scaled6 + scaled56 + odd46, 11);
            inputData[dataOff + 1] = FixedPointUtils.descale(scaled7 + scaled47 + odd57, 11);
            dataOff += 8;
        }

        dataOff = 0;
        // Column pass: dataOff advances by 1 per column, and offsets in steps of 8 reach down that
        // column, pairing rows 0 and 7, 1 and 6, and so on.
        for (int i = 7; i >= 0; i--) {
            int tmp0 = inputData[dataOff + 0] + inputData[dataOff + 56];
            int tmp7 = inputData[dataOff + 0] - inputData[dataOff + 56];
            int tmp1 = inputData[dataOff + 8] + inputData[dataOff + 48];
            int tmp6 = inputData[dataOff + 8] - inputData[dataOff + 48];
            int tmp2 = inputData[dataOff + 16] + inputData[dataOff + 40];
            int tmp5 = inputData[dataOff + 16] - inputData[dataOff + 40];
            int tmp3 = inputData[dataOff + 24] + inputData[dataOff + 32];
            int tmp4 = inputData[dataOff + 24] - inputData[dataOff + 32];

            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            // Here outputs 0 and 4 go through descale with 2 and the rest with 15, in place of the
            // row pass's left shift by 2 and descale with 11.
            inputData[dataOff + 0] = FixedPointUtils.descale(tmp10 + tmp11, 2);
            inputData[dataOff + 32] = FixedPointUtils.descale(tmp10 - tmp11, 2);

            int evenProduct = (tmp12 + tmp13) * Value4433;
            inputData[dataOff + 16] = FixedPointUtils.descale(evenProduct + tmp13 * Value6270, 15);
            inputData[dataOff + 48] = FixedPointUtils.descale(evenProduct + tmp12 * -Value15137, 15);

            int sum47 = tmp4 + tmp7;
            int sum56 = tmp5 + tmp6;
            int sum46 = tmp4 + tmp6;
            int sum57 = tmp5 + tmp7;
            int commonProduct = (sum46 + sum57) * Value9633;

            int scaled4 = tmp4 * Value2446;
            int scaled5 = tmp5 * Value16819;
            int scaled6 = tmp6 * Value25172;
            int scaled7 = tmp7 * Value12299;
            int scaled47 = sum47 * -Value7373;
            int scaled56 = sum56 * -Value20995;
            int scaled46 = sum46 * -Value16069;
            int scaled57 = sum57 * -Value3196;

            int odd46 = scaled46 + commonProduct;
            int odd57 = scaled57 + commonProduct;

            inputData[dataOff + 56] = FixedPointUtils.descale(scaled4 + scaled47 + odd46, 15);
            inputData[dataOff + 40] = FixedPointUtils.descale(scaled5 + scaled56 + odd57, 15);
            inputData[dataOff + 24] = FixedPointUtils.descale(scaled6 + scaled56 + odd46, 15);
            inputData[dataOff + 8] = FixedPointUtils.descale(scaled7 + scaled47 + odd57, 15);
            dataOff++;
        }

        return inputData;
    }
}
