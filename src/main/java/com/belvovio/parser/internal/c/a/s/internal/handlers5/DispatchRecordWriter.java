package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.wmfescapes.WmfEscapeRegistry;

/**
 * Writes the first field and passes the rest of the record to the escape handler registered for
 * that value.
 */
public class DispatchRecordWriter extends RecordWriterBase {

    /**
     * Serialize the record; the rest is written by the handler registered for its first field.
     *
     * @param rec
     *            Record to serialize.
     * @param stream
     *            Stream to write the constructed output.
     */
    @Override
    public boolean write(StructureBase rec, SeekableStream stream) {
        MinPointRecord record = (MinPointRecord) rec;
        StreamWriter2 sw = new StreamWriter2(stream);
        sw.write(record.getXMin() & 0xFFFF);

        // The result reported is the handler's own, so a failing handler makes this write report
        // failure.
        return WmfEscapeRegistry.getHandler(record.getXMin()).write(record, sw);
    }
}
