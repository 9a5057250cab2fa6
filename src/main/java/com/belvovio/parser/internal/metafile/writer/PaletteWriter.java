/*
 * Writes an EntryTable as its start value, then the entry count, then that many ColorEntry records
 * through RectWriter.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;

public class PaletteWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        EntryTable record = (EntryTable) data;

        writer.write(record.getStart() & 0xFFFF);
        // Any start other than 0x0300 is also used as a seek target with origin 0. For example,
        // 0x0010 moves the stream to 16 before the count is written, while 0x0300 keeps writing in
        // place.
        if ((record.getStart() & 0xFFFF) != 0x0300) {
            writer.getBaseStream().seek(record.getStart() & 0xFFFF, 0);
        }

        writer.write(record.getEntryCount() & 0xFFFF); // number of entries

        // The loop follows the count, not the array: an entries array shorter than the count
        // throws ArrayIndexOutOfBoundsException partway through, and extra entries are left out.
        for (int i = 0; i < (record.getEntryCount() & 0xFFFF); i++) {
            new RectWriter().write(writer, record.getEntries()[i]);
        }
    }

}
