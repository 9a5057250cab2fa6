/*
 * Loads a table whose count sits two bytes past its offset. That unsigned 16-bit value goes to a
 * CoverageTable, and the offset list that follows is read as ChainedSubtables relative to the same
 * offset, in list order; the getters expose the results once load has run.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class GlyphClusterRecord extends IndexedTable {
    private CoverageTable coverage;
    private List<ChainedSubtable> subtables = new List<>();

    public GlyphClusterRecord(long parentOffset, int tableOffset) {
        super(parentOffset, tableOffset);
    }

    public final CoverageTable getRootRecord() {
        return this.coverage;
    }

    /**
     * Returns null when index is at or past the count of loaded subtables, e.g. index 3 with 3
     * subtables.
     */
    public final ChainedSubtable getRecord(int index) {
        if (this.subtables.size() > index) {
            return this.subtables.get_Item(index);
        }
        return null;
    }

    @Override
    public void load(BigEndianReader reader) {
        // Seeks only when the reader isn't already at offset + 2, with both sides masked to
        // unsigned 32 bits.
        if (reader.getPosition() != (((this.offset & 4294967295L) + 2) & 4294967295L)) {
            reader.seek(((this.offset & 4294967295L) + 2) & 4294967295L);
        }
        int numRecords = reader.readUnsignedShort() & 65535;
        List<Integer> subTableOffsetList = readIntList(reader);
        this.coverage = readTable(new CoverageTable(this.offset & 4294967295L, numRecords), reader);
        for (int i = 0; i < subTableOffsetList.size(); i++) {
            this.subtables.addItem(readTable(new ChainedSubtable(this.offset & 4294967295L, subTableOffsetList.get_Item(i).intValue() & 65535), reader));
        }
    }
}
