/*
 * Reads rectangles stored as four 32-bit floats each, sixteen bytes per rectangle, either one into
 * a RectangleF2 or count of them into an array.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.vendor.ported.imaging.system.Array;

public class RectangleReader {
    public static RectangleF2 readRectangle(StreamReader2 reader) {
        RectangleF2 rectangle = new RectangleF2();
        rectangle.setX(reader.readFloat());
        rectangle.setY(reader.readFloat());
        rectangle.setWidth(reader.readFloat());
        rectangle.setHeight(reader.readFloat());
        return rectangle;
    }

    public static RectangleF2[] readRectangles(int count, StreamReader2 reader) {
        RectangleF2[] rectangles = (RectangleF2[]) Array.unboxing(Array.createInstance(TypeHelper.getType(RectangleF2.class), count));
        for (int i = 0; i < rectangles.length; i++) {
            // Each element reads four floats into a fresh RectangleF2 and copies it into the
            // existing array slot; a count of 2 consumes 32 bytes.
            new RectangleF2(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat()).copyTo(rectangles[i]);
        }
        return rectangles;
    }
}
