package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;
import com.belvovio.parser.internal.ported.shared.graphics.system.Array;

import java.util.ArrayList;
import java.util.List;

/**
 Reads points stored as pairs of 16-bit values.

*/

public class FloatPointArrayReader
{

    /**
     Reads array of points.

     @param count Array count.
     @param reader Stream reader.
     @return Array of points.*/

    public static Point2[] readPoints(int count, StreamReader2 reader)
    {
        // All points are read first, then copied into an array of exactly count elements; a count
        // of 0 reads nothing.
        List<Point2> points = new ArrayList<Point2>();
        for (int i = 0; i < count; i++)
        {
            // Java evaluates arguments left to right, so the first short read is the first
            // constructor argument.
            points.add(new Point2(reader.readShort(), reader.readShort()));
        }

        Point2[] obj = (Point2[])Array.unboxing(Array.createInstance(TypeHelper.typeOf(Point2.class), count));

        for (int i = 0; i < obj.length; i++)
        {
            Point2 point = points.get(i);
            point.copyTo(obj[i]);
        }

        return obj;
    }
}
