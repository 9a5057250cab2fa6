/*
 * Wraps arrSh[0] as a RefHeader, reads an int count, and then reads that many points into its
 * source. The header's flags choose the point encoding, and the typed header is returned through
 * arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointFReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointIntReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointShortReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.RefHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class RefHeaderOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        RefHeader header = new RefHeader(arrSh[0]);

        ContextReader dr = new ContextReader(stream);
        // This count sizes the point array read below, so it must be read first.
        header.setCount(dr.readInt());

        // isSecondary takes priority over isPrimary when both are set: secondary gives int points,
        // primary gives short points, and neither gives float points. With a count of 2 and only
        // isPrimary set, two short points are read.
        if (header.isSecondary()) {
            header.setSource(ArrayUtils.wrap((Object) PointIntReader.readIntPointArray(header.getCount(), dr)));
        } else if (header.isPrimary()) {
            header.setSource(ArrayUtils.wrap((Object) PointShortReader.readShortPointArray(header.getCount(), dr)));
        } else {
            header.setSource(ArrayUtils.wrap((Object) PointFReader.readPointArray(header.getCount(), dr)));
        }

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
