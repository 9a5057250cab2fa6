/*
 * Positions a mark glyph on the glyph just before it. apply checks that the current glyph is in
 * the mark coverage and its predecessor is in the base coverage. adjustPair then offsets the mark
 * so its anchor meets the base anchor for the mark's class, zeroes the mark's advance and moves
 * the cursor on by one.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class KernPositionAdjuster implements PositionAdjuster {
    private MarkToBaseSubtable tables;
    private LookupTable glyphs;

    KernPositionAdjuster(MarkToBaseSubtable tables, LookupTable glyphs) {
        this.tables = tables;
        this.glyphs = glyphs;
    }

    @Override
    public final boolean apply(TextRun txt, int[] index) {
        int markIndex = tables.getMarkCoverage().indexOf(txt.getRun(index[0]).getGlyphId());
        if (markIndex == -1)
            return false;

        // Only the immediately preceding glyph is tried as the base. At the start of the run there
        // is none, and nothing changes.
        int i = index[0] - 1;
        if (i < 0)
            return false;

        int baseIndex = tables.getBaseCoverage().indexOf(txt.getRun(i).getGlyphId());
        if (baseIndex == -1)
            return false;

        return adjustPair(txt, markIndex, baseIndex, index, i);
    }

    /**
     * mark and base are coverage indexes, while baseIndex is the base glyph's position in the run.
     */
    private boolean adjustPair(TextRun txt, int mark, int base, int[] index, int baseIndex) {
        MarkRecord marked = tables.getMarkArray().getRecord(mark);

        int xMark = 0,
            yMark = 0,
            xBase = 0,
            yBase = 0;

        int[] xColl = new int[]{0},
            yColl = new int[]{0};

        OpenTypeUtils.applyDeviceAdjustments(marked.getMarkValue(), txt, xColl, yColl);

        xMark = xColl[0];
        yMark = yColl[0];

        AnchorArray baseAnchor = tables.getBaseArray().get(base);

        xColl = new int[]{0};
        yColl = new int[]{0};

        OpenTypeUtils.applyDeviceAdjustments(baseAnchor.getAnchor(marked.getClassIndex()), txt, xColl, yColl);

        xBase = xColl[0];
        yBase = yColl[0];

        // The base advance is subtracted because the mark sits after the base. For example, base
        // anchor x 300, mark anchor x 50 and base advance 600 give an x placement of -350.
        txt.getRun(index[0]).getValueRecord().setXPlacement(xBase - xMark - ObjectCasts.toInt32(txt.getFont().getMetrics().getAdvance(txt.getRun(baseIndex).getGlyphId()), 14));
        txt.getRun(index[0]).getValueRecord().setYPlacement(yBase - yMark);

        txt.getRun(index[0]).getValueRecord().setXAdvance(0);
        txt.getRun(index[0]).getValueRecord().setYAdvance(0);

        index[0]++;

        return true;
    }
}
