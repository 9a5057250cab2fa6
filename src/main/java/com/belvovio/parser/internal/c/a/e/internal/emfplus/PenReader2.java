/*
 * Reads a header and a 32-bit count into an ItemList, then reads exactly one entry through
 * BrushObjectReader, whatever the count holds.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.ItemList;
import com.belvovio.parser.internal.document.model.ListEntry;

public class PenReader2 {
    public static ItemList read(StreamReader2 reader) {
        ItemList list = new ItemList();
        list.setHeader(IntBoxReader.read(reader));
        list.setCount(reader.readInt32());
        // The array length is fixed at one.
        ListEntry[] entries = new ListEntry[1];
        entries[0] = BrushObjectReader.read(reader);
        list.setItems(entries);
        return list;
    }
}
