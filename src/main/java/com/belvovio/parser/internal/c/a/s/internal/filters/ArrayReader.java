/*
 * Decodes a record body holding an array of rectangles and returns it through the shared slot e[0]
 * as an ArrayBuffer built from the incoming record. The element count comes from that record. Each
 * rectangle is four values in X, Y, width, height order, stored either as single bytes or as
 * 16-bit integers depending on the buffer's byte-sized flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records4.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;

public class ArrayReader extends FilterBase {
    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        ArrayBuffer buffer = new ArrayBuffer(e[0]);
        BinaryReader reader = new BinaryReader(input);

        Rectangle[] values = (Rectangle[]) ArrayHelper.copy(ArrayHelper.createArray(ObjectCasts.typeOf(Rectangle.class), buffer.getCount()));
        // The record picks the element width. Byte-sized arrays take 4 bytes per rectangle and the
        // others take 8, so a count of 3 consumes 12 or 24 bytes.
        if (buffer.isByteSized()) {
            for (int i = 0; i < values.length; i++) {
                // Each byte is widened to int through ObjectCasts.toInt32, with the same
                // conversion code 6 used for all four fields.
                values[i].setX(ObjectCasts.toInt32(Byte.valueOf(reader.readByte()), 6));
                values[i].setY(ObjectCasts.toInt32(Byte.valueOf(reader.readByte()), 6));
                values[i].setWidth(ObjectCasts.toInt32(Byte.valueOf(reader.readByte()), 6));
                values[i].setHeight(ObjectCasts.toInt32(Byte.valueOf(reader.readByte()), 6));
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                // The four reads must keep the X, Y, width, height order; any other order would
                // swap fields in every rectangle.
                values[i].setX(reader.readInt16());
                values[i].setY(reader.readInt16());
                values[i].setWidth(reader.readInt16());
                values[i].setHeight(reader.readInt16());
            }
        }

        // Writing the buffer back into e[0] is how the decoded record is returned to the caller.
        buffer.setElements(values);
        e[0] = buffer;

        return true;
    }
}
