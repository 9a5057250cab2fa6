/*
 * Writes an OffsetKindRecord as its offset cut to 16 bits, followed by its kind.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.OffsetKindRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class ShortRecordWriter extends RecordWriterBase {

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
        // rec must be an OffsetKindRecord; other types throw ClassCastException.
        OffsetKindRecord record = (OffsetKindRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        // The mask keeps the low 16 bits: an offset of -3 is written as 65533, and 65540 as 4.
        sw.write(record.getOffset() & 0xFFFF);
        sw.write(record.getKind());
        return true;
    }
}
