/*
 * Reads points stored as pairs of 16-bit values from a BinaryReader, either singly, as a flat
 * array, or as a jagged array of rows. Each point takes X first and then Y, because Java evaluates
 * constructor arguments left to right. These readers otherwise follow IntPointReader, at half the
 * width per coordinate.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;

class ShortPointReader {

    public static Point2 readShortPoint(BinaryReader reader) {
        Point2 point = new Point2(reader.readInt16(), reader.readInt16());
        return point;
    }

    /**
     * Reads exactly length points, so the reader moves forward by length pairs of 16-bit values.
     */
    public static Point2[] readShortPointArray(int length, BinaryReader reader) {

        Point2[] points = (Point2[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(Point2.class), length));
        for (int i = 0; i < points.length; ++i) {
            points[i] = new Point2(reader.readInt16(), reader.readInt16());
        }
        return points;
    }

    /**
     * Rows are filled in order, each sized by its polyLengths entry. For example, {1, 4} reads
     * five points, one into row 0 and four into row 1.
     */
    public static Point2[][] readShortPointJaggedArray(int[] polyLengths, BinaryReader reader) {

        Point2[][] points = new Point2[polyLengths.length][];
        for (int pI = 0; pI < points.length; pI++) {
            Point2[] points2 = (Point2[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(Point2.class), polyLengths[pI]));
            for (int ppI = 0; ppI < points2.length; ++ppI) {
                points2[ppI] = new Point2(reader.readInt16(), reader.readInt16());
            }
            points[pI] = points2;
        }
        return points;
    }
}
