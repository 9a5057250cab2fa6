/*
 * Reads a count of tagged records, each a 4-character tag and a 16-bit offset. It then loads a
 * ValueTable for each record at this table's position plus that offset. findRecord returns the
 * first loaded record whose tag matches.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

class TagRecordTable extends LayoutTable {
    private GenericList<ValueTable> records = new GenericList<ValueTable>();

    TagRecordTable(long pos) {
        super(pos);
    }

    public int getCount() {
        return records.size();
    }

    public ValueTable getRecord(int index) {
        return records.get_Item(index);
    }

    public ValueTable[] getRecords() {
        return records.toArray(new ValueTable[0]);
    }

    /**
     * The tag must be exactly 4 characters, or ArgumentException is thrown. With duplicate tags
     * the first match wins, and null means none matched.
     */
    public ValueTable findRecord(String tag) {
        if ((tag.length()) != 4) {
            throw new ArgumentException("parameter string Name have length 4 characters");
        }
        for (ValueTable r : records) {
            if (StringHelper.areEqual(r.getTag(), tag))
                return r;
        }
        return null;
    }

    private static class TagRecord {
        public String tag = StringHelper.EMPTY;
        public int offset = 0;
    }

    @Override
    void readData(GlyphReader gr) {
        gr.seek(TypeHelper.toUInt64(position, 10));
        int count = gr.readUInt16();
        // All tag records are read before any ValueTable is loaded, because ValueTable.readData
        // seeks the reader to its own position.
        GenericList<TagRecord> trs = new GenericList<TagRecord>(TypeHelper.toUInt32(count, 8));
        for (int i = 0; i < TypeHelper.toInt32(count, 8); i++) {
            TagRecord tr = new TagRecord();
            tr.tag = gr.readString(4);
            tr.offset = gr.readUInt16();
            trs.addItem(tr);
        }
        records.setCapacity(TypeHelper.toUInt32(count, 8));
        for (int i = 0; i < TypeHelper.toInt32(count, 8); i++) {
            // For example, position 100 and a record with offset 8 load its ValueTable at 108,
            // keeping that record's tag.
            records.addItem(LayoutTable.load(new ValueTable(TypeHelper.toUInt64(TypeHelper.toInt64(position, 10) + TypeHelper.toInt64(trs.get_Item(i).offset, 8), 10), trs.get_Item(i).tag), gr));
        }
    }
}
