/*
 * Reads the bounds, three unsigned 32-bit fields and then a pen structure into a PenExtObject. The
 * pen is parsed by BitmapDataReader, which is given the record start. The record replaces
 * record[0] and true is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PenExtObject;
import com.belvovio.parser.internal.imagereaders.BitmapDataReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;

public class EmfPenReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        long offsetStart = stream.getPosition() - 8;
        StreamReader2 reader = new StreamReader2(stream);
        PenExtObject emfPenExt = new PenExtObject(record[0]);

        ObjectFactory2 of = new ObjectFactory2();
        Rectangle2 bounds = (Rectangle2)of.read(reader);

        emfPenExt.setBox(bounds);

        emfPenExt.setStyle(reader.readUInt32() & 0xFFFFFFFFL);
        // Read as unsigned and widened to float, so 0xFFFFFFFF becomes about 4.29e9 rather than
        // -1.
        emfPenExt.setWidth((float)(reader.readUInt32() & 0xFFFFFFFFL));
        emfPenExt.setHeight(reader.readUInt32() & 0xFFFFFFFFL);

        // Receives the record start computed before any field was read, not the current position.
        BitmapDataReader tBase = new BitmapDataReader(offsetStart, false);
        emfPenExt.setPen((Pen2)tBase.read(reader));

        record[0] = emfPenExt;
        return true;
    }
}
