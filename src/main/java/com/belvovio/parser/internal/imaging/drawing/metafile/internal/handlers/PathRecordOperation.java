/*
 * Wraps arrSh[0] as a PathRecord and reads one colour from the stream with ColorTableReader. Its
 * ARGB int form is stored through setMatrix before the typed record is returned in arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.PathRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PathRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        PathRecord header = new PathRecord(arrSh[0]);

        ContextReader dr = new ContextReader(stream);
        // The colour object is reduced here to a single ARGB int, so only that packed value is
        // kept on the record.
        header.setMatrix(ColorTableReader.readColor(dr).toArgb());

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
