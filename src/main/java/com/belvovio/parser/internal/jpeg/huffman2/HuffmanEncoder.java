/*
 * Writes Huffman-coded scans and gathers the symbol counts needed to build optimal tables. For
 * counting, resetStatistics allocates the per-table arrays, encodeBlocksNoRestart or
 * encodeBlocksSimple tally DC length categories and AC run/length symbols, and getTables builds
 * one table per distinct id. For writing, initTables binds the tables and encodeBlock writes each
 * component's symbols through the cursor, adding a marker every getDepth() calls when that is
 * non-zero. lastDc holds each component's previous DC value.
 */
package com.belvovio.parser.internal.jpeg.huffman2;

import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.decoding2.BlockCoefficients;
import com.belvovio.parser.internal.decoding2.CodeEntry;
import com.belvovio.parser.internal.decoding2.HuffmanTable;
import com.belvovio.parser.internal.decoding2.ScanContext;
import com.belvovio.parser.internal.decoding2.ScanHeader;
import com.belvovio.parser.internal.export.html.core.internal.tables.JpegConstants2;
import com.belvovio.parser.internal.export.html.core.internal.tables.ZigZag;
import com.belvovio.parser.internal.export.html.core.system.collections.Generic.List;
import com.belvovio.parser.internal.export.html.core.system.exceptions.Exception;

public class HuffmanEncoder extends HuffmanEncoderBase {
    /**
     * Indexed by component index; both counted and written DC values are differences from this.
     */
    private final int[] lastDc = new int[JpegConstants2.MAX_COMPONENTS];
    /**
     * Frequency arrays are indexed by table id; their 257 slots hold symbols 0..255 plus the slot
     * that buildHuffmanTable reserves.
     */
    private final long[][] acStats = new long[JpegConstants2.MAX_TABLES][];
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants2.MAX_TABLES];
    private final long[][] dcStats = new long[JpegConstants2.MAX_TABLES][];
    private final HuffmanTable[] acTables = new HuffmanTable[JpegConstants2.MAX_TABLES];
    /**
     * Cycles through 0..7 and selects the marker byte 208 + index.
     */
    private int restartIndex;
    private int restartCountdown;

    public HuffmanEncoder(ScanContext scanInfo) {
        super(scanInfo);
    }

    @Override
    public HuffmanTable[] getTables() {
        List components = new List<HuffmanTable>();
        boolean[] dcProcessed = new boolean[JpegConstants2.MAX_TABLES];
        boolean[] acProcessed = new boolean[JpegConstants2.MAX_TABLES];

        ScanHeader header = getScanInfo().getCurrentSegment();
        // Each distinct id is built once, even if several components share it. The DC table comes
        // from dcStats of the high nibble and is class 0; the AC table comes from acStats of the
        // low nibble and is class 1. Building overwrites the counts in place.
        for (int i = 0; i < header.scanComponents.length; i++) {
            byte dcCode = getScanInfo().getTable().getEntries()[header.scanComponents[i]].getHighNibble();
            byte acCode = getScanInfo().getTable().getEntries()[header.scanComponents[i]].getLowNibble();
            if (!dcProcessed[dcCode & 0xff]) {
                HuffmanTable table = this.buildHuffmanTable(this.dcStats[dcCode & 0xff]);

                table.setTableClass((byte) 0);
                table.setId(dcCode);
                components.addItem(table);
                dcProcessed[dcCode & 0xff] = true;
            }

            if (!acProcessed[acCode & 0xff]) {
                HuffmanTable table = this.buildHuffmanTable(this.acStats[acCode & 0xff]);
                table.setId(acCode);
                table.setTableClass((byte) 1);

                components.addItem(table);
                acProcessed[acCode & 0xff] = true;
            }
        }

        return (HuffmanTable[]) components.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlock(BlockCoefficients[] blocks) {
        // initTables starts the countdown at getDepth(), so no marker precedes the first block.
        if (getScanInfo().getDepth() != 0 && this.restartCountdown == 0) {
            this.emitRestart(restartIndex);
        }

        for (int i = 0; i < getScanInfo().getWidth(); i++) {
            int componentIndex = getScanInfo().getCurrentSegment().getComponentIndices()[i];
            CodeEntry component = getScanInfo().getTable().getEntries()[componentIndex];

            // The class-0 table mapped by the high nibble serves as the DC table, and the class-1
            // table mapped by the low nibble as the AC table, matching how getTables labels them.
            this.encodeCoefficients(blocks[i].getCoefficients(),
                    this.lastDc[componentIndex],
                    this.acTables[component.getHighNibble() & 0xff],
                    this.dcTables[component.getLowNibble() & 0xff]);

            // Stores the raw DC value, not the difference, so this component's next block is coded
            // against it.
            this.lastDc[componentIndex] = blocks[i].getCoefficients()[0];
        }

        // Trace with depth 2: calls one and two bring the countdown from 2 to 0. Call three writes
        // marker index 0 first, then resets the countdown to 2, moves the index to 1 and counts
        // down to 1. Call five writes index 1, and after index 7 the index wraps to 0.
        if (getScanInfo().getDepth() != 0) {
            if (this.restartCountdown == 0) {
                this.restartCountdown = getScanInfo().getDepth();
                this.restartIndex++;
                this.restartIndex &= 7;
            }
            this.restartCountdown--;
        }
    }

    @Override
    public void flush() {
        this.getScanInfo().getCursor().flush();
    }

    @Override
    public void encodeBlocksNoRestart(BlockCoefficients[] blocks) {
        // Counts only and writes nothing; this walks blocks.length entries while
        // encodeBlocksSimple walks getWidth() components, and both need resetStatistics first so
        // the stats arrays exist.
        for (int i = 0; i < blocks.length; i++) {
            int componentIndex = getScanInfo().getCurrentSegment().getComponentIndices()[i];
            CodeEntry component = getScanInfo().getTable().getEntries()[componentIndex];

            this.countSymbols(blocks[i].getCoefficients(), this.lastDc[componentIndex],
                    this.dcStats[component.getHighNibble() & 0xff],
                    this.acStats[component.getLowNibble() & 0xff]);

            this.lastDc[componentIndex] = blocks[i].getCoefficients()[0];
        }
    }

    public void encodeBlocksSimple(BlockCoefficients[] blocks) {
        for (int i = 0; i < getScanInfo().getWidth(); i++) {
            int componentIndex = getScanInfo().getCurrentSegment().getComponentIndices()[i];
            CodeEntry component = getScanInfo().getTable().getEntries()[componentIndex];

            this.countSymbols(blocks[i].getCoefficients(), this.lastDc[componentIndex],
                    this.dcStats[component.getHighNibble() & 0xff],
                    this.acStats[component.getLowNibble() & 0xff]);

            this.lastDc[componentIndex] = blocks[i].getCoefficients()[0];
        }
    }

    @Override
    public void initTables() {
        // map the tables
        for (int i = 0; i < getScanInfo().getWidth(); i++) {
            int componentIndex = getScanInfo().getCurrentSegment().getComponentIndices()[i];
            CodeEntry component = getScanInfo().getTable().getEntries()[componentIndex];

            // A class-1 table whose id equals the low nibble goes to dcTables, and any other table
            // matching the high nibble goes to acTables; both arrays are indexed by table id.
            for (HuffmanTable table : getScanInfo().getEntries().getValues()) {
                if ((table.getTableClass() & 0xff) == 1) {
                    if ((table.getId() & 0xff) == (component.getLowNibble() & 0xff)) {
                        this.dcTables[component.getLowNibble() & 0xff] = table;
                    }
                } else {
                    if ((table.getId() & 0xff) == (component.getHighNibble() & 0xff)) {
                        this.acTables[component.getHighNibble() & 0xff] = table;
                    }
                }
            }
        }

        ArrayUtils.clearArray(this.lastDc, 0, this.lastDc.length);
        // With getDepth() zero the countdown keeps its old value, and encodeBlock never reads it.
        if (this.getScanInfo().getDepth() > 0) {
            this.restartCountdown = this.getScanInfo().getDepth();
        }
    }

    @Override
    public void resetStatistics() {
        ScanHeader header = getScanInfo().getCurrentSegment();
        for (int i = 0; i < header.scanComponents.length; i++) {
            // Arrays are allocated only on first use; an existing array keeps its counts.
            if (this.dcStats[getScanInfo().getTable().getEntries()[header.scanComponents[i]].getHighNibble() & 0xff] == null) {
                this.dcStats[getScanInfo().getTable().getEntries()[header.scanComponents[i]].getHighNibble() & 0xff] =
                        new long[257];
            }

            if (this.acStats[getScanInfo().getTable().getEntries()[header.scanComponents[i]].getLowNibble() & 0xff] == null) {
                this.acStats[getScanInfo().getTable().getEntries()[header.scanComponents[i]].getLowNibble() & 0xff] =
                        new long[257];
            }

            this.lastDc[header.scanComponents[i]] = 0;
        }
    }

    public void countSymbols(short[] coefficients, int lastDc, long[] dcStats, long[] acStats) {
        int magnitude;
        int zeroCount = 0;
        // The DC symbol is the bit length of the absolute difference: e.g. coefficient 95 after
        // 100 gives 5, which takes three bits, so dcStats[3] grows.
        int v = coefficients[0] - lastDc;
        if (v < 0) v = -v;
        magnitude = 0;
        while (v != 0) {
            magnitude++;
            v >>= 1;
        }

        dcStats[magnitude]++;

        for (int i = 1; i < JpegConstants2.BLOCK_SIZE; i++) {
            v = coefficients[ZigZag.ORDER[i]];
            if (v == 0)
                zeroCount++;
            else {
                // Each run of 16 zeros becomes symbol 0xF0; e.g. 18 zeros followed by the value 3
                // count one 0xF0 and then symbol (2<<4)+2 = 0x22.
                while (zeroCount > 15) {
                    acStats[0xF0] = acStats[0xF0] + 1;
                    zeroCount -= 16;
                }
                if (v < 0)
                    v = -v;
                magnitude = 1;
                while ((v >>= 1) != 0) magnitude++;
                acStats[(zeroCount << 4) + magnitude] = acStats[(zeroCount << 4) + magnitude] + 1;
                zeroCount = 0;
            }
        }
        // Trailing zeros add one end-of-block symbol 0; a block whose last coefficient is non-zero
        // adds none.
        if (zeroCount > 0) acStats[0] = acStats[0] + 1;
    }

    private void emitRestart(int index) {
        // Pending bits are flushed before the marker is written. lastDc is cleared so DC
        // differences restart from zero after the marker, matching a decoder that clears its
        // predictors there.
        this.getScanInfo().getCursor().flush();
        this.getScanInfo().getCursor().writeMarker((byte) (208 + index));

        ArrayUtils.clearArray(this.lastDc, 0, this.lastDc.length);
    }

    private void encodeCoefficients(short[] coefficients, int lastDc, HuffmanTable dcTable, HuffmanTable acTable) {
        int magnitude;
        int zeroCount = 0;
        int i;
        int v;

        i = coefficients[0] - lastDc;

        v = i;
        // A negative value is stored as one less than itself, so its low magnitude bits hold the
        // one's-complement form; -5 becomes -6, whose low 3 bits 010 extend reads back as -5.
        if (v < 0) {
            v = -v;
            i--;
        }

        magnitude = 0;
        while (v != 0) {
            magnitude++;
            v >>= 1;
        }

        // DC differences may use up to maxValueBits + 1 bits and AC values up to maxValueBits;
        // anything longer throws.
        if (magnitude > maxValueBits + 1) throw new Exception("Bad DCT coef");

        // The DC code is written even for magnitude 0, which has no extra bits.
        this.getScanInfo().getCursor().writeBits(dcTable.getCodes()[magnitude], dcTable.getSizes()[magnitude]);

        if (magnitude != 0)
            this.getScanInfo().getCursor().writeBits(i, magnitude);

        for (int j = 1; j < JpegConstants2.BLOCK_SIZE; j++) {
            // encode ac coef
            v = coefficients[ZigZag.ORDER[j]];
            if (v == 0) {
                zeroCount++;
            } else {
                while (zeroCount > 15) {
                    this.getScanInfo().getCursor().writeBits(acTable.getCodes()[0xF0], acTable.getSizes()[0xF0]);
                    zeroCount -= 16;
                }
                i = v;
                if (v < 0) {
                    v = -v;
                    i--;
                }
                magnitude = 1;
                while ((v >>= 1) != 0) magnitude++;
                if (magnitude > maxValueBits) throw new Exception("Bad dct coef");

                // rs is formed exactly as in countSymbols, so counting and then writing the same
                // blocks produces the same symbols.
                int rs = (zeroCount << 4) + magnitude;

                this.getScanInfo().getCursor().writeBits(acTable.getCodes()[rs], acTable.getSizes()[rs]);

                this.getScanInfo().getCursor().writeBits(i, magnitude);
                zeroCount = 0;
            }
        }

        // End-of-block is written only when the block ends in zeros.
        if (zeroCount > 0) this.getScanInfo().getCursor().writeBits(acTable.getCodes()[0], acTable.getSizes()[0]);
    }
}
