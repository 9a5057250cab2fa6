/*
 * Describes an arc of an axis-aligned ellipse by its bounding rectangle (origin and size) and a
 * start and sweep angle in degrees, and converts it into cubic Bezier curves. toBezierCurves cuts
 * the sweep into pieces of at most step degrees, and createCurve approximates each piece. Angles
 * are measured around the centre, and toParametricAngle turns each one into the ellipse's
 * parametric angle so that pointAt lands on the ray at that angle. Centre and half size are
 * recomputed from origin and size on every call.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.support.AngleHelper;

import java.awt.geom.Rectangle2D;

public class EllipticArc {

    /**
     * Top-left corner of the bounding rectangle; getCenter adds half the size to it.
     */
    private PointF2 origin = PointF2.EMPTY.copy();
    private SizeF2 size = SizeF2.EMPTY.copy();
    private double startAngle;
    private double sweepAngle;

    /**
     * Default piece length in degrees, which gives eight pieces for a full ellipse.
     */
    private static final float DEFAULT_STEP = 45;

    public EllipticArc() {
    }

    public EllipticArc(RectangleF2 rect, double startAngle, double sweepAngle) {
        // Writes the rectangle's location and size into this arc's own origin and size objects.
        rect.getLocation().copyFrom(this.origin);
        rect.getSize().copyFrom(this.size);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public EllipticArc(Rectangle2D.Float rect, double startAngle, double sweepAngle) {
        this(RectangleF2.fromRectangle(rect), startAngle, sweepAngle);
    }

    public EllipticArc(RectangleF2 rect) {
        // A whole ellipse: start 0 and sweep 360 degrees.
        this(rect.copy(), 0, 360);
    }

    public EllipticArc(Rectangle2D.Float rect) {
        this(RectangleF2.fromRectangle(rect));
    }

    public PointF2 getStartPoint() {
        return pointAt(AngleHelper.toRadians(this.getStartAngle()));
    }

    public PointF2 getEndPoint() {
        return pointAt(AngleHelper.toRadians(this.getStartAngle() + this.getSweepAngle()));
    }

    public BezierCurve[] toDefaultBezierCurves() {
        return this.toBezierCurves(EllipticArc.DEFAULT_STEP);
    }

    public BezierCurve[] toBezierCurves(float step) {
        // count is the number of whole steps plus one for any leftover part, capped at one full
        // turn. Sweep 100 with step 45 gives 2, then 3 because 100 % 45 is 10, which is under the
        // cap of 8. A sweep of 720 is cut to 8 pieces, so only one turn is produced, and a sweep
        // of 0 gives an empty array.
        int count = (int)(MathHelper.abs(this.getSweepAngle()) / step);
        if (this.getSweepAngle() % step != 0) {
            ++count;
        }
        count = MathHelper.min(count, (int) (360 / step));
        BezierCurve[] curves = (BezierCurve[])
                SystemArray.toRawArray(SystemArray.newArray(TypeHelper.getType(BezierCurve.class), count));
        double angle = this.getStartAngle();
        // factor carries the sweep direction, so a sweep of -100 runs -45, -45, -10 from the start
        // angle.
        double factor = MathHelper.sign(this.getSweepAngle());
        for (int i = 0; i < count; ++i) {
            // Each step is the full step or what is left of the sweep, whichever is smaller; for
            // start 0 and sweep 100 the pieces are 45, 45 and 10.
            double angleStep = MathHelper.min(step, MathHelper.abs(this.getStartAngle() + this.getSweepAngle() - angle)) * factor;
            // Writes the new piece into slot i of the array.
            this.createCurve(angle, angleStep).copyFrom(curves[i]);
            angle += angleStep;
        }
        return curves;
    }

    private BezierCurve createCurve(double startAngle, double sweepAngle) {
        // Angles arrive in degrees and are turned into radians before the trigonometry below.
        startAngle = AngleHelper.toRadians(startAngle);
        sweepAngle = AngleHelper.toRadians(sweepAngle);

        double sp = this.toParametricAngle(startAngle);
        double ep = this.toParametricAngle(startAngle + sweepAngle);
        // wp is the parametric width of this piece. For a quarter of a circle it is pi/2, where
        // tan(pi/4) = 1, so t becomes (sqrt(7) - 1)/3, about 0.549.
        double wp = ep - sp;

        // Length factor of the control point tangents for this arc piece
        double t = MathHelper.sin(wp) * (MathHelper.sqrt(4 + 3 * MathHelper.pow(MathHelper.tan(wp / 2), 2)) - 1) / 3;

        BezierCurve curve = new BezierCurve();
        curve.copyStartPointTo(this.pointAt(startAngle).copy());
        curve.copyEndPointTo(this.pointAt(startAngle + sweepAngle).copy());
        // Control points sit on the tangents at the ends. The derivative of (a cos s, b sin s) is
        // (-a sin s, b cos s), so the first control point moves t times that from the start, and
        // the second moves back by t times it from the end.
        curve.copyControlPoint1To(new PointF2(
                (float)(curve.getStartPoint().getX() - t * this.getHalfSize().getWidth() * MathHelper.sin(sp)),
                (float)(curve.getStartPoint().getY() + t * this.getHalfSize().getHeight() * MathHelper.cos(sp))));
        curve.copyControlPoint2To(new PointF2(
                (float)(curve.getEndPoint().getX() + t * this.getHalfSize().getWidth() * MathHelper.sin(ep)),
                (float)(curve.getEndPoint().getY() - t * this.getHalfSize().getHeight() * MathHelper.cos(ep))));
        return curve;
    }

    private PointF2 pointAt(double angle) {
        double t = this.toParametricAngle(angle);
        // The point is the centre plus half width times cos t and half height times sin t; for a
        // circle the parametric angle equals the given angle.
        return new PointF2(
                (float)(this.getCenter().getX() + this.getHalfSize().getWidth() * MathHelper.cos(t)),
                (float)(this.getCenter().getY() + this.getHalfSize().getHeight() * MathHelper.sin(t)));
    }

    private double toParametricAngle(double angle) {
        // Maps a centre angle to the parametric angle t with tan t = (halfWidth/halfHeight) times
        // tan of the angle, using atan2 to keep the quadrant, so the result lies in (-pi, pi].
        return MathHelper.atan2(1 / this.getHalfSize().getHeight() * MathHelper.sin(angle),
                1 / this.getHalfSize().getWidth() * MathHelper.cos(angle));
    }

    public PointF2 getOrigin() {
        return origin;
    }

    /**
     * Copies the passed point into the origin.
     */
    public void copyOriginTo(PointF2 point) {
        point.copyFrom(origin);
    }

    public SizeF2 getSize() {
        return size;
    }

    /**
     * Copies the passed size into the size of the arc.
     */
    public void copySizeTo(SizeF2 target) {
        target.copyFrom(size);
    }

    public double getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
    }

    public double getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(double sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public SizeF2 getHalfSize() {
        // Computed from size on each call: a size of 40 by 30 gives 20 by 15.
        return new SizeF2(this.getSize().getWidth()/2, this.getSize().getHeight()/2);
    }

    public PointF2 getCenter() {
        // Origin (10, 20) with a size of 40 by 30 gives centre (30, 35).
        return new PointF2(
                this.getOrigin().getX() + this.getHalfSize().getWidth(),
                this.getOrigin().getY() + this.getHalfSize().getHeight());
    }
}
