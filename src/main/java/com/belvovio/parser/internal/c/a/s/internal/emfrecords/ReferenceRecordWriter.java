/*
 * Serializes an ExtentRecord: after the common header, its only body is the extent, written by
 * ViewportWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ExtentRecord;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class ReferenceRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        // The header goes first, so the extent follows it directly.
        writeHeader(emfRecord, streamWriter);
        ExtentRecord extentRecord = (ExtentRecord) emfRecord;
        new com.belvovio.parser.internal.metafile.writer.ViewportWriter().write(streamWriter, extentRecord.getExtent());
        return true;
    }
}
