/*
 * Serializes an ExtPenRecord. The pen handle and four extents are written as unsigned 32-bit
 * values, the elp data through LongArrayRecordWriter, then the bitmap buffer through
 * BitmapPayloadWriter. The offset captured before the header tells the payload writer where this
 * record begins.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.bitmaps.BitmapData;
import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ExtPenRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;

public class StretchBltRecordWriter extends com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter {

    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        // Taken before writeHeader, so it marks the record's first byte.
        long num = streamWriter.getBaseStream().getPosition();
        writeHeader(emfRecord, streamWriter);
        ExtPenRecord extPenRecord = (ExtPenRecord) emfRecord;
        streamWriter.write(extPenRecord.getPenHandle() & 0xffffffffL);
        streamWriter.write(extPenRecord.getExtentA() & 0xffffffffL);
        streamWriter.write(extPenRecord.getExtentB() & 0xffffffffL);
        streamWriter.write(extPenRecord.getExtentC() & 0xffffffffL);
        streamWriter.write(extPenRecord.getExtentD() & 0xffffffffL);
        new com.belvovio.parser.internal.core.engine.shared.internal.records.LongArrayRecordWriter().write(streamWriter, extPenRecord.getElp());
        // The four extents go to the payload writer unmasked, and its last argument is fixed at 0
        // here. The bitmap buffer must be a BitmapData, or the cast throws.
        new com.belvovio.parser.internal.shaded.library.imaging.internal.structwriters.BitmapPayloadWriter(num, extPenRecord.getSize(), extPenRecord.getExtentA(),   extPenRecord.getExtentB(),    extPenRecord.getExtentC(),
                extPenRecord.getExtentD(), 0).writeBitmapPayload(streamWriter, (BitmapData) extPenRecord.getBitmapBuffer());
        return true;
    }
}
