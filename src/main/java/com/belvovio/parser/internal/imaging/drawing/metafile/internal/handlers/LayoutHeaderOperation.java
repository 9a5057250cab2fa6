/*
 * Builds a LayoutHeader around arrSh[0] from the stream: width and height ints, a colour stored as
 * ARGB, and a depth int, followed by depth points in one of three encodings. The point array is
 * wrapped and stored as the source, and the header is returned through arrSh[0]. These reads must
 * stay in this order because each one starts where the previous one ended.
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointFReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointIntReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointShortReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.LayoutHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class LayoutHeaderOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        LayoutHeader header = new LayoutHeader(arrSh[0]);

        ContextReader dr = new ContextReader(stream);
        header.setWidth(dr.readInt());
        header.setHeight(dr.readInt());
        header.setTailByte(ColorTableReader.readColor(dr).toArgb());
        // The depth read here is the number of points read below.
        header.setDepth(dr.readInt());

        // isTertiary is tested first, so a header with both flags set gets int points. For
        // example, depth 3 with isTertiary true reads three int points, and neither flag set gives
        // float points.
        if (header.isTertiary()) {
            header.setSource(ArrayUtils.wrap((Object) PointIntReader.readIntPointArray(header.getDepth(), dr)));
        } else if (header.isPrimary()) {
            header.setSource(ArrayUtils.wrap((Object) PointShortReader.readShortPointArray(header.getDepth(), dr)));
        } else {
            header.setSource(ArrayUtils.wrap((Object) PointFReader.readPointArray(header.getDepth(), dr)));
        }

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
