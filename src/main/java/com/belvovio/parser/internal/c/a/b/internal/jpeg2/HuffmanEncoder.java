/*
 * Huffman-codes single values by magnitude category using DC-class tables only, with no AC
 * symbols, no differencing and no restart markers, so callers pass the exact values to code.
 * allocateStatistics must run before any collect call, since it creates the 257-entry count array
 * for each slot chosen by a scan component's getVerticalSampling. createTables then builds one
 * table per used slot through EntropyCoder.createTable, and loadTables fetches the matching tables
 * from the palette. Finally encodeDc or encodeBlocks writes each value as a code plus extra bits.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg2;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BitWriter2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.EncoderState;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.collections.ObjectList;

import java.util.Iterator;

public class HuffmanEncoder {
    /**
     * Category counts per slot 0..3; each stays null until allocateStatistics creates it.
     */
    private final long[][] dcStatistics = new long[4][];
    /**
     * Tables chosen by loadTables, using the same slot indexing as dcStatistics.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    private EncoderState encoderState;
    private BitWriter2 rawDataWriter;

    public HuffmanEncoder(EncoderState encoderState, BitWriter2 rawDataWriter) {
        if (encoderState == null) {
            throw new ArgumentNullException2("encoderState");
        }
        if (rawDataWriter == null) {
            throw new ArgumentNullException2("rawDataWriter");
        }
        this.encoderState = encoderState;
        this.rawDataWriter = rawDataWriter;
    }

    /**
     * Allocates the statistics.
     */
    public final void allocateStatistics() {
        ScanHeader scan = encoderState.getCurrentPage();
        for (int i = 0; i < scan.componentIds.length; i++) {
            // The slot comes from the component's getVerticalSampling and must lie in 0..3.
            int tableIndex = this.encoderState.getPlanarConfig().getComponents()[scan.componentIds[i]].getVerticalSampling() &0xFF;
            if (this.dcStatistics[tableIndex] == null) {
                this.dcStatistics[tableIndex] = new long[257];
            }
        }
    }

    /**
     * Collects the statistics.
     *
     * @param block The block data.
     */
    public final void collectStatistics(short[] block) {
        ScanHeader scan = this.encoderState.getCurrentPage();

        // getPageIndex bounds the loop and getCoefficients maps each position to its component, so
        // block needs at least that many entries, one value per position.
        for (int i = 0; i < this.encoderState.getPageIndex(); i++) {
            int cIdx = scan.getCoefficients()[i];
            FrameInfo cfg = this.encoderState.getPlanarConfig().getComponents()[cIdx];
            countMagnitude(block[i], this.dcStatistics[cfg.getVerticalSampling() &0xFF]);
        }
    }

    /**
     * Collects the statistics.
     *
     * @param value The value.
     */
    public final void collectDcStatistics(short value) {
        // Always counts into component 0's slot, whatever components the current scan holds.
        FrameInfo cfg = this.encoderState.getPlanarConfig().getComponents()[0];
        countMagnitude(value, this.dcStatistics[cfg.getVerticalSampling() & 0xFF]);
    }

    /**
     * Creates the table.
     *
     * @return Returns the table.
     */
    public final HuffmanTable[] createTables() {
        ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
        boolean[] written = new boolean[4];

        ScanHeader scan = this.encoderState.getCurrentPage();
        for (int i = 0; i < scan.componentIds.length; i++) {
            int cIdx = scan.componentIds[i];
            // Only id 0 tables are produced, one per distinct slot, with the slot stored as the
            // table class.
            byte tbl = this.encoderState.getPlanarConfig().getComponents()[cIdx].getVerticalSampling();
            if (!written[tbl &0xFF]) {
                HuffmanTable table = EntropyCoder.createTable(this.dcStatistics[tbl &0xFF]);
                table.setTableId((byte) 0);
                table.setTableClass(tbl);
                tables.add(table);
                written[tbl &0xFF] = true;
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Encodes the DC coefficient.
     *
     * @param value The DC coefficient.
     */
    public final void encodeDc(short value) {
        FrameInfo cfg = this.encoderState.getPlanarConfig().getComponents()[0];
        encodeMagnitude(value, this.dcTables[cfg.getVerticalSampling() &0xFF]);
    }

    /**
     * Writes blocks.
     *
     * @param block The block data.
     */
    public final void encodeBlocks(short[] block) {
        ScanHeader scan = this.encoderState.getCurrentPage();

        // Unlike collectStatistics, this loop runs over block.length, so getCoefficients must have
        // at least that many entries.
        for (int i = 0; i < block.length; i++) {
            int cIdx = scan.getCoefficients()[i];
            FrameInfo cfg = this.encoderState.getPlanarConfig().getComponents()[cIdx];
            encodeMagnitude(block[i], this.dcTables[cfg.getVerticalSampling() &0xFF]);
        }
    }

    /**
     * Loads the tables.
     */
    public final void loadTables() {
        for (int i = 0; i < this.encoderState.getPageIndex(); i++) {
            int cIdx = this.encoderState.getCurrentPage().getCoefficients()[i];
            FrameInfo cfg = this.encoderState.getPlanarConfig().getComponents()[cIdx];
            Iterator<HuffmanTable> it = this.encoderState.getPalette().getTables().iterator();
            try{
            for(HuffmanTable tbl; it.hasNext();){
                tbl = it.next();
                // Only the table class is compared, not the id; the break makes the first matching
                // non-null table win.
                if (tbl != null && tbl.getTableClass() == cfg.getVerticalSampling()) {
                    this.dcTables[cfg.getVerticalSampling() &0xFF] = tbl;
                    break;
                }
            }
            }finally{
            if (TypeUtils.is(it, Disposable.class)) ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Flush pending writes.
     */
    public final void flush() {
        this.rawDataWriter.flush();
    }

    private static void countMagnitude(short value, long[] statistics) {
        int mag = value;
        if (mag < 0) {
            mag = -mag;
        }

        // -6 has magnitude 110b and falls in category 3, and 0 is category 0; no upper bound is
        // checked, so -32768 reaches category 16.
        int bitCount = 0;
        while (mag != 0) {
            bitCount++;
            mag = mag >> 1;
        }

        statistics[bitCount]++;
    }

    private void encodeMagnitude(short value, HuffmanTable tbl) {
        int mag = value;
        int bitfield = mag;

        // A negative value is decremented so its low bitCount bits carry the JPEG form; -6 becomes
        // -7, whose low three bits 001 encode -6.
        if (mag < 0) {
            mag = -mag;
            bitfield--;
        }

        int bitCount = 0;
        while (mag != 0) {
            bitCount++;
            mag = mag >> 1;
        }

        // The getMinCodes entry is written as the value with the getMaxCodes entry as its bit
        // count, then the extra bits follow unless the category is 0.
        this.rawDataWriter.writeBits(tbl.getMinCodes()[bitCount], tbl.getMaxCodes()[bitCount]);
        if (bitCount != 0) {
            this.rawDataWriter.writeBits(bitfield, bitCount);
        }
    }
}
