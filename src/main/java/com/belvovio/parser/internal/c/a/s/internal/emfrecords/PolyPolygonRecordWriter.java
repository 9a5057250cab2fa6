/*
 * Serializes a GradientBrushRecord: brush through ClipWriter, a 32-bit count, start and end scale,
 * flags, then each stop through its own OffsetTableWriter. Every OffsetTableWriter receives the
 * stream offset where this record began.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.GradientBrushRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;

public class PolyPolygonRecordWriter extends com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        // Record start offset, taken before the header.
        long num = streamWriter.getBaseStream().getPosition();
        writeHeader(emfRecord, streamWriter);
        GradientBrushRecord brushRecord = (GradientBrushRecord) emfRecord;
     
    	new com.belvovio.parser.internal.metafile.writer.ClipWriter().write(streamWriter,brushRecord.getBrush());
        
        // The count comes from getCount and not from the number of stops the loop below writes.
        streamWriter.write(brushRecord.getCount() & 0xffffffffL);
        streamWriter.write(brushRecord.getStartScale());
        streamWriter.write(brushRecord.getEndScale());
        streamWriter.write(brushRecord.getFlags() & 0xffffffffL);

        // A new OffsetTableWriter is built for each stop, all with the same start offset and the
        // flag true.
        for (com.belvovio.parser.internal.c.a.s.internal.emf.Pen2 numArray : brushRecord.getStops()) {
            new com.belvovio.parser.internal.core.engine.shared.internal.records.OffsetTableWriter(num, true).write(streamWriter, numArray);
        }
        return true;
    }

}
