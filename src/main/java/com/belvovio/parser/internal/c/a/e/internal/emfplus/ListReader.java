/*
 * Reads a 32-bit count and, only when it is positive, that many items through
 * PointArrayReader.readPairs; a zero or negative count reads nothing more and leaves the items
 * unset.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.MarkerList;

class ListReader {
    public static MarkerList read(StreamReader2 reader) {
        MarkerList list = new MarkerList();
        list.setCount(reader.readInt32());
        if (list.getCount() > 0) {
            list.setItems(PointArrayReader.readPairs(list.getCount(), reader));
        }
        return list;
    }
}
