package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PointF2;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;
import com.belvovio.parser.internal.ported.shared.graphics.system.Array;

import java.util.ArrayList;
import java.util.List;

/**
 Reads points stored as float pairs.

*/

public class PointArrayReader
{

    /**
     Reads a point.

     @param reader Stream reader.
     @return A point.*/

    public static PointF2 readPair(StreamReader2 reader)
    {
        // Java evaluates arguments left to right, so the first float read is the first constructor
        // argument.
        return new PointF2(reader.readFloat(), reader.readFloat());

    }

    /**
     Reads array of points.

     @param count Array count.
     @param reader Stream reader.
     @return Array of points.*/

    public static PointF2[] readPairs(int count, StreamReader2 reader)
    {
        // All pairs are read first, then copied into an array of exactly count elements; a count
        // of 0 reads nothing.
        List<PointF2> points = new ArrayList<PointF2>();
        for (int i = 0; i < count; i++)
        {
            points.add(new PointF2(reader.readFloat(), reader.readFloat()));
        }

        PointF2[] obj = (PointF2[])Array.unboxing(Array.createInstance(TypeHelper.typeOf(PointF2.class), count));

        for (int i = 0; i < obj.length; i++)
        {
            PointF2 point = points.get(i);
            point.copyTo(obj[i]);
        }

        return obj;
    }
}
