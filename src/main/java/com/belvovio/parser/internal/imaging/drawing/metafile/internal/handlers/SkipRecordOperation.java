/*
 * Skips over a record's body without parsing it and reports success.
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public final class SkipRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        // Origin 1 makes the seek relative to the current position, so the stream moves forward by
        // the record size held in getValueB.
        stream.seek(arrSh[0].getValueB(), 1);
        return true;
    }
}
