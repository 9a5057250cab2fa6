/*
 * Encodes progressive JPEG scans block by block in two modes that share one code path. With
 * countOnly set, writeSymbol only tallies symbol frequencies per table and no bits are written;
 * getTables then builds Huffman tables from those tallies and clears countOnly, so later calls
 * emit real codes through the scan's cursor. resetStatistics and initTables read the current scan
 * header to pick one of four modes (a first or refining pass over DC or an AC band) and clear the
 * tallies, and encodeBlock sends each block to that mode. AC passes gather all-zero band tails
 * into end-of-band runs that stay pending across blocks until flushEobRun writes them, so flush
 * must follow the last block.
 */
package com.belvovio.parser.internal.jpeg.huffman2;

import com.belvovio.parser.internal.thirdparty.imaging.runtime.internal.tables.JpegConstants;
import com.belvovio.parser.internal.thirdparty.imaging.runtime.internal.tables.ZigZag;
import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.thirdparty.imaging.runtime.system.collections.Generic.List;
import com.belvovio.parser.internal.thirdparty.imaging.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.decoding2.BlockCoefficients;
import com.belvovio.parser.internal.decoding2.CodeEntry;
import com.belvovio.parser.internal.decoding2.HuffmanTable;
import com.belvovio.parser.internal.decoding2.ScanContext;
import com.belvovio.parser.internal.decoding2.ScanHeader;

public class ProgressiveScanEncoder extends HuffmanEncoderBase {

    /**
     * Capacity of correctionBits; encodeACRefine flushes the pending run before the buffered bits
     * could outgrow it.
     */
    private final static int MAX_BUFFER = 1000;

    /**
     * Symbol tallies per table id: four rows, allocated when a scan first names their table, with
     * 257 slots each.
     */
    private final long[][] symbolCounts;

    /**
     * Correction bits held in correctionBits for blocks of the pending run; they are written right
     * after the run's EOB symbol.
     */
    private int bufferedBits;

    /**
     * Blocks whose band ended in zeros since the last EOB symbol; capped at 32767, the largest run
     * an EOB symbol with 14 extra bits can carry.
     */
    private int eobRun;

    /**
     * Refinement bits for already nonzero coefficients, held until the next symbol is written
     * because the decoder reads them after that symbol.
     */
    private int[] correctionBits;

    /**
     * Table id used for AC symbols and EOB runs of the current scan.
     */
    private byte currentTable;

    private int scanType;

    /**
     * True while gathering statistics: writeSymbol counts, and every bit writer does nothing.
     */
    private boolean countOnly;

    /**
     * Last DC value per component id, for first-pass DC differences.
     */
    private int[] lastDC;

    public ProgressiveScanEncoder(ScanContext scan) {
        super(scan);
        this.lastDC = new int[JpegConstants.MAX_COMPONENT_ID + 1];
        this.symbolCounts = new long[4][];
    }

    /**
     * Builds one table per distinct table id the scan uses, from its tallies: class 0 from the
     * high nibble for DC scans, class 1 from the low nibble for AC scans. Refining DC scans yield
     * no tables, since they send only raw bits.
     */
    @Override
    public HuffmanTable[] getTables() {
        List<HuffmanTable> tables = new List<HuffmanTable>();
        // Flushing first counts the pending run's EOB symbol, which would otherwise be missing
        // from the tallies.
        this.flushEobRun();
        boolean[] tablesUsed = new boolean[JpegConstants.TABLE_SIZE];

        ScanHeader segment = this.getScanInfo().getCurrentSegment();
        byte index;
        HuffmanTable table;
        boolean isDc = (segment.spectralStart & 0xFF) == 0;

        for (int i = 0; i < segment.componentIds.length; i++) {
            CodeEntry entry = this.getScanInfo().getTable().getCodes()[segment.componentIds[i]];
            table = null;

            index = entry.getLowNibble();
            // AC ids are checked here; DC ids are checked after switching to the high nibble
            // below.
            if (!isDc && tablesUsed[index & 0xFF]) {
                continue;
            }

            if (isDc) {
                if (segment.getApproxHigh() != 0) {
                    continue;
                }

                index = entry.getHighNibble();
                if (tablesUsed[index & 0xFF]) {
                    continue;
                }

                table = buildHuffmanTable(this.symbolCounts[index & 0xFF]);
                table.setTableClass((byte) 0);
                table.setTableId(index);
            } else {
                table = buildHuffmanTable(this.symbolCounts[index]);
                table.setTableClass((byte) 1);
                table.setTableId(index);
            }

            tables.addItem(table);
            tablesUsed[index & 0xFF] = true;
        }

        // Leaves counting mode, so later encode calls write real bits.
        this.countOnly = false;
        return tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlock(BlockCoefficients[] block) {
        // The mode comes from the last initTables or resetStatistics call.
        switch (scanType) {
            case EncoderScanType.dcFirst:
                this.encodeDCFirst(block);
                break;

            case EncoderScanType.acFirst:
                this.encodeACFirst(block);
                break;

            case EncoderScanType.dcRefine:
                this.encodeDCRefine(block);
                break;

            case EncoderScanType.acRefine:
                this.encodeACRefine(block);
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void flush() {
        this.flushEobRun();
        this.finishStream();
    }

    @Override
    public void encodeBlocksNoRestart(BlockCoefficients[] blocks) {
        // Runs a block in counting mode: symbol tallies change, and so does mode state such as
        // lastDC and eobRun, but nothing is written.
        this.countOnly = true;
        this.encodeBlock(blocks);
    }

    @Override
    public void initTables() {
        // Sized to hold every component id, which encodeDCFirst uses to index by component.
        this.lastDC = new int[JpegConstants.MAX_COMPONENT_ID + 1];
        boolean isDC = (getScanInfo().getCurrentSegment().spectralStart & 0xFF) == 0;
        ScanHeader segment = this.getScanInfo().getCurrentSegment();
        byte tableIndex;

        for (int i = 0; i < segment.componentIds.length; i++) {
            int componentIndex = segment.componentIds[i];
            CodeEntry entry = this.getScanInfo().getTable().getCodes()[componentIndex];

            tableIndex = isDC
                    ? entry.getHighNibble()
                    : entry.getLowNibble();

            // Only AC scans use currentTable and the correction buffer, which is allocated once
            // and reused.
            if (!isDC) {
                this.currentTable = tableIndex;

                if (correctionBits == null) {
                    correctionBits = new int[MAX_BUFFER];
                }
            }

            if (this.symbolCounts[tableIndex & 0xFF] == null) {
                this.symbolCounts[tableIndex & 0xFF] = new long[257];
            }

            // Clears the tallies of every table the scan names.
            ArrayUtils.clearArray(this.symbolCounts[tableIndex & 0xFF], 0, 257);
        }

        if (segment.getApproxHigh() == 0) {
            this.scanType = isDC
                    ? EncoderScanType.dcFirst
                    : EncoderScanType.acFirst;
        } else {
            this.scanType = isDC
                    ? EncoderScanType.dcRefine
                    : EncoderScanType.acRefine;
        }
    }

    @Override
    public void resetStatistics() {
        // Enters counting mode, clears the tallies for the scan's tables and picks the mode as
        // initTables does; unlike initTables it leaves lastDC as it is, and it gives AC refine
        // scans a fresh correction buffer.
        this.countOnly = true;

        final boolean isDC = (getScanInfo().getCurrentSegment().spectralStart & 0xFF) == 0;
        byte tableIndex;

        ScanHeader segment = this.getScanInfo().getCurrentSegment();
        for (int i = 0; i < segment.componentIds.length; i++) {
            int componentIndex = segment.componentIds[i];
            CodeEntry entry = this.getScanInfo().getTable().getCodes()[componentIndex];

            tableIndex = isDC
                    ? entry.getHighNibble()
                    : entry.getLowNibble();

            this.currentTable = tableIndex;
            if (this.symbolCounts[tableIndex & 0xFF] == null) {
                this.symbolCounts[tableIndex & 0xFF] = new long[257];
            }

            ArrayUtils.clearArray(this.symbolCounts[tableIndex & 0xFF], 0, this.symbolCounts[tableIndex & 0xFF].length);
        }

        if (segment.getApproxHigh() == 0) {
            this.scanType = isDC
                    ? EncoderScanType.dcFirst
                    : EncoderScanType.acFirst;
        } else {
            this.scanType = isDC
                    ? EncoderScanType.dcRefine
                    : EncoderScanType.acRefine;

            if (!isDC) {
                this.correctionBits = new int[MAX_BUFFER];
            }
        }
    }

    /**
     * Codes block 0's band on a first pass: each coefficient still nonzero after the approxLow
     * shift is sent as a (run << 4) + size symbol followed by size raw bits, while zeros only
     * lengthen the run. A band ending in zeros adds the block to eobRun instead of sending EOB at
     * once.
     */
    public void encodeACFirst(BlockCoefficients[] blocks) {
        int rs = 0;
        int value;
        int unsigned;
        int k;

        for (k = getScanInfo().getCurrentSegment().spectralStart & 0xFF;
             k <= (getScanInfo().getCurrentSegment().spectralEnd & 0xFF);
             k++) {

            int temp = blocks[0].getCoefficients()[ZigZag.order[k]];

            if (temp == 0) {
                rs = rs + 1;
                continue;
            }

            // Negatives use the magnitude for the size and its complement for the raw bits, e.g.
            // -5 at approxLow 0 gives size 3 and the low bits 010 of ~5.
            if (temp < 0) {
                temp = -temp;
                temp >>= getScanInfo().getCurrentSegment().getApproxLow();
                unsigned = ~temp;
            } else {
                temp >>=
                        getScanInfo().getCurrentSegment().getApproxLow();
                unsigned = temp;
            }

            // A value shifted down to zero counts as a zero in this pass.
            if (temp == 0) {
                rs++;
                continue;
            }

            // The pending run's EOB must come before this block's first coded value.
            if (this.eobRun > 0) {
                flushEobRun();
            }

            // Each 0xF0 symbol stands for sixteen zeros, e.g. a run of 20 becomes one 0xF0 and
            // then a run of 4.
            while (rs > 15) {
                writeSymbol(false, currentTable, 0xF0);
                rs -= 16;
            }

            // value ends as the bit length of temp, e.g. 5 gives 3.
            value = 1;

            while ((temp >>= 1) != 0) {
                value++;
            }

            if (value > maxValueBits) {
                throw new com.belvovio.parser.internal.thirdparty.imaging.runtime.system.exceptions.Exception("Bad dct coef");
            }

            writeSymbol(false, currentTable, (rs << 4) + value);
            writeBits(unsigned, value);
            rs = 0;
        }

        // Trailing zeros put this block in the pending run, which is flushed once it reaches the
        // largest codable length.
        if (rs > 0) {
            this.eobRun++;
            if (this.eobRun == 32767) {
                this.flushEobRun();
            }
        }
    }

    /**
     * For each of getWidth() blocks, sends the difference between its DC (shifted down by
     * approxLow) and the last DC of the matching component, as a size category from that
     * component's DC table plus raw bits.
     */
    public void encodeDCFirst(BlockCoefficients[] blocks) {
        for (int i = 0; i < getScanInfo().getWidth(); i++) {
            int dc = blocks[i].getCoefficients()[0] >> getScanInfo().getCurrentSegment().getApproxLow();

            int component = getScanInfo().getCurrentSegment().getComponentIndices()[i];
            int diff = dc - this.lastDC[component];

            lastDC[component] = dc;

            int temp = diff;
            int temp2 = diff;

            // For negatives the raw bits come from diff - 1, e.g. diff -3 gives size 2 and the low
            // bits 00 of -4.
            if (temp < 0) {
                temp = -temp;
                temp2--;
            }

            int symbol = 0;
            while (temp != 0) {
                ++symbol;
                temp >>= 1;
            }

            if (symbol > maxValueBits + 1) {
                throw new com.belvovio.parser.internal.thirdparty.imaging.runtime.system.exceptions.Exception("Bad dct coef");
            }

            this.writeSymbol(true, getScanInfo().getTable().getCodes()[component].getHighNibble(), symbol);
            if (symbol != 0) {
                this.writeBits(temp2, symbol);
            }
        }
    }

    /**
     * Sends one more bit plane of block 0's band. Coefficients whose shifted magnitude is 1 become
     * nonzero in this pass and get a symbol plus a sign bit; those above 1 were sent earlier and
     * only add bit approxLow as a correction bit, buffered until the next symbol is written.
     */
    public void encodeACRefine(BlockCoefficients[] blocks) {
        int eob = 0;
        int last = 0;
        int k;
        int absval;

        int[] temps = new int[JpegConstants.BLOCK_SIZE];

        ScanHeader segment = this.getScanInfo().getCurrentSegment();
        for (k = segment.spectralStart & 0xFF; k <= (segment.spectralEnd & 0xFF); k++) {
            absval = blocks[0].getCoefficient(ZigZag.order[k]);
            if (absval < 0) {
                absval = -absval;
            }

            // eob ends as the last position of a newly nonzero coefficient; zero runs after it are
            // left to the EOB run.
            temps[k] = (absval >>= segment.getApproxLow());
            if (temps[k] == 1) {
                eob = k;
            }
        }

        int runs = 0;
        int bits = 0;
        // This block's correction bits are appended after those already buffered for the pending
        // run.
        int offset = this.bufferedBits;

        for (k = segment.spectralStart & 0xFF; k <= (segment.spectralEnd & 0xFF); k++) {
            int t = temps[k];

            if (t == 0) {
                runs++;
                continue;
            }

            // A 0xF0 symbol is sent only for runs before the last new coefficient; each one
            // carries the correction bits gathered so far, and the buffer is then reused from the
            // start.
            while (runs > 15 && k <= eob) {
                this.flushEobRun();
                this.writeSymbol(false, this.currentTable, 0xF0);
                runs -= 16;
                this.writeCorrectionBits(offset, bits);
                offset = 0;
                bits = 0;
            }

            if (t > 1) {
                correctionBits[offset + bits++] = (char) (t & 1);
                continue;
            }

            this.flushEobRun();
            this.writeSymbol(false, this.currentTable, (runs << 4) + 1);
            // Sign bit: 1 for positive, 0 for negative.
            this.writeBits(blocks[0].getCoefficients()[ZigZag.order[k]] < 0 ? 0 : 1, 1);

            runs = 0;
            this.writeCorrectionBits(offset, bits);
            offset = 0;
            bits = 0;
        }

        // Leftover zeros or correction bits put the block in the pending run, with its bits kept
        // in the buffer. The run is flushed when it is as long as can be coded, or when another
        // block's bits might not fit in the buffer.
        if (runs > 0 || bits > 0) {
            this.eobRun++;
            this.bufferedBits += bits;
            if (this.eobRun == 32767 || this.bufferedBits > MAX_BUFFER - JpegConstants.BLOCK_SIZE + 1) {
                this.flushEobRun();
            }
        }
    }

    /**
     * Sends bit approxLow of each block's DC as one raw bit; no symbols are used, so counting mode
     * tallies nothing here.
     */
    public void encodeDCRefine(BlockCoefficients[] blocks) {
        for (int i = 0; i < getScanInfo().getWidth(); i++) {
            int bit = blocks[i].getCoefficients()[0] >> getScanInfo().getCurrentSegment().getApproxLow();
            this.writeBits(bit, 1);
        }
    }

    /**
     * Does nothing in counting mode.
     */
    private void writeBits(int value, int bits) {
        if (!this.countOnly) {
            this.getScanInfo().getCursor().writeBits(value, bits);
        }
    }

    /**
     * Writes size buffered bits starting at index buffer, one at a time; does nothing in counting
     * mode.
     */
    private void writeCorrectionBits(int buffer, int size) {
        if (this.countOnly) {
            return;
        }

        for (int i = 0; i < size; i++) {
            this.writeBits(correctionBits[buffer + i], 1);
        }
    }

    private void finishStream() {
        if (!this.countOnly) {
            this.getScanInfo().getCursor().flush();
        }
    }

    /**
     * Sends the pending run: nBits is the position of its highest set bit, the symbol is nBits <<
     * 4, and the low nBits bits follow. E.g. a run of 5 gives nBits 2, symbol 0x20 and bits 01,
     * which the decoder reads as 4 + 1. Then every buffered correction bit is written and the
     * buffer is emptied.
     */
    private void flushEobRun() {
        if (this.eobRun > 0) {
            int temp = eobRun;
            int nBits = 0;

            while ((temp >>= 1) != 0) {
                ++nBits;
            }

            // A run of 32768 or more would need 15 bits, beyond the largest run symbol, 0xE0.
            if (nBits > 14) {
                throw new com.belvovio.parser.internal.thirdparty.imaging.runtime.system.exceptions.Exception("Huff missing code");
            }

            this.writeSymbol(false, this.currentTable, (nBits << 4));
            if (nBits != 0) {
                this.writeBits(eobRun, nBits);
            }

            this.eobRun = 0;
            this.writeCorrectionBits(0, this.bufferedBits);
            this.bufferedBits = 0;
        }
    }

    /**
     * In counting mode, adds one to the tally for value under the table id; otherwise it looks up
     * the code and its length in the scan's entries, where AC tables are keyed at 16 plus the id.
     */
    private void writeSymbol(boolean isDc, byte tableIndex, int value) {
        if (this.countOnly) {
            this.symbolCounts[tableIndex & 0xFF][value]++;
            return;
        }

        if (!isDc) {
            tableIndex = (byte) (16 + tableIndex & 0xFF);
        }

        this.writeBits(
                ((HuffmanTable) this.getScanInfo().getEntries().get_Item(tableIndex)).getCodes()[value],
                ((HuffmanTable) this.getScanInfo().getEntries().get_Item(tableIndex)).getLengths()[value]);
    }

    private void flushAndFinish() {
        this.flushEobRun();
        this.getScanInfo().getCursor().flush();
    }

    /**
     * Integer codes for the four encoding modes, registered with EnumHelper under display names.
     */
    private final static class EncoderScanType extends EnumHelper {

        public final static int dcFirst = 0;

        public final static int acFirst = 1;

        public final static int dcRefine = 2;

        public final static int acRefine = 3;

        static {
            EnumHelper.register(new EnumHelper.SimpleEnum(EncoderScanType.class, Integer.class) {
                {
                    addValue("DCFirstEncoder", dcFirst);
                    addValue("ACFirstEncoder", acFirst);
                    addValue("DCRefineEncoder", dcRefine);
                    addValue("ACRefineEncoder", acRefine);
                }
            });
        }

    }

}
