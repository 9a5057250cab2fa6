/*
 * Writes a BitmapDataRecord: header, bounds, a 32-bit bitmap handle, and the raw bitmap bytes only
 * when that handle is nonzero.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.BitmapDataRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class ObjectRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        writeHeader(emfRecord, writer);

        BitmapDataRecord bitmapDataRecord = (BitmapDataRecord) emfRecord;

        new ClipWriter().write(writer, bitmapDataRecord.getBounds());

        writer.writeUInt32(bitmapDataRecord.getBitmapHandle() & 0xffffffffL);
        // A handle of 0 writes no data, leaving the record as header, bounds and handle. The test
        // uses the unsigned value, so a handle of -1 counts as positive and its data is written.
        if ((bitmapDataRecord.getBitmapHandle() & 0xffffffffL) > 0L)
            writer.writeBytes(bitmapDataRecord.getBitmapData());

        return true;
    }
}
