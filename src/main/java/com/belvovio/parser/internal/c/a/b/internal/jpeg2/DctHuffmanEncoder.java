/*
 * Huffman-codes quantized 8x8 DCT blocks for one JPEG scan in two passes that share state per
 * table slot. initialize allocates the count arrays for the DC and AC slots that the scan's
 * components select. collectStatistics then counts DC-difference categories and run/size AC
 * symbols, and createHuffmanTables turns those counts into tables through createTable. loadTables
 * fetches the tables back from the palette and resets prediction, and encodeBlocks writes each
 * block's codes and magnitude bits. When getFrameCount is nonzero, encodeBlocks also inserts a
 * restart marker between units at that interval.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg2;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.system.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BitWriter2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.EncoderState;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg8.Segment;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;

import java.util.Iterator;

public class DctHuffmanEncoder extends EntropyCoder {
    // Last DC value per component, used for the differential DC coding.
    private final int[] lastDcValues = new int[10];
    /**
     * AC symbol counts per slot, indexed by a component's getHorizontalSampling value (which must
     * be 0..3); each array stays null until initialize allocates it and keeps accumulating across
     * collectStatistics calls.
     */
    private final long[][] acStatistics = new long[4][];
    /**
     * AC tables set by loadTables and read by encodeBlocks, using the same slot index as
     * acStatistics.
     */
    private final HuffmanTable[] acTables = new HuffmanTable[4];
    /**
     * DC category counts per slot, indexed by getVerticalSampling; entry n counts the differences
     * whose magnitude needs n bits.
     */
    private final long[][] dcStatistics = new long[4][];
    /**
     * DC tables set by loadTables, using the same indexing as dcStatistics.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * The n of the next RSTn marker, kept in 0..7.
     */
    private int restartMarkerIndex;
    /**
     * Units left before the next restart marker; zero means a marker is due at the start of the
     * next encodeBlocks call.
     */
    private int restartCountdown;
    /**
     * Largest bit lengths allowed for a DC difference and an AC coefficient, chosen by sample
     * precision; anything longer raises DecodeException in both passes.
     */
    private int maxDcBits;
    private int maxAcBits;

    public DctHuffmanEncoder(EncoderState encoderState, BitWriter2 rawDataWriter) {
        super(encoderState, rawDataWriter);
        // Precision defaults to 8 when no encoding is set; the masked value must be 8 or 12,
        // otherwise construction fails.
        int ds = 8;
        if (encoderState.getEncoding() != null) {
            ds = encoderState.getEncoding().getBitDepth() &0xFF;
        }

        if (ds == 8) {
            this.maxDcBits = MAX_DC_BITS_8;
            this.maxAcBits = MAX_AC_BITS_8;
        } else if (ds == 12) {
            this.maxDcBits = MAX_DC_BITS_12;
            this.maxAcBits = MAX_AC_BITS_12;
        } else {
            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
        }

    }

    /**
     * Creates the huffman tables.
     *
     * @return the huffman tables.
     */
    @Override
    public HuffmanTable[] createHuffmanTables() {
        ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
        // Marks slots already emitted, so components that share a slot yield one table per class;
        // three components all on slot 0 give one DC and one AC table.
        boolean[] dcWritten = new boolean[4];
        boolean[] acWritten = new boolean[4];

        ScanHeader scan = getEncoderState().getCurrentPage();

        for (int i = 0; i < scan.componentIds.length; i++) {
            // getVerticalSampling picks the DC slot and getHorizontalSampling the AC slot, the
            // same mapping used by collectStatistics, encodeBlocks and loadTables.
            byte u = getEncoderState().getPlanarConfig().getComponents()[scan.componentIds[i]].getVerticalSampling();
            byte v = getEncoderState().getPlanarConfig().getComponents()[scan.componentIds[i]].getHorizontalSampling();
            if (!dcWritten[u & 0xff]) {
                HuffmanTable table = createTable(this.dcStatistics[u &0xff]);
                // Id 0 marks a DC table and id 1 an AC table, while the table class carries the
                // slot; loadTables depends on exactly this pairing to find them again.
                table.setTableId((byte) 0);
                table.setTableClass(u);
                tables.add(table);
                dcWritten[u &0xff] = true;
            }

            if (!acWritten[v &0xff]) {
                HuffmanTable table = createTable(this.acStatistics[v &0xff]);
                table.setTableClass(v);
                table.setTableId((byte) 1);
                tables.add(table);
                acWritten[v &0xff] = true;
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Writes blocks.
     *
     * @param blocks The block data.
     */
    @Override
    public void encodeBlocks(short[][] blocks) {
        EncoderState e = getEncoderState();
        // getPageIndex bounds the number of blocks in this unit, and getCoefficients maps each
        // block position to its component index.
        int blocksCount = e.getPageIndex();
        int[] coeff = e.getCurrentPage().getCoefficients();
        FrameInfo[] cmpCfgs = e.getPlanarConfig().getComponents();
        // A due marker is written before the unit's first block, so it lands between units;
        // writing it also zeroes every DC predictor.
        if (e.getFrameCount() != 0 && this.restartCountdown == 0) {
            writeRestartMarker(this.restartMarkerIndex);
        }

        for (int i = 0; i < blocksCount; i++) {
            FrameInfo cfg = cmpCfgs[coeff[i]];
            // The DC predictor is indexed by component index, as in collectStatistics; both resets
            // clear the whole array.
            encodeBlock(blocks[i], this.lastDcValues[coeff[i]], dcTables[cfg.getVerticalSampling() &0xff], acTables[cfg.getHorizontalSampling() &0xff]);
            // The raw DC value, not the difference, becomes the predictor for this component's
            // next block.
            this.lastDcValues[coeff[i]] = blocks[i][0];
        }
        // The countdown is refilled here and decremented once per unit; the marker
        // index cycles 0..7 to match the eight RSTn codes, for example 7 becomes 0.
        if (e.getFrameCount() != 0) {
            // With getFrameCount 2, loadTables primes the countdown to 2. Units 1 and 2 only
            // decrement it to 0. Unit 3 gets RST0, then the countdown refills to 2 and drops to 1.
            // Unit 5 gets RST1.
            if (this.restartCountdown == 0) {
                this.restartCountdown = e.getFrameCount();
                this.restartMarkerIndex++;
                this.restartMarkerIndex &= 7;
            }
            this.restartCountdown--;
        }
    }

    /**
     * Flush pending writes.
     */
    @Override
    public void flush() {
        rawDataWriter.flush();
    }

    /**
     * Collects the huffman statistics.
     *
     * @param blocks The block data.
     */
    @Override
    public void collectStatistics(short[][] blocks) {
        EncoderState e = this.getEncoderState();
        int blocksCount = e.getPageIndex();

        int[] coeff = e.getCurrentPage().getCoefficients();
        FrameInfo[] cmpCfgs = e.getPlanarConfig().getComponents();
        // The same walk as encodeBlocks, but it only counts; it advances lastDcValues, so the
        // predictors must be zeroed (loadTables does this) before encoding starts.
        for (int i = 0; i < blocksCount; i++) {
            int cIdx = coeff[i];
            FrameInfo cfg = cmpCfgs[cIdx];
            countCoefficients(blocks[i], this.lastDcValues[cIdx], this.dcStatistics[cfg.getVerticalSampling() &0xff], this.acStatistics[cfg.getHorizontalSampling() &0xff]);
            this.lastDcValues[cIdx] = blocks[i][0];
        }
    }

    /**
     * Loads the huffman tables.
     */
    @Override
    public void loadTables() {
        // For each block's component, every palette table is checked: id 1 tables whose class
        // equals the AC slot go to acTables, and all others whose class equals the DC slot go to
        // dcTables; if several match, the last one seen wins.
        for (int i = 0; i < getEncoderState().getPageIndex(); i++) {
           int componentIndex = getEncoderState().getCurrentPage().getCoefficients()[i];
            FrameInfo cfg = getEncoderState().getPlanarConfig().getComponents()[componentIndex];
           Iterator<HuffmanTable> it = getEncoderState().getPalette().getTables().iterator();
           try{
           for(HuffmanTable tbl; it.hasNext();){
               tbl = it.next();
               if ((tbl.getTableId() &0xff) == 1) {
                   if (tbl.getTableClass() == cfg.getHorizontalSampling()) {
                       this.acTables[cfg.getHorizontalSampling() &0xff] = tbl;
                   }
               } else {
                   if (tbl.getTableClass() == cfg.getVerticalSampling()) {
                       this.dcTables[cfg.getVerticalSampling() &0xff] = tbl;
                   }
               }
           }
           } finally {
           // The iterator is disposed when it supports it, even if the loop throws.
           if (TypeUtils.is(it, Disposable.class)) ((Disposable) it).dispose();
           }

        }

        // The predictors were advanced by collectStatistics, so they are zeroed here and encoding
        // starts from a DC prediction of 0.
        ArrayUtils.clear(this.lastDcValues, 0, this.lastDcValues.length);

        // Priming with the full interval puts the first marker after that many units.
        if (this.getEncoderState().getFrameCount() > 0) {
            this.restartCountdown = this.getEncoderState().getFrameCount();
        }
    }

    /**
     * Initializes the encoder for single scan
     */
    @Override
    public void initialize() {
        ScanHeader scan = this.getEncoderState().getCurrentPage();

        // Count arrays are created once per slot and reused, so this loop does not clear earlier
        // counts; 257 entries cover every symbol value 0..255.
        for (int i = 0; i < scan.componentIds.length; i++) {
            if (this.dcStatistics[this.getEncoderState().getPlanarConfig().getComponents()[scan.componentIds[i]].getVerticalSampling() &0xff] == null) {
                this.dcStatistics[this.getEncoderState().getPlanarConfig().getComponents()[scan.componentIds[i]].getVerticalSampling() &0xff] = new long[257];
            }

            if (this.acStatistics[this.getEncoderState().getPlanarConfig().getComponents()[scan.componentIds[i]].getHorizontalSampling() &0xff] == null) {
                this.acStatistics[this.getEncoderState().getPlanarConfig().getComponents()[scan.componentIds[i]].getHorizontalSampling() &0xff] = new long[257];
            }

            // Only the predictors of components in this scan are reset.
            this.lastDcValues[scan.componentIds[i]] = 0;
        }

        this.resetState(true);
    }

    public final void countCoefficients(short[] block, int lastDc, long[] dcStatistics,
                                        long[] acStatistics) {
        // The DC category is the bit length of the difference's magnitude. For example, 19 - 24 =
        // -5 has magnitude 101b and category 3, and a zero difference gives category 0.
        int value = block[0] - lastDc;
        if (value < 0) {
            value = -value;
        }

        int dcBits = 0;
        while (value != 0) {
            dcBits++;
            value = value >> 1;
        }

        if (dcBits > this.maxDcBits) {
            throw new DecodeException(StringHelper.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                    IntFormatter.toString(this.maxDcBits)}));
        }

        dcStatistics[dcBits]++;

        int zeroRun = 0;

        // AC coefficients are visited in zigzag order from position 1. Each nonzero value becomes
        // the symbol run*16 + size, and a run of 16 or more zeros first adds 0xF0 once per 16
        // zeros.
        for (int i = 1; i < 64; i++) {
            int coeff = block[Segment.getZigZagOrder()[i]];
            if (coeff == 0) {
                zeroRun++;
            } else {
                while (zeroRun > 15) {
                    acStatistics[0xf0]++;
                    zeroRun -= 16;
                }

                // Size starts at 1 because the coefficient is nonzero; two zeros followed by -3
                // give size 2 and the symbol (2 << 4) + 2 = 0x22.
                int acBits = 1;

                if (coeff < 0) {
                    coeff = -coeff;
                }

                while ((coeff = coeff >> 1) != 0) {
                    acBits++;
                }

                if (acBits > this.maxAcBits) {
                    throw new DecodeException(StringHelper.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                            IntFormatter.toString(this.maxAcBits)}));
                }

                acStatistics[(zeroRun << 4) + acBits]++;
                zeroRun = 0;
            }
        }

        // A trailing run of zeros, however long, counts once as symbol 0 (end of block) with no
        // 0xF0 symbols; a block whose last zigzag coefficient is nonzero records none.
        if (zeroRun > 0) {
            acStatistics[0]++;
        }
    }

    private void writeRestartMarker(int restartMarkerIndex) {
        // Flushing first puts the marker after all pending bit output; 0xFF followed by 0xD0+n is
        // the JPEG RSTn marker, so index 3 gives 0xD3.
        this.rawDataWriter.flush();
        this.rawDataWriter.writeByte((byte) 0xFF);
        this.rawDataWriter.writeByte((byte) (0xD0 + restartMarkerIndex));
        // After a restart, the DC predictors of all components start again from 0.
        ArrayUtils.clear(this.lastDcValues, 0, this.lastDcValues.length);
    }

    private void encodeBlock(short[] block, int lastDc, HuffmanTable dcTable, HuffmanTable acTable) {
        // A negative difference is decremented so its low bitCount bits carry the JPEG form; -5
        // becomes -6, whose low three bits 010 encode -5.
        int value = block[0] - lastDc;
        int dcBits = value;

        if (value < 0) {
            value = -value;
            dcBits--;
        }

        int bitCount = 0;

        while (value != 0) {
            bitCount++;
            value = value >> 1;
        }

        if (bitCount > this.maxDcBits) {
            throw new DecodeException(StringHelper.concat(new String[]{"The DC coefficient is not valid. The maximum number of bits for DC coefficient is ",
                    IntFormatter.toString(this.maxDcBits)}));
        }

        // The getMinCodes entry is written as the value and the getMaxCodes entry as the bit
        // count, the same order as the writeBits call below; category 0 writes only this code.
        this.rawDataWriter.writeBits(dcTable.getMinCodes()[bitCount], dcTable.getMaxCodes()[bitCount]);
        if (bitCount != 0) {
            this.rawDataWriter.writeBits(dcBits, bitCount);
        }

        int[] minCodes = acTable.getMinCodes();
        int[] maxCodes = acTable.getMaxCodes();

        int zeroRun = 0;
        for (int i = 1; i < 64; i++) {
            // Produces the same symbols as countCoefficients for the same block, including 0xF0
            // for each 16 zeros before a nonzero value.
            int coeff = block[Segment.getZigZagOrder()[i]];
            if (coeff == 0) {
                zeroRun++;
            } else {
                while (zeroRun > 15) {
                    this.rawDataWriter.writeBits(minCodes[0xf0], maxCodes[0xf0]);
                    zeroRun -= 16;
                }

                int acBits = 1;
                // acBitfield is the coefficient minus 1 when negative, the same form as the DC
                // bits; -3 becomes -4, whose low two bits are 00.
                int acBitfield = coeff;
                if (coeff < 0) {
                    coeff = -coeff;
                    acBitfield--;
                }

                while ((coeff = coeff >> 1) != 0) {
                    acBits++;
                }

                if (acBits > this.maxAcBits) {
                    throw new DecodeException(StringHelper.concat(new String[]{"The AC coefficient is not valid. The maximum number of bits for AC coefficient is ",
                            IntFormatter.toString(this.maxAcBits)}));
                }

                int acVal = (zeroRun << 4) + acBits;

                this.rawDataWriter.writeBits(minCodes[acVal], maxCodes[acVal]);
                this.rawDataWriter.writeBits(acBitfield, acBits);

                zeroRun = 0;
            }
        }

        // End of block is written only when the block ends in zeros.
        if (zeroRun > 0) {
            this.rawDataWriter.writeBits(minCodes[0], maxCodes[0]);
        }
    }
}
