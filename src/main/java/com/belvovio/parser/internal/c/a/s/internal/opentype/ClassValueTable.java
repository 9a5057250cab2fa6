/*
 * Loads a coverage table and a list of item tables, each placed relative to this table's offset.
 * It reads a coverage offset and an offset list, then loads the coverage and one OffsetItemTable
 * per offset, in list order, so getItem(i) returns the table for the i-th offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.ported.shared.Collections.Generic.List;

public class ClassValueTable extends IndexedTable {
    private CoverageTable coverage;
    private List<OffsetItemTable> items = new List<>();

    public ClassValueTable(long offset, int format) {
        super(offset, format);
    }

    public final CoverageTable getCoverage() {
        return this.coverage;
    }

    public final OffsetItemTable getItem(int index) {
        return this.items.get_Item(index);
    }

    @Override
    public void load(BigEndianGlyphReader reader) {
        // Fields start two bytes past the table offset; the seek is skipped when the reader
        // already sits there.
        if (reader.getPosition() != ((offset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL)) {
            reader.seek((offset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL);
        }

        int coverageOffset = reader.readUnsignedShort() & 65535;
        List<Integer> itemOffsets = readIntList(reader);
        this.coverage = load(new CoverageTable(offset & 0xFFFFFFFFL, coverageOffset), reader);

        for (int index = 0; index < itemOffsets.size(); index++) {
            // Each item offset is masked to an unsigned 16-bit value before it is combined with
            // the table offset.
            this.items.addItem(load(
                    new OffsetItemTable(offset & 0xFFFFFFFFL, itemOffsets.get_Item(index) & 65535), reader));
        }
    }
}
