/*
 * Serializes a path record as a flags int, then the point count as an unsigned 32-bit value, then
 * the points, written as Point16 index pairs or PointF2 pairs depending on a single flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PathRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.Point16;
import com.belvovio.parser.internal.graphics3.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class TypedArrayListWriter extends RecordWriterBase {
    public TypedArrayListWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        PathRecord pathRecord = (PathRecord) source;
        StreamWriter2 output = new StreamWriter2(stream);
        output.writeInt(pathRecord.getFlags());
        // Masking with 0xFFFFFFFFL passes the count on as unsigned, so a stored -1 arrives as
        // 4294967295.
        output.write(pathRecord.getPointCount() & 0xFFFFFFFFL);
        // When the flag is set the points are coerced to Point16[], otherwise to PointF2[]; the
        // record's point data is expected to hold whichever array type the flag selects.
        if (pathRecord.hasFlag14()) {
            RecordArrayWriter.writeIndexPairs(ObjectCasts.coerce(pathRecord.getPoints(), Point16[].class), output);
        } else {
            RecordArrayWriter.writeAmPairs(ObjectCasts.coerce(pathRecord.getPoints(), PointF2[].class), output);
        }
    }
}
