/*
 * Encodes a baseline sequential JPEG scan one MCU at a time and also counts the Huffman symbols
 * such an encoding would use. setScanData writes each block with encodeBlock. DC is coded as the
 * difference from the previous DC of the same component, and AC as zero-run/size symbols in zigzag
 * order, with restart markers inserted by emitRestart. finish allocates the frequency arrays,
 * which countBlockSymbols (reached through setCoefficients or recordStatistics) fills, and
 * getHuffmanTables turns them into tables. decodeAll must run before encoding, because it binds
 * the segment's tables into dcTables/acTables and resets the predictors and restart counters.
 * Counting and encoding share lastDcValues as the DC predictor.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg.scan;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.jpegcommon.JpegConstants;
import com.belvovio.parser.internal.c.a.p.internal.jpegcommon.ZigZag;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.jpeg.core.Block;
import com.belvovio.parser.internal.jpeg.core.Component;
import com.belvovio.parser.internal.jpeg.core.EncoderContext;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;
import com.belvovio.parser.internal.jpeg.core.ScanDefinition;

/**
 * Encodes a scan with the baseline sequential DCT algorithm and collects Huffman symbol statistics.
 */
public class BaselineScanEncoder extends ScanCoder {

    /**
     * DC predictor per component: the raw coefficient 0 of that component's last block, cleared at
     * restarts.
     */
    private final int[] lastDcValues;
    /**
     * Symbol counts per AC table selector; each stays null until finish allocates 257 slots, so
     * counting before finish fails.
     */
    private final long[][] acFreqs;
    /**
     * AC tables indexed by selector, filled by decodeAll from the segment's table map.
     */
    private final HuffmanTable[] acTables;
    private final long[][] dcFreqs;
    private final HuffmanTable[] dcTables;
    /**
     * Number n of the next RSTn marker (0xD0 + n), cycling 0..7.
     */
    private int restartIndex;
    /**
     * MCUs left before the next restart marker is written.
     */
    private int restartCountdown;


    public BaselineScanEncoder(EncoderContext context) {
        super(context);

        lastDcValues = new int[JpegConstants.MAX_COMPONENTS];
        acFreqs = new long[JpegConstants.NUM_HUFF_TABLES][];
        acTables = new HuffmanTable[JpegConstants.NUM_HUFF_TABLES];
        dcFreqs = new long[JpegConstants.NUM_HUFF_TABLES][];
        dcTables = new HuffmanTable[JpegConstants.NUM_HUFF_TABLES];
    }

    /**
     * Builds one DC and one AC table per distinct selector among the scan's components. The done
     * flags stop components that share a selector from producing duplicate tables.
     */
    @Override
    public HuffmanTable[] getHuffmanTables() {
        GenericList<HuffmanTable> result = new GenericList<HuffmanTable>();
        boolean[] dones = new boolean[JpegConstants.NUM_HUFF_TABLES];
        boolean[] doneAc = new boolean[JpegConstants.NUM_HUFF_TABLES];

        ScanDefinition scanDefn = getSegment().getScanDefinition();

        for (int i = 0; i < scanDefn.componentIds.length; i++) {
            byte dcTableNum = getSegment().getFrame().getComponents()[scanDefn.componentIds[i]].getDcTableSelector();
            byte acTableNum = getSegment().getFrame().getComponents()[scanDefn.componentIds[i]].getAcTableSelector();

            if (dones[dcTableNum & 0xFF] == false) {
                HuffmanTable table = buildHuffmanTable(dcFreqs[dcTableNum & 0xFF]);
                // table class 0 = DC
                table.setTableClass((byte) 0);
                table.setTableId(dcTableNum);
                result.addItem(table);
                dones[dcTableNum & 0xFF] = true;
            }

            if (doneAc[acTableNum & 0xFF] == false) {
                HuffmanTable acTbl = buildHuffmanTable(acFreqs[acTableNum & 0xFF]);
                acTbl.setTableId(acTableNum);
                // table class 1 = AC
                acTbl.setTableClass((byte) 1);

                result.addItem(acTbl);
                doneAc[acTableNum & 0xFF] = true;
            }
        }

        return result.toArray(new HuffmanTable[0]);
    }

    /**
     * @param blocks one block per scan component
     */
    @Override
    public void setScanData(Block[] blocks) {
        // The marker precedes the MCU once the countdown hits 0. With an interval of 2, decodeAll
        // sets 2, MCUs 1 and 2 count it down to 0, and MCU 3 gets RST0. It is then rearmed to 2
        // and decremented to 1, so MCU 5 gets RST1.
        if (getSegment().getRestartInterval() != 0 && restartCountdown == 0) {
            this.emitRestart(restartIndex);
        }
        for (int i = 0; i < getSegment().getComponentCount(); i++) {
            int compIndex = getSegment().getScanDefinition().getComponentIndices()[i];
            Component comp = getSegment().getFrame().getComponents()[compIndex];
            encodeBlock(blocks[i].getCoefficients(),
                    lastDcValues[comp.getIndex() & 0xff],
                    dcTables[comp.getDcTableSelector() & 0xff],
                    acTables[comp.getAcTableSelector() & 0xff]);
            // The raw DC, not the difference, becomes the predictor for this component's next
            // block.
            lastDcValues[comp.getIndex() & 0xff] = blocks[i].getCoefficients()[0];
        }

        if (getSegment().getRestartInterval() != 0) {
            if (restartCountdown == 0) {
                restartCountdown = (getSegment().getRestartInterval());
                restartIndex++;
                // Wraps 8 back to 0 so marker numbers stay in 0..7.
                restartIndex &= 7;
            }
            restartCountdown--;
        }
    }

    @Override
    public void reset() {
        // Pushes out any bits still held by the writer.
        getSegment().getWriter().flush();
    }

    /**
     * Statistics pass over one block per entry of blocks. It updates lastDcValues the same way
     * encoding does, so the counted DC differences match the ones written later.
     */
    @Override
    public void setCoefficients(Block[] blocks) {
        for (int i = 0; i < blocks.length; i++) {
            int compidx = getSegment().getScanDefinition().getComponentIndices()[i];
            countBlockSymbols(blocks[i].getCoefficients(),
                    lastDcValues[compidx],
                    dcFreqs[getSegment().getFrame().getComponents()[compidx].getDcTableSelector() & 0xFF],
                    acFreqs[getSegment().getFrame().getComponents()[compidx].getAcTableSelector() & 0xFF]);
            lastDcValues[compidx] = blocks[i].getCoefficients()[0];
        }
    }

    /**
     * Same counting as setCoefficients, but the loop is bounded by the segment's component count
     * instead of the array length.
     */
    public void recordStatistics(Block[] blocks) {
        for (int scanComponentIx = 0; scanComponentIx < getSegment().getComponentCount(); scanComponentIx++) {
            int compIdx = getSegment().getScanDefinition().getComponentIndices()[scanComponentIx];
            Component comp = getSegment().getFrame().getComponents()[compIdx];
            countBlockSymbols(blocks[scanComponentIx].getCoefficients(),
                              this.lastDcValues[compIdx],
                              dcFreqs[comp.getDcTableSelector() & 0xFF],
                              acFreqs[comp.getAcTableSelector() & 0xFF]);
            lastDcValues[compIdx] = blocks[scanComponentIx].getCoefficients()[0];
        }  
    }

    @Override
    public void decodeAll() {
        for (int scanComponentIx = 0; scanComponentIx < getSegment().getComponentCount(); scanComponentIx++) {
            int compIdx = getSegment().getScanDefinition().getComponentIndices()[scanComponentIx];
            Component comp = getSegment().getFrame().getComponents()[compIdx];

            // Each table is matched by class and id to this component's selectors. When several
            // tables match, the last one iterated wins.
            for (HuffmanTable ht : getSegment().getHuffmanTableMap().getValues()) {
                // table class 1 = AC, otherwise DC
                if ((ht.getTableClass() & 0xFF) == 1) {
                    if ((ht.getTableId() & 0xFF) == (comp.getAcTableSelector() & 0xFF)) {
                        acTables[comp.getAcTableSelector() & 0xFF] = ht;
                    }
                } else {

                    if ((ht.getTableId() & 0xFF) == (comp.getDcTableSelector() & 0xFF)) {
                        dcTables[comp.getDcTableSelector() & 0xFF] = ht;
                    }
                }

            }
        }
        ArrayUtil.clearInts(lastDcValues, 0, lastDcValues.length);
        restartIndex = 0;
        // The countdown is armed only for a positive interval; otherwise setScanData never touches
        // restart state.
        if (getSegment().getRestartInterval() > 0) {
            restartCountdown = (getSegment().getRestartInterval());
        }
    }

    @Override
    public void finish() {
        ScanDefinition scanDefn = getSegment().getScanDefinition();

        // Existing arrays are kept rather than replaced, so counts already gathered for a selector
        // survive another call.
        for (int scanComp = 0; scanComp < scanDefn.componentIds.length; scanComp++) {

            if (dcFreqs[getSegment().getFrame().getComponents()[scanDefn.componentIds[scanComp]].getDcTableSelector() & 0xFF] == null) {
                this.dcFreqs[getSegment().getFrame().getComponents()[scanDefn.componentIds[scanComp]].getDcTableSelector() & 0xFF] = new long[257];
            }

            if (acFreqs[getSegment().getFrame().getComponents()[scanDefn.componentIds[scanComp]].getAcTableSelector() & 0xFF] == null) {
                this.acFreqs[getSegment().getFrame().getComponents()[scanDefn.componentIds[scanComp]].getAcTableSelector() & 0xFF] = new long[257];
            }
            // Zeroes the predictor of each scan component so counting starts from DC difference =
            // DC.
            lastDcValues[scanDefn.componentIds[scanComp]] = 0;

        }
    }

    /**
     * DC category is the bit length of |diff|: a diff of -5 gives 101, so category 3 and
     * dcFrequencies[3]++. A diff of 0 gives category 0. AC symbols are (run << 4) + size, so three
     * zeros then -2 counts symbol 0x32.
     */
    public void countBlockSymbols(short[] coefficients, int prevDC, long[] dcFrequencies, long[] acFrequencies) {
        int val;
        int nz;
        int nbits;

        val = coefficients[0] - prevDC;
        val = val < 0 ? -val : val;

        nbits = 0;

        while (val != 0) {
            nbits++;
            val >>= 1;
        }

        dcFrequencies[nbits]++;

        nz = 0;

        for (int i = 1; i < JpegConstants.DCT_BLOCK_SIZE; i++) {
            val = coefficients[ZigZag.naturalOrder[i]];
            if (val == 0) {
                nz++;
            } else {
                // A run of 16 or more zeros is split into 0xF0 symbols of 16 zeros each. A run of
                // exactly 16 before a nonzero value gives one 0xF0 followed by a symbol with run
                // 0.
                while (nz > 15) {
                    nz -= 16;
                    acFrequencies[0xF0]++;
                }

                val = (val < 0) ? (-val) : val;
                // The value is nonzero, so the size starts at 1 and the loop adds one per extra
                // bit: 1 gives 1, 2 or 3 gives 2.
                nbits = 1;

                while ((val >>= 1) != 0) {
                    nbits++;
                }

                acFrequencies[(nz << 4) + nbits]++;
                nz = 0;
            }
        }

        // End-of-block (0x00) is counted only when trailing zeros remain. If coefficient 63 in
        // zigzag order is nonzero, no EOB is counted.
        if (nz > 0) {
            acFrequencies[0x00]++;
        }
    }

    /**
     * Flushes pending bits before writing the marker bytes 0xFF and 0xD0 + restartNum. Predictors
     * restart at 0 after every restart marker.
     */
    private void emitRestart(int restartNum) {
        // Flushing first byte-aligns the marker after the entropy-coded bits.
        getSegment().getWriter().flush();
        getSegment().getWriter().writeByte((byte) 0xff);
        getSegment().getWriter().writeByte((byte) (0xd0 + restartNum));

        ArrayUtil.clearInts(lastDcValues, 0, lastDcValues.length);
    }

    private void encodeBlock(short[] coefficients, int prevDC, HuffmanTable dcTable, HuffmanTable acTable) {
        int val;
        int nz;
        int encodedVal;
        int nbits;

        val = coefficients[0] - prevDC;
        // For negatives, encodedVal becomes val - 1: -5 becomes -6, whose low 3 bits 010 are the
        // bitwise inverse of 101.
        encodedVal = val;
        // negative values are written in one's complement form
        if (val < 0) {
            val = -val;
            encodedVal--;
        }

        nbits = 0;
        while (val != 0) {
            nbits++;
            val >>= 1;
        }
        // DC categories may go one bit past the AC limit of MAX_DCT_BITS before the block is
        // rejected.
        if (nbits > MAX_DCT_BITS + 1) {
            throw new PdfEncryptionException("Bad DCT coef");
        }

        // The Huffman code for the category is found by indexing the table's code and length
        // arrays with the category itself.
        getSegment().getWriter().writeBits(dcTable.getCodes()[nbits], dcTable.getCodeLengths()[nbits]);

        // Category 0 carries no extra magnitude bits.
        if (nbits != 0) {
            getSegment().getWriter().writeBits(encodedVal, nbits);
        }

        nz = 0;
        for (int i = 1; i < JpegConstants.DCT_BLOCK_SIZE; i++) {
            val = coefficients[ZigZag.naturalOrder[i]];
            if (val == 0) {
                nz++;
            } else {
                while (nz > 15) {
                    nz -= 16;
                    getSegment().getWriter().writeBits(acTable.getCodes()[0xf0], acTable.getCodeLengths()[0xf0]);
                }

                encodedVal = val;
                if (val < 0) {
                    val = -val;
                    encodedVal--;
                }
                nbits = 1;

                while ((val >>= 1) != 0) {
                    nbits++;
                }
                if (nbits > MAX_DCT_BITS) {
                    throw new PdfEncryptionException("Bad dct coef");

                }
                // Same symbol layout as countBlockSymbols, so the tables built from those counts
                // hold a code for every index used here.
                int acIndex = (nz << 4) + nbits;
                getSegment().getWriter().writeBits(acTable.getCodes()[acIndex], acTable.getCodeLengths()[acIndex]);
                getSegment().getWriter().writeBits(encodedVal, nbits);
                nz = 0;
            }
        }

        if (nz > 0) {
            // Writes EOB only when zeros trail the last nonzero coefficient, matching the counting
            // pass.
            getSegment().getWriter().writeBits(acTable.getCodes()[0x00], acTable.getCodeLengths()[0x00]);
        }

    }
}
