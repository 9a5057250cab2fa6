/*
 * Wraps the incoming header in a BorderRecord and reads its shape as one rectangle from the
 * stream.
 */
package com.belvovio.parser.internal.handlers;

public class PackedWrapperHandler extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.BorderRecord borderRecord = new com.belvovio.parser.internal.c.a.b.internal.headers.BorderRecord(segmentHeaderArr[0]);
        // RectangleReader.read consumes the rectangle's bytes; nothing else is read from the
        // stream.
        borderRecord.setShape(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.RectangleReader.read(new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream)));
        segmentHeaderArr[0] = borderRecord;
        return true;
    }
}
