/*
 * Writes baseline JPEG entropy-coded data for one scan, and can first count symbols so that
 * optimal Huffman tables can be built for it. In a counting pass, finish allocates the per-table
 * frequency arrays and clears the DC predictors of the scan's components. encodeRows then tallies
 * DC categories and AC run/size symbols for each block, and getHuffmanTables turns the counts into
 * one DC and one AC table per distinct table index. In the writing pass, start binds the stream's
 * tables to each component and resets the predictors and restart state. decodeRows then writes
 * each block's codes and inserts restart markers at the stream's interval, while lastDc carries
 * the previous DC value of each frame component from call to call in both passes.
 */
package com.belvovio.parser.internal.jpeg.huffman;

import com.belvovio.parser.internal.media.imaging.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.imaging.core.ZigzagTable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ComponentInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ImageState;
import com.belvovio.parser.internal.media.imaging.core.internal.jpeg.ScanInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.ShortTable;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class BaselineScanEncoder extends HuffmanTableBuilder
{
    /**
     * Previous DC value per frame component index; each block's DC is coded as its difference from
     * this value. It is zeroed by start, by finish (for the scan's components) and by each restart
     * marker.
     */
    private final int[] lastDc = new int[CodecSettings.defaultIterations];
    /**
     * AC symbol counts per AC table index, which is the low nibble of a component's packed table
     * byte; each array has 257 slots indexed by the (run << 4) + size symbol.
     */
    private final long[][] acFreqs = new long[CodecSettings.defaultWindow][];
    private final HuffmanTable[] acCodes = new HuffmanTable[CodecSettings.defaultWindow];
    /**
     * DC category counts per DC table index (the high nibble); slot n counts differences that need
     * n bits.
     */
    private final long[][] dcFreqs = new long[CodecSettings.defaultWindow][];
    private final HuffmanTable[] dcCodes = new HuffmanTable[CodecSettings.defaultWindow];
    /**
     * restartIndex is the n of the next RSTn marker; restartCountdown is the number of decodeRows
     * calls left before that marker is written.
     */
    private int restartIndex;
    private int restartCountdown;

    public BaselineScanEncoder(ImageState state)
    {
        super(state);
    }

    @Override
    public HuffmanTable[] getHuffmanTables()
    {
        ObjectList tables = new ObjectList();
        // hasDC and hasAC mark table indexes that are already built, so components sharing a table
        // produce one table, not one each.
        boolean[] hasDC = new boolean[CodecSettings.defaultWindow];
        boolean[] hasAC = new boolean[CodecSettings.defaultWindow];
        ScanInfo scan = getStream().getScanInfo();
        for (int i = 0; i < scan.componentIndices.length; i++)
        {
            byte dcTableIndex = getStream().getFrame().getComponents()[scan.componentIndices[i]].getPackedHighNibble();
            byte acTableIndex = getStream().getFrame().getComponents()[scan.componentIndices[i]].getPackedLowNibble();
            if (!hasDC[dcTableIndex & 0xFF])
            {
                // Needs finish to have allocated dcFreqs for this index and encodeRows to have
                // filled it; table class 0 marks DC and class 1 marks AC.
                HuffmanTable table = buildTable(dcFreqs[dcTableIndex & 0xFF]);
                table.setTableClass((byte) 0);
                table.setTableId(dcTableIndex);
                tables.add(table);
                hasDC[dcTableIndex & 0xFF] = true;
            }
            if (!hasAC[acTableIndex & 0xFF])
            {
                HuffmanTable table = buildTable(acFreqs[acTableIndex & 0xFF]);
                table.setTableId(acTableIndex);
                table.setTableClass((byte) 1);
                tables.add(table);
                hasAC[acTableIndex & 0xFF] = true;
            }
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void decodeRows(ShortTable[] rows)
    {
        // A marker goes before this call's blocks when the previous call ran the countdown to
        // zero, and writeRestartMarker clears lastDc so the next block is coded against zero. With
        // an interval of 2, calls 1 and 2 write blocks only, call 3 writes RST0 first and call 5
        // writes RST1.
        if (getStream().getRestartInterval() != 0 && restartCountdown == 0)
        {
            writeRestartMarker(restartIndex);
        }

        for (int i = 0; i < getStream().getComponentCount(); i++)
        {
            int componentIndex = getStream().getScanInfo().getComponentIndices()[i];
            ComponentInfo component = getStream().getFrame().getComponents()[componentIndex];
            // The DC predictor is keyed by component index, as in encodeRows and finish.
            encodeBlock(rows[i].getValues(), lastDc[componentIndex], dcCodes[component.getPackedHighNibble() & 0xFF], acCodes[component.getPackedLowNibble() & 0xFF]);
            // The raw DC value, not the difference, becomes the predictor for this component's
            // next block.
            lastDc[componentIndex] = rows[i].getValues()[0];
        }
        // The countdown is reloaded when it reaches zero and counts down once per call.
        if (getStream().getRestartInterval() != 0)
        {
            if (restartCountdown == 0)
            {
                restartCountdown = getStream().getRestartInterval();
                restartIndex++;
                // restart marker numbers cycle through 0..7
                restartIndex = restartIndex & 7;
            }
            restartCountdown--;
        }
    }

    @Override
    public void reset()
    {
        // Only flushes the writer's pending bits; no encoder state is cleared.
        getStream().getWriter().flush();
    }

    @Override
    public void encodeRows(ShortTable[] rows)
    {
        // Counting pass: the frequency arrays for the component's tables must already have been
        // allocated by finish, or indexing a null array throws NullPointerException.
        for (int i = 0; i < rows.length; i++)
        {
            int componentIndex = getStream().getScanInfo().getComponentIndices()[i];
            countBlockSymbols(rows[i].getValues(), lastDc[componentIndex], dcFreqs[getStream().getFrame().getComponents()[componentIndex].getPackedHighNibble() & 0xFF], acFreqs[getStream().getFrame().getComponents()[componentIndex].getPackedLowNibble() & 0xFF]);
            lastDc[componentIndex] = rows[i].getValues()[0];
        }
    }

    public void encodeAcScan(ShortTable[] rows)
    {
        // Same tally as encodeRows, but it walks getComponentCount entries instead of rows.length.
        for (int i = 0; i < getStream().getComponentCount(); ++i)
        {
            int componentIndex = getStream().getScanInfo().getComponentIndices()[i];
            ComponentInfo cc = getStream().getFrame().getComponents()[componentIndex];
            countBlockSymbols(rows[i].getValues(), lastDc[componentIndex], dcFreqs[cc.getPackedHighNibble() & 0xFF], acFreqs[cc.getPackedLowNibble() & 0xFF]);
            lastDc[componentIndex] = rows[i].getValues()[0];
        }
    }

    @Override
    public void start()
    {
        for (int i = 0; i < getStream().getComponentCount(); i++)
        {
            int componentIndex = getStream().getScanInfo().getComponentIndices()[i];
            ComponentInfo component = getStream().getFrame().getComponents()[componentIndex];
            // Scans every table held by the stream: a class-1 table whose id equals the
            // component's low nibble becomes its AC table, and a table of any other class is
            // matched against the high nibble as the DC table.
            for (HuffmanTable ht : getStream().getHuffmanTables().values())
            {
                if ((ht.getTableClass() & 0xFF) == 1)
                {
                    if ((ht.getTableId() & 0xFF) == (component.getPackedLowNibble() & 0xFF))
                        acCodes[component.getPackedLowNibble() & 0xFF] = ht;
                }
                else
                {
                    if ((ht.getTableId() & 0xFF) == (component.getPackedHighNibble() & 0xFF))
                        dcCodes[component.getPackedHighNibble() & 0xFF] = ht;
                }
            }
        }
        // Predictors and restart numbering start fresh for each scan; the countdown is loaded only
        // when a positive restart interval is set.
        ArrayUtils.fill(lastDc, 0, lastDc.length);
        restartIndex = 0;
        if (getStream().getRestartInterval() > 0)
            restartCountdown = getStream().getRestartInterval();
    }

    @Override
    public void finish()
    {
        ScanInfo scan = getStream().getScanInfo();
        for (int i = 0; i < scan.componentIndices.length; i++)
        {
            // Allocates a 257-slot count array for each table index the scan uses if none exists
            // yet; an existing array keeps its counts.
            if (dcFreqs[getStream().getFrame().getComponents()[scan.componentIndices[i]].getPackedHighNibble() & 0xFF] == null)
                dcFreqs[getStream().getFrame().getComponents()[scan.componentIndices[i]].getPackedHighNibble() & 0xFF] = new long[257];
            if (acFreqs[getStream().getFrame().getComponents()[scan.componentIndices[i]].getPackedLowNibble() & 0xFF] == null)
                acFreqs[getStream().getFrame().getComponents()[scan.componentIndices[i]].getPackedLowNibble() & 0xFF] = new long[257];
            lastDc[scan.componentIndices[i]] = 0;
        }
    }

    /**
     * Mirrors encodeBlock without writing: the DC category is the bit length of block[0] − dc, so
     * a difference of −5 (binary 101) is counted in dcFreqs[3].
     */
    public void countBlockSymbols(short[] block, int dc, long[] dcFreqs, long[] acFreqs)
    {
        int diff = (int) block[0] - dc;
        if (diff < 0)
        {
            diff = -diff;
        }
        int cat = 0;
        for (; diff != 0; diff >>= 1)
            cat++;
        dcFreqs[cat]++;
        int r = 0;
        // Coefficients are visited in zigzag order from position 1, and each nonzero one counts as
        // (zero run << 4) + bit length, so a 3 after two zeros counts under 0x22. Runs longer than
        // 15 first count one 0xF0 per 16 zeros, and trailing zeros count one end-of-block symbol
        // 0.
        for (int k = 1; k < CodecSettings.defaultSize; k++)
        {
            int coef = block[ZigzagTable.ZIGZAG[k]];
            if (coef == 0)
            {
                r++;
            }
            else
            {
                for (; r > 15; r -= 16)
                {
                    ++acFreqs[0xF0];
                }
                if (coef < 0)
                {
                    coef = -coef;
                }
                cat = 1;
                while ((coef >>= 1) != 0)
                {
                    cat++;
                }
                ++acFreqs[(r << 4) + cat];
                r = 0;
            }
        }
        if (r > 0)
        {
            ++acFreqs[0];
        }
    }

    /**
     * Flushes pending bits before writing the two marker bytes, then zeroes every DC predictor
     * because decoding restarts DC prediction after a marker.
     */
    private void writeRestartMarker(int index)
    {
        getStream().getWriter().flush();
        getStream().getWriter().writeByte((byte) 0xFF);
        // RSTn marker byte
        getStream().getWriter().writeByte((byte) (0xD0 + index));
        ArrayUtils.fill(lastDc, 0, lastDc.length);
    }

    /**
     * Writes the DC difference as its category code followed by nbits extra bits. For a negative
     * difference, value is diff − 1: for −5 it is −6, whose low three bits 010 are the complement
     * of 101, as JPEG requires.
     */
    private void encodeBlock(short[] block, int dc, HuffmanTable dcEntry, HuffmanTable acEntry)
    {
        int diff = (int) block[0] - dc;
        int value = diff;
        if (diff < 0)
        {
            diff = -diff;
            --value;
        }
        int nbits = 0;
        for (; diff != 0; diff >>= 1)
            nbits++;
        // A DC difference may need one bit more than an AC value, since the difference of two
        // coefficients spans twice their range.
        if (nbits > maxCoefficientBits + 1)
            throw new SystemException3("Bad DCT coef");
        getStream().getWriter().writeBits(dcEntry.getCodes()[nbits], dcEntry.getLengths()[nbits]);
        if (nbits != 0)
            getStream().getWriter().writeBits(value, nbits);
        int r = 0;
        for (int k = 1; k < CodecSettings.defaultSize; k++)
        {
            int coef = block[ZigzagTable.ZIGZAG[k]];
            if (coef == 0)
            {
                r++;
            }
            else
            {
                // Each full 16 zeros before a nonzero coefficient is written as the 0xF0 code; the
                // rest of the run goes into the high nibble of the symbol.
                for (; r > 15; r -= 16)
                {
                    getStream().getWriter().writeBits(acEntry.getCodes()[0xF0], acEntry.getLengths()[0xF0]);
                }
                value = coef;
                if (coef < 0)
                {
                    coef = -coef;
                    --value;
                }
                nbits = 1;
                while ((coef >>= 1) != 0)
                {
                    nbits++;
                }
                if (nbits > maxCoefficientBits)
                    throw new SystemException3("Bad dct coef");
                int runNBits = (r << 4) + nbits;
                getStream().getWriter().writeBits(acEntry.getCodes()[runNBits], acEntry.getLengths()[runNBits]);
                getStream().getWriter().writeBits(value, nbits);
                r = 0;
            }
        }
        // Only trailing zeros produce the end-of-block code 0; a block whose last coefficient is
        // nonzero gets none.
        if (r > 0)
        {
            getStream().getWriter().writeBits(acEntry.getCodes()[0], acEntry.getLengths()[0]);
        }
    }
}
