/*
 * Serializes a PolyPolygonRecord: brush through ClipWriter, a 32-bit flags value, then the points
 * when that value is nonzero.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyPolygonRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class SizedDataRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        PolyPolygonRecord polyPolygonRecord = (PolyPolygonRecord) emfRecord;
        new com.belvovio.parser.internal.metafile.writer.ClipWriter().write(streamWriter, polyPolygonRecord.getBrush());
        streamWriter.write(polyPolygonRecord.getFlags() & 0xffffffffL);
        // The flags value also decides whether the points are written. Any nonzero int writes
        // them, even a negative one such as -1 (4294967295 unsigned), and 0 skips them.
        if ((polyPolygonRecord.getFlags() & 0xffffffffL) > 0) {
            com.belvovio.parser.internal.c.a.s.internal.serialization2.ArrayWriter.writeAll(streamWriter, polyPolygonRecord.getPoints());
        }
        return true;
    }

}
