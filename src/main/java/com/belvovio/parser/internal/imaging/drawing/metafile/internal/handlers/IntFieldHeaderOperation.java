/*
 * Wraps arrSh[0] as an IntFieldHeader, reads one int from the stream as its int field, and writes
 * the typed header back to arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.headers.IntFieldHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class IntFieldHeaderOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        IntFieldHeader header = new IntFieldHeader(arrSh[0]);

        ContextReader dr = new ContextReader(stream);

        // Only this one field is consumed, and any further bytes in the record are left for
        // whatever reads the stream next.
        header.setIntField(dr.readInt());

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
