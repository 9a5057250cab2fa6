/*
 * Reads a given number of Size2, Point2 or Rectangle2 objects from a StreamReader2. Each method
 * creates a new factory, calls read once per item and casts each result to the array's element
 * type. The counts are treated as unsigned 32-bit values.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.wmf.records.BrushFactory;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.c.a.s.internal.factories.PointFactory;

import java.util.ArrayList;

/**
 * Utility for reading typed object arrays (Size2, Point2, Rectangle2) from binary streams.
 */
public class ObjectArrayReader {

    public static Size2[] readRecords(long count, StreamReader2 reader) {
        int length = toLength(count);
        ArrayList<Size2> items = new ArrayList<Size2>();
        BrushFactory factory = new BrushFactory();
        for (int i = 0; i < length; ++i) {
            // A factory result of any other type makes this cast throw ClassCastException.
            items.add((Size2) factory.read(reader));
        }
        return items.toArray(new Size2[0]);
    }

    public static Point2[] readItems(long count, StreamReader2 reader) {
        int length = toLength(count);
        ArrayList<Point2> items = new ArrayList<Point2>();
        PointFactory factory = new PointFactory();
        for (int i = 0; i < length; ++i) {
            items.add((Point2) factory.read(reader));
        }
        return items.toArray(new Point2[0]);
    }

    public static Rectangle2[] readNodes(long count, StreamReader2 reader) {
        int length = toLength(count);
        ArrayList<Rectangle2> items = new ArrayList<Rectangle2>();
        ObjectFactory2 factory = new ObjectFactory2();
        for (int i = 0; i < length; ++i) {
            items.add((Rectangle2) factory.read(reader));
        }
        return items.toArray(new Rectangle2[0]);
    }

    /**
     * Keeps the low 32 bits, so a long of -1 becomes 4294967295. That is larger than
     * Integer.MAX_VALUE and throws, while a count of 5 stays 5.
     */
    private static int toLength(long count) {
        long length = count & 0xffffffffL;
        if (length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("count");
        }
        return (int) length;
    }

    /**
     * The int is widened as unsigned. A count of -1 becomes 4294967295 and is rejected by
     * toLength, so a negative int never yields an empty array.
     */
    public static Rectangle2[] readNodesCounted(int count, StreamReader2 reader) {
        return readNodes(count & 0xffffffffL, reader);
    }
}
