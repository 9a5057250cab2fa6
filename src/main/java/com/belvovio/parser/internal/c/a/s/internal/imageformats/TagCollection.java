/*
 * Holds TagEntry records in insertion order, in a list with initial capacity 8 that is read back
 * by index; addEntry can suppress a repeat of an existing label and value pair.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TagCollection {

    private final List<TagEntry> entries = new List<TagEntry>(8);

    public final TagEntry getEntry(int index) {
        return entries.get_Item(index);
    }

    /**
     * With ignoreDupes, an entry matching both label and value is not added;
     * pieceTable.shiftText(start, length - start) is called instead, so pieceTable must be
     * non-null then. Without ignoreDupes, duplicates are kept.
     */
    public final void addEntry(String label, String value, String help, int start, int length, PieceTable pieceTable, boolean ignoreDupes) {
        if (ignoreDupes) {
            for (int i = 0; i < entries.size(); i++) {
                TagEntry entry = entries.get_Item(i);
                if (StringHelper.equals(label, entry.label))
                    if (StringHelper.equals(value, entry.value)) {
                        pieceTable.shiftText(start, length - start);
                        return;
                    }
            }
        }

        entries.addItem(new TagEntry(label, value, help, start, length));
    }

    public final int getCount() {
        return entries.size();
    }

    public final void clear() {
        entries.clear();
    }
}
