/*
 * Writes a pen-like record: the header, a box through ClipWriter, the style as an unsigned value,
 * and width and height converted to unsigned 32-bit through ObjectCasts. The pen itself then goes
 * through an OffsetTableWriter anchored at the record's start position.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.core.engine.shared.internal.records.OffsetTableWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PenExtObject;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;

public class FloatPointRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        // Taken before the header and given to OffsetTableWriter with the flag false, while
        // TransformRecordWriter passes true for its text sub-record.
        long startPosition = streamWriter.stream().getPosition();
        writeHeader(record, streamWriter);
        PenExtObject rec = (PenExtObject) record;

        new ClipWriter().write(streamWriter, rec.getBox());

        streamWriter.writeUInt32(rec.getStyle() & 0xffffffffl);
        // 13: source type code of the converted value
        streamWriter.writeUInt32(ObjectCasts.toUInt32(rec.getWidth(), 13));
        streamWriter.writeUInt32(ObjectCasts.toUInt32(rec.getHeight(), 13));

        new OffsetTableWriter(startPosition, false).write(streamWriter, rec.getPen());
        return true;
    }
}
