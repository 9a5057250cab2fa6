/*
 * Reads two ints and two colors into a DualFlagHeader built from the incoming header, then puts it
 * back in element 0 for the caller. The reads run in a fixed order: count, level, first color,
 * second color. The first color always uses ColorTableReader.readColor. The reader for the second
 * color depends on the header's isPrimary() flag.
 */
package com.belvovio.parser.internal.handlers;

public class DictionaryReader extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.DualFlagHeader dualFlagHeader = new com.belvovio.parser.internal.c.a.b.internal.headers.DualFlagHeader(segmentHeaderArr[0]);
        com.belvovio.parser.internal.io.streams.ContextReader contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream);
        dualFlagHeader.setCount(contextReader.readInt());
        dualFlagHeader.setLevel(contextReader.readInt());
        dualFlagHeader.setExtraB(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader.readColor(contextReader).getColor());
        // When isPrimary() is true, the second color is read with readCmykColorTable instead of
        // readColor, so this flag decides how the rest of the stream is read.
        if (dualFlagHeader.isPrimary()) {
            dualFlagHeader.setExtraA(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader2.readCmykColorTable(contextReader).getColor());
        } else {
            dualFlagHeader.setExtraA(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader.readColor(contextReader).getColor());
        }
        segmentHeaderArr[0] = dualFlagHeader;
        return true;
    }
}
