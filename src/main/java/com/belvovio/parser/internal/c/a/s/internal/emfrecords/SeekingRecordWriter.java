/*
 * Writes a record with an unsigned offset and length after the header. It may place an int array
 * at a position measured from the record start, then pads to a 4-byte boundary and ends with an
 * unsigned position value.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.core.engine.shared.internal.records.IntArrayRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.CodeState;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;

public class SeekingRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        long startPosWithHeader = streamWriter.stream().getPosition();

        writeHeader(record, streamWriter);
        CodeState rec = (CodeState) record;
        streamWriter.writeUInt32(rec.getOffset() & 0xffffffffl);
        streamWriter.writeUInt32(rec.getLength() & 0xffffffffl);
        // Only a non-zero offset writes the array. For a record starting at 100 with length 40,
        // the seek lands at 140 before the array is written, and padding and the position field
        // follow from there.
        if ((rec.getOffset() & 0xffffffffl) > 0) {
            // origin 0: absolute position from the start of the stream
            streamWriter.stream().seek(startPosWithHeader + (rec.getLength() & 0xffffffffl), 0);
            IntArrayRecordWriter.write(streamWriter, rec.getBytes());
        }

        // pad the stream to a 4-byte boundary
        PrimitiveArrayReader.alignStream(streamWriter.stream(), 4);
        streamWriter.writeUInt32(rec.getPosition() & 0xffffffffl);
        return true;
    }
}
