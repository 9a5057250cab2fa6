/*
 * Reads float rectangles stored as x, y, width and height, either singly or as a counted array.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;
import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RectangleReader {
    public static RectangleF2 readRectangle(IGenericReader reader) {
        RectangleF2 result = new RectangleF2();

        // The four floats are read in the order x, y, width, height, so these setters must not be
        // reordered.
        result.setX(reader.readSingle());
        result.setY(reader.readSingle());
        result.setWidth(reader.readSingle());
        result.setHeight(reader.readSingle());

        return result;
    }

    public static RectangleF2[] readRectangles(int itemsCount, IGenericReader reader) {
        // copyTo fills result[i], so every slot of the array from ArrayHelper2 must already hold
        // an instance.
        RectangleF2[] result = (RectangleF2[]) ArrayHelper2.toArray(ArrayHelper2.newArray(ObjectCasts.typeOf(RectangleF2.class), itemsCount));

        for (int i = 0; i < result.length; i++) {
            // Each rectangle consumes four floats. Java evaluates the constructor arguments left
            // to right, so they arrive in stream order.
            new RectangleF2(
                    reader.readSingle(),
                    reader.readSingle(),
                    reader.readSingle(),
                    reader.readSingle()).copyTo(result[i]);
        }

        return result;
    }
}
