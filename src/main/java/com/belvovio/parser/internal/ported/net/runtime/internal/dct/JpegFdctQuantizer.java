/*
 * Turns 8x8 sample blocks into quantized DCT coefficients for encoding. prepareTables must run
 * first. For each component of the header's filter, it copies that component's quantization table,
 * builds one divisor array per table id scaled by 8, and stores one table copy for every block the
 * component contributes, in component order. quantize then level-shifts each block by the sample
 * precision and runs forwardDct8x8, which does a row pass and then a column pass in place. It then
 * divides each coefficient by its block's divisors with rounding and overwrites the input blocks.
 */
package com.belvovio.parser.internal.ported.net.runtime.internal.dct;

import com.belvovio.parser.internal.ported.net.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.LayerState;
import com.belvovio.parser.internal.jpeg4.QuantizationTable;
import com.belvovio.parser.internal.ported.net.runtime.ms.System.ArrayHelper2;

/**
 * Forward Discrete Cosine Transformation and Quantization.
 */
public class JpegFdctQuantizer {
    /**
     * Supplies the components, the table map keyed by table id, and the optional sampler whose
     * precision quantize uses.
     */
    private final LayerState header;
    /**
     * Divisor arrays indexed by table id, each holding 64 table values times 8; only ids 0 to 3
     * fit, and each id is filled once, by the first component that uses it.
     */
    private final int[][] quantTables = new int[4][];
    /**
     * One table copy per coefficient block, in the order prepareTables visits components; quantize
     * reads entry blockId for its table id, so its blocks must follow that order and number at
     * most 10 in all.
     */
    private final QuantizationTable[] coefficientBlocks = (QuantizationTable[]) ArrayHelper2.toArray(
            ArrayHelper2.createArray(ObjectCasts.typeOf(QuantizationTable.class), 10));
    private boolean initialized = false;

    public JpegFdctQuantizer(LayerState header) {
        this.header = header;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void setInitialized(boolean value) {
        initialized = value;
    }

    public final void prepareTables() {
        int k = 0;
        for (int c = 0; c < header.getFilter().getComponents().length; c++) {
            DecodeParams component = header.getFilter().getComponents()[c];
            byte tblId = component.getTableId();
            QuantizationTable quantTable = ((QuantizationTable) header.getTileMap().get_Item(tblId)).copy();

            // Components sharing a table id reuse the divisors built for the first of them.
            if (quantTables[tblId & 0xff] == null) {
                quantTables[(int) tblId & 0xff] = new int[64];
                for (int i = 0; i < 64; i++) {
                    // The mask keeps the low 16 bits as an unsigned value; the shift by 3 cancels
                    // the factor of 8 in forwardDct8x8's output (see the DC example there).
                    quantTables[(int) tblId & 0xff][i] = (int) (quantTable.values[i] & 0xffff) << 3;
                }
            }

            // Each component contributes getWidth() times getFrameIndex() blocks, both read
            // unsigned; e.g. 2 and 2 give four copies and advance k by 4.
            for (int hc = 0; hc < (component.getWidth() & 0xff); hc++) {
                for (int vc = 0; vc < (component.getFrameIndex() & 0xff); vc++) {
                    quantTable.copyInto(coefficientBlocks[k++]);
                }
            }
        }
        setInitialized(true);
    }

    /**
     * Applies the forward DCT to each 8x8 block and quantizes the result in place.
     *
     * @param cosBlocks Blocks to be transformed.
     */
    public final short[][] quantize(short[][] cosBlocks) {
        //Precision.
        byte precision = 8; //default
        if (header.getSampler() != null) {
            precision = this.header.getSampler().getPrecision();
        }

        int[][] coeffs = quantTables;
        for (int blockId = 0; blockId < cosBlocks.length; blockId++) {
            short[] coeff = cosBlocks[blockId];
            int[] yd = new int[64];

            // The level shift centres samples on zero: 8-bit 0..255 becomes -128..127 and 12-bit
            // 0..4095 becomes -2048..2047, so the narrowing casts keep every in-range value.
            if ((precision & 0xff) == 8) {
                for (int i = 0; i < 64; i++) {
                    yd[i] = (byte) (coeff[i] - 128);
                }
            } else if ((precision & 0xff) == 12) {
                for (int i = 0; i < 64; i++) {
                    yd[i] = (short) (coeff[i] - 2048);
                }
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12-bit per sample.");
            }

            // The table id comes from coefficientBlocks, so prepareTables must already have filled
            // both that entry and quantTables[t].
            byte t = coefficientBlocks[blockId].getTableId();
            int[] cos = forwardDct8x8(yd);

            for (int i = 0; i < 64; i++) {
                int coeff0 = coeffs[t & 0xff][i];
                int div2 = coeff0 >> 1;
                int val = cos[i];
                int q;

                // Rounds to nearest, halves away from zero, by adding half the divisor to the
                // magnitude; e.g. entry 16 gives divisor 128 and half 64, so 200 becomes 264/128 =
                // 2 and -50 becomes 114, below 128, so 0.
                if (val < 0) {
                    int nval = -val + div2;
                    q = nval >= coeff0 ? -(nval / coeff0) : 0;
                } else {
                    int pval = val + div2;
                    q = pval >= coeff0 ? pval / coeff0 : 0;
                }

                coeff[i] = (short) q;
            }
        }
        return cosBlocks;
    }

    /**
     * Forward Discrete Cosine Transformation.
     *
     * @param yd Level-shifted samples, transformed in place.
     * @return Transformed coefficients.
     */
    private static int[] forwardDct8x8(int[] yd) {
        {
            // Row pass: d steps through the eight rows of 8 values, and cnt only counts
            // iterations.
            int d = 0;

            // rows
            for (int cnt = 7; cnt >= 0; cnt--) {
                int p0 = yd[d + 0] + yd[d + 7];
                int p7 = yd[d + 0] - yd[d + 7];
                int p1 = yd[d + 1] + yd[d + 6];
                int p6 = yd[d + 1] - yd[d + 6];
                int p2 = yd[d + 2] + yd[d + 5];
                int p5 = yd[d + 2] - yd[d + 5];
                int p3 = yd[d + 3] + yd[d + 4];
                int p4 = yd[d + 3] - yd[d + 4];

                int p8 = p0 + p3;
                int p11 = p0 - p3;
                int p9 = p1 + p2;
                int p10 = p1 - p2;

                // Outputs 0 and 4 are scaled up by 4; the others are rounded by adding 1024 before
                // shifting right by 11 after the fixed-point multiplies.
                yd[d + 0] = p8 + p9 << 2;
                yd[d + 4] = p8 - p9 << 2;
                int q2 = (p10 + p11) * 4433;
                yd[d + 2] = q2 + p11 * 6270 + 1024 >> 11;
                yd[d + 6] = q2 + p10 * -15137 + 1024 >> 11;

                int u1 = p4 + p7;
                int u2 = p5 + p6;
                int u3 = p4 + p6;
                int u4 = p5 + p7;
                int u5 = (u3 + u4) * 9633;
                int w4 = p4 * 2446;
                int w5 = p5 * 16819;
                int w6 = p6 * 25172;
                int w7 = p7 * 12299;
                int v1 = u1 * -7373;
                int v2 = u2 * -20995;
                int v3 = u3 * -16069;
                int v4 = u4 * -3196;
                int v3z = v3 + u5;
                int v4z = v4 + u5;
                yd[d + 7] = w4 + v1 + v3z + 1024 >> 11;
                yd[d + 5] = w5 + v2 + v4z + 1024 >> 11;
                yd[d + 3] = w6 + v2 + v3z + 1024 >> 11;
                yd[d + 1] = w7 + v1 + v4z + 1024 >> 11;

                d = d + 8;
            }

        }

        {
            // The column pass reads the row-pass results, so rows must be done first; d picks the
            // column and the stride is 8.
            int d = 0;

            // columns
            for (int x = 7; x >= 0; x--) {
                int p0 = yd[d] + yd[d + 7 * 8];
                int p7 = yd[d] - yd[d + 7 * 8];
                int p1 = yd[d + 1 * 8] + yd[d + 6 * 8];
                int p6 = yd[d + 1 * 8] - yd[d + 6 * 8];
                int p2 = yd[d + 2 * 8] + yd[d + 5 * 8];
                int p5 = yd[d + 2 * 8] - yd[d + 5 * 8];
                int p3 = yd[d + 3 * 8] + yd[d + 4 * 8];
                int p4 = yd[d + 3 * 8] - yd[d + 4 * 8];

                int p8 = p0 + p3;
                int p11 = p0 - p3;
                int p9 = p1 + p2;
                int p10 = p1 - p2;

                // A flat block of 10s gives a row DC of 80<<2 = 320 and a column DC of
                // (8*320+2)>>2 = 640, which is 64*10; with entry 16 the divisor 128 gives
                // (640+64)/128 = 5.
                yd[d] = p8 + p9 + 2 >> 2;
                yd[d + 4 * 8] = p8 - p9 + 2 >> 2;
                int q2 = (p10 + p11) * 4433;
                yd[d + 2 * 8] = q2 + p11 * 6270 + 16384 >> 15;
                yd[d + 6 * 8] = q2 + p10 * -15137 + 16384 >> 15;

                int u1 = p4 + p7;
                int u2 = p5 + p6;
                int u3 = p4 + p6;
                int u4 = p5 + p7;
                int u5 = (u3 + u4) * 9633;
                int w4 = p4 * 2446;
                int w5 = p5 * 16819;
                int w6 = p6 * 25172;
                int w7 = p7 * 12299;
                int v1 = u1 * -7373;
                int v2 = u2 * -20995;
                int v3 = u3 * -16069;
                int v4 = u4 * -3196;
                int v3z = v3 + u5;
                int v4z = v4 + u5;
                yd[d + 7 * 8] = w4 + v1 + v3z + 16384 >> 15;
                yd[d + 5 * 8] = w5 + v2 + v4z + 16384 >> 15;
                yd[d + 3 * 8] = w6 + v2 + v3z + 16384 >> 15;
                yd[d + 1 * 8] = w7 + v1 + v4z + 16384 >> 15;

                d++;
            }
        }
        return yd;
    }

    static {
        // Registers a factory for new QuantizationTable instances; as a static initializer it runs
        // before any instance field initializer, including the one that builds coefficientBlocks.
        ObjectCasts.registerFactory(QuantizationTable.class, new ValueProvider() {
            public QuantizationTable create() {
                return new QuantizationTable();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }
}
