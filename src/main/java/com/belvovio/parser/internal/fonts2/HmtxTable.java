package com.belvovio.parser.internal.fonts2;

import com.belvovio.parser.internal.shared.platform.runtime.internal.objects.ObjectFactory2;
import com.belvovio.parser.internal.shared.platform.runtime.internal.objects.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.BinaryReader;

// Horizontal Metrics //
//
// Required this table holds the glyph specific information
// (advance width, left side bearing) of the glyphs in the
//'glyf' table												
public class HmtxTable
{
    static
    {
        TypeUtils.registerFactory(HorizontalMetric.class,
                new ObjectFactory2()
                {
                    public HorizontalMetric newMetric()
                    {
                        return new HorizontalMetric();
                    }


                    @Override
                    public Object create()
                    {
                        return newMetric();
                    }
                });
    }


    // the first glyphs have entries in this table
    public HorizontalMetric[] metrics;

    // the remaining glyphs only have a left side bearing
    public short[] leftSideBearings;


    /**
     * Reads numberOfHMetrics full entries, then one left side bearing per remaining glyph, in that
     * order. The reader must already be at the start of the table.
     */
    public HmtxTable(BinaryReader reader, int numberOfHMetrics, int numGlyphs)
    {
        metrics = new HorizontalMetric[numberOfHMetrics];

        for (int i = 0; i < metrics.length; i++)
        {
            metrics[i] = new HorizontalMetric(reader);
        }

        // Clamped at 0, so a numGlyphs below numberOfHMetrics gives an empty array instead of a
        // NegativeArraySizeException.
        leftSideBearings = new short[Math.max(0, numGlyphs - numberOfHMetrics)];

        for (int i = 0; i < leftSideBearings.length; i++)
        {
            leftSideBearings[i] = reader.readInt16();
        }
    }


    /**
     * An index past the full entries gets a new metric. It takes the last entry's advance width (0
     * if there is none) and the matching left side bearing (0 if out of range). With 3 entries,
     * index 5 uses leftSideBearings[2].
     */
    public final HorizontalMetric getMetric(int index)
    {
        if (index >= 0 && index < metrics.length)
        {
            return metrics[index];
        }
        else
        {
            int advanceWidth = 0;

            if (metrics.length > 0)
            {
                HorizontalMetric copyOfLast = metrics[metrics.length - 1].copy();
                advanceWidth = copyOfLast.advanceWidth;
            }

            short leftSideBearing = 0;

            if (((index - metrics.length) >= 0) && ((index - metrics.length) < leftSideBearings.length))
            {
                leftSideBearing = leftSideBearings[index - metrics.length];
            }

            return new HorizontalMetric(advanceWidth, leftSideBearing);
        }
    }
}
