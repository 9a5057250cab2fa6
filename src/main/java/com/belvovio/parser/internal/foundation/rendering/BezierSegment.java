/*
 * Wraps a cubic BezierCurve together with a Color2 value called kind, as a node that can be
 * visited, copied and transformed. Constructors take a ready curve, four cubic points, four points
 * in an array, or three quadratic points that BezierCurve raises to a cubic. Point2D.Float forms
 * are converted to PointF2 first. Each path copies its input into the segment's own curve, and
 * constructors that take no kind leave it at Color2.DEFAULT.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;

import java.awt.geom.Point2D;

public class BezierSegment extends ApsNode implements Copyable, Transformable {
    /**
     * The segment owns this curve; transform writes into it, and getCurve hands out the same
     * object, so callers can change the segment through it.
     */
    private BezierCurve curve = new BezierCurve();
    private Color2 kind = Color2.DEFAULT;

    public BezierSegment() {
    }

    public BezierSegment(Color2 kind) {
        this();
        this.kind = kind;
    }

    public BezierSegment(BezierCurve curve) {
        this();
        // Writes the given curve's points into this segment's own curve, so later changes to the
        // argument do not reach the segment.
        curve.copyFrom(this.curve);
    }

    public BezierSegment(BezierCurve curve, Color2 kind) {
        this(curve.copy());
        this.kind = kind;
    }

    public BezierSegment(PointF2 start, PointF2 end1, PointF2 end2, PointF2 end3) {
        // Sets all four points from copies; kind keeps its default because this constructor does
        // not chain to one that sets it.
        this.curve = new BezierCurve();
        this.curve.copyStartPointTo(start.copy());
        this.curve.copyControlPoint1To(end1.copy());
        this.curve.copyControlPoint2To(end2.copy());
        this.curve.copyEndPointTo(end3.copy());
    }

    public BezierSegment(Point2D.Float start, Point2D.Float end1, Point2D.Float end2, Point2D.Float end3) {
        this(PointF2.fromPoint(start), PointF2.fromPoint(end1), PointF2.fromPoint(end2), PointF2.fromPoint(end3));
    }

    public BezierSegment(PointF2 start, PointF2 end1, PointF2 end2, PointF2 end3, Color2 kind) {
        this(start.copy(), end1.copy(), end2.copy(), end3.copy());
        this.kind = kind;
    }

    public BezierSegment(Point2D.Float start, Point2D.Float end1, Point2D.Float end2, Point2D.Float end3, Color2 kind) {
        this(PointF2.fromPoint(start), PointF2.fromPoint(end1), PointF2.fromPoint(end2), PointF2.fromPoint(end3), kind);
    }

    public BezierSegment(PointF2[] points) {
        // points needs at least four entries, read as start, first control, second control and
        // end; any further entries are ignored.
        this(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy());
    }

    public BezierSegment(PointF2[] points, Color2 kind) {
        this(points[0].copy(), points[1].copy(), points[2].copy(), points[3].copy(), kind);
    }

    public BezierSegment(PointF2 left, PointF2 mid, PointF2 right) {
        // Treats left, mid and right as a quadratic curve; BezierCurve places the cubic control
        // points two thirds of the way from each end toward mid.
        this.curve = new BezierCurve(left.copy(), mid.copy(), right.copy());
    }

    public BezierSegment(Point2D.Float left, Point2D.Float mid, Point2D.Float right) {
        this(PointF2.fromPoint(left), PointF2.fromPoint(mid), PointF2.fromPoint(right));
    }

    public BezierSegment(PointF2 left, PointF2 mid, PointF2 right, Color2 kind) {
        this(left.copy(), mid.copy(), right.copy());
        this.kind = kind;
    }

    public BezierSegment(Point2D.Float left, Point2D.Float mid, Point2D.Float right, Color2 kind) {
        this(PointF2.fromPoint(left), PointF2.fromPoint(mid), PointF2.fromPoint(right), kind);
    }

    public BezierCurve getCurve() {
        // Returns the live curve, not a copy.
        return curve;
    }

    /**
     * Copies the passed curve into the curve of this segment.
     */
    public void copyCurveTo(BezierCurve target) {
        target.copyFrom(curve);
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitBezierSegment(this);
    }

    public void transform(Matrix2 matrix) {
        // The four points are copied into one array and handed to matrix.transform together; the
        // values then read back from that array become the curve's new points, written into the
        // curve's existing point objects.
        PointF2[] points = new PointF2[4];
        points[0] = curve.getStartPoint().copy();
        points[1] = curve.getControlPoint1().copy();
        points[2] = curve.getControlPoint2().copy();
        points[3] = curve.getEndPoint().copy();

        matrix.transform(points);
        curve.copyStartPointTo(points[0].copy());
        curve.copyControlPoint1To(points[1].copy());
        curve.copyControlPoint2To(points[2].copy());
        curve.copyEndPointTo(points[3].copy());
    }

    public ApsNode copyWithKind() {
        // Builds a separate curve from the four coordinates and a new segment with the same kind,
        // so the returned node shares no curve object with this one.
        BezierCurve copySeg = new BezierCurve();
        copySeg.copyStartPointTo(new PointF2(curve.getStartPoint().getX(), curve.getStartPoint().getY()));
        copySeg.copyEndPointTo(new PointF2(curve.getEndPoint().getX(), curve.getEndPoint().getY()));
        copySeg.copyControlPoint1To(new PointF2(curve.getControlPoint1().getX(), curve.getControlPoint1().getY()));
        copySeg.copyControlPoint2To(new PointF2(curve.getControlPoint2().getX(), curve.getControlPoint2().getY()));
        BezierSegment copy = new BezierSegment(copySeg.copy(), this.kind);
        copySeg.copyFrom(copy.curve);
        return copy;
    }

    public Color2 getKind() {
        return kind;
    }

    public void setKind(Color2 kind) {
        this.kind = kind;
    }
}
