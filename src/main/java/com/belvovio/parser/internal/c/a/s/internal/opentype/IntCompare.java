/*
 * Reads a mark glyph sets table: a format that must be 1, a set count, then that many 32-bit
 * offsets, and loads one coverage table per offset. All offsets are read in one pass before any
 * coverage is loaded. getMarkGlyphSets returns the coverages as a new array in load order.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.ported.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.ported.shared.ms.System.StringExtensions;

public class IntCompare extends FontTable {
    private int markSetCount;
    private List<CoverageTable> coverages = new List<>();

    public IntCompare(long offset, long limit) {
        super(offset, limit);
    }

    public final CoverageTable[] getMarkGlyphSets() {
        return coverages.toArray(new CoverageTable[0]);
    }

    @Override
    public void load(BigEndianGlyphReader reader) {
        reader.seek(offset & 0xFFFFFFFFL);
        int format = reader.readUnsignedShort() & 65535;
        // Any format other than 1 stops loading with a FontLoadException.
        if (format != 1) {
            throw new FontLoadException(StringExtensions
                    .format("Incorrect format idenrifier = {0} for MarkGlyphSets table", new Object[] { format }));
        }

        this.markSetCount = reader.readUnsignedShort() & 65535;
        List<Long> offsets = new List<>();
        for (int index = 0; index < this.markSetCount; index++) {
            // Each unsigned 32-bit offset goes through a clamped cast to long; it is later passed
            // to CoverageTable as is, without adding this table's own offset.
            offsets.addItem(ObjectCasts.toInt64Clamped(reader.readUInt32(), 10));
        }
        for (int index = 0; index < this.markSetCount; index++) {
            this.coverages.addItem(load(new CoverageTable(offsets.get_Item(index)), reader));
        }
    }
}
