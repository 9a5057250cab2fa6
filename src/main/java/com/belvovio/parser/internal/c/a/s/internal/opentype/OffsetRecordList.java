/*
 * Reads a list of offsets at this table's own offset and loads one LookupPart for each entry,
 * relative to that offset. Items keep the list order, and getItem reads them by index.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class OffsetRecordList<LookupPart extends LookupTable> extends FontTable {
    private List<LookupPart> items;

    public OffsetRecordList(Class<LookupPart> itemType, long offset) {
        super(offset);

        items = new List<LookupPart>();
        this.itemType = itemType;
    }

    private Class<LookupPart> itemType;

    public final LookupPart getItem(int index) {
        return items.get_Item(index);
    }

    /// <summary>
    /// Loads the offset list, then loads each item at its offset.
    /// </summary>
    @Override
    public void load(BigEndianGlyphReader reader) {
        reader.seek(offset & 0xFFFFFFFFL);

        List<Integer> entries = readIntList(reader);

        for (int i = 0; i < entries.size(); i++) {
            LookupPart subtable = createItem();
            // Each entry is masked to 16 bits and added to the list offset, so an entry of 0x20 in
            // a list at 1000 loads its item at 1032.
            subtable.load((offset & 0xFFFFFFFFL) + (entries.get_Item(i).intValue() & 0xFFFF) & 0xFFFFFFFFL, reader);
            items.addItem(subtable);
        }
    }

    private LookupPart createItem() {
        try {
            // itemType needs a public no-argument constructor, and any reflection failure is
            // rethrown as an unchecked exception.
            return itemType.getConstructor().newInstance();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
