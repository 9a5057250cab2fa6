/*
 * Reads a list of entries, each a ClassDefinition found at a 16-bit offset from this table's
 * start. load seeks to the table, reads the offset list, then loads each definition in list order.
 * getEntries returns the definitions as a new array.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.base.runtime.Collections.Generic.List;

public class OffsetItemTable extends FontTable {
    private List<ClassDefinition> entries = new List<ClassDefinition>();

    public OffsetItemTable(long offset, long length) {
        super(offset, length);
    }

    public final ClassDefinition[] getEntries() {
        return entries.toArray(new ClassDefinition[0]);
    }

    @Override
    public void load(BigEndianReader reader) {
        reader.seek(this.offset & 4294967295L);
        List<Integer> indices = readIntList(reader);
        for (int i = 0; i < indices.size(); i++) {
            // Each index is masked to 16 bits, so a value of -1 becomes 65535.
            entries.addItem(loadTable(new ClassDefinition(this.offset & 4294967295L, indices.get_Item(i).intValue() & 65535), reader));
        }
    }
}
