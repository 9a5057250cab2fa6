/*
 * Turns 8x8 sample blocks of one MCU into quantized DCT coefficients. prepareTables walks the
 * frame's scan entries, builds one scaled table per quantization table id, and fills a component
 * slot for each block that a component adds to the MCU. quantize pairs block i with slot i, so
 * prepareTables must run first and blocks must arrive in slot order. Each block is shifted to a
 * signed range, passed through the fixed-point forward DCT and divided with rounding by its table,
 * overwriting the caller's arrays in place.
 */
package com.belvovio.parser.internal.c.a.i.internal.jpegcodec;

import com.belvovio.parser.internal.lib.port.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.lib.port.imaging.internal.jpeg.JpegComponent;
import com.belvovio.parser.internal.lib.port.imaging.internal.jpeg.JpegComponent2;
import com.belvovio.parser.internal.lib.port.imaging.internal.jpeg.JpegFrame2;
import com.belvovio.parser.internal.lib.port.imaging.internal.fixedpoint.FixedPointMath;
import com.belvovio.parser.internal.lib.port.imaging.internal.arrays.ArrayUtils;
import com.belvovio.parser.internal.lib.port.imaging.internal.types.TypeUtils;

public class JpegDctQuantizer {
    // Fixed-point DCT constants, scaled by 2^13.
    public static final int FRACTION_BITS = 13;
    public static final int FIX_0_2986 = 2446;
    public static final int FIX_0_3901 = 3196;
    public static final int FIX_0_5411 = 4433;
    public static final int FIX_0_7654 = 6270;
    public static final int FIX_0_9000 = 7373;
    public static final int FIX_1_1759 = 9633;
    public static final int FIX_1_5013 = 12299;
    public static final int FIX_1_8478 = 15137;
    public static final int FIX_1_9615 = 16069;
    public static final int FIX_2_0531 = 16819;
    public static final int FIX_2_5629 = 20995;
    public static final int FIX_3_0728 = 25172;
    /**
     * PASS_BITS is the extra scale kept between the DCT's two passes: the row pass leaves outputs
     * multiplied by 2^2 and the column pass removes it.
     */
    public static final int PASS_BITS = 2;
    private final JpegFrame2 frame;
    /**
     * quantize reads these by table id, so every id used by a block must have been filled by
     * prepareTables.
     */
    private final int[][] quantTables;
    /**
     * Ten slots, one per block of an MCU in scan order. prepareTables throws
     * ArrayIndexOutOfBoundsException if the horizontal-times-vertical sampling products of the
     * scan entries add up to more than 10.
     */
    private final JpegComponent[] components;
    private boolean initialized;

    public JpegDctQuantizer(JpegFrame2 frame) {
        // Indexed directly by quantization table id, so ids above 3 throw
        // ArrayIndexOutOfBoundsException.
        this.quantTables = new int[4][];
        this.components = (JpegComponent[]) ArrayUtils.toArray(ArrayUtils.createInstance(TypeUtils.typeOf(JpegComponent.class), 10));
        this.initialized = false;
        this.frame = frame;
    }

    public boolean getInitialized() {
        return this.initialized;
    }
    public void setInitialized(boolean value) {
        this.initialized = value;
    }

    public void prepareTables() {
        int componentIndex = 0;
        // Example: entries sampled 2x2, 1x1 and 1x1 put the first component in slots 0 to 3 and
        // the next two in slots 4 and 5, so quantize expects six blocks in that order.
        for (JpegComponent2 scan : this.frame.getScans().getEntries()) {
            byte componentId = scan.getComponentId();
            JpegComponent component = (JpegComponent) this.frame.getComponents().getById(componentId);
            int tableId = component.getTableId() & 0xFF;
            // A table is built once per table id and shared by later scans naming the same id.
            if (this.quantTables[tableId] == null) {
                this.quantTables[tableId] = new int[64];
                for (int i = 0; i < 64; ++i) {
                    int[] perCompQT = component.getQuantTable();
                    // The table is scaled by 8 because forwardDct returns coefficients at eight
                    // times the orthonormal DCT value; the factor cancels in the division in
                    // quantize.
                    this.quantTables[tableId][i] = perCompQT[i] << 3;
                }
            }
            for (int y = 0; y < (scan.getVSampling() & 0xFF); ++y) {
                for (int x = 0; x < (scan.getHSampling() & 0xFF); ++x) {
                    // The component is copied once per block it adds to each MCU, vertical factor
                    // times horizontal factor in all, advancing the shared slot index across
                    // entries.
                    component.copyTo(this.components[componentIndex]);
                    ++componentIndex;
                }
            }
        }
        this.initialized = true;
    }

    public short[][] quantize(short[][] blocks) {
        byte bitsPerSample = (byte)8;
        if (this.frame.getSampleInfo() != null) {
            bitsPerSample = this.frame.getSampleInfo().getBitsPerChannel();
        }
        int[][] dctQt = this.quantTables;
        int i = 0;
        while (i < blocks.length) {
            short[] mcuBlock = blocks[i];
            int[] block = new int[64];
            // Level shift to a signed range before the DCT.
            if ((bitsPerSample & 0xFF) == 8) {
                for (int j = 0; j < 64; ++j) {
                    // The casts bound the shifted values: 8-bit input 0..255 becomes -128..127 and
                    // 12-bit input 0..4095 becomes -2048..2047, and values outside those ranges
                    // wrap.
                    block[j] = (byte)(mcuBlock[j] - 128);
                }
            }
            else if ((bitsPerSample & 0xFF) == 12) {
                for (int j = 0; j < 64; ++j) {
                    block[j] = (short)(mcuBlock[j] - 2048);
                }
            }
            else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
            }
            // Block i takes its table id from slot i, so block order must match the order in which
            // prepareTables filled the slots.
            int componentIndex = this.components[i].getTableId() & 0xFF;
            int[] dctBlock = forwardDct(block);
            int[] quantTable = dctQt[componentIndex];
            int k = 0;
            while (k < 64) {
                int qt = quantTable[k];
                int qtBlock = dctBlock[k];
                // Divide with rounding to nearest, symmetric around zero.
                if (qtBlock < 0) {
                    // Example with qt 16: -70 gives 70 + 8 = 78 and 78 / 16 = 4, stored as -4; a
                    // magnitude of 7 gives 15, which is below qt, so it is stored as 0.
                    qtBlock = -qtBlock + (qt >> 1);
                    qtBlock = ((qtBlock >= qt) ? (qtBlock / qt) : 0);
                    qtBlock = -qtBlock;
                }
                else {
                    qtBlock += qt >> 1;
                    qtBlock = ((qtBlock >= qt) ? (qtBlock / qt) : 0);
                }
                // The coefficients overwrite the input samples, and the array returned is the same
                // one that was passed in.
                mcuBlock[k] = (short)qtBlock;
                ++k;
            }
            ++i;
        }
        return blocks;
    }

    /**
     * Computes an integer 8x8 forward DCT in place over a row-major block. Each line splits into
     * sums for the even outputs and differences for the odd outputs, using constants scaled by
     * 2^13. The net result is each coefficient times 8: a constant block of 10 gives a DC of 640,
     * which the tables' factor of 8 brings back to the usual 80.
     */
    private static int[] forwardDct(int[] block) {
        int loops = 8;
        // Row pass.
        for (int i = 0, offset = 0; i < loops; ++i, offset += 8) {
            // All eight inputs are read into locals before any write, which lets the results
            // overwrite the same row.
            int d0 = block[offset + 0];
            int d1 = block[offset + 1];
            int d2 = block[offset + 2];
            int d3 = block[offset + 3];
            int d4 = block[offset + 4];
            int d5 = block[offset + 5];
            int d6 = block[offset + 6];
            int d7 = block[offset + 7];
            int tmp0 = d0 + d7;
            int tmp7 = d0 - d7;
            int tmp6 = d1 + d6;
            int tmp5 = d1 - d6;
            int tmp4 = d2 + d5;
            int tmp3 = d2 - d5;
            int tmp2 = d3 + d4;
            int tmp4d = d3 - d4;
            int tmp0d = tmp0 + tmp2;
            int tmp1d = tmp0 - tmp2;
            int tmp6d = tmp6 + tmp4;
            int tmp7d = tmp6 - tmp4;
            // Shift binds looser than +, so this is (tmp0d + tmp6d) << 2. Outputs 0 and 4 need no
            // constant, so a shift alone gives them the 2^PASS_BITS scale.
            block[offset + 0] = tmp0d + tmp6d << 2;
            block[offset + 4] = tmp0d - tmp6d << 2;
            int z1 = (tmp7d + tmp1d) * 4433;
            // Multiplying by a 2^13 constant and then descaling by 11 bits leaves these outputs at
            // the same 2^2 scale as outputs 0 and 4.
            block[offset + 2] = FixedPointMath.roundShift(z1 + tmp1d * 6270, 11);
            block[offset + 6] = FixedPointMath.roundShift(z1 + tmp7d * -15137, 11);
            int d7d = tmp4d + tmp7;
            int d6d = tmp3 + tmp5;
            int da1 = tmp4d + tmp5;
            int da2 = tmp3 + tmp7;
            int z2 = (da1 + da2) * 9633;
            int t0 = tmp4d * 2446;
            int t1 = tmp3 * 16819;
            int t2 = tmp5 * 25172;
            int t3 = tmp7 * 12299;
            int cd7 = d7d * -7373;
            int cd6 = d6d * -20995;
            int ca1 = da1 * -16069;
            int ca2 = da2 * -3196;
            ca1 += z2;
            ca2 += z2;
            block[offset + 7] = FixedPointMath.roundShift(t0 + cd7 + ca1, 11);
            block[offset + 5] = FixedPointMath.roundShift(t1 + cd6 + ca2, 11);
            block[offset + 3] = FixedPointMath.roundShift(t2 + cd6 + ca1, 11);
            block[offset + 1] = FixedPointMath.roundShift(t3 + cd7 + ca2, 11);
        }
        // Column pass.
        for (int i2 = 0, offset2 = 0; i2 < loops; ++i2, ++offset2) {
            int d8 = block[offset2 + 0];
            int d9 = block[offset2 + 8];
            int d10 = block[offset2 + 16];
            int d11 = block[offset2 + 24];
            int d12 = block[offset2 + 32];
            int d13 = block[offset2 + 40];
            int d14 = block[offset2 + 48];
            int d15 = block[offset2 + 56];
            int tmp8 = d8 + d15;
            int tmp9 = d8 - d15;
            int tmp10 = d9 + d14;
            int tmp11 = d9 - d14;
            int tmp12 = d10 + d13;
            int tmp13 = d10 - d13;
            int tmp14 = d11 + d12;
            int tmp15 = d11 - d12;
            int tmpc = tmp8 + tmp14;
            int tmp16 = tmp8 - tmp14;
            int tmpd = tmp10 + tmp12;
            int tmp17 = tmp10 - tmp12;
            // Outputs 0 and 4 carry only the 2^2 row scale, so a 2-bit descale is enough; the
            // other outputs also carry 2^13 from the constants and descale by 15 bits.
            block[offset2 + 0] = FixedPointMath.roundShift(tmpc + tmpd, 2);
            block[offset2 + 32] = FixedPointMath.roundShift(tmpc - tmpd, 2);
            int z3 = (tmp17 + tmp16) * 4433;
            block[offset2 + 16] = FixedPointMath.roundShift(z3 + tmp16 * 6270, 15);
            block[offset2 + 48] = FixedPointMath.roundShift(z3 + tmp17 * -15137, 15);
            int e15 = tmp15 + tmp9;
            int e11 = tmp13 + tmp11;
            int ea1 = tmp15 + tmp11;
            int ea2 = tmp13 + tmp9;
            int z4 = (ea1 + ea2) * 9633;
            int t4 = tmp15 * 2446;
            int t5 = tmp13 * 16819;
            int t6 = tmp11 * 25172;
            int t7 = tmp9 * 12299;
            int cd8 = e15 * -7373;
            int cd9 = e11 * -20995;
            int ca3 = ea1 * -16069;
            int ca4 = ea2 * -3196;
            ca3 += z4;
            ca4 += z4;
            block[offset2 + 56] = FixedPointMath.roundShift(t4 + cd8 + ca3, 15);
            block[offset2 + 40] = FixedPointMath.roundShift(t5 + cd9 + ca4, 15);
            block[offset2 + 24] = FixedPointMath.roundShift(t6 + cd9 + ca3, 15);
            block[offset2 + 8] = FixedPointMath.roundShift(t7 + cd8 + ca4, 15);
        }
        return block;
    }

}
