/*
 * Writes a ColoredRecord as the shared header followed by its color, which ColorSpaceWriter
 * writes, and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.metafile.records3.ColoredRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class LinkRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        writeHeader(emfRecord, writer);
        // The header goes out before this cast, so a record routed here by mistake leaves a header
        // in the stream before ClassCastException is thrown.
        ColoredRecord coloredRecord = (ColoredRecord) emfRecord;
        new ColorSpaceWriter().write(writer, coloredRecord.getColor());
        return true;
    }
}
