/*
 * Decodes the entropy-coded data of progressive JPEG scans into coefficient blocks. Each
 * decodeBlocks call handles one block in AC scans and getRowCount blocks in DC scans. resetState
 * must run before each scan: it sizes the per-component arrays, picks one of four modes from the
 * spectral start and the getDcTableId value, and loads the Huffman tables the chosen routine
 * reads. decodeBlocks then routes each call to the DC-first, AC-first, DC-refine or AC-refine
 * routine. All four share the bit buffer, the end-of-band run counter and the restart countdown,
 * and checkRestartMarker resets these at each RSTn marker.
 */
package com.belvovio.parser.internal.imaging.jpeg2;

import com.belvovio.parser.internal.imaging.drawing.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.ZigZagOrder;

/**
 * Huffman decoder for progressive JPEG scans (DC/AC first and refinement passes).
 */
public class LayoutRecordBase extends HuffmanDecoderBase {

    /**
     * DC Huffman tables, indexed by a component's getBlockSize value; resetState fills them only
     * for DC first scans, and decodeDcFirst reads them.
     */
    private final HuffmanTable[] tables = new HuffmanTable[4];

    /**
     * Number of further blocks whose band is empty in this scan; it carries across calls and is
     * cleared at scan start and at each restart marker.
     */
    private int eobRun;
    private HuffmanTable acTable;
    /**
     * 0 is DC first, 1 AC first, 2 DC refine, 3 AC refine; set by resetState.
     */
    private int mode;
    /**
     * Calls left before the next RSTn marker is expected; decremented once per call and only
     * checked when the frame's limit is nonzero.
     */
    private int restartCountdown;
    /**
     * Replaced rather than cleared at scan start and at restart, so no buffered bits carry over.
     */
    private BitBuffer bitBuffer = new BitBuffer();

    public LayoutRecordBase(RenderState renderState) {
        super(renderState);
        // Starts with 10 rows of 64 entries, one per coefficient position, each -1 until
        // resetState writes the entries in a scan's spectral range.
        int[][] matrix = new int[10][];
        for (int i = 0; i < matrix.length; i++) {
            int[] row = new int[64];
            for (int j = 0; j < row.length; j++) {
                row[j] = -1;
            }
            matrix[i] = row;
        }
        renderState.setMatrix(matrix);
    }

    /// <summary>
    /// Decode an AC scan in which Ah = 0.
    /// </summary>
    /// <param name="data">the coefficient blocks</param>
    /// <returns>1 when a block was decoded, 0 while inside an end-of-band run, -1 on error</returns>
    public final int decodeAcFirst(short[][] data) {
        // Once the countdown reaches zero, the next bytes must be an RSTn marker, which also
        // resets decoder state before this block is read.
        if (frameInfo.getLimit() != 0 && restartCountdown == 0) {
            checkRestartMarker();
        }

        int result;

        // Inside an end-of-band run the whole band of this block stays zero, so no bits are read
        // and 0 is returned.
        if (eobRun > 0) {
            eobRun--;
            result = 0;
        } else {
            byte start = frameInfo.getRenderer().spectralStart;
            byte se = frameInfo.getRenderer().spectralEnd;
            short[] block = data[0];
            int approxLow = frameInfo.getRenderer().getAcTableId();
            // k walks zig-zag positions from spectral start to spectral end inclusive; & 0xFF
            // reads the bytes as unsigned.
            for (int k = start & 0xFF; k <= (se & 0xFF); k++) {
                int[] symbol = new int[]{0};
                // The one-element array lets the callee hand back an updated buffer, whose state
                // is then copied into the field so the next read continues from it.
                BitBuffer[] buffer = new BitBuffer[]{bitBuffer};
                boolean errorCode = !decodeSymbol(acTable, symbol, buffer);
                buffer[0].copyTo(bitBuffer);
                if (errorCode) {
                    return -1;
                }
                // The high nibble is the zero run and the low nibble the bit size; symbol 0x23
                // skips 2 zeros and then reads a 3-bit value.
                int r = symbol[0] >> 4;
                int s = symbol[0] & 15;
                if (s != 0) {
                    k += r;
                    // A run past the band end or past the 64 zig-zag entries is corrupt input and
                    // yields -1 instead of an index error.
                    if (k > (se & 0xFF) || k >= ZigZagOrder.getOrder().length) {
                        return -1;
                    }
                    buffer[0] = bitBuffer;
                    boolean errorCode2 = !ensureBits(s, buffer);
                    buffer[0].copyTo(bitBuffer);
                    if (errorCode2) {
                        return -1;
                    }
                    buffer[0] = bitBuffer;
                    int bits = readBits(s, buffer);
                    buffer[0].copyTo(bitBuffer);
                    // extend turns the s raw bits into a signed value, which is then shifted left
                    // by the getAcTableId value, because a first pass carries only the bits above
                    // that position.
                    int value = extend(bits, s);
                    block[ZigZagOrder.getOrder()[k]] = (short) (value << approxLow);
                } else {
                    if (r != 15) {
                        // An EOB symbol with run r covers 1 << r blocks plus r extra bits: r = 2
                        // with extra bits 01 gives 5 blocks. The current block is one of them, so
                        // one is taken off before leaving the loop.
                        eobRun = 1 << r;
                        if (r != 0) {
                            buffer[0] = bitBuffer;
                            boolean errorCode2 = !ensureBits(r, buffer);
                            buffer[0].copyTo(bitBuffer);
                            if (errorCode2) {
                                return -1;
                            }
                            buffer[0] = bitBuffer;
                            int bits = readBits(r, buffer);
                            buffer[0].copyTo(bitBuffer);
                            eobRun += bits;
                        }
                        eobRun--;
                        break;
                    }

                    // Symbol 0xF0 means 16 zeros: 15 added here plus the loop's own increment.
                    k += 15;
                }
            }

            result = 1;
        }

        restartCountdown--;
        return result;
    }

    @Override
    public int decodeBlocks(short[][] data) {
        // Any value outside 0 to 3 throws.
        switch (mode) {
            case 0: // DC first
                return decodeDcFirst(data);
            case 1: // AC first
                return decodeAcFirst(data);
            case 2: // DC refine
                return decodeDcRefine(data);
            case 3: // AC refine
                return decodeAcRefine(data);
            default:
                throw new ArgumentOutOfRangeException();
        }

    }

    @Override
    public void resetState() {
        // Grows the matrix and the predictor array so every component id of the scan is a valid
        // index.
        ensureCapacity(frameInfo.getRenderer().componentIds);

        if (frameInfo.getLimit() > 0) {
            restartCountdown = frameInfo.getLimit();
        }

        // Derive mode of operation from scan parameters.

        boolean dcScan = (frameInfo.getRenderer().spectralStart & 0xFF) == 0;
        for (int i = 0; i < frameInfo.getRenderer().componentIds.length; i++) {
            int id = frameInfo.getRenderer().componentIds[i];
            for (int j = frameInfo.getRenderer().spectralStart & 0xFF; j <= (frameInfo.getRenderer().spectralEnd & 0xFF); j++) {
                // Records the getAcTableId value for each coefficient position this scan covers,
                // per component id.
                frameInfo.getMatrix()[id][j] = frameInfo.getRenderer().getAcTableId();
            }
            // DC predictors start from zero at each scan.
            valueBuffer[id] = 0;
        }


        // A zero getDcTableId value marks a first pass, and any other value a refinement; spectral
        // start 0 with a nonzero value gives mode 2.
        if (frameInfo.getRenderer().getDcTableId() == 0) {
            mode = dcScan ? 0 : 1;
        } else {
            mode = dcScan ? 2 : 3;
        }

        for (int c = 0; c < frameInfo.getRenderer().getRowCount(); c++) {
            int componentIndex = frameInfo.getRenderer().getPredictors()[c];
            DecodeParams component = frameInfo.getFilter().getComponents()[componentIndex];
            // DC refinement reads raw bits only, so tables load for DC first passes alone. AC
            // scans use one table, looked up under 0x10 ORed with the component's getPredictorMode
            // value, so value 1 gives key 0x11; with several components the last one wins.
            if (dcScan) {
                if (frameInfo.getRenderer().getDcTableId() == 0) {
                    tables[component.getBlockSize() & 0xFF] = frameInfo.getSegments().get_Item(component.getBlockSize() & 0xFF);
                }
            } else {
                acTable = frameInfo.getSegments().get_Item(0x10 | (component.getPredictorMode() & 0xFF));
            }
        }

        // Clears the run and bit state left by the previous scan.
        eobRun = 0;
        bitBuffer = new BitBuffer();
    }

    /**
     * Decode an AC scan in which Ah > 0.
     *
     * @param data the coefficient blocks
     * @return 1 on success, -1 on error
     */
    public final int decodeAcRefine(short[][] data) {
        // positive and negative are plus and minus one at the bit position being refined; with the
        // value 2 they are 4 and -4.
        int positive = 1 << frameInfo.getRenderer().getAcTableId();
        int negative = -1 << frameInfo.getRenderer().getAcTableId();
        if (frameInfo.getLimit() != 0 && restartCountdown == 0) {
            checkRestartMarker();
        }

        int start = frameInfo.getRenderer().spectralStart & 0xFF;
        int end = frameInfo.getRenderer().spectralEnd & 0xFF;
        int k = start;

        // With no pending end-of-band run, symbols are decoded; otherwise the whole band is only
        // refined by the loop further down.
        if (eobRun == 0) {
            for (k = start; k <= end; k++) {
                int[] symbol = new int[]{0};
                BitBuffer[] buffer = new BitBuffer[]{bitBuffer};
                boolean errorCode = !decodeSymbol(acTable, symbol, buffer);
                buffer[0].copyTo(bitBuffer);
                if (errorCode) {
                    return -1;
                }

                int r = symbol[0] >> 4;
                int s = symbol[0] & 15;
                // In a refinement pass a new coefficient always has magnitude one at the current
                // bit, so only its sign bit is read.
                if (s != 0) {
                    buffer[0] = bitBuffer;
                    boolean errorCode2 = !ensureBits(1, buffer);
                    buffer[0].copyTo(bitBuffer);
                    if (errorCode2) {
                        return -1;
                    }
                    buffer[0] = bitBuffer;
                    int bits = readBits(1, buffer);
                    buffer[0].copyTo(bitBuffer);
                    if (bits != 0) {
                        s = positive;
                    } else {
                        s = negative;
                    }
                } else if (r != 15) {
                    // eobRun is not decremented here; the pass below refines the rest of this
                    // block and then takes this block off the run.
                    eobRun = 1 << r;
                    if (r != 0) {
                        buffer[0] = bitBuffer;
                        boolean errorCode2 = !ensureBits(r, buffer);
                        buffer[0].copyTo(bitBuffer);
                        if (errorCode2) {
                            return -1;
                        }
                        buffer[0] = bitBuffer;
                        int bits = readBits(r, buffer);
                        buffer[0].copyTo(bitBuffer);

                        eobRun += bits;
                    }
                    break;
                }


                // Walks forward, reading one correction bit for each already nonzero coefficient
                // and counting r down on zero ones; when r drops below zero, k rests on the zero
                // that receives the new coefficient. For r = 15 with s = 0 it stops on the
                // sixteenth zero, and the for loop steps past it.
                do {
                    int zigIndex = ZigZagOrder.getOrder()[k];
                    short coefficientT = data[0][zigIndex];
                    if (coefficientT != 0) {
                        buffer[0] = bitBuffer;
                        boolean errorCode2 = !ensureBits(1, buffer);
                        buffer[0].copyTo(bitBuffer);
                        if (errorCode2) {
                            return -1;
                        }
                        buffer[0] = bitBuffer;
                        int bits = readBits(1, buffer);
                        buffer[0].copyTo(bitBuffer);

                        // The correction bit is added away from zero, so -4 refined with positive
                        // 2 becomes -6, and a bit already set is left alone.
                        if (bits != 0 && (coefficientT & positive) == 0) { // Bit not yet set.
                            if (coefficientT >= 0) {
                                coefficientT += positive;
                            } else {
                                coefficientT += negative;
                            }

                            data[0][zigIndex] = coefficientT;
                        }
                    } else if (--r < 0) {
                        break;
                    }
                } while (++k <= end);

                if (s != 0) {
                    // If no zero position is left in the band for the new coefficient, the data is
                    // corrupt.
                    if (k > end || k >= ZigZagOrder.getOrder().length) {
                        return -1;
                    }
                    int zigIndex = ZigZagOrder.getOrder()[k];
                    data[0][zigIndex] = (short) s;
                }
            }
        }

        // Covers both a run carried in from earlier blocks, starting at the band start, and a run
        // begun in this block, starting where its EOB symbol was read; only nonzero coefficients
        // take a correction bit.
        if (eobRun > 0) {
            for (; k <= end; k++) {
                int zigIndex = ZigZagOrder.getOrder()[k];
                short coefficientT = data[0][zigIndex];
                if (coefficientT != 0) {
                    BitBuffer[] buffer = new BitBuffer[]{bitBuffer};
                    boolean errorCode2 = !ensureBits(1, buffer);
                    buffer[0].copyTo(bitBuffer);
                    if (errorCode2) {
                        return -1;
                    }
                    buffer[0] = bitBuffer;
                    int bits = readBits(1, buffer);
                    buffer[0].copyTo(bitBuffer);

                    if (bits != 0 && (coefficientT & positive) == 0) // Bit not yet set.
                    {
                        if (coefficientT >= 0) {
                            coefficientT += positive;
                        } else {
                            coefficientT += negative;
                        }
                        data[0][zigIndex] = coefficientT;
                    }
                }
            }

            // This block uses up one block of the run.
            eobRun--;
        }

        restartCountdown--;

        return 1;
    }

    /**
     * Decode a progressive DC scan in which Ah > 0.
     *
     * @param data the coefficient blocks
     * @return number of decoded blocks, or -1 on error
     */
    public final int decodeDcRefine(short[][] data) {
        if (frameInfo.getLimit() != 0 && restartCountdown == 0) {
            checkRestartMarker();
        }

        // One block per component of the scan, each in data[i].
        int planeCount = frameInfo.getRenderer().getRowCount();
        int approxLow = frameInfo.getRenderer().getAcTableId();
        for (int i = 0; i < planeCount; i++) {
            short[] data2 = data[i];
            BitBuffer[] buffer = new BitBuffer[]{bitBuffer};
            boolean errorCode = !ensureBits(1, buffer);
            buffer[0].copyTo(bitBuffer);
            if (errorCode) {
                return -1;
            }
            buffer[0] = bitBuffer;
            int bit = readBits(1, buffer);
            buffer[0].copyTo(bitBuffer);
            if (bit != 0) {
                // Refinement only adds one lower bit: with the value 1, a set bit ORs 2 into the
                // DC coefficient.
                data2[0] |= (short) (1 << approxLow);
            }
        }

        restartCountdown--;

        return planeCount;
    }

    /**
     * Decode a DC scan in which Ah = 0.
     *
     * @param data the coefficient blocks
     * @return number of decoded blocks, or -1 on error
     */
    private int decodeDcFirst(short[][] data) {
        if (frameInfo.getLimit() != 0 && restartCountdown == 0) {
            checkRestartMarker();
        }

        int planeCount = frameInfo.getRenderer().getRowCount();
        for (int fi = 0; fi < planeCount; fi++) {
            // The block's component index selects both its DC table and its predictor slot.
            int i = frameInfo.getRenderer().getPredictors()[fi];

            int[] symbol = new int[]{0};
            BitBuffer[] buffer = new BitBuffer[]{bitBuffer};
            boolean errorCode = !decodeSymbol(tables[frameInfo.getFilter().getComponents()[i].getBlockSize() & 0xFF], symbol, buffer);
            int s = symbol[0];
            buffer[0].copyTo(bitBuffer);
            if (errorCode) {
                return -1;
            }
            // s is the difference's bit size; 0 means a difference of zero with no extra bits.
            if (s != 0) {
                buffer[0] = bitBuffer;
                boolean errorCode2 = !ensureBits(s, buffer);
                buffer[0].copyTo(bitBuffer);
                if (errorCode2) {
                    return -1;
                }
                buffer[0] = bitBuffer;
                int bits = readBits(s, buffer);
                buffer[0].copyTo(bitBuffer);
                s = extend(bits, s);
            }

            // DC values are coded as differences from the component's previous value: previous 10
            // and difference -3 give 7, stored as 14 when the shift is 1.
            int t = s + valueBuffer[i];
            valueBuffer[i] = t;
            short[] data2 = data[fi];
            data2[0] = (short) (t << frameInfo.getRenderer().getAcTableId());
        }

        restartCountdown--;
        return planeCount;
    }

    /**
     * Check for the next RSTn marker.
     */
    private void checkRestartMarker() {
        restartCountdown = frameInfo.getLimit();
        byte marker = reader.readMarker();
        // Only 0xD0 to 0xD7 are RSTn markers; anything else aborts decoding.
        if ((marker & 0xFF) < 0xD0 || (marker & 0xFF) > 0xD7) {
            throw new com.belvovio.parser.internal.imaging.drawing.runtime.exceptions.Exception("Invalid jpeg marker");
        }

        // Under the JPEG standard, coding after a restart marker starts again with zero
        // predictors, no end-of-band run and a fresh bit stream.
        for (int i = 0; i < valueBuffer.length; i++) {
            valueBuffer[i] = 0;
        }

        eobRun = 0;
        bitBuffer = new BitBuffer();
    }

    private void allocateTables(int tableCount) {
        // Fresh rows of 64 entries set to -1; any earlier entries are dropped.
        int[][] dcTableLookup = new int[tableCount][];
        for (int i = 0; i < tableCount; i++) {
            dcTableLookup[i] = new int[64];
            for (int j = 0; j < 64; j++) {
                dcTableLookup[i][j] = -1;
            }
        }

        frameInfo.setMatrix(dcTableLookup);
    }

    private void ensureCapacity(int[] componentIds) {
        int componentMaxId = maxOf(componentIds);
        if (frameInfo.getMatrix().length < componentMaxId + 1) {
            allocateTables(componentMaxId + 1);
        }

        // The new array starts at zero and drops previous predictors; resetState clears the scan's
        // own components anyway.
        if (valueBuffer.length < componentMaxId + 1) {
            valueBuffer = new int[componentMaxId + 1];
        }
    }

    private int maxOf(int[] dcTableIds) {
        // Starts at 0, so an empty or all-negative array yields 0 and the capacity stays at least
        // one.
        int result = 0;
        for (int i : dcTableIds) {
            if (i > result)
                result = i;
        }

        return result;
    }
}
