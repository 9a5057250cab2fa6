/*
 * Wraps the incoming header in a RotationRecord without reading anything from the stream.
 */
package com.belvovio.parser.internal.handlers;

public class StreamWrapper extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        // The stream position is left unchanged.
        segmentHeaderArr[0] = new com.belvovio.parser.internal.c.a.b.internal.headers.RotationRecord(segmentHeaderArr[0]);
        return true;
    }
}
