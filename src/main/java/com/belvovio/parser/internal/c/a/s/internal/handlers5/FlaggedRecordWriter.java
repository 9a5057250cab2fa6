/*
 * Writes an IntRecord as a single value: its size field cut to the low 16 bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.IntRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class FlaggedRecordWriter extends RecordWriterBase {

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
        // A rec that is not an IntRecord fails this cast with ClassCastException.
        IntRecord record = (IntRecord) rec;
        // The mask turns a size of 65537 into 1 and -1 into 65535.
        new StreamWriter2(stream).write(record.getSize4() & 0xFFFF);
        return true;
    }
}
