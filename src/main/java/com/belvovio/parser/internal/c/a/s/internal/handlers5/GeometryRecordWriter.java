/*
 * Writes a LongQuadRecord: a time value as an unsigned 32-bit long, then month, day, hour and
 * minute in that order, with no optional fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.LongQuadRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class GeometryRecordWriter extends RecordWriterBase {

    /**
     * Serialize the record.
     *
     * @param rec
     *            Record to serialize.
     * @param stream
     *            Stream to write the constructed output.
     */
    @Override
    public boolean write(StructureBase rec, SeekableStream stream) {
        // rec must be a LongQuadRecord; other types throw ClassCastException.
        LongQuadRecord record = (LongQuadRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        // Masking the converted time with 0xFFFFFFFFL keeps only its low 32 bits, as a
        // non-negative long, so any higher bits are dropped before writing.
        sw.write(AlphaSupport.toUnsigned(record.getTime()) & 0xFFFFFFFFL);
        sw.write(record.getMonth());
        sw.write(record.getDay());
        sw.write(record.getHour());
        sw.write(record.getMinute());

        return true;
    }
}
