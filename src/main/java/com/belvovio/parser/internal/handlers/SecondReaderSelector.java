/*
 * Reads a single color into a ColorRecord built from the incoming header and returns it in element
 * 0.
 */
package com.belvovio.parser.internal.handlers;

public class SecondReaderSelector extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.ColorRecord colorRecord = new com.belvovio.parser.internal.c.a.b.internal.headers.ColorRecord(segmentHeaderArr[0]);
        com.belvovio.parser.internal.io.streams.ContextReader contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream);
        // isVisible() selects the color reader. When it is true, readCmykColorTable is used.
        // Otherwise readColor is used. No other field is read from the stream.
        if (colorRecord.isVisible()) {
            colorRecord.setColor(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader2.readCmykColorTable(contextReader).getColor());
        } else {
            colorRecord.setColor(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader.readColor(contextReader).getColor());
        }
        segmentHeaderArr[0] = colorRecord;
        return true;
    }
}
