/*
 * Wraps arrSh[0] as a CountHeader and reads its count through IntReader rather than calling the
 * ContextReader directly. The typed header is then passed back via arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.IntReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.CountHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class CountHeaderOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        CountHeader header = new CountHeader(arrSh[0]);

        ContextReader dr = new ContextReader(stream);

        // The value is read from the current stream position, so this read must happen before
        // anything else consumes the record body.
        int count = IntReader.readInt(dr);
        header.setCount(count);

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
