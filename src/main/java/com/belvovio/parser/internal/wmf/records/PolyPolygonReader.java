/*
 * Reads an entry table: a 16-bit count that may reposition the stream, then a 16-bit index giving
 * how many ColorEntryReader entries follow. The entries are read back to back into an array sized
 * from that index.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.ColorEntry;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;

public class PolyPolygonReader extends ExtensionHolder {

    public Item read(StreamReader2 dataStream) {
        EntryTable record = new EntryTable();
        record.setCount(dataStream.readUInt16());
        // Any value other than 768 is taken as an absolute stream position
        if ((record.getCount() & 0xffff) != 768)
            dataStream.getStream().seek(record.getCount() & 0xffff, 0);

        record.setIndex(dataStream.readUInt16());
        // The index is unsigned 16-bit, so at most 65535 entries are allocated, and zero gives an
        // empty array.
        record.setEntries(new ColorEntry[record.getIndex() & 0xffff]);

        for (int entryNo = 0; entryNo < (record.getIndex() & 0xffff); entryNo++)
            record.getEntries()[entryNo] = (ColorEntry) new ColorEntryReader().read(dataStream);

        return record;
    }
}
