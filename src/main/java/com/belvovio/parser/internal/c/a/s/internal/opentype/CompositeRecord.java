/*
 * Loads a table that starts at its own offset. The first unsigned 16-bit value is passed to a
 * CoverageTable, and a list of offsets follows it. Each offset then becomes a SequenceSubtable
 * relative to the same base, read in list order after the coverage table.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class CompositeRecord extends FontTable {
    private CoverageTable coverage;
    private List<SequenceSubtable> subtables = new List<>();

    public CompositeRecord(long parentOffset, long length) {
        super(parentOffset, length);
    }

    @Override
    public void load(BigEndianReader reader) {
        reader.seek(this.offset & 4294967295L);
        int numRecords = reader.readUnsignedShort() & 65535;
        List<Integer> offsetList = readIntList(reader);
        this.coverage = readTable(new CoverageTable(this.offset & 4294967295L, numRecords), reader);
        for (int i = 0; i < offsetList.size(); i++) {
            this.subtables.addItem(readTable(new SequenceSubtable(this.offset & 4294967295L, offsetList.get_Item(i).intValue() & 65535), reader));
        }
    }
}
