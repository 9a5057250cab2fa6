/*
 * Writes boundary path data as an int32 taken from getPointCount(), then the nested path record.
 * It then checks that the path did not take more bytes than that value.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.graphics3.BoundaryPathData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class BoundaryPathDataRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        BoundaryPathData obj = (BoundaryPathData) record;
        output.writeInt32(obj.getPointCount());
        // Measured after the count field, so the offset covers only the bytes that
        // HeaderRecordWriter writes for the path.
        long startPosition = output.getDataStream().getPosition();
        new HeaderRecordWriter().writeRecord(obj.getPath(), output);
        long endPosition = output.getDataStream().getPosition();
        long offset = endPosition - startPosition;
        // Check stream position
        if ((int) offset > obj.getPointCount()) {
            // Writing as many bytes as the count, or fewer, passes; for example 40 path bytes
            // against a count of 32 throws.
            throw new WriterException("Stream position is out of object bounds.");
        }
    }
}
