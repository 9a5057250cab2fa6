/*
 * Reads a Bezier drawing record header: a 32-bit object id, 16-bit flags and a 16-bit count, then
 * the bounds as a short rectangle when the record is compressed or a float rectangle otherwise.
 * Only these header fields and bounds are read here, and the result replaces record[0].
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.ole.internal.model.DrawBeziersRecord;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.graphics3.ShortRectangle;
import com.belvovio.parser.internal.ole.internal.readers.RectangleFReader;
import com.belvovio.parser.internal.ole.internal.readers.ShortRectangleReader;

public class TypedRecordHandler extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        DrawBeziersRecord drawBeziers = new DrawBeziersRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        // Each setter consumes the next value from the stream, so the order of these calls fixes
        // the layout being read.
        drawBeziers.setObjectId(reader.readInt32());
        drawBeziers.setFlags(reader.readUInt16());
        drawBeziers.setCount(reader.readUInt16());
        if (drawBeziers.isCompressed()) {
            drawBeziers.setBounds((ShortRectangle) (new ShortRectangleReader()).read(reader));
        } else {
            drawBeziers.setBounds((RectangleF2) (new RectangleFReader()).read(reader));
        }

        record[0] = drawBeziers;
        return true;
    }
}
