/*
 * Represents one visible cubic Bezier curve, held as a start point, two control points and an end
 * point in a BezierSegment, plus a colour. transform rewrites the four stored points through a
 * matrix. computeBounds finds the extent of the curve by sampling it with flattenCurves, which
 * uses bezierPoint for each sample. A visitor reaches the segment through accept, and
 * TransformCalculator then asks its own helper for the bounds.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.util.ArrayHelper2;
import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.util.GroupCodeFactory;
import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.shared.core.internal.generic.ObjectList;

public class BezierSegment2 extends ChildItem implements TextLine, TextRenderer {
    /**
     * The live point holder, which getPoints returns directly; every constructor either fills it
     * or replaces it.
     */
    private BezierSegment points = new BezierSegment();
    private Color2 color = Color2.preset8;

    public BezierSegment2() {
    }

    public BezierSegment2(Color2 color) {
        this.color = color;
    }

    public BezierSegment2(BezierSegment points) {
        points.copyFrom(this.points);
    }

    public BezierSegment2(BezierSegment points, Color2 color) {
        this(points);
        this.color = color;
    }

    public BezierSegment2(PointF3 startPoint, PointF3 controlPoint1, PointF3 controlPoint2, PointF3 endPoint) {
        this.points = new BezierSegment();
        this.points.copyStartPointTo(startPoint);
        this.points.copyControlPoint1To(controlPoint1);
        this.points.copyControlPoint2To(controlPoint2);
        this.points.copyEndPointTo(endPoint);
    }

    public BezierSegment2(PointF3 startPoint, PointF3 controlPoint1, PointF3 controlPoint2, PointF3 endPoint, Color2 color) {
        this(startPoint, controlPoint1, controlPoint2, endPoint);
        this.color = color;
    }

    /**
     * Only the first four entries are used, in start, control 1, control 2, end order; an array
     * shorter than four fails on the missing index.
     */
    public BezierSegment2(PointF3[] points) {
        this(points[0], points[1], points[2], points[3]);
    }

    public BezierSegment2(PointF3[] points, Color2 color) {
        this(points[0], points[1], points[2], points[3], color);
    }

    /**
     * Delegates to the three-point BezierSegment constructor instead of copying into the default
     * holder field by field.
     */
    public BezierSegment2(PointF3 startPoint, PointF3 controlPoint1, PointF3 controlPoint2) {
        this.points = new BezierSegment(startPoint, controlPoint1, controlPoint2);
    }

    public BezierSegment2(PointF3 startPoint, PointF3 controlPoint1, PointF3 controlPoint2, Color2 color) {
        this(startPoint, controlPoint1, controlPoint2);
        this.color = color;
    }

    /**
     * Returns the stored object itself, so changes made through it change this segment.
     */
    public BezierSegment getPoints() {
        return this.points;
    }

    public void copyPointsTo(BezierSegment points) {
        points.copyFrom(this.points);
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // A hidden segment is skipped completely, so it adds nothing to any visitor's result.
        if (isVisible()) {
            visitor.visitBezierSegment(this);
        }
    }

    @Override
    public void transform(Matrix2 matrix) {
        // The four points are copied into a scratch array so matrix.transform can process them in
        // one call; the results are then written back into the segment in the same order.
        PointF3[] pts = (PointF3[]) ArrayHelper2.toArray(ArrayHelper2.createArray(TypeUtils.typeOf(PointF3.class), 4));
        this.points.getStartPoint().copyTo(pts[0]);
        this.points.getControlPoint1().copyTo(pts[1]);
        this.points.getControlPoint2().copyTo(pts[2]);
        this.points.getEndPoint().copyTo(pts[3]);
        matrix.transform(pts);
        this.points.copyStartPointTo(pts[0]);
        this.points.copyControlPoint1To(pts[1]);
        this.points.copyControlPoint2To(pts[2]);
        this.points.copyEndPointTo(pts[3]);
    }

    @Override
    public ChildItem clone() {
        BezierSegment bz = new BezierSegment();
        // Builds a new holder from fresh PointF3 objects made from each point's X and Y, then
        // wraps it with the same colour.
        bz.copyStartPointTo(new PointF3(this.points.getStartPoint().getX(), this.points.getStartPoint().getY()));
        bz.copyEndPointTo(new PointF3(this.points.getEndPoint().getX(), this.points.getEndPoint().getY()));
        bz.copyControlPoint1To(new PointF3(this.points.getControlPoint1().getX(), this.points.getControlPoint1().getY()));
        bz.copyControlPoint2To(new PointF3(this.points.getControlPoint2().getX(), this.points.getControlPoint2().getY()));
        BezierSegment2 seg = new BezierSegment2(bz, this.color);
        bz.copyFrom(seg.points);
        return seg;
    }

    @Override
    public void computeBounds(PointF3[] lb, PointF3[] tr, Matrix2 transform) {
        // The min and max start at zero but are replaced by the first sample, so the zeros never
        // leak into the result while at least one sample exists.
        float maxX = 0.0f;
        float maxY = 0.0f;
        float minX = 0.0f;
        float minY = 0.0f;
        boolean first = true;
        // Bounds are taken over the flattened curve, not just the control points.
        for (PointF3 itm : flattenCurves(new PointF3[]{this.points.getStartPoint(), this.points.getControlPoint1(), this.points.getControlPoint2(), this.points.getEndPoint()})) {
            if (first) {
                maxX = itm.getX();
                maxY = itm.getY();
                minX = itm.getX();
                minY = itm.getY();
                first = false;
            } else {
                if (itm.getX() > maxX) {
                    maxX = itm.getX();
                }
                if (itm.getY() > maxY) {
                    maxY = itm.getY();
                }
                if (itm.getX() < minX) {
                    minX = itm.getX();
                }
                if (itm.getY() < minY) {
                    minY = itm.getY();
                }
            }
        }
        // lb and tr act as out parameters; only their first elements are written, with the
        // lower-left and upper-right corners.
        lb[0].setX(minX);
        lb[0].setY(minY);
        tr[0].setX(maxX);
        tr[0].setY(maxY);
    }

    public Color2 getColor() {
        return this.color;
    }

    public void setColor(Color2 color) {
        this.color = color;
    }

    /**
     * Euclidean length; flattenCurves adds three of these to get the length of the control
     * polygon.
     */
    private static double distance(PointF3 startPoint, PointF3 endPoint) {
        double dx = endPoint.getX() - startPoint.getX();
        double dy = endPoint.getY() - startPoint.getY();
        return MathUtils.sqrt((dx * dx) + (dy * dy));
    }

    // Evaluates the cubic Bezier curve at parameter t.
    static PointF3 bezierPoint(double t, PointF3 startPoint, PointF3 controlPoint1, PointF3 controlPoint2, PointF3 endPoint) {
        // Cubic Bernstein form, worked in double and narrowed to float: t = 0 gives the start
        // point, t = 1 gives the end point, and t = 0.5 weights the four points 1/8, 3/8, 3/8,
        // 1/8.
        PointF3 vector = new PointF3();
        double t3 = t * t * t;
        double t2 = t * t;
        double invT = 1.0d - t;
        double invT3 = invT * invT * invT;
        double invT2 = invT * invT;
        vector.setX((float) (((((invT3 * startPoint.getX()) + (((3.0d * invT2) * t) * controlPoint1.getX())) + ((3.0d * invT) * t2 * controlPoint2.getX())) + (t3 * endPoint.getX()))));
        vector.setY((float) (((((invT3 * startPoint.getY()) + (((3.0d * invT2) * t) * controlPoint1.getY())) + ((3.0d * invT) * t2 * controlPoint2.getY())) + (t3 * endPoint.getY()))));
        return vector;
    }

    static PointF3[] flattenCurves(PointF3[] points) {
        // Valid counts are 1, 4, 7 and so on: 4 points make one curve and 7 make two, while 5
        // throws. An empty array also throws because -1 % 3 is -1, and a single point passes and
        // yields an empty result.
        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentException(StringUtils.concat(new String[]{"The number of points is not correct, count= ", GroupCodeFactory.intToString(points.length), " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point."}));
        }
        // Each curve after the first reuses the previous end point, so it needs three new points.
        int ncurves = (points.length - 1) / 3;
        ObjectList<PointF3> pts = new ObjectList<>();
        PointF3 start = points[0].copy();
        int curr = 1;
        for (int i = 0; i < ncurves; i++) {
            PointF3 control1 = points[curr];
            curr++;
            PointF3 control2 = points[curr];
            curr++;
            PointF3 end = points[curr];
            curr++;
            // Short curves are sampled more coarsely.
            double resol = 0.01d;
            // Example: control-polygon legs of 30, 40 and 20 sum to 90, which is below 100, so the
            // step becomes 0.1; with a sum of 100 or more the step stays 0.01.
            if (distance(start, control1) + distance(control1, control2) + distance(control2, end) < 100.0d) {
                resol = 0.1d;
            }
            // Looping up to 1 + resol rather than 1 lets t reach about 1 even though repeated
            // addition drifts, so the curve's end point is sampled.
            double delta = 1.0d + resol;
            for (double t = 0.0d; t < delta; t += resol) {
                pts.addItem(bezierPoint(t, start, control1, control2, end));
            }
            // The next curve starts where this one ended, which keeps consecutive curves joined.
            end.copyTo(start);
        }
        return (PointF3[]) pts.toArray(new PointF3[0]);
    }

    @Override
    public String toString() {
        return StringUtils.format("ApsBezierSegment Color = \"{0}\", StartPoint = \"{1}\", EndPoint = \"{2}\", ControlPoint1 = \"{3}\", ControlPoint2 = \"{4}\"", new Object[]{this.color, this.points.getStartPoint(), this.points.getEndPoint(), this.points.getControlPoint1(), this.points.getControlPoint2()});
    }
}
