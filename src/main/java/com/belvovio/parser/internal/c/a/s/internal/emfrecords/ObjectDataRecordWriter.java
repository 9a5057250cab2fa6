/*
 * Writes a point-list record: the header, bounds, an unsigned point count, and the point array
 * only when that count is non-zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.ArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PathElement;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class ObjectDataRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 writer) {
        writeHeader(record, writer);
        PathElement path = (PathElement) record;
        new ClipWriter().write(writer, path.getBounds());
        writer.writeUInt32(path.getPointCount() & 0xffffffffL);
        // The mask makes this an unsigned test, so any non-zero count, including a negative int,
        // writes the points. A count of zero ends the record at the count field.
        if ((path.getPointCount() & 0xffffffffL) > 0) {
            ArrayWriter.writeAll(writer, path.getPoints());
        }
        return true;
    }
}
