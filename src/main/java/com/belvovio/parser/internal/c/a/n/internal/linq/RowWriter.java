/*
 * Writes a RowProperties as one record with the same tag ids RowReader reads: 7546 for range, 7574
 * for header row and 7643 for can't-split. Keys gathered by appendSprms go out with the record
 * under 393251L, the same id TableReader uses to load rows.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.format.RecordKey;
import com.belvovio.parser.internal.c.a.n.internal.ids.ItemKey;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

class RowWriter extends SectionWriterBase<RowProperties> {
    public RowWriter(StorageWriter context) {

        super(context);
    }

    @Override
    public void write(RowProperties value) {
        List<ItemKey> keys = new List<ItemKey>();
        List<Property> list = new List<Property>();
        // The range is always written first, even when it was never set.
        list.addItem(PropertyFactory.createSequence(7546, value.getRange()));
        appendSprms(list, keys, value.getSprms());
        appendBool(list, 7574, value.isHeaderRow());
        appendBool(list, 7643, value.isCantSplit());
        ((StorageWriter) getContext()).write(new RecordKey(list), value.assignPageIdsFromPages(), 393251L, keys);
    }
}
