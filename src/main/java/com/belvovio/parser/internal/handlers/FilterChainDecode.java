/*
 * Reads a PageHeader in a fixed order: four ints, then an array of shorts, an optional title,
 * points and an optional rectangle. Each later read depends on a value read earlier. Height is
 * tested as a set of bits, and count is compared with 1.
 */
package com.belvovio.parser.internal.handlers;

public class FilterChainDecode extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.PageHeader pageHeader = new com.belvovio.parser.internal.c.a.b.internal.headers.PageHeader(segmentHeaderArr[0]);
        com.belvovio.parser.internal.io.streams.ContextReader contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream);
        pageHeader.setWidth(contextReader.readInt());
        pageHeader.setHeight(contextReader.readInt());
        pageHeader.setCount(contextReader.readInt());
        pageHeader.setOffset(contextReader.readInt());
        // getOffset() is the element count for the short array, and also for the point array
        // unless bit 4 of height is set.
        pageHeader.setPalette(com.belvovio.parser.internal.reader.PrimitiveReader.readShorts(pageHeader.getOffset(), contextReader));
        // Bit 1 of height turns the shorts just read into the title. For example, height 5 has
        // bits 1 and 4 set, which gives a title and a single point.
        if ((pageHeader.getHeight() & 1) == 1) {
            pageHeader.setTitle(com.belvovio.parser.internal.reader.PrimitiveReader.shortsToString(pageHeader.getPalette()));
        }
        // Flag 4 means a single point follows instead of one per entry
        pageHeader.setTiles(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointFReader.readPointArray((pageHeader.getHeight() & 4) != 4 ? pageHeader.getOffset() : 1, contextReader));
        // Only a count of exactly 1 reads a trailing rectangle; any other value leaves the color
        // space unset.
        if (pageHeader.getCount() == 1) {
            pageHeader.setColorSpace(com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.RectangleReader.read(contextReader));
        }
        segmentHeaderArr[0] = pageHeader;
        return true;
    }
}
