/*
 * Builds a four-segment outline inside a rectangle: a move, a cubic Bezier curve, a straight line
 * and a second cubic curve, in the order given by segmentKinds. The four public builders differ
 * only in the factor table they pass to buildCurve. buildCurve turns each table row into points
 * placed relative to the box and to offsets taken from two angle points, and appends the segments
 * to a new GraphicsPath2.
 */
package com.belvovio.parser.internal.fop;

import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;

public class ArcPathBuilder {

    /*
     Control-point offset used to approximate elliptic arcs with cubic Bezier curves
     */
    private static final double ctrlOffset = 0.5 - 0.6666666666666666 * (MathHelper.sqrt(2.0) - 1.0);

    // move, curve, line, curve
    private static final int[] segmentKinds = {0, 3, 1, 3};

    private static final double[][] tableA;
    private static final double[][] tableB;
    private static final double[][] tableC;
    private static final double[][] tableD;

    /*
     Per segment, four factors per point: two for its x coordinate and two for its y coordinate
     */
    static {
        tableA = new double[4][];
        // Worked example: x = box.x + 0·height + 0·ox = box.x and y = box.y + 0·width + 0.5·oy, so
        // path A starts at box.x and half of oy past box.y.
        tableA[0] = new double[]{0, 0, 0, 0.5};
        tableA[1] = new double[]{0, 0, 0, ArcPathBuilder.ctrlOffset, 0, ArcPathBuilder.ctrlOffset, 0, 0, 0, 0.5, 0, 0};
        tableA[2] = new double[]{1, -0.5, 0, 0};
        tableA[3] = new double[]{1, -ArcPathBuilder.ctrlOffset, 0, 0, 1, 0, 0, ArcPathBuilder.ctrlOffset, 1, 0, 0, 0.5};

        tableB = new double[4][];
        tableB[0] = new double[]{1, -0.5, 0, 0};
        tableB[1] = new double[]{1, -ArcPathBuilder.ctrlOffset, 0, 0, 1, 0, 0, ArcPathBuilder.ctrlOffset, 1, 0, 0, 0.5};
        tableB[2] = new double[]{1, 0, 1, -0.5};
        tableB[3] = new double[]{1, 0, 1, -ArcPathBuilder.ctrlOffset, 1, -ArcPathBuilder.ctrlOffset, 1, 0, 1, -0.5, 1, 0};

        tableC = new double[4][];
        tableC[0] = new double[]{1, 0, 1, -0.5};
        tableC[1] = new double[]{1, 0, 1, -ArcPathBuilder.ctrlOffset, 1, -ArcPathBuilder.ctrlOffset, 1, 0, 1, -0.5, 1, 0};
        tableC[2] = new double[]{0, 0.5, 1, 0};
        tableC[3] = new double[]{0, ArcPathBuilder.ctrlOffset, 1, 0, 0, 0, 1, -ArcPathBuilder.ctrlOffset, 0, 0, 1, -0.5};

        tableD = new double[4][];
        tableD[0] = new double[]{0, 0.5, 1, 0};
        tableD[1] = new double[]{0, ArcPathBuilder.ctrlOffset, 1, 0, 0, 0, 1, -ArcPathBuilder.ctrlOffset, 0, 0, 1, -0.5};
        tableD[2] = new double[]{0, 0, 0, 0.5};
        tableD[3] = new double[]{0, 0, 0, ArcPathBuilder.ctrlOffset, 0, ArcPathBuilder.ctrlOffset, 0, 0, 0, 0.5, 0, 0};

    }

    /**
     * Passes buildCurve the copy() results of its arguments; tableB, by contrast, starts at x =
     * box.x + height − 0.5·ox, y = box.y.
     */
    public static GraphicsPath2 buildCurveA(RectangleF2 box, PointF2 leftAngleKeptSquare, PointF2 rightAngleKeptSquare) {
        return buildCurve(tableA, box.copy(), leftAngleKeptSquare.copy(), rightAngleKeptSquare.copy());
    }

    public static GraphicsPath2 buildCurveB(RectangleF2 box, PointF2 leftAngleKeptSquare, PointF2 rightAngleKeptSquare) {
        return buildCurve(tableB, box.copy(), leftAngleKeptSquare.copy(), rightAngleKeptSquare.copy());
    }

    public static GraphicsPath2 buildCurveC(RectangleF2 box, PointF2 leftAngleKeptSquare, PointF2 rightAngleKeptSquare) {
        return buildCurve(tableC, box.copy(), leftAngleKeptSquare.copy(), rightAngleKeptSquare.copy());
    }

    public static GraphicsPath2 buildCurveD(RectangleF2 box, PointF2 leftAngleKeptSquare, PointF2 rightAngleKeptSquare) {
        return buildCurve(tableD, box.copy(), leftAngleKeptSquare.copy(), rightAngleKeptSquare.copy());
    }

    /**
     * lastPoint is the pen position: a move row sets it, and line and curve rows start their
     * segment from it.
     */
    private static GraphicsPath2 buildCurve(double[][] t, RectangleF2 box, PointF2 leftAngle, PointF2 rightAngle) {

        PointF2 lastPoint = PointF2.EMPTY.copy();
        GraphicsPath2 path = new GraphicsPath2();
        int segmentIndex = 0;

        for (int i = 0; i <= t.length; i++) {

            float[] pts = new float[6];

            if (i == t.length) {
                break;
            }

            int index = 0;
            double[] f = t[i];

            // Rows 0 and 1 take their offsets from the left angle point, rows 2 and 3 from the
            // right one.
            float ox = MathHelper.scale(box.getHeight(), i <= 1 ? leftAngle.getX() : rightAngle.getX());
            float oy = MathHelper.scale(box.getWidth(), i <= 1 ? leftAngle.getY() : rightAngle.getY());

            // Every four factors give one x,y pair in pts, so a twelve-factor row fills pts[0..5];
            // x scales with box height and y with box width.
            for (int k = 0; k < f.length; k += 4) {
                pts[index++] = (float) (box.getX() + f[k + 0] * box.getHeight() + f[k + 1] * ox);
                pts[index++] = (float) (box.getY() + f[k + 2] * box.getWidth() + f[k + 3] * oy);
            }

            switch (ArcPathBuilder.segmentKinds[i]) {
                case 0:
                    lastPoint = new PointF2(pts[0], pts[1]);
                    break;
                case 1:
                    PointF2 p1 = new PointF2(pts[0], pts[1]);
                    path.addLine(lastPoint.copy(), p1.copy());
                    p1.copyFrom(lastPoint);
                    break;
                case 3:
                    PointF2 p3 = new PointF2(pts[4], pts[5]);
                    // Runs from lastPoint through control points pts[0..1] and pts[2..3] to the
                    // end point pts[4..5].
                    BezierPath q = new BezierPath(lastPoint.copy(), new PointF2(pts[0], pts[1]), new PointF2(pts[2], pts[3]), p3.copy());
                    p3.copyFrom(lastPoint);
                    path.addSegment(q);
                    segmentIndex++;
                    break;
                default:
                    break;
            }
        }

        return path;

    }

}
