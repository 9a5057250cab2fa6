/*
 * Writes a text-output record: the header, bounds, the graphics mode as an unsigned value, and the
 * x and y scales converted through ObjectCasts. The text sub-record then goes through an
 * OffsetTableWriter anchored at the record start.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.core.engine.shared.internal.records.OffsetTableWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ExtTextOutRecord;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class TransformRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        // Taken before writeHeader and handed to OffsetTableWriter with the flag true, where the
        // pen writers in FloatPointRecordWriter and PolyPathRecordWriter pass false.
        long startPos = streamWriter.stream().getPosition();
        writeHeader(record, streamWriter);
        ExtTextOutRecord rec = (ExtTextOutRecord) record;
        ClipWriter clpWriter = new ClipWriter();
        clpWriter.write(streamWriter, rec.getBounds());
        streamWriter.writeUInt32(rec.getGraphicsMode() & 0xffffffffL);
        // 13: source type code of the converted value
        streamWriter.writeUInt32(ObjectCasts.toUInt32(rec.getExScale(), 13));
        // The y scale uses the same conversion code as x, so both scales are written in one
        // format.
        streamWriter.writeUInt32(ObjectCasts.toUInt32(rec.getEyScale(), 13));
        new OffsetTableWriter(startPos, true).write(streamWriter, rec.getEmrText());

        return true;
    }
}
