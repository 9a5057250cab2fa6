/*
 * Reads a palette record: unsigned style flags, an entry count, and then that many entries.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.PaletteRecord;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class EntryReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        PaletteRecord output = new PaletteRecord();
        output.setStyleFlags(reader.readUInt() & 4294967295L);
        output.setPaletteCount(reader.readUInt());
        // The count is compared as an unsigned value against the bytes left, so a count that could
        // not fit in the remaining data fails with a WriterException before the entry array is
        // read.
        if ((output.getPaletteCount() & 4294967295L) > reader.getStream().getLength() - reader.getStream().getPosition()) {
            throw new WriterException("Palette entry count exceeds record data");
        }
        output.setPaletteEntries(BinaryArrayReader.readRecordArray(output.getPaletteCount(), reader));

        return output;
    }
}
