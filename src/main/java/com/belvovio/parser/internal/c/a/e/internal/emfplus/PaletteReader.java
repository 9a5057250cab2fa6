/*
 * Reads a 32-bit count, then that many floats as index data and that many values through
 * IntReader.readInts as indices, into an IndexList; both arrays share the one count.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.IndexList;
import com.belvovio.parser.internal.c.a.e.internal.readers.PrimitiveArrayReader;

class PaletteReader {
    public static IndexList read(StreamReader2 reader) {
        IndexList list = new IndexList();
        list.setCount(reader.readInt32());
        list.setIndexData(PrimitiveArrayReader.readFloats(list.getCount(), reader));
        list.setIndices(IntReader.readInts(list.getCount(), reader));
        return list;
    }
}
