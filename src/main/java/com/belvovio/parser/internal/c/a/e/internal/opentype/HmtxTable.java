/*
 * Reads per-glyph horizontal metrics followed by extra side bearings, and answers the metric for
 * any glyph id, including ids beyond the stored metrics.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.c.a.e.internal.annotations.Factory;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.support.EndianReader;

public class HmtxTable {
    public HorizontalMetric[] horizontalMetrics;
    public short[] leftSideBearings;

    static {
        // Registers a factory with TypeHelper that builds default HorizontalMetric instances, run
        // once when the class is initialised.
        TypeHelper.register(HorizontalMetric.class, new Factory() {
            public HorizontalMetric create() {
                return new HorizontalMetric();
            }

            @Override
            public Object createObject() {
                return create();
            }
        });
    }


    public HmtxTable(EndianReader reader, int hMetricCount, int glyphCount) {
        horizontalMetrics = new HorizontalMetric[hMetricCount];
        for (int i = 0; i < horizontalMetrics.length; i++) {
            horizontalMetrics[i] = new HorizontalMetric(reader);
        }

        // Glyphs beyond hMetricCount carry only a side bearing: with 3 metrics and 5 glyphs two
        // shorts follow; with more metrics than glyphs none are read.
        leftSideBearings = new short[Math.max(0, glyphCount - hMetricCount)];
        for (int i = 0; i < leftSideBearings.length; i++) {
            leftSideBearings[i] = reader.readShort();
        }
    }

    // Glyphs past the metric table reuse the last advance width with their own side bearing.
    public final HorizontalMetric getHorizontalMetric(int glyphId) {
        if (glyphId >= 0 && glyphId < horizontalMetrics.length) {
            // Returns the stored instance itself, so changes made to it alter the table.
            return horizontalMetrics[glyphId];
        }

        if (horizontalMetrics.length == 0) {
            return new HorizontalMetric();
        }

        HorizontalMetric result = horizontalMetrics[horizontalMetrics.length - 1].copy();
        short leftSideBearing = 0;
        // A negative id, or one past the bearing array, gets bearing 0: with 3 metrics and 2
        // bearings, id 4 uses bearing index 1 and id 9 uses 0.
        if (glyphId >= horizontalMetrics.length && glyphId - horizontalMetrics.length < leftSideBearings.length) {
            leftSideBearing = leftSideBearings[glyphId - horizontalMetrics.length];
        }

        return new HorizontalMetric(result.advanceWidth, leftSideBearing);
    }
}
