/*
 * Writes an IntIntShortRecord as two offsets, each cut to its low 16 bits, followed by depth and
 * kind.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.IntIntShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class CompactRecordWriter extends RecordWriterBase {

    /**
     * Serialize the record.
     *
     * @param rec
     *            Record to serialize
     * @param stream
     *            Stream to write the constructed output.
     */
    @Override
    public boolean write(StructureBase rec, SeekableStream stream) {
        // rec must be an IntIntShortRecord, or the cast throws ClassCastException before any
        // output.
        IntIntShortRecord record = (IntIntShortRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);

        // The mask hands write a value in 0..65535, so an offset of -2 is written as 65534.
        sw.write(record.getOffsetX() & 0xFFFF);
        sw.write(record.getOffsetY() & 0xFFFF);
        sw.write(record.getDepth());
        sw.write(record.getKind());

        return true;
    }
}
