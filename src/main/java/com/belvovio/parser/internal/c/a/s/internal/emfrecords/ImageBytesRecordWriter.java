/*
 * Writes a poly-shape record: header, source bounds and an unsigned count. If the count is
 * non-zero, the point array follows, then one byte for each entry of the point-type array.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.ArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyPolygonRecord2;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class ImageBytesRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        PolyPolygonRecord2 polyRecord = (PolyPolygonRecord2) record;
        new ClipWriter().write(streamWriter, polyRecord.getSource());
        streamWriter.writeUInt32(polyRecord.getCount() & 0xffffffffL);

        // With a count of 0 neither array is read. Otherwise the type bytes are written for the
        // whole array returned by getPointTypes, not limited to the count.
        if ((polyRecord.getCount() & 0xffffffffL) > 0) {
            ArrayWriter.writeAll(streamWriter, polyRecord.getPoints());
            for (byte b : polyRecord.getPointTypes()) {
                streamWriter.writeByte(b);
            }
        }

        return true;
    }
}
