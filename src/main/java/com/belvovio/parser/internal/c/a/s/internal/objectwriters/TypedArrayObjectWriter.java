/*
 * Serializes a curve record as a flags int, the tension and a point count, followed by the points
 * in one of three encodings selected by two flag tests.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.CurveRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.Point2;
import com.belvovio.parser.internal.graphics3.Point16;
import com.belvovio.parser.internal.graphics3.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class TypedArrayObjectWriter extends RecordWriterBase {
    public TypedArrayObjectWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        CurveRecord record = (CurveRecord) source;
        StreamWriter2 output = new StreamWriter2(stream);
        output.writeInt(record.getFlags());
        output.write(record.getTension());
        // Unlike the path writers, the count goes out through writeInt instead of being masked to
        // an unsigned long.
        output.writeInt(record.getCount());

        // The first flag is tested first, so when both are set the points are written as Point2
        // offsets; with neither set they are written as PointF2 pairs. The point data must already
        // be of the chosen array type.
        if (record.hasFlag11()) {
            RecordArrayWriter.writeOffsets(ObjectCasts.coerce(record.getPoints(), Point2[].class), output);
        } else if (record.hasFlag14()) {
            RecordArrayWriter.writeIndexPairs(ObjectCasts.coerce(record.getPoints(), Point16[].class), output);
        } else {
            RecordArrayWriter.writeAmPairs(ObjectCasts.coerce(record.getPoints(), PointF2[].class), output);
        }
    }
}
