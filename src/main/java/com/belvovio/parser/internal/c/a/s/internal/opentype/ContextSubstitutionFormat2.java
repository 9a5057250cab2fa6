/*
 * Loads a format 2 context substitution subtable: two 16-bit offsets, for a coverage table and a
 * class definition table, followed by the rule sets. All of these are kept for later use through
 * the getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 * Context substitution format 2
 */
public class ContextSubstitutionFormat2 extends IndexedTable {
    private CoverageTable coverage;

    private ClassDefTable classDef;
    private List<RuleTableList<SequenceRule>> ruleSets;

    public ContextSubstitutionFormat2(long offset, int index) {
        super(offset, index);
    }

    public final CoverageTable getCoverage() {
        return coverage;
    }

    public final ClassDefTable getClassDef() {
        return classDef;
    }

    public final RuleTableList<SequenceRule> getRuleSet(int index) {
        return ruleSets.get_Item(index);
    }

    public String getName() {
        return "Context substitution Format2";
    }

    @Override
    public void load(BigEndianGlyphReader reader) {
        // skip the subtable format field
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2L & 0xffffffffL)) {
            reader.seek((offset & 0xffffffffL) + 2L & 0xffffffffL);
        }
        // The two offsets must be read in this order and before readList, since each read advances
        // the shared reader.
        int coverageOffset = reader.readUnsignedShort() & 0xffff;

        int classDefOffset = reader.readUnsignedShort() & 0xffff;

        ruleSets = RuleTableList.readList(SequenceRule.class, offset & 0xffffffffL, reader,
                true);
        // Coverage and class definition tables are loaded only after the rule sets have been read.
        // loadSubtable throws FontLoadException if a table reports a zero offset.
        coverage = loadSubtable(new CoverageTable(offset & 0xffffffffL, coverageOffset),
                reader);
        classDef = loadSubtable(new ClassDefTable(offset & 0xffffffffL, classDefOffset),
                reader);
    }
}
