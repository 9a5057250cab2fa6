/*
 * Reads a single int from the stream and stores it as the value of an IntValueHeader built from
 * the incoming header.
 */
package com.belvovio.parser.internal.handlers;

public class CountSetter extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.IntValueHeader intValueHeader = new com.belvovio.parser.internal.c.a.b.internal.headers.IntValueHeader(segmentHeaderArr[0]);
        intValueHeader.setIntValue(new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream).readInt());
        // Writing back into element 0 is how the caller receives the new record; the return value
        // is always true.
        segmentHeaderArr[0] = intValueHeader;
        return true;
    }
}
