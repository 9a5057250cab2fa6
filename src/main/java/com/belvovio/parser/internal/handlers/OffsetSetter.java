/*
 * Reads a byte block into a DataRecord built from the incoming header and returns it in element 0.
 */
package com.belvovio.parser.internal.handlers;

public class OffsetSetter extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.DataRecord dataRecord = new com.belvovio.parser.internal.c.a.b.internal.headers.DataRecord(segmentHeaderArr[0]);
        // The number of bytes read is getValueB() of the wrapped header, so the header must carry
        // the correct size before this call.
        dataRecord.setData(new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream).readBytes(dataRecord.getValueB()));
        segmentHeaderArr[0] = dataRecord;
        return true;
    }
}
