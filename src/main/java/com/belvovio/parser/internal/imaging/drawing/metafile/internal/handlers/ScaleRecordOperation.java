/*
 * Wraps the generic segment header in arrSh[0] as a ScaleRecord. No bytes are read from the
 * stream, so its position is untouched.
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.ScaleRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class ScaleRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        ScaleRecord header = new ScaleRecord(arrSh[0]);

        // The caller picks up the typed record from this same array slot.
        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
