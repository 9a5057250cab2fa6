/*
 * Reads two floats, X first and then Y, into a PointRecord built from headers[0]. It writes that
 * record back into headers[0] and returns true. Swapping the two reads would exchange the
 * coordinates.
 */
package com.belvovio.parser.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.PointRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class OffsetPairHandler extends RecordHandler {
    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        PointRecord record = new PointRecord(headers[0]);
        ContextReader reader = new ContextReader(stream);

        record.setX(reader.readFloat());
        record.setY(reader.readFloat());
        headers[0] = record;

        return true;
    }
}
