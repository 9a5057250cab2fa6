/*
 * Writes a path record as an int32 count followed by the nested path, which
 * HeaderRecordWriter.writeRecord writes.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.PathData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class PathDataRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        PathData obj = (PathData) record;
        output.writeInt32(obj.getCount());
        new HeaderRecordWriter().writeRecord(obj.getPath(), output);
    }
}
