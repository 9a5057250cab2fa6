/*
 * Writes a CountTagRecord as a 16-bit count, followed by the tag only when the record's data size
 * is greater than 4.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.CountTagRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

public class LengthCheckedRecordWriter extends RecordWriterBase {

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
        // Other record types throw ClassCastException at this cast.
        CountTagRecord record = (CountTagRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        sw.write(record.getCount() & 0xFFFF);

        // The size is compared as an unsigned 32-bit value: a size of 4 writes no tag and 5 writes
        // it. A negative int such as -1 becomes 4294967295, so it also writes the tag.
        if ((record.getDataSize() & 0xFFFFFFFFL) > 4)
            sw.write(record.getTag());

        return true;
    }
}
