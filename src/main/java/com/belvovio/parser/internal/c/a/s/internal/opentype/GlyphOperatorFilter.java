/*
 * Applies a single position adjustment to the glyph under the run cursor when the OffsetTable
 * lists its value. index is a one-element in/out cursor that apply advances by one only when it
 * makes the adjustment.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class GlyphOperatorFilter implements PositionAdjuster {
    private OffsetTable context;
    private LookupTable lookup;

    GlyphOperatorFilter(OffsetTable table, LookupTable lookup) {
        this.context = table;
        this.lookup = lookup;
    }

    @Override
    public final boolean apply(TextRun run, int[] index) {
        // The glyph value at the cursor must appear in the table's entries, or the run and cursor
        // stay untouched.
        if (!context.getEntries().contains(run.getRun(index[0]).getValue()))
            return false;

        // A zero secondary count means there is no value record to apply.
        if (ObjectCasts.toUInt16(context.getSecondaryCount(), 8) == 0)
            return false;
        // Apply position adjustment
        OpenTypeUtils.applyValueRecord(context.getSecondaryEntries(), run.getRun(index[0]).getLastIndex(), run);
        // Steps past the adjusted glyph so the caller carries on from the next run item.
        index[0]++;
        return true;
    }

}
