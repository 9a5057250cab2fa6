/*
 * Reads points made of two 32-bit ints, either one at a time or as an array whose length the
 * caller gives.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.imaging.drawing.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PointIntReader
{
    /**
     * This single-point reader is an instance method, unlike the static array reader, so it needs
     * an instance to call. Arguments are evaluated left to right, so x is read before y.
     */
    public final Point2 readIntPoint(ContextReader reader)
    {
        // Create point from readed values.
        return new Point2(reader.readInt(), reader.readInt());
    }

    /**
     * Each element consumes two ints, so a size of 3 reads six ints; a size of 0 returns an empty
     * array without reading.
     */
    public static Point2[] readIntPointArray(int size, ContextReader reader)
    {
        // Create point array from readed values.
        Point2[] points = (Point2[]) ArrayUtils.asArray(ArrayUtils.newArray(TypeUtils.getType(Point2.class), size));
        for (int i = 0; i < points.length; i++)
        {
            // The values are copied into the array element through copyTo rather than by storing a
            // new reference.
            new Point2(reader.readInt(), reader.readInt()).copyTo(points[i]);
        }

        // Return array of points.
        return points;
    }
}
