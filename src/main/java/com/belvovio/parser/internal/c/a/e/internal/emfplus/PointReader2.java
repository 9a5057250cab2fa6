/*
 * Reads a Point2D2 from two consecutive floats, X then Y, eight bytes in all.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.Point2D2;

public class PointReader2 {
    public static Point2D2 read(StreamReader2 reader) {
        Point2D2 point = new Point2D2();
        point.setX(reader.readFloat());
        point.setY(reader.readFloat());
        return point;
    }
}
