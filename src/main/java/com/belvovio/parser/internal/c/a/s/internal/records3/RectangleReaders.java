/*
 * Reads rectangles stored as four 16-bit values each, 8 bytes per rectangle, either one at a time
 * or as a counted array.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class RectangleReaders {
    public static RectangleF2 readRectangle(StreamReader2 reader) {
        return new RectangleF2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
    }

    public static Rectangle2[] readRectangles(int count, StreamReader2 reader) {
        // A count of 0 gives an empty array and reads no bytes.
        Rectangle2[] rectangles = (Rectangle2[]) ArrayHelper2.copyOf(ArrayHelper2.createArray(ObjectCasts.typeOf(Rectangle2.class), count));

        // Each rectangle read is copied into the element already at index i, not stored in the
        // slot itself.
        for (int i = 0; i < rectangles.length; ++i) {
            (new Rectangle2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16())).copyTo(rectangles[i]);
        }

        return rectangles;
    }
}
