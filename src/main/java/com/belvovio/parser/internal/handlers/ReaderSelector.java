/*
 * Reads a count and one color into a FlagHeader built from the incoming header.
 */
package com.belvovio.parser.internal.handlers;

public class ReaderSelector extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.FlagHeader flagHeader = new com.belvovio.parser.internal.c.a.b.internal.headers.FlagHeader(segmentHeaderArr[0]);
        com.belvovio.parser.internal.io.streams.ContextReader contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream);
        flagHeader.setCount(contextReader.readInt());
        // isSecondary() selects the color format. When it is true, the color is read with
        // ColorTableReader2.readCmykColorTable. Otherwise it is read with
        // ColorTableReader.readColor. The count is always read first, whichever branch follows it.
        if (flagHeader.isSecondary()) {
            flagHeader.setExtra(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader2.readCmykColorTable(contextReader).getColor());
        } else {
            flagHeader.setExtra(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader.readColor(contextReader).getColor());
        }
        segmentHeaderArr[0] = flagHeader;
        return true;
    }
}
