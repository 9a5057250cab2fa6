/*
 * Writes a region-bounds record: the shared header from the base class first, then the record's
 * bounds through ClipWriter, and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RegionBoundsRecord;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class CellRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        writeHeader(emfRecord, writer);

        // The header is already in the stream when this cast runs, so a record of another type
        // throws ClassCastException after the header is written.
        RegionBoundsRecord regionBoundsRecord = (RegionBoundsRecord) emfRecord;
        new ClipWriter().write(writer, regionBoundsRecord.getBounds());
        return true;
    }
}
