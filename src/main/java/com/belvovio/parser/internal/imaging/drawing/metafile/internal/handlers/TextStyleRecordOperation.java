/*
 * Wraps arrSh[0] as a TextStyleRecord, reads two ints as X and Y, then reads Y points into a
 * wrapped array stored as the brush. The visible flag selects short points, otherwise float points
 * are read. The typed record is returned through arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointFReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointShortReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.TextStyleRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class TextStyleRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        TextStyleRecord header = new TextStyleRecord(arrSh[0]);

        ContextReader dr = new ContextReader(stream);
        header.setX(dr.readInt());
        // Y doubles as the point count for the array read next, so it must be read before that
        // array.
        header.setY(dr.readInt());

        if (header.isVisible()) {
            header.setBrush(ArrayUtils.wrap((Object) PointShortReader.readShortPointArray(header.getY(), dr)));
        } else {
            header.setBrush(ArrayUtils.wrap((Object) PointFReader.readPointArray(header.getY(), dr)));
        }

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
