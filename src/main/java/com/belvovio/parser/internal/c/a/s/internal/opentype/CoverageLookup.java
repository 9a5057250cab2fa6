/*
 * Replaces one glyph in a text run with a substitute taken from a coverage-indexed table. apply
 * finds the coverage index of the glyph at currIndices[0]. applySubstitution then checks that
 * index against the table's glyph count, swaps in the new glyph id while keeping the old position,
 * and advances the run's indices.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CoverageLookup implements PositionAdjuster {
    private SingleSubstFormat2 lookupTable;
    private LookupTable classSource;
    public CoverageLookup(SingleSubstFormat2 lookupTable, LookupTable classSource) {
        this.lookupTable = lookupTable;
        this.classSource = classSource;
    }

    @Override
    public final boolean apply(TextRun glyphRun, int[] currIndices) {
        ObjectCursor inputGlyph = glyphRun.getRun(currIndices[0]);
        int index = this.lookupTable.getCoverage().getCoverageIndex(inputGlyph.getGlyph());
        // -1 means the glyph is not covered; the run and indices are left untouched and false
        // tells the caller nothing was applied.
        if (index == -1) {
            return false;
        }
        return this.applySubstitution(glyphRun, currIndices, index);
    }

    private boolean applySubstitution(TextRun glyphRun, int[] currIndices, int index) {
        if (index > this.lookupTable.getGlyphCount() - 1) {
            throw new FontLoadException(StringHelper.format("Incorrect coverage index for lookup {0}", new Object[]{this.lookupTable.getFormatName()}));
        }
        List<ObjectCursor> runs = glyphRun.getRuns();
        ObjectCursor inputGlyph = runs.get_Item(currIndices[0]);
        // Only the low 16 bits of the stored id are kept.
        GlyphId glyphValue = new GlyphId((this.lookupTable.getGlyphIds()[index]) & 0xffff);
        runs.set_Item(currIndices[0], new ObjectCursor(glyphValue, inputGlyph.getPosition()));
        glyphRun.advance(currIndices);
        return true;
    }
}
