/*
 * Wraps the incoming header in a ScaleRecord2 and reads a float scale only when the header's value
 * is positive.
 */
package com.belvovio.parser.internal.handlers;

public class SizeCheckedDecode extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.ScaleRecord2 scaleRecord2 = new com.belvovio.parser.internal.c.a.b.internal.headers.ScaleRecord2(segmentHeaderArr[0]);
        com.belvovio.parser.internal.io.streams.ContextReader contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream);
        // When getValueB() is 0 or negative, nothing is read from the stream, and the scale keeps
        // whatever value the ScaleRecord2 constructor gives it.
        if (scaleRecord2.getValueB() > 0) {
            scaleRecord2.setScale(contextReader.readFloat());
        }
        segmentHeaderArr[0] = scaleRecord2;
        return true;
    }
}
