/*
 * Looks up the current glyph in the coverage table and tries the rules stored for that coverage
 * index, in order. The first rule whose sequence matches writes its result glyph at the current
 * index, and the rest of the matched glyphs are removed. The direction follows the run. apply
 * returns whether a substitution happened and advances the index only in that case.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 * Replaces a matching glyph sequence in a text run with a single glyph.
 */
public class LookupMatcher implements PositionAdjuster {
    public LookupMatcher(ClassValueTable lookupList, LookupTable context) {
        this.lookupList = lookupList;
        this.context = context;
    }

    private ClassValueTable lookupList;
    private LookupTable context;

    @Override
    public final boolean apply(TextRun run, int[] index) {
        int coverage = lookupList.getCoverage().indexOf(run.getRun(index[0]).getValue());
        // A coverage of -1 means the current glyph is not covered, so nothing changes and apply
        // returns false.
        if (coverage != -1) {
            ClassDefinition substitute = findMatch(run, index[0], coverage);
            if (substitute != null) {
                List<ObjectCursor> runs = run.getRuns();
                runs.set_Item(index[0], new ObjectCursor(substitute.getCoverage()));
                // The rule covers getCount glyphs, one of which is replaced in place, so count - 1
                // are removed after the index, or before it for a reversed run. For example, count
                // 3 at index 5 removes 6 and 7, or 3 and 4 when reversed.
                runs.removeRange(run.isReversed() ? (index[0] - (substitute.getCount() - 1)) : (index[0] + 1), (substitute.getCount() - 1));

                // advance moves the index past the substitution. When apply returns false, the
                // index is left for the caller to move.
                run.advance(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a substitute rule that matches with the provided TextRun.
     */
    private ClassDefinition findMatch(TextRun run, int startIndex, int index) {
        OffsetItemTable m = lookupList.getRecord(index);
        boolean reverse = run.isReversed();

        // Rules are tried in their stored order and the first match wins.
        for (ClassDefinition substitute : m.getEntries()) {
            // The direction flag passed to the matcher is the inverse of isReversed.
            if (OpenTypeUtils.matchesSequenceByGlyph(run, startIndex, substitute.toArray(), !reverse)) {
                return substitute;
            }
        }
        return null;
    }
}
