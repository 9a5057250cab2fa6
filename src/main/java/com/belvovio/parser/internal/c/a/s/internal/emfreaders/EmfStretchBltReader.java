/*
 * Decodes a stretched bit-block-transfer record into a BitBltRecord. It reads the bounds, six
 * signed fields and six unsigned fields, then a bitmap read by DibImageReader and stored as the
 * clip. The record start and record size are passed to that reader with four of the unsigned
 * fields; the record replaces record[0] and true is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.metafile.records3.BitBltRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;

public class EmfStretchBltReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        // position of the record start, 8 bytes before the current position
        long offsetStart = stream.getPosition() - 8;
        StreamReader2 reader = new StreamReader2(stream);
        BitBltRecord emfBitBlt = new BitBltRecord(record[0]);

        ObjectFactory2 of = new ObjectFactory2();
        Rectangle2 bounds = (Rectangle2)of.read(reader);

        emfBitBlt.setTransform(bounds);
        emfBitBlt.setOriginX(reader.readInt32());
        emfBitBlt.setOriginY(reader.readInt32());
        emfBitBlt.setWidth(reader.readInt32());
        emfBitBlt.setHeight(reader.readInt32());
        emfBitBlt.setStride(reader.readInt32());
        emfBitBlt.setFlags(reader.readInt32());
        // These four values are later passed to DibImageReader in the positions that carry the
        // header and bits offsets and sizes in the other readers.
        emfBitBlt.setSrcX(reader.readUInt32());
        emfBitBlt.setSrcY(reader.readUInt32());
        emfBitBlt.setSrcWidth(reader.readUInt32());
        emfBitBlt.setSrcHeight(reader.readUInt32());
        // Only the low 16 bits of this field reach DibImageReader, as its last argument.
        emfBitBlt.setDstX(reader.readUInt32() & 0xFFFFFFFFL);
        emfBitBlt.setDstY(reader.readUInt32());

        DibImageReader reader2 = new DibImageReader(offsetStart, emfBitBlt.getSize(), emfBitBlt.getSrcX(), emfBitBlt.getSrcY(), emfBitBlt.getSrcWidth(), emfBitBlt.getSrcHeight(), (int)(emfBitBlt.getDstX() & 0xFFFF));

        // The DibImageReader result is stored as the clip.
        emfBitBlt.setClip(reader2.read(reader));

        record[0] = emfBitBlt;
        return true;
    }

}
