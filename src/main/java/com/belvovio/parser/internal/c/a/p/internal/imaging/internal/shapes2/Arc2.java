/*
 * Models an elliptic arc inscribed in a rectangle, with start and sweep angles in degrees, and
 * turns it into endpoints or a chain of cubic Bezier segments. Angles are directions from the
 * rectangle's center. toEccentricAngle maps each direction to the ellipse parameter, so getPointAt
 * lands on that ray. toBezierSegments cuts the sweep into pieces of at most 45 degrees, and
 * createBezier fits each piece with control points placed along the ellipse tangents. Half-size
 * and center are recomputed from location and size on every call, so changes to those mutable
 * objects take effect at once.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.angles.AngleHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

public class Arc2 {
    /**
     * Returned live by getLocation, so a caller changing the returned point moves the arc.
     */
    private final PointF3 location = PointF3.EMPTY.copy();
    private final SizeF2 size = SizeF2.EMPTY.copy();
    private double startAngle;
    private double sweepAngle;
    /**
     * Largest sweep, in degrees, that toBezierSegments gives to one Bezier segment.
     */
    private static final double segmentAngle = 45.0;

    public Arc2() {
    }

    /**
     * The rectangle's location and size are copied into this arc's own objects, so later changes
     * to the rectangle do not affect the arc.
     */
    public Arc2(RectangleF2 rectangle, double startAngle, double sweepAngle) {
        rectangle.getLocation().copyTo(location);
        rectangle.getSize().copyTo(size);
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    /**
     * Full ellipse: starts at 0 degrees and sweeps 360.
     */
    public Arc2(RectangleF2 rectangle) {
        this(rectangle, 0, 360);
    }

    public PointF3 getStartPoint() {
        return getPointAt(AngleHelper.toRadians(this.startAngle));
    }

    public PointF3 getEndPoint() {
        return getPointAt(AngleHelper.toRadians(this.startAngle + this.sweepAngle));
    }

    public BezierSegment[] toBezierSegments() {
        // Example: a sweep of 90 gives exactly 2 segments with no remainder, while a sweep of 0
        // yields 0 segments and an empty array.
        int segmentCount = TypeUtils.castToInt(MathUtils.abs(this.sweepAngle) / segmentAngle);
        // A leftover partial piece adds one more segment. Java's remainder keeps the sign of the
        // sweep, so negative sweeps are handled too (-100 % 45 is -10).
        if (this.sweepAngle % segmentAngle != 0) {
            segmentCount++;
        }
        // Capping at 8 segments of 45 degrees means at most 360 degrees is emitted, even when the
        // sweep is larger.
        segmentCount = MathUtils.min(segmentCount, TypeUtils.castToInt(8.0));
        BezierSegment[] segments = new BezierSegment[segmentCount];
        double startAngle = this.startAngle;
        // For negative sweeps each piece steps backwards; the sign restores direction after the
        // min works on magnitudes.
        double sign = MathUtils.sign(this.sweepAngle);
        for (int i = 0; i < segmentCount; i++) {
            // Each piece is 45 degrees or whatever remains to the end angle, so a sweep of 100
            // becomes 45, 45 and 10.
            double angle = MathUtils.min(segmentAngle, MathUtils.abs(this.startAngle + this.sweepAngle - startAngle)) * sign;
            segments[i] = createBezier(startAngle, angle);
            startAngle += angle;
        }
        return segments;
    }

    // ---- Internals ----

    private BezierSegment createBezier(double startAngle, double sweepAngle) {
        // The degree inputs become radians and then eccentric angles, so the tangent directions
        // and the control distance c match the ellipse parameterization rather than the plain
        // direction angles.
        startAngle = AngleHelper.toRadians(startAngle);
        sweepAngle = AngleHelper.toRadians(sweepAngle);
        double eccStartAngle = this.toEccentricAngle(startAngle);
        double eccEndAngle = this.toEccentricAngle(startAngle + sweepAngle);
        // For a circle, a 45-degree piece has eccDelta = pi/4, which gives c ≈ 0.265 below.
        double eccDelta = eccEndAngle - eccStartAngle;
        // Control point distance factor for approximating an elliptic arc by a cubic curve
        double c = Math.sin(eccDelta) * (Math.sqrt(4.0 + 3.0 * MathUtils.pow(MathUtils.tan(eccDelta / 2.0), 2)) - 1.0) / 3.0;
        BezierSegment bez = new BezierSegment();
        bez.copyStartPointTo(getPointAt(startAngle));
        bez.copyEndPointTo(getPointAt(startAngle + sweepAngle));
        SizeF2 size = this.getHalfSize();
        PointF3 start = bez.getStartPoint();
        PointF3 end = bez.getEndPoint();
        // Control point 1 leaves the start along the ellipse tangent (-rx sin e, ry cos e) scaled
        // by c. Control point 2 approaches the end along the tangent at the end angle, hence the
        // opposite signs.
        bez.copyControlPoint1To(new PointF3(
                (float) (start.getX() - c * size.getWidth() * Math.sin(eccStartAngle)),
                (float) (start.getY() + c * size.getHeight() * Math.cos(eccStartAngle))));
        bez.copyControlPoint2To(new PointF3(
                (float) (end.getX() + c * size.getWidth() * Math.sin(eccEndAngle)),
                (float) (end.getY() - c * size.getHeight() * Math.cos(eccEndAngle))));
        return bez;
    }

    /**
     * Takes radians. Example: in a 200 by 100 rectangle a 45-degree direction maps to eccentric
     * angle atan(2) ≈ 63.4 degrees. That gives offset (44.7, 44.7) from the center, which lies on
     * the 45-degree ray.
     */
    private PointF3 getPointAt(double angle) {
        double eccAngle = this.toEccentricAngle(angle);
        SizeF2 size = this.getHalfSize();
        PointF3 center = this.getCenter();
        PointF3 point = new PointF3(
                (float) (center.getX() + size.getWidth() * Math.cos(eccAngle)),
                (float) (center.getY() + size.getHeight() * Math.sin(eccAngle)));
        return point;
    }

    private double toEccentricAngle(double angle) {
        SizeF2 size = this.getHalfSize();
        // Dividing sine by the vertical radius and cosine by the horizontal radius undoes the
        // ellipse stretch; with equal radii the result equals the input angle.
        double eccAngle = Math.atan2((1.0 / size.getHeight()) * Math.sin(angle), (1.0 / size.getWidth()) * Math.cos(angle));
        return eccAngle;
    }

    public PointF3 getLocation() {
        return this.location;
    }

    public void copyLocationTo(PointF3 destination) {
        destination.copyTo(this.location);
    }

    public SizeF2 getSize() {
        return size;
    }

    public void copySizeTo(SizeF2 destination) {
        destination.copyTo(size);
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

    /**
     * A new object on each call, holding the two radii used by the ellipse math.
     */
    public SizeF2 getHalfSize() {
        return new SizeF2(this.size.getWidth() / 2f, this.size.getHeight() / 2f);
    }

    public PointF3 getCenter() {
        return new PointF3(
                this.location.getX() + this.getHalfSize().getWidth(),
                this.location.getY() + this.getHalfSize().getHeight());
    }
}
