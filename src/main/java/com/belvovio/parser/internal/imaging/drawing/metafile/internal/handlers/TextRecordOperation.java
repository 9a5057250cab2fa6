/*
 * Parses a text record after checking that the declared record size fits in the rest of the
 * stream. It reads three ints, a colour, a Unicode string of width characters, and the leftover
 * record bytes as a payload. If a size check fails it returns false and leaves arrSh[0] unchanged.
 */
package com.belvovio.parser.internal.imaging.drawing.metafile.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorTableReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.TextRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.reader.PrimitiveReader;

public class TextRecordOperation extends RecordHandler {

    @Override
    public boolean process(SegmentHeader[] arrSh, AbstractStream stream) {
        boolean recordPassed = false;

        TextRecord header = new TextRecord(arrSh[0]);

        ContextReader dr = new ContextReader(stream);

        long startPosition = stream.getPosition();

        long recordSize = header.getValueB();
        // Origin 2 seeks to the end so that the bytes left after startPosition can be measured.
        // The seek with origin 0 then restores the start before any field is read.
        stream.seek(0, 2);
        long available = stream.getPosition() - startPosition;
        stream.seek(startPosition, 0);
        if (recordSize < 0 || recordSize > available) {
            return recordPassed;
        }

        header.setX(dr.readInt());
        header.setY(dr.readInt());
        header.setWidth(dr.readInt());
        header.setKind(ColorTableReader.readColor(dr).toArgb());
        long textLength = header.getWidth();
        // Each character takes two bytes. With recordSize 40 and 16 bytes already read, a width of
        // 12 is accepted and 13 is rejected.
        if (textLength < 0 || textLength * 2 > recordSize - (stream.getPosition() - startPosition)) {
            return recordPassed;
        }
        header.setText(PrimitiveReader.readUnicodeString(header.getWidth(), dr));

        // the rest of the record after the fields read above
        long remaining = recordSize - (stream.getPosition() - startPosition);
        // A negative remainder means the fields already read run past the declared size, so the
        // record is rejected.
        if (remaining < 0) {
            return recordPassed;
        }
        header.setPayload(dr.readBytes((int) remaining));

        arrSh[0] = header;
        recordPassed = true;

        return recordPassed;
    }

}
