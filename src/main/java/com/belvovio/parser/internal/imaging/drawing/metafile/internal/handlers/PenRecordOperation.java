/*
 * Wraps arrSh[0] as a PenRecord and reads, in stream order, a float scale and three ints for left,
 * top and right. It then reads a point array whose length is the right value. The locked flag
 * picks short or float points, and the wrapped array is stored as the brush before the record is
 * returned via arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointFReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointShortReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.PenRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PenRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        PenRecord header = new PenRecord(arrSh[0]);

        ContextReader dr = new ContextReader(stream);

        header.setScale(dr.readFloat());
        header.setLeft(dr.readInt());
        header.setTop(dr.readInt());
        header.setRight(dr.readInt());

        if (header.isLocked()) {
            // With right equal to 5, five points are read: short points when the record is locked,
            // float points otherwise.
            header.setBrush(ArrayUtils.wrap((Object) PointShortReader.readShortPointArray(header.getRight(), dr)));
        } else {
            header.setBrush(ArrayUtils.wrap((Object) PointFReader.readPointArray(header.getRight(), dr)));
        }

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
