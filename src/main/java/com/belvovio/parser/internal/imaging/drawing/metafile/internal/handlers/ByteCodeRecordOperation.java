/*
 * Wraps the generic segment header in arrSh[0] as a ByteCodeRecord. Nothing is read from the
 * stream, so its position stays unchanged.
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.ByteCodeRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class ByteCodeRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        ByteCodeRecord header = new ByteCodeRecord(arrSh[0]);

        // The one-element array acts as an out-parameter, and the caller reads the typed record
        // from slot 0.
        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
