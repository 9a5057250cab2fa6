/*
 * Reads a 32-bit count into a RunList, checks it against the bytes left in the stream, and then
 * reads that many records through RecordArrayReader.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.RunList;
import com.belvovio.parser.internal.c.a.e.internal.readers.RecordArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;

public class RecordReader {
    public static RunList readRecord(StreamReader2 reader) {
        RunList list = new RunList();
        list.setRunCount(reader.readInt32());
        // A negative count, or one needing more bytes than remain at 16 bytes per rectangle, is refused.
        if (list.getRunCount() < 0 || (long) list.getRunCount() * 16 > reader.getStream().getLength() - reader.getStream().getPosition()) {
            // The long cast keeps the count times 16 from overflowing int, so a count of 10 passes
            // only when at least 160 bytes remain.
            throw new GenericException("Invalid element count.");
        }
        list.setRuns(RecordArrayReader.readRecords(list.getRunCount(), reader));
        return list;
    }
}
