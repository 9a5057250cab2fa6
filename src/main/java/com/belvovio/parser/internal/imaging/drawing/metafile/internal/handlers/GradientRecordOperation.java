/*
 * Wraps arrSh[0] as a GradientRecord and fills it from the stream in order: width and height as
 * floats, then a colour whose encoding depends on the record's locked flag. The colour is
 * converted to an ARGB int before it is stored, and the typed record is returned through arrSh[0].
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader2;
import com.belvovio.parser.internal.c.a.b.internal.headers.GradientRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class GradientRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        GradientRecord header = new GradientRecord(arrSh[0]);

        ContextReader dr = new ContextReader(stream);

        header.setWidth(dr.readFloat());
        header.setHeight(dr.readFloat());

        // Locked records carry a colour read with ColorTableReader2.readCmykColorTable, and all
        // other records carry a colour read with ColorTableReader.readColor.
        if (header.isLocked()) {
            header.setKind(ColorTableReader2.readCmykColorTable(dr).toArgb());
        } else {
            header.setKind(ColorTableReader.readColor(dr).toArgb());
        }

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
