/*
 * Reads one float from the stream and sets it as the scale of a FloatValueHeader built from the
 * incoming header.
 */
package com.belvovio.parser.internal.handlers;

public class ValueSetter extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.FloatValueHeader floatValueHeader = new com.belvovio.parser.internal.c.a.b.internal.headers.FloatValueHeader(segmentHeaderArr[0]);
        // Exactly one float is consumed from the stream, and the result replaces element 0 for the
        // caller.
        floatValueHeader.setScale(new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream).readFloat());
        segmentHeaderArr[0] = floatValueHeader;
        return true;
    }
}
