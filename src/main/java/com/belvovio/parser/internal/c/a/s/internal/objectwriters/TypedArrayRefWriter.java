/*
 * Serializes a curve as its tension, an int point count and the points; no flags field is written
 * here, and the encoding is picked by the record's closed and tension-present tests.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusCurve;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.PointF2;
import com.belvovio.parser.internal.graphics3.Point16;
import com.belvovio.parser.internal.graphics3.Point2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class TypedArrayRefWriter extends RecordWriterBase {
    public TypedArrayRefWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        EmfPlusCurve record = (EmfPlusCurve) source;
        StreamWriter2 output = new StreamWriter2(stream);
        output.write(record.getTension());
        output.writeInt(record.getCount());

        // Order matters here: a closed curve is always written as Point2 offsets, even when
        // tension is present. Tension present alone gives Point16 index pairs, and neither gives
        // PointF2 pairs.
        if (record.isClosed()) {
            RecordArrayWriter.writeOffsets(ObjectCasts.coerce(record.getPointData(), Point2[].class), output);
        } else if (record.isTensionPresent()) {
            RecordArrayWriter.writeIndexPairs(ObjectCasts.coerce(record.getPointData(), Point16[].class), output);
        } else {
            RecordArrayWriter.writeAmPairs(ObjectCasts.coerce(record.getPointData(), PointF2[].class), output);
        }
    }
}
