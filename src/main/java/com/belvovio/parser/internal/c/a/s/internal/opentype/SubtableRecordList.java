/*
 * Loads a list of tagged subtables. The data holds a count, then that many records, each with a
 * four-character tag and a 16-bit offset measured from this list's own start.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SubtableRecordList extends FontTable {
    private List<TaggedTable> subtables = new List<TaggedTable>();

    /**
     * Indexes follow the record order in the data.
     */
    public final TaggedTable getSubtable(int index) {
        return subtables.get_Item(index);
    }

    public SubtableRecordList(long offset) {
        super(offset);
    }

    @Override
    public void load(BigEndianReader reader) {
        int count;
        List<RecordEntry> records;

        reader.seek(offset & 0xFFFFFFFFL);
        count = reader.readUnsignedShort();
        records = new List<RecordEntry>(count & 0xFFFF);
        for (int i = 0; i < (count & 0xFFFF); i++) {
            RecordEntry entry;

            entry = new RecordEntry();
            entry.tag = reader.readAsciiString(4);
            entry.offset = reader.readUnsignedShort();
            records.addItem(entry);
        }
        // Subtables are loaded only after all records are read, in record order. Each subtable's
        // position is this list's offset plus the record's unsigned offset; for example, a list at
        // 100 with record offset 26 gives 126.
        subtables.setCapacity(count & 0xFFFF);
        for (int i = 0; i < (count & 0xFFFF); i++)
            subtables.addItem(FontTable.loadTable(new TaggedTable(
                    (offset & 0xFFFFFFFFL) + ((records.get_Item(i).offset) & 0xFFFF) & 0xFFFFFFFFL, records.get_Item(i).tag),
                    reader));
    }

    /// <summary>
    /// Entry for subtables record list
    /// </summary>
    private static class RecordEntry {
        public String tag;
        public int offset;

        public RecordEntry() {
            tag = StringHelper.empty;
            offset = 0;
        }
    }
}
