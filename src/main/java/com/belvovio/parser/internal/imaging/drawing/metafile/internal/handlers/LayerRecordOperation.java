/*
 * Wraps the generic segment header in arrSh[0] as a LayerRecord. No bytes are read from the
 * stream, so its position stays unchanged.
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.LayerRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class LayerRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        LayerRecord header = new LayerRecord(arrSh[0]);

        // The typed record reaches the caller only through this array slot.
        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
