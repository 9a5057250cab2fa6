/*
 * Wraps arrSh[0] as an OffsetRecord, reads two floats from the stream as its X and Y, and returns
 * the typed record through arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.OffsetRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class OffsetRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        OffsetRecord header = new OffsetRecord(arrSh[0]);

        ContextReader dr = new ContextReader(stream);
        // X is read before Y to match the field order in the stream, so swapping these two reads
        // would swap the coordinates.
        header.setX(dr.readFloat());
        header.setY(dr.readFloat());

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
