/*
 * Reads single-precision points from the stream, either one at a time or as an array whose length
 * the caller gives.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.imaging.drawing.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PointFReader
{
    /**
     * Java evaluates arguments left to right, so the first float read becomes the first
     * constructor argument and the second float the second.
     */
    public static PointF2 readPoint(ContextReader reader)
    {
        // Create point from readed values.
        return new PointF2(reader.readFloat(), reader.readFloat());
    }

    /**
     * Each element consumes two floats, so a size of 4 reads eight floats; a size of 0 returns an
     * empty array without reading.
     */
    public static PointF2[] readPointArray(int size, ContextReader reader)
    {
        // Create point array from readed values.
        PointF2[] points = (PointF2[]) ArrayUtils.asArray(ArrayUtils.newArray(TypeUtils.getType(PointF2.class), size));
        for (int i = 0; i < points.length; i++)
        {
            // The values are written into the array element through copyTo rather than by storing
            // the new point's reference.
            new PointF2(reader.readFloat(), reader.readFloat()).copyTo(points[i]);
        }

        // Return array of points.
        return points;
    }
}
