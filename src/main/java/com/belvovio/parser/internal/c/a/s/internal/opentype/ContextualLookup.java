/*
 * Applies a class-based contextual rule at one glyph of a text run and hands the matched span to
 * nested lookups. apply checks that the glyph is covered, maps it to a class, and takes the first
 * rule from that class's rule set whose input sequence matches by class (findMatchingRule). Each
 * lookup record of that rule runs a nested lookup, fetched from nestedLookups by this lookup's
 * index, and the shared cursor index[0] then moves to the last matched glyph.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class ContextualLookup implements PositionAdjuster {
    private ContextSubstitutionFormat2 lookupTable;
    private LookupTable matchFilter;
    private CoverageTable2 nestedLookups;
    private int lookupIndex;

    public ContextualLookup(ContextSubstitutionFormat2 lookupTable, LookupTable matchFilter, int lookupIndex, CoverageTable2 nestedLookups) {
        this.lookupTable = lookupTable;
        this.matchFilter = matchFilter;
        this.nestedLookups = nestedLookups;
        this.lookupIndex = lookupIndex;
    }

    @Override
    public final boolean apply(TextRun run, int[] index) {
        if (!this.lookupTable.getCoverage().contains(run.getRun(index[0]).getGlyphId())) {
            return false;
        } else {
            int glyphClass = this.lookupTable.getClassDef().getGlyphClass(run.getRun(index[0]).getGlyphId());
            SequenceRule rule = this.findMatchingRule(run, index[0], glyphClass);
            if (rule == null) {
                return false;
            } else {
                boolean backtrack = false;

                for (int i = 0; i < rule.getLookupRecordCount(); ++i) {
                    int offset;
                    int sequenceIndex;
                    if (backtrack) {
                        offset = index[0] - (rule.getLookupRecord(i).getSequenceIndex() & '\uffff');
                        if (offset < 0) {
                            throw new FontLoadException(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9("Incorrect sequence index in Lookup record #{0} in lookup {1}",
                                    new Object[]{i, this.lookupTable.getName()}));
                        }

                        sequenceIndex = offset;
                    } else {
                        // Sequence indexes are unsigned 16-bit offsets from the start of the
                        // match; a start of 5 with sequence index 2 makes the nested lookup begin
                        // at glyph 7.
                        offset = index[0] + (rule.getLookupRecord(i).getSequenceIndex() & '\uffff');
                        if (offset > run.getRunCount()) {
                            throw new FontLoadException(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9("Incorrect sequence index in Lookup record #{0} in lookup {1}",
                                    new Object[]{i, this.lookupTable.getName()}));
                        }

                        sequenceIndex = offset;
                    }

                    // The nested lookup gets its own cursor, so its movement does not shift
                    // index[0], and every record is bounded by the same end: start plus input
                    // count.
                    int[] seqIndex = new int[]{sequenceIndex};
                    this.nestedLookups.getLookup(this.lookupIndex, rule.getLookupRecord(i).getLookupListIndex() & '\uffff')
                            .applyRange(run, seqIndex, index[0] + rule.getInputCount());
                }

                if (!backtrack) {
                    // With 3 input glyphs starting at 5, the cursor ends on 7, the last matched
                    // glyph.
                    index[0] += rule.getInputCount() - 1;
                }

                return true;
            }
        }
    }

    private SequenceRule findMatchingRule(TextRun run, int pos, int glyphClass) {
        // A class with no rule set cannot match, so null is returned.
        RuleTableList ruleSet = this.lookupTable.getRuleSet(glyphClass);
        if (ruleSet == null) {
            return null;
        } else {
            boolean isFirst = false;

            SequenceRule[] ruleTables = (SequenceRule[]) ruleSet.getRuleTables();
            for (SequenceRule rule : ruleTables) {
                if (OpenTypeUtils.matchesSequenceByClass(run, pos, rule.getInputGlyphs(), this.lookupTable.getClassDef(), !isFirst)) {
                    return rule;
                }
            }

            return null;
        }
    }
}
