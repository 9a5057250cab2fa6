/*
 * Serializes a stream record as its signature, offset and size ints, then the header through
 * DefaultRecordWriter, then the name through PrimitiveArrayWriter.writeString, and finally the
 * trailing data bytes when there are any.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.datawriters.DefaultRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.StreamRecord;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class StreamObjectWriter extends RecordWriterBase {
    public StreamObjectWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        StreamRecord record = (StreamRecord) source;
        StreamWriter2 output = new StreamWriter2(stream);
        stream.getPosition();

        output.writeInt(record.getSignature());
        output.writeInt(record.getOffset());
        output.writeInt(record.getSize());

        new DefaultRecordWriter().write(record.getHeader(), output);

        PrimitiveArrayWriter.writeString(record.getName(), output);

        // A null or zero-length data array writes nothing here, so the output ends right after the
        // name; no length for the data is written in this step.
        if (record.getData() != null && record.getData().length > 0) {
            output.write(record.getData());
        }
    }
}
