/*
 * Reads Point2 values from a ContextReader as pairs of readInt16 calls, singly, as a counted
 * array, or as rows sized by pointCounts, in the same layout as the 32-bit point reader.
 */
package com.belvovio.parser.internal.reader;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class PointReader {
    public static Point2 readPoint(ContextReader reader) {
        // Left-to-right argument evaluation puts the first short read into the first constructor
        // argument.
        return new Point2(reader.readInt16(), reader.readInt16());
    }

    public static Point2[] readPoints(int count, ContextReader reader) {
        // Every slot of the created array is replaced by a freshly read point.
        final Point2[] points = (Point2[]) (Point2[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.typeOf(Point2.class), count));

        for (int i = 0; i < points.length; ++i) {
            points[i] = new Point2(reader.readInt16(), reader.readInt16());
        }

        return points;
    }

    public static Point2[][] readPointRows(int[] pointCounts, ContextReader reader) {
        // Each row takes pointCounts[i] points in stream order; {2, 1} consumes 6 shorts, 12
        // bytes.
        Point2[][] pointRows = new Point2[pointCounts.length][];

        for (int i = 0; i < pointRows.length; ++i) {
            Point2[] points = (Point2[]) (Point2[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.typeOf(Point2.class), pointCounts[i]));

            for (int j = 0; j < points.length; ++j) {
                points[j] = new Point2(reader.readInt16(), reader.readInt16());
            }

            pointRows[i] = points;
        }

        return pointRows;
    }
}
