/*
 * Parses the font table directory at the start of a font byte array: the header's version and
 * search fields, then one record per table with its tag, checksum, offset and length.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class TableDirectory {
    public long version;
    public int tableCount;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    public TableRecord[] tables;

    public TableDirectory(byte[] fontBytes) {
        ByteReader reader = new ByteReader(fontBytes);
        this.version = reader.readUInt32();
        this.tableCount = reader.readUInt16();
        this.searchRange = reader.readUInt16();
        this.entrySelector = reader.readUInt16();
        this.rangeShift = reader.readUInt16();
        List tables = new List(this.tableCount & 0xffff);

        for (int i = 0; i < (this.tableCount & 0xffff); ++i) {
            TableRecord table = new TableRecord();
            table.tag = TagHelper.toTagString(reader.readUInt32());
            table.checksum = reader.readUInt32();
            table.offset = reader.readUInt32();
            table.length = reader.readUInt32();
            // Digital signature tables are left out
            if (!"DSIG".equals(table.tag)) {
                tables.addItem(table);
            }
        }

        // tableCount is rewritten to the number of records kept; 12 records including one DSIG
        // leave 11, while searchRange, entrySelector and rangeShift keep the values read.
        this.tableCount = tables.size() & 0xffff;
        this.tables = (TableRecord[]) tables.toArray(new TableRecord[0]);
    }
}
