/*
 * Reads rectangles stored as four 16-bit values each, eight bytes per rectangle, either one at a
 * time as a RectangleF2 or as a Rectangle2 array of count elements.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.vendor.ported.imaging.system.Array;

public class RectangleFReader {
    public static RectangleF2 readRectangleF(StreamReader2 reader) {
        return new RectangleF2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
    }

    public static Rectangle2[] readRectangleFs(int count, StreamReader2 reader) {
        Rectangle2[] rectangles = (Rectangle2[]) Array.unboxing(Array.createInstance(TypeHelper.getType(Rectangle2.class), count));
        for (int i = 0; i < rectangles.length; i++) {
            // copyTo writes each parsed rectangle into the slot the array already holds instead of
            // storing the new object; three rectangles consume 24 bytes.
            new Rectangle2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16()).copyTo(rectangles[i]);
        }
        return rectangles;
    }
}
