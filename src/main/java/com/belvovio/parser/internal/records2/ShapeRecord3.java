/*
 * A counted list of RecordEntry items with header type 4013. read replaces the list with a 2-byte
 * count followed by that many entries, and write and getSize work from the current list.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;

public class ShapeRecord3 extends ShapeRecord {
    private int itemCount = 0xFFFF;

    private final List<RecordEntry> items = new List<RecordEntry>();

    public final List<RecordEntry> getItems() {
        return items;
    }

    public ShapeRecord3() {
        getHeader().addItemByType(4013);
    }

    @Override
    protected void read(StreamReader2 r) {
        // The stored count is used only while reading; write uses the list size instead, so added
        // or removed items are reflected.
        itemCount = r.readUInt16();
        getItems().clear();
        for (int i = 0; i < (itemCount & 0x0000FFFF); i++) {
            RecordEntry entry = new RecordEntry();
            entry.read(r);
            items.addItem(entry);
        }
    }

    @Override
    public void write(StreamWriter2 w) {
        int cnt = items.size();
        w.writeInt16((short) cnt);
        for (int i = 0; i < cnt; i++) {
            items.get_Item(i).write(w);
        }
    }

    @Override
    public int getSize() {
        // two bytes for the item count
        int result = 2;
        // For example, three entries of 4 bytes each give 2 + 12 = 14.
        for (int i = 0; i < items.size(); i++)
            result += items.get_Item(i).getSize();
        return result;
    }
}
