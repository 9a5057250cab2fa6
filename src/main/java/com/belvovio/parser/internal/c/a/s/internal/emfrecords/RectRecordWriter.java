/*
 * Serializes a PolyRecord. It writes the transform through ClipWriter and origin x and y as
 * unsigned 32-bit values. Then it writes the entries array via PrimitiveArrayWriter.writeLongs and
 * the items array via ArrayWriter.writeAll.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.serialization2.ArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolyRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class RectRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        PolyRecord polyRecord = (PolyRecord) emfRecord;
        new com.belvovio.parser.internal.metafile.writer.ClipWriter().write(streamWriter, polyRecord.getTransform());
        streamWriter.write(polyRecord.getOriginX() & 0xffffffffL);
        streamWriter.write(polyRecord.getOriginY() & 0xffffffffL);
        // No element count is written here for either array, and entries must stay ahead of items
        // because they are written back to back.
        PrimitiveArrayWriter.writeLongs(streamWriter, polyRecord.getEntries());
        ArrayWriter.writeAll(streamWriter,polyRecord.getItems());
        return true;
    }
}
