/*
 * Reads a contextual lookup subtable whose header holds a coverage offset, three class-definition
 * offsets and a list of rule-set offsets, and loads each of those tables from the same reader.
 * Callers then read the loaded tables through the getters, with getRule giving the rule set at an
 * index.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class ContextSubtable extends IndexedTable {
    protected CoverageTable header;
    protected ClassDefTable firstCoverage = null;
    protected ClassDefTable secondCoverage;
    protected ClassDefTable thirdCoverage = null;
    protected List<OffsetRecordTable> rules = new List<OffsetRecordTable>();

    public ContextSubtable(long offset, int index) {
        super(offset, index);
    }

    public final CoverageTable getHeader() {
        return header;
    }

    public final ClassDefTable getFirstCoverage() {
        return firstCoverage;
    }

    public final ClassDefTable getSecondCoverage() {
        return secondCoverage;
    }

    public final ClassDefTable getThirdCoverage() {
        return thirdCoverage;
    }

    public final OffsetRecordTable getRule(int index) {
        return rules.get_Item(index);
    }

    @Override
    public void read(BigEndianReader r) {
        // The header fields start two bytes past the table offset, and the reader seeks only when
        // it is not already there. The 0xFFFFFFFFL masks treat offset as an unsigned 32-bit value.
        if (r.getPosition() != ((0xFFFFFFFFL & offset) + 2 & 0xFFFFFFFFL)) {
            r.seek((0xFFFFFFFFL & offset) + 2 & 0xFFFFFFFFL);
        }

        int coverageOffset = r.readUnsignedShort() & 0xFFFF;
        int classDefOffsetA = r.readUnsignedShort() & 0xFFFF;
        int classDefOffsetB = r.readUnsignedShort() & 0xFFFF;
        int classDefOffsetC = r.readUnsignedShort() & 0xFFFF;
        // All header offsets are read before any table is loaded, since each load below is given
        // this same reader.
        List<Integer> setsOffset = readOffsets(r);

        header = FontTable.load(new CoverageTable(0xFFFFFFFFL & offset, coverageOffset), r);

        // A zero first or third class-definition offset leaves that field null, while the second
        // is always loaded.
        if (classDefOffsetA != 0) {
            firstCoverage = FontTable.load(new ClassDefTable(0xFFFFFFFFL & offset, classDefOffsetA), r);
        }

        secondCoverage = FontTable.load(new ClassDefTable(0xFFFFFFFFL & offset, classDefOffsetB), r);

        if (classDefOffsetC != 0) {
            thirdCoverage = FontTable.load(new ClassDefTable(0xFFFFFFFFL & offset, classDefOffsetC), r);
        }

        for (int i = 0; i < setsOffset.size(); i++) {
            int setOffset = setsOffset.get_Item(i);
            // A zero rule-set offset adds a null entry, which keeps list positions equal to the
            // set indices, so getRule can return null.
            if ((setOffset & 0xFFFF) == 0) {
                rules.addItem(null);
            } else {
                rules.addItem(FontTable.load(
                        new OffsetRecordTable((0xFFFFFFFFL & offset) + (setOffset & 0xFFFF) & 0xFFFFFFFFL), r));
            }
        }
    }
}
