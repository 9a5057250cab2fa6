/*
 * Reads a DibBitsRecord body into a comment record and always returns true. It reads a bounds
 * rectangle, an entry count and that many RectL entries. One block of bits follows, whose length
 * is the sum of each entry's Top field.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.RectL;
import com.belvovio.parser.internal.metafile.records3.EmfCommentRecord;

public class TableRecordReader {
    public final boolean read(EmfCommentRecord[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.DibBitsRecord record = new com.belvovio.parser.internal.metafile.records3.DibBitsRecord(records[0]);
        record.setBounds((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        long count = (reader.readUInt32());
        record.setBitsSize(count);
        java.util.List<RectL> colors = new java.util.ArrayList<RectL>();
        long totalSize = 0;
        for (long i = 0; i < (count & 0xffffffffL); i++) {
            RectL entry = (RectL) new com.belvovio.parser.internal.imagereaders.EntryReader().read(reader);
            // The running total wraps at 32 bits. Entries with Top values 8 and 12 read 20 bytes
            // of bits.
            totalSize = ((totalSize & 0xffffffffL) + (entry.getTop() & 0xffffffffL) & 0xffffffffL);
            colors.add(entry);
        }
        record.setColors(colors.toArray(new RectL[0]));
        // BitsSize holds the entry count, not this byte total.
        record.setBits(reader.readBytes((int) (totalSize)));
        records[0] = record;
        return true;
    }

}
