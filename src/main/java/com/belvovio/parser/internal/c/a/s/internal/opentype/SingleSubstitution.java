/*
 * Replaces the glyph at the current run position with a single substitute. The glyph's index in
 * the coverage glyph map selects an entry, and the entry's one value, masked to 16 bits, becomes
 * the new source before the position advances.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class SingleSubstitution implements PositionAdjuster {
    private final CoverageTable coverage;
    private final LookupTable lookupList;

    public SingleSubstitution(CoverageTable coverageTable, LookupTable lookupTable) {
        coverage = coverageTable;
        lookupList = lookupTable;
    }

    @Override
    public final boolean apply(TextRun textRun, int[] currPosition) {
        int index = coverage.getGlyphIndexMap().indexOf(textRun.getRun(currPosition[0]).getSource());
        if (index == -1) {
            return false;
        }
        CoverageEntry coverageEntry = coverage.getEntry(index);
        // Returns false with the position unchanged when the glyph is uncovered, or when the entry
        // is null or holds other than exactly one value.
        if (coverageEntry != null && coverageEntry.getValues().size() == 1) {
            ((ObjectCursor) textRun.getRuns().get_Item(currPosition[0])).setSource(new FontValue(((Integer) coverageEntry.getValues().get_Item(0)).intValue() & 65535));
            textRun.advance(currPosition);
            return true;
        }
        return false;
    }
}
