/*
 * Writes a TableProperties as one record under 393250L, using the tag ids TableReader reads. The
 * range always goes first, and a table with no rows throws after that without writing anything. A
 * column count outside 1 to 255 also throws. Widths and column lock are added only when present,
 * followed by rows, flags, borders and cells. Keys from rows and cells go out with the record.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.format.RecordKey;
import com.belvovio.parser.internal.c.a.n.internal.ids.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

class TableWriter extends SectionWriterBase<TableProperties> {
    public TableWriter(StorageWriter context) {

        super(context);
    }

    @Override
    public void write(TableProperties value) {
        List<ItemKey> keys = new List<ItemKey>();
        List<Property> list = new List<Property>();
        list.addItem(PropertyFactory.createSequence(7546, value.getRange()));
        // Any row count below 1 falls through to the else branch and throws, so nothing is
        // written.
        if (value.getRowCount() >= 1) {
            appendInt(list, 7511, value.getRowCount());
            if (value.getColumnCount() < 1) {
                throw new IllegalArgumentException(
                        String
                                .format("Invalid Table: Table must have at least %d column.",
                                        1));
            }
            if (value.getColumnCount() > 255) {
                throw new IllegalArgumentException(
                        String
                                .format("Invalid Table: Table can't' have more than %d columns.",
                                        255));
            }
            appendInt(list, 7512, value.getColumnCount());
            // Widths are written only when the inner float array exists.
            if (value.getWidths().getWidths() != null) {
                list.addItem(PropertyFactory.createSingleArray(7526,
                        value.getWidths().getWidths()));
            }
            if (value.getColumnLock() != null) {
                // The blob is the count byte followed by the mask bytes, e.g. a count of 20 with a
                // 3-byte mask gives 4 bytes, which is the layout TableReader splits apart for tag
                // 7549.
                byte[] blob = new byte[value.getColumnLock().getColumnsLocked().length + 1];
                blob[0] = value.getColumnLock().getColumnCount();
                Buffers.asArrayPointer(value.getColumnLock().getColumnsLocked())
                        .copyTo(Buffers.asArrayPointer(blob), 1);
                list.addItem(PropertyFactory.createBlob(7549, blob));
            }
            appendSprms(list, keys, value.getSprms());
            appendBool(list, 7518, value.isFixedLayout(), true);
            appendBool(list, 7574, value.isRightToLeft());
            // Uses the border tags TableReader expects: 7300 for the bottom border and 7230 for
            // the top.
            appendBorder(list, 7300, value.getBottomBorder());
            appendBorder(list, 7230, value.getTopBorder());
            appendCells(list, keys, value.getCells());
            ((StorageWriter) getContext()).write(new RecordKey(list), value.assignPageIdsFromPages(),
                    393250L, keys);
            return;
        } else {
            throw new IllegalArgumentException(
                    String
                            .format("Invalid Table: Table must have at least %d row.",
                                    1));
        }
    }
}
