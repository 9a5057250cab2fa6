/*
 * Serializes a path-data record as an unsigned handle, a style int, the info block through
 * DefaultRecordWriter, and an unsigned point count, followed by the points in one of three
 * encodings chosen by the record's flags.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.datawriters.DefaultRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PathDataRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.Point16;
import com.belvovio.parser.internal.graphics3.Point2;
import com.belvovio.parser.internal.graphics3.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class IndirectObjectHeaderWriter extends RecordWriterBase {

    public IndirectObjectHeaderWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        PathDataRecord record = (PathDataRecord) source;
        StreamWriter2 output = new StreamWriter2(stream);

        // The handle and the count are masked to non-negative longs, so -1 becomes 4294967295
        // instead of a negative value.
        output.write(record.getHandle() & 0xFFFFFFFFL);
        output.writeInt(record.getStyle());

        new DefaultRecordWriter().write(record.getInfo(), output);

        output.write(record.getCount() & 0xFFFFFFFFL);
        // The Point2 test is checked before the Point16 test, and PointF2 is the fallback when
        // neither holds; the point data must already be of the array type the chosen branch
        // coerces to.
        if (record.usesPoint2()) {
            RecordArrayWriter.writeOffsets(ObjectCasts.coerce(record.getPoints(), Point2[].class), output);
        } else if (record.usesPoint16()) {
            RecordArrayWriter.writeIndexPairs(ObjectCasts.coerce(record.getPoints(), Point16[].class), output);
        } else {
            RecordArrayWriter.writeAmPairs(ObjectCasts.coerce(record.getPoints(), PointF2[].class), output);
        }
    }
}
