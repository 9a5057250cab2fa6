/*
 * Reads one int from the stream and sets it as the count of a CountRecord built from the incoming
 * header.
 */
package com.belvovio.parser.internal.handlers;

public class LengthSetter extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.CountRecord countRecord = new com.belvovio.parser.internal.c.a.b.internal.headers.CountRecord(segmentHeaderArr[0]);
        // The single int read moves the stream forward by one int; no other data is consumed.
        countRecord.setCount(new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream).readInt());
        segmentHeaderArr[0] = countRecord;
        return true;
    }
}
