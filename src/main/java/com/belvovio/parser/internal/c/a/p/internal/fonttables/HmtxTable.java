package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/**
 * Reads a horizontal metrics table: numHMetrics full pairs, then one left side bearing for each
 * remaining glyph. It returns a pair for any glyph index.
 */
public class HmtxTable
{
    public PairRecord[] hMetrics;
    public short[] leftSideBearings;

    public HmtxTable(BinaryReader reader, int numHMetrics, int numGlyphs)
    {
        hMetrics = (PairRecord[]) SystemArray.unboxing(SystemArray.createInstance(TypeHelper.getType(PairRecord.class), numHMetrics));
        for (int i = 0; i < hMetrics.length; i++)
        {
            hMetrics[i] = new PairRecord(reader);
        }

        // numGlyphs must be at least numHMetrics, or the array size is negative and construction
        // fails.
        leftSideBearings = new short[numGlyphs - numHMetrics];
        for (int i = 0; i < leftSideBearings.length; i++)
        {
            leftSideBearings[i] = reader.readInt16();
        }
    }

    /**
     * Indexes inside hMetrics return the stored instance itself. Later indexes take the last
     * pair's key with the matching side bearing, or 0 past both arrays: with 3 pairs and 5 glyphs,
     * index 4 uses leftSideBearings[1] and index 7 gets 0. An empty hMetrics fails for any index.
     */
    public PairRecord getMetric(int index)
    {
        if (index < hMetrics.length)
        {
            return hMetrics[index];
        }
        else
        {
            PairRecord last = hMetrics[hMetrics.length - 1].duplicate();
            short lsb = 0;
            if (index - hMetrics.length < leftSideBearings.length)
            {
                lsb = leftSideBearings[index - hMetrics.length];
            }
            return new PairRecord(last.key, lsb);
        }
    }
}
