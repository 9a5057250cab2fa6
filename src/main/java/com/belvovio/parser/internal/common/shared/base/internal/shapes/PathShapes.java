/*
 * Splits the points of a GraphicsPath2 into closed Shapes, each anchored at a given zero point.
 * fanTriangles makes one triangle per consecutive pair of points, wrapping the last point back to
 * the first. segmentPaths reads the point type bytes to emit straight or cubic segments as
 * SegmentPath wedges. Both methods return an empty list when there are no points.
 */
package com.belvovio.parser.internal.common.shared.base.internal.shapes;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathData;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class PathShapes {
    private static final float EPSILON = 0.00001f;

    public static List<Shape> fanTriangles(GraphicsPath2 graphicsPath, PointF2 zeroPoint) {
        PointF2[] points = graphicsPath.getPathData().getPoints();
        List<Shape> res = new ArrayList<Shape>();

        for (int i = 0; i < points.length; i++) {
            // The last point pairs with the first point, which closes the fan.
            int j = i < points.length - 1 ? i + 1 : 0;
            PointF2 p1 = points[i];
            PointF2 p2 = points[j];
            res.add(new TrianglePath(zeroPoint, p1, p2));
        }

        return res;
    }

    public static List<Shape> segmentPaths(GraphicsPath2 graphicsPath, PointF2 zeroPoint) {
        PathData pathData = graphicsPath.getPathData();
        PointF2[] points = pathData.getPoints();
        byte[] types = pathData.getTypes();
        List<Shape> res = new ArrayList<Shape>();

        // Worked case: four points with types 0, 3, 3, 3 give a curve from point 0 to point 3,
        // then a line from point 3 wrapping to point 0, after which i reaches 4 and the loop ends.
        for (int i = 0; i < points.length; ) {
            int j = i + 1;
            if (j > points.length - 1) {
                j = 0;
            }
            // type 3 starts a curve segment spanning three points
            if ((types[j] & 0xff & 3) == 3) {
                // Extends the segment to three points past i, which matches the curveTo call in
                // SegmentPath.
                j = j + 2;
            }

            res.add(new SegmentPath(zeroPoint, points, i, j));

            // A segment that wrapped to point 0 is the last one, so i steps past the end.
            if (j == 0) {
                i = i + 1;
            } else {
                i = j;
            }
        }

        return res;
    }
}
