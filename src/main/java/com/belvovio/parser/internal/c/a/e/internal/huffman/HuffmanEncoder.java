/*
 * Entropy-codes coefficient blocks into the scan's bit writer and can build optimised Huffman
 * tables from symbol counts. For optimised tables, call prepareFrequencies, then encodeBlocksAc
 * for each MCU, then collectTables. For output, initTables picks the tables and resets the
 * predictors and restart countdown, encodeMcu writes each MCU, and flush writes the remaining
 * bits. Tables and counts are indexed by table id, which is a component's vertical factor for DC
 * and its horizontal factor for AC.
 */
package com.belvovio.parser.internal.c.a.e.internal.huffman;

import com.belvovio.parser.internal.c.a.e.internal.jpeg.JpegConstants;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ZigZag;
import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.tiling.AreaPath;
import com.belvovio.parser.internal.c.a.e.internal.tiling.CoefficientBlock;
import com.belvovio.parser.internal.c.a.e.internal.tiling.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.tiling.PathFiller;
import com.belvovio.parser.internal.c.a.e.internal.tiling.RasterImage2;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;

public class HuffmanEncoder extends HuffmanEncoderBase
{
    private final int[] dcPredictions;
    /**
     * Per-id AC symbol counts, 257 slots each once allocated; buildTable overwrites them.
     */
    private final long[][] acFrequencies;
    private final HuffmanTable[] acTables;
    private final long[][] dcFrequencies;
    private final HuffmanTable[] dcTables;
    /**
     * Index from 0 to 7 of the next restart marker.
     */
    private int restartIndex;
    private int restartCounter;

    public HuffmanEncoder(RasterImage2 context)
    {
        super(context);
        dcPredictions = new int[JpegConstants.MAX_COMPONENTS];
        acFrequencies = new long[JpegConstants.MAX_TABLES][];
        acTables = new HuffmanTable[JpegConstants.MAX_TABLES];
        dcFrequencies = new long[JpegConstants.MAX_TABLES][];
        dcTables = new HuffmanTable[JpegConstants.MAX_TABLES];
    }

    /**
     * Each DC and AC id used by the scan is built once even when components share it; buildTable
     * alters the count arrays, so the counts are used up here.
     */
    @Override
    public HuffmanTable[] collectTables()
    {
        List<HuffmanTable> tables = new List<HuffmanTable>();
        boolean[] hasDc = new boolean[JpegConstants.MAX_TABLES];
        boolean[] hasAc = new boolean[JpegConstants.MAX_TABLES];
        PathFiller currentScan = getContext().getCurrentScan();
        for (int i = 0; i < currentScan.componentIds.length; ++i)
        {
            byte _dc = getContext().getFrame().getComponents()[currentScan.componentIds[i]].getVerticalFactor();
            byte _ac = getContext().getFrame().getComponents()[currentScan.componentIds[i]].getHorizontalFactor();
            if (!hasDc[_dc & 255])
            {
                HuffmanTable table = buildTable(dcFrequencies[_dc & 255]);
                table.setTableClass((byte)0);
                table.setTableId(_dc);
                tables.addItem(table);
                hasDc[_dc & 255] = true;
            }
            if (!hasAc[_ac & 255])
            {
                HuffmanTable table = buildTable(acFrequencies[_ac & 255]);
                table.setTableId(_ac);
                table.setTableClass((byte)1);
                tables.addItem(table);
                hasAc[_ac & 255] = true;
            }
        }
        return tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeMcu(CoefficientBlock[] block)
    {
        // With length 2, MCUs 1 and 2 bring the count from 2 to 0, so marker 0 goes before MCU 3
        // and marker 1 before MCU 5.
        if (getContext().getLength() != 0 && restartCounter == 0)
        {
            emitRestartMarker(restartIndex);
        }
        for (int i = 0; i < getContext().getWidth(); ++i)
        {
            int componentId = getContext().getCurrentScan().getBuffer()[i];
            AreaPath c = getContext().getFrame().getComponents()[componentId];
            encodeBlock(block[i].getCoefficients(), dcPredictions[c.getComponentId() & 255], dcTables[c.getVerticalFactor() & 255], acTables[c.getHorizontalFactor() & 255]);
            // The coefficient just written becomes that component's predictor for its next block.
            dcPredictions[c.getComponentId() & 255] = block[i].getCoefficients()[0];
        }
        if (getContext().getLength() != 0)
        {
            // The countdown refills right after a marker was written, and the index wraps from 7
            // back to 0.
            if (restartCounter == 0)
            {
                restartCounter = getContext().getLength();
                restartIndex++;
                restartIndex = restartIndex & 7;
            }
            restartCounter--;
        }
    }

    @Override
    public void flush()
    {
        getContext().getScan().flushBits();
    }

    /**
     * Writes nothing; it counts each block's DC and AC symbols and updates the component's
     * predictor, so each DC difference is counted against the previous block.
     */
    @Override
    public void encodeBlocksAc(CoefficientBlock[] blocks)
    {
        for (int i = 0; i < blocks.length; ++i)
        {
            int componentId = getContext().getCurrentScan().getBuffer()[i];
            countSymbols(blocks[i].getCoefficients(), dcPredictions[componentId], dcFrequencies[getContext().getFrame().getComponents()[componentId].getVerticalFactor() & 255], acFrequencies[getContext().getFrame().getComponents()[componentId].getHorizontalFactor() & 255]);
            dcPredictions[componentId] = blocks[i].getCoefficients()[0];
        }
    }

    @Override
    public void initTables()
    {
        for (int i = 0; i < getContext().getWidth(); ++i)
        {
            int componentId = getContext().getCurrentScan().getBuffer()[i];
            AreaPath c = getContext().getFrame().getComponents()[componentId];
            for (HuffmanTable ht : getContext().getHuffmanTables().getValues())
            {
                if ((ht.getTableClass() & 255) == 1)
                {
                    // Tables are stored by id, not scan position, so components sharing an id
                    // share one slot; a later match replaces an earlier one.
                    if ((ht.getTableId() & 255) == (c.getHorizontalFactor() & 255))
                        acTables[c.getHorizontalFactor() & 255] = ht;
                }
                else
                {
                    if ((ht.getTableId() & 255) == (c.getVerticalFactor() & 255))
                        dcTables[c.getVerticalFactor() & 255] = ht;
                }
            }
        }
        ArrayUtils.clear(dcPredictions, 0, dcPredictions.length);
        // With a positive interval the first marker comes after that many MCUs.
        if (getContext().getLength() > 0)
            restartCounter = getContext().getLength();
    }

    @Override
    public void prepareFrequencies()
    {
        PathFiller currentScan = getContext().getCurrentScan();
        for (int i = 0; i < currentScan.componentIds.length; ++i)
        {
            // Arrays are allocated only when missing, so scans sharing an id add to the same
            // counts; slot 256 is left for buildTable's extra symbol.
            if (dcFrequencies[getContext().getFrame().getComponents()[currentScan.componentIds[i]].getVerticalFactor() & 255] == null)
                dcFrequencies[getContext().getFrame().getComponents()[currentScan.componentIds[i]].getVerticalFactor() & 255] = new long[257];
            if (acFrequencies[getContext().getFrame().getComponents()[currentScan.componentIds[i]].getHorizontalFactor() & 255] == null)
                acFrequencies[getContext().getFrame().getComponents()[currentScan.componentIds[i]].getHorizontalFactor() & 255] = new long[257];
            dcPredictions[currentScan.componentIds[i]] = 0;
        }
    }

    public void countSymbols(short[] coefs, int prevDc, long[] dcFrequencies, long[] acFrequencies)
    {
        // The DC size category is the bit length of |diff|: 0 for no change, 3 for -5 or 7.
        int diff = coefs[0] - prevDc;
        if (diff < 0)
            diff = -diff;
        int size = 0;
        while (diff != 0)
        {
            diff = diff >> 1;
            size += 1;
        }
        dcFrequencies[size] += 1;
        int run = 0;
        for (int q = 1; q < JpegConstants.BLOCK_SIZE; ++q)
        {
            int coef = coefs[ZigZag.ORDER[q]];
            if (coef == 0)
                run += 1;
            else
            {
                // Each run of 16 zeros before a coefficient costs one 0xf0 symbol.
                while (run > 15)
                {
                    acFrequencies[0xf0] += 1;
                    run -= 16;
                }
                if (coef < 0)
                    coef = -coef;
                size = 1;
                coef >>= 1;
                while (coef != 0)
                {
                    size += 1;
                    coef >>= 1;
                }
                // Run goes in the high nibble and size in the low one: 18 zeros then 3 gives one
                // 0xf0 and then symbol 0x22.
                acFrequencies[(run << 4) + size] += 1;
                run = 0;
            }
        }
        // Trailing zeros are covered by a single end-of-block symbol 0.
        if (run > 0)
            acFrequencies[0] += 1;
    }

    private void emitRestartMarker(int i)
    {
        getContext().getScan().flushBits();
        // restartIndex stays within 0 to 7, so marker bytes run from 0xd0 to 0xd7.
        getContext().getScan().writeMarker((byte)(0xd0 + i));
        // Predictors start from zero again, as the decoder zeroes its predictors after a restart
        // marker.
        ArrayUtils.clear(dcPredictions, 0, dcPredictions.length);
    }

    private void encodeBlock(short[] coefs, int prevDc, HuffmanTable dc, HuffmanTable ac)
    {
        int diff = coefs[0] - prevDc;
        // A negative value is written as value - 1: for -5, x is -6, whose low three bits are 010,
        // and extend(2, 3) gives back -5.
        int x = diff;
        if (diff < 0)
        {
            diff = -diff;
            x -= 1;
        }
        int size = 0;
        while (diff != 0)
        {
            diff = diff >> 1;
            size += 1;
        }
        // DC differences may use one bit more than AC values; larger sizes throw.
        if (size > maxDctBits + 1)
            throw new com.belvovio.parser.internal.c.a.e.system.exceptions.Exception("Bad DCT coef");
        // The Huffman code for the size goes first, then size extra bits when the size is not 0.
        getContext().getScan().writeBits(dc.getLookupCodes()[size], dc.getLookupSizes()[size]);
        if (size != 0)
            getContext().getScan().writeBits(x, size);
        int run = 0;
        for (int q = 1; q < JpegConstants.BLOCK_SIZE; ++q)
        {
            int coef = coefs[ZigZag.ORDER[q]];
            if (coef == 0)
                run += 1;
            else
            {
                while (run > 15)
                {
                    getContext().getScan().writeBits(ac.getLookupCodes()[0xf0], ac.getLookupSizes()[0xf0]);
                    run -= 16;
                }
                x = coef;
                if (coef < 0)
                {
                    coef = -coef;
                    x -= 1;
                }
                size = 1;
                coef >>= 1;
                while (coef != 0)
                {
                    size += 1;
                    coef >>= 1;
                }
                if (size > maxDctBits)
                    throw new com.belvovio.parser.internal.c.a.e.system.exceptions.Exception("Bad dct coef");
                int b = (run << 4) + size;
                getContext().getScan().writeBits(ac.getLookupCodes()[b], ac.getLookupSizes()[b]);
                getContext().getScan().writeBits(x, size);
                run = 0;
            }
        }
        // No end-of-block is written when the last coefficient is non-zero.
        if (run > 0)
            getContext().getScan().writeBits(ac.getLookupCodes()[0], ac.getLookupSizes()[0]);
    }
}
