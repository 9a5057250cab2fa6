/*
 * Writes an ImageRecord as the shared header followed by its transform, which is delegated to
 * SixFieldRecordWriter, and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ImageRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.core.engine.shared.internal.records.SixFieldRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class ImageRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        writeHeader(emfRecord, writer);

        // Any other record type throws ClassCastException here, after the header has already
        // reached the stream.
        ImageRecord imageRecord = (ImageRecord) emfRecord;
        new SixFieldRecordWriter().write(writer, imageRecord.getTransform());

        return true;
    }
}
