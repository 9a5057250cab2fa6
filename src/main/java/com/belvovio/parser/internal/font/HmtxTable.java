/*
 * Holds the hmtx table: numberOfHMetrics full advance and bearing records, followed by left side
 * bearings for the remaining glyphs. getMetric resolves a metric for a glyph index from those two
 * arrays. The static block registers a provider with TypeUtils that creates HorizontalMetric
 * instances.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.c.a.b.internal.util.Provider;
import com.belvovio.parser.internal.common.shared.base.internal.util.TypeUtils;

public class HmtxTable {
    static {
        TypeUtils.registerProvider(HorizontalMetric.class, new Provider() {
            public HorizontalMetric create() {
                return new HorizontalMetric();
            }

            public Object get() {
                return create();
            }
        });
    }

    public HorizontalMetric[] horizontalMetrics;
    public short[] leftSideBearings;

    public HmtxTable(BinaryReader reader, int numberOfHMetrics, int numGlyphs) {
        horizontalMetrics = new HorizontalMetric[numberOfHMetrics];
        for (int i = 0; i < horizontalMetrics.length; i++) {
            horizontalMetrics[i] = new HorizontalMetric(reader);
        }

        // Math.max keeps the size at 0 when numGlyphs is less than numberOfHMetrics, so no
        // negative array size is requested.
        leftSideBearings = new short[Math.max(0, numGlyphs - numberOfHMetrics)];
        for (int i = 0; i < leftSideBearings.length; i++) {
            leftSideBearings[i] = reader.readShort();
        }
    }

    /**
     * With 10 metrics and 15 glyphs, glyph 12 takes metric 9's advance and leftSideBearings[2]. A
     * glyph past the bearings array gets a bearing of 0.
     */
    public final HorizontalMetric getMetric(int glyphIndex) {
        if (glyphIndex < horizontalMetrics.length) {
            // We use the advance and bearing values from the table.
            return horizontalMetrics[glyphIndex];
        } else {
            // Use the advance value from the last value in the metrics table
            // and get the bearing value from the bearings table.
            HorizontalMetric result = horizontalMetrics[horizontalMetrics.length - 1].copy();
            short lsb = 0;
            if (glyphIndex - horizontalMetrics.length < leftSideBearings.length) {
                lsb = leftSideBearings[glyphIndex - horizontalMetrics.length];
            }
            return new HorizontalMetric(result.advanceWidth, lsb);
        }
    }
}
