/*
 * Serializes a PolylineRecord2 record: bounds through ClipWriter, a 32-bit count, then the point
 * array when the count is nonzero.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PolylineRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class CountedDataRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        PolylineRecord2 polylineRecord = (PolylineRecord2) emfRecord;
        final com.belvovio.parser.internal.metafile.writer.ClipWriter clipWriter = new com.belvovio.parser.internal.metafile.writer.ClipWriter();
        clipWriter.write(streamWriter, polylineRecord.getBounds());
        // The count is written from getCount and not from the array length, so a reader relies on
        // the two agreeing.
        streamWriter.write(polylineRecord.getCount() & 0xffffffffL);
        // The test uses the unsigned value, so any nonzero int passes. A getCount() of -1 becomes
        // 4294967295 and the points are written; only 0 skips them.
        if ((polylineRecord.getCount() & 0xffffffffL) > 0) {
            com.belvovio.parser.internal.c.a.s.internal.serialization2.ArrayWriter.writeAll(streamWriter, polylineRecord.getAPoints());
        }
        return true;
    }

}
