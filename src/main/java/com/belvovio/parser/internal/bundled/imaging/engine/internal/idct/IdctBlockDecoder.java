/*
 * Turns one block of quantized JPEG coefficients into pixel bytes. When the decoder is built, each
 * component's quantization values are copied into a buffer keyed by the component's type byte.
 * decodeBlock multiplies each coefficient by its quantization value and runs a two-pass
 * fixed-point inverse DCT. The first pass transforms each column of the input into an int work
 * array, keeping SCALE_2 extra bits. The second pass transforms each row of that array, removes
 * the remaining scaling and maps each result to a byte through JpegDecoder's shared clamp table.
 */
package com.belvovio.parser.internal.bundled.imaging.engine.internal.idct;

import com.belvovio.parser.internal.bundled.imaging.engine.internal.common.BlockMath;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2;
import com.belvovio.parser.internal.decoding2.CodeEntry;
import com.belvovio.parser.internal.decoding2.DecoderState;
import com.belvovio.parser.internal.decoding2.QuantTable;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.decoding2.RangeLimitTable;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.bundled.imaging.engine.system.collections.Generic.Dictionary;

/**
 * Reconstructs JPEG blocks using integer-based Inverse Discrete Cosine Transform
 * with quantization table scaling.
 */
public class IdctBlockDecoder {

    /** 10-bit clamp mask. */
    private static final int MASK_10BIT = 0x3ff;

    /** IDCT fixed-point shift. */
    private static final int SHIFT_13 = 13;

    /** IDCT integer constants scaled by 2^13. */
    private static final int COEF_2446 = 2446;
    private static final int COEF_3196 = 3196;
    private static final int COEF_4433 = 4433;
    private static final int COEF_6270 = 6270;
    private static final int COEF_7373 = 7373;
    private static final int COEF_9633 = 9633;
    private static final int COEF_12299 = 12299;
    private static final int COEF_15137 = 15137;
    private static final int COEF_16069 = 16069;
    private static final int COEF_16819 = 16819;
    private static final int COEF_20995 = 20995;
    private static final int COEF_25172 = 25172;

    /** Extra precision bits kept between the two passes. */
    private static final int SCALE_2 = 2;

    /**
     * Quantization values per component, keyed by the entry's type byte masked to 0..255;
     * decodeBlock looks up its componentId here.
     */
    private final Dictionary<Integer, CoefficientBuffer> buffers;
    /**
     * Frame state, read only by the constructor, so its component entries and quantization tables
     * must be loaded before an instance is made.
     */
    private final DecoderState frameHeader;

    /**
     * Creates a new IDCT block decoder.
     */
    public IdctBlockDecoder(DecoderState frameHeader) {
        this.frameHeader = frameHeader;
        this.buffers = new Dictionary<Integer, CoefficientBuffer>();

        // One buffer per component entry. It starts as zeros and stays zero if no quantization
        // table has the entry's flag byte as its id, in which case every dequantized coefficient
        // of that component is zero.
        for (CodeEntry entry : this.frameHeader.getTable().getEntries()) {
            this.buffers.set_Item(entry.getType() & 0xFF, new CoefficientBuffer());

            // The first quantization table whose id matches the entry's flag byte wins, and null
            // slots in the collection are skipped.
            for (QuantTable quantTable : this.frameHeader.getTables().getValues()) {
                if (quantTable == null || (quantTable.getTableId() & 0xFF) != (entry.getFlagByte() & 0xFF)) {
                    continue;
                }

                // Copies BLOCK_LENGTH values, so the table's values array must hold at least that
                // many.
                System.arraycopy(quantTable.values, 0,
                        this.buffers.get_Item(entry.getType() & 0xFF).coefficients, 0,
                        JpegConstants2.BLOCK_LENGTH);
                break;
            }
        }
    }

    /**
     * De-quantizes and applies 2D IDCT to a single 64-coefficient block.
     */
    public byte[] decodeBlock(short[] inputCoefficients, int componentId) {
        // temp holds the first pass's results, still scaled up by 2^SCALE_2.
        byte[] output = new byte[JpegConstants2.BLOCK_LENGTH];
        int[] temp = new int[JpegConstants2.BLOCK_LENGTH];
        int t0, t1, t2, t3, t4, t5;

        int rowIdx = 0;
        int outIdx = 0;
        int quantIdx = 0;

        // componentId must be one of the keys created by the constructor, that is, an entry's type
        // byte masked to 0..255.
        int[] quantData = this.buffers.get_Item(componentId).coefficients;

        // Column IDCT pass
        for (int row = JpegConstants2.BLOCK_SIZE; row > 0; row--) {
            // Each iteration takes one column: rowIdx is the column index, and its eight
            // coefficients sit BLOCK_SIZE apart. If all seven AC terms are zero, the column's
            // transform is constant, so the dequantized DC term fills all eight outputs.
            boolean allZeroAc = inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*1] == 0
                    && inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*2] == 0
                    && inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*3] == 0
                    && inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*4] == 0
                    && inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*5] == 0
                    && inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*6] == 0
                    && inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*7] == 0;

            if (allZeroAc) {
                // Shifting by SCALE_2 keeps this shortcut on the same scale as the general path,
                // whose products carry 2^13 and are descaled by SHIFT_13 - SCALE_2 = 11 bits,
                // leaving 2^2.
                temp[outIdx + JpegConstants2.BLOCK_SIZE*0] =
                temp[outIdx + JpegConstants2.BLOCK_SIZE*1] =
                temp[outIdx + JpegConstants2.BLOCK_SIZE*2] =
                temp[outIdx + JpegConstants2.BLOCK_SIZE*3] =
                temp[outIdx + JpegConstants2.BLOCK_SIZE*4] =
                temp[outIdx + JpegConstants2.BLOCK_SIZE*5] =
                temp[outIdx + JpegConstants2.BLOCK_SIZE*6] =
                temp[outIdx + JpegConstants2.BLOCK_SIZE*7] =
                        multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*0], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*0]) << SCALE_2;
                // All three indexes advance together because the input, quantization and work
                // arrays share the same layout.
                rowIdx++;
                quantIdx++;
                outIdx++;
                continue;
            }

            // Even part
            int evenA = multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*2], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*2]);
            int evenB = multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*6], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*6]);
            int evenC = (evenA + evenB) * COEF_4433;
            t4 = evenC + evenB * (-COEF_15137);
            t5 = evenC + evenA * COEF_6270;

            int evenD = multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*0], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*0]);
            int evenE = multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*4], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*4]);
            // After these steps t2 and t3 pair with outputs 0/7 and 3/4, and the reassigned t0 and
            // t1 pair with outputs 1/6 and 2/5.
            t0 = (evenD + evenE) << SHIFT_13;
            t1 = (evenD - evenE) << SHIFT_13;
            t2 = t0 + t5;
            t3 = t0 - t5;
            t0 = t1 + t4;
            t1 = t1 - t4;

            // Odd part
            evenA = multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*7], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*7]);
            evenE = multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*5], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*5]);
            evenB = multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*3], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*3]);
            evenC = multiply(inputCoefficients[rowIdx + JpegConstants2.BLOCK_SIZE*1], quantData[quantIdx + JpegConstants2.BLOCK_SIZE*1]);
            int oddSum1 = evenA + evenC;
            int oddSum2 = evenE + evenB;
            int oddSum3 = evenA + evenB;
            int oddSum4 = evenE + evenC;
            int oddSum5 = (oddSum3 + oddSum4) * COEF_9633;
            evenA *= COEF_2446;
            evenE *= COEF_16819;
            evenB *= COEF_25172;
            evenC *= COEF_12299;
            oddSum1 *= -COEF_7373;
            oddSum2 *= -COEF_20995;
            oddSum3 *= -COEF_16069;
            oddSum4 *= -COEF_3196;
            oddSum3 += oddSum5;
            oddSum4 += oddSum5;
            evenA += oddSum1 + oddSum3;
            evenE += oddSum2 + oddSum4;
            evenB += oddSum2 + oddSum3;
            evenC += oddSum1 + oddSum4;

            // Outputs come in mirrored pairs, k and 7-k, as an even-part sum plus or minus an
            // odd-part term, descaled by 11 bits so that SCALE_2 extra bits remain for the row
            // pass.
            temp[outIdx + JpegConstants2.BLOCK_SIZE*0] = BlockMath.descale(t2 + evenC, SHIFT_13 - SCALE_2);
            temp[outIdx + JpegConstants2.BLOCK_SIZE*7] = BlockMath.descale(t2 - evenC, SHIFT_13 - SCALE_2);
            temp[outIdx + JpegConstants2.BLOCK_SIZE*1] = BlockMath.descale(t0 + evenB, SHIFT_13 - SCALE_2);
            temp[outIdx + JpegConstants2.BLOCK_SIZE*6] = BlockMath.descale(t0 - evenB, SHIFT_13 - SCALE_2);
            temp[outIdx + JpegConstants2.BLOCK_SIZE*2] = BlockMath.descale(t1 + evenE, SHIFT_13 - SCALE_2);
            temp[outIdx + JpegConstants2.BLOCK_SIZE*5] = BlockMath.descale(t1 - evenE, SHIFT_13 - SCALE_2);
            temp[outIdx + JpegConstants2.BLOCK_SIZE*3] = BlockMath.descale(t3 + evenA, SHIFT_13 - SCALE_2);
            temp[outIdx + JpegConstants2.BLOCK_SIZE*4] = BlockMath.descale(t3 - evenA, SHIFT_13 - SCALE_2);

            rowIdx++;
            quantIdx++;
            outIdx++;
        }

        // Row IDCT pass
        rowIdx = 0;
        // Row pass: rowIdx now steps through temp by BLOCK_SIZE, taking one row per iteration. Row
        // col is written to output indexes col, col + BLOCK_SIZE, and so on, that is, into column
        // col of output.
        RangeLimitTable clampTable = JpegDecoder.getClampTable();
        byte[] clampData = clampTable.getData();
        // Adding 128 to the table offset lets a signed sample index the table. Here + is evaluated
        // before & MASK_10BIT, so the index wraps into 0..1023. With JpegDecoder's table, a
        // descaled 0 reads index 384, which holds 128; 200 reads 584, which holds 0xFF; and -300
        // reads 84, which holds 0.
        int clampOffset = clampTable.getOffset() + 128;

        for (int col = 0; col < JpegConstants2.BLOCK_SIZE; col++) {
            int currentOut = col;
            // When entries 1 to 7 of the row are zero, the row is constant, so one clamped value
            // fills the whole output column.
            boolean allZeroRow = temp[rowIdx + 1] == 0 && temp[rowIdx + 2] == 0
                    && temp[rowIdx + 3] == 0 && temp[rowIdx + 4] == 0
                    && temp[rowIdx + 5] == 0 && temp[rowIdx + 6] == 0
                    && temp[rowIdx + 7] == 0;

            if (allZeroRow) {
                // Descales by 5 bits, which is SCALE_2 plus the 3 bits the general path drops
                // beyond SHIFT_13 and SCALE_2 (18 = 13 + 2 + 3), because this value never took the
                // SHIFT_13 factor.
                int clipped = clampData[clampOffset + BlockMath.descale(temp[rowIdx + 0], 5) & MASK_10BIT];
                output[currentOut] =
                output[currentOut + JpegConstants2.BLOCK_SIZE] =
                output[currentOut + JpegConstants2.BLOCK_SIZE*2] =
                output[currentOut + JpegConstants2.BLOCK_SIZE*3] =
                output[currentOut + JpegConstants2.BLOCK_SIZE*4] =
                output[currentOut + JpegConstants2.BLOCK_SIZE*5] =
                output[currentOut + JpegConstants2.BLOCK_SIZE*6] =
                output[currentOut + JpegConstants2.BLOCK_SIZE*7] =
                        ((byte) clipped);
                rowIdx += JpegConstants2.BLOCK_SIZE;
                continue;
            }

            // The same even-part butterfly as in the first pass, reading the already dequantized
            // values from temp.
            int colE = temp[rowIdx + 2];
            int colF = temp[rowIdx + 6];
            int colG = (colE + colF) * COEF_4433;
            int colH = colG + colF * (-COEF_15137);
            int colI = colG + colE * COEF_6270;
            int colJ = (temp[rowIdx + 0] + temp[rowIdx + 4]) << SHIFT_13;
            int colK = (temp[rowIdx + 0] - temp[rowIdx + 4]) << SHIFT_13;
            t0 = colJ + colI;
            t3 = colJ - colI;
            t1 = colK + colH;
            t2 = colK - colH;

            // The odd part mirrors the first pass, with colL, colM, colN and colO holding row
            // entries 7, 5, 3 and 1.
            int colL = temp[rowIdx + 7];
            int colM = temp[rowIdx + 5];
            int colN = temp[rowIdx + 3];
            int colO = temp[rowIdx + 1];
            int colP = colL + colO;
            int colQ = colM + colN;
            int colR = colL + colN;
            int colS = colM + colO;
            int colT = (colR + colS) * COEF_9633;
            colL = colL * COEF_2446;
            colM = colM * COEF_16819;
            colN = colN * COEF_25172;
            colO = colO * COEF_12299;
            colP = colP * (-COEF_7373);
            colQ = colQ * (-COEF_20995);
            colR = colR * (-COEF_16069);
            colS = colS * (-COEF_3196);
            colR = colR + colT;
            colS = colS + colT;
            colL = colL + colP + colR;
            colM = colM + colQ + colS;
            colN = colN + colQ + colR;
            colO = colO + colP + colS;

            int outRow = 0;
            // Descaling by 18 removes SHIFT_13, the SCALE_2 bits and 3 more bits; outputs again
            // pair position k with 7-k.
            output[currentOut + outRow] = (byte) clampData[clampOffset + BlockMath.descale(t0 + colO, 18) & MASK_10BIT];
            outRow += JpegConstants2.BLOCK_SIZE;
            output[currentOut + outRow] = (byte) clampData[clampOffset + BlockMath.descale(t1 + colN, 18) & MASK_10BIT];
            outRow += JpegConstants2.BLOCK_SIZE;
            output[currentOut + outRow] = (byte) clampData[clampOffset + BlockMath.descale(t2 + colM, 18) & MASK_10BIT];
            outRow += JpegConstants2.BLOCK_SIZE;
            output[currentOut + outRow] = (byte) clampData[clampOffset + BlockMath.descale(t3 + colL, 18) & MASK_10BIT];
            outRow += JpegConstants2.BLOCK_SIZE;
            output[currentOut + outRow] = (byte) clampData[clampOffset + BlockMath.descale(t3 - colL, 18) & MASK_10BIT];
            outRow += JpegConstants2.BLOCK_SIZE;
            output[currentOut + outRow] = (byte) clampData[clampOffset + BlockMath.descale(t2 - colM, 18) & MASK_10BIT];
            outRow += JpegConstants2.BLOCK_SIZE;
            output[currentOut + outRow] = (byte) clampData[clampOffset + BlockMath.descale(t1 - colN, 18) & MASK_10BIT];
            outRow += JpegConstants2.BLOCK_SIZE;
            output[currentOut + outRow] = (byte) clampData[clampOffset + BlockMath.descale(t0 - colO, 18) & MASK_10BIT];

            rowIdx += JpegConstants2.BLOCK_SIZE;
        }

        return output;
    }

    /**
     * Plain int product of a coefficient and its quantization value, with no range check.
     */
    private int multiply(int a, int b) {
        return a * b;
    }

    /**
     * Internal coefficient buffer for quantization table data.
     */
    private static class CoefficientBuffer {
        /**
         * Holds BLOCK_LENGTH quantization values in the same order as the input coefficients.
         */
        public final int[] coefficients = new int[JpegConstants2.BLOCK_LENGTH];
    }
}
