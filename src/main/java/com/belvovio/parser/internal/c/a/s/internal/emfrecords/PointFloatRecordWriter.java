/*
 * Serializes a PenRecord2. The brush goes through PointWriter and the style as an unsigned 32-bit
 * value. Pen width and miter limit follow as floats converted through ObjectCasts.toUInt32.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PenRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class PointFloatRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        PenRecord2 penRecord = (PenRecord2) emfRecord;
        new com.belvovio.parser.internal.metafile.writer.PointWriter().write(streamWriter, penRecord.getBrush());
        streamWriter.write(penRecord.getStyle() & 0xffffffffL);
        // Width comes before miter limit. Both are boxed and converted with the argument 13.
        streamWriter.write(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32(Float.valueOf(penRecord.getPenWidth()), 13));
        streamWriter.write(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32(Float.valueOf(penRecord.getMiterLimit()), 13));
        return true;
    }

}
