/*
 * Approximates an elliptical arc, given by a bounding rectangle plus a start and sweep angle in
 * degrees, with a sequence of cubic Bezier curves. toBezierCurves cuts the sweep into pieces no
 * larger than the segment angle and passes each piece to createBezier. createBezier places the
 * endpoints with pointOnEllipse and derives the control points from the ellipse's tangents. Angles
 * are mapped to the ellipse's parametric angle by toParametricAngle before sine and cosine are
 * taken, so the points fall on the requested angles even when width and height differ. Radius and
 * center are not stored; they are recomputed from location and size on every call.
 */
package com.belvovio.parser.internal.c.a.p.internal.geometry;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.AngleHelper;

/**
 * Builds cubic Bezier curves approximating an elliptical arc.
 */
public class ArcBezierBuilder {
    /**
     * Default maximum sweep, in degrees, covered by a single Bezier piece.
     */
    private static final float SEGMENT_ANGLE = 45;

    private PointF2 location = PointF2.EMPTY.copy();
    private SizeF2 size = SizeF2.EMPTY.copy();
    private double startAngle, sweepAngle;

    public ArcBezierBuilder(){
    }

    public ArcBezierBuilder(RectangleF2 rect, double startAngle, double sweepAngle){
            rect.getLocation().copyTo(this.location);
            rect.getSize().copyTo(this.size);

            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
    }

    public ArcBezierBuilder(RectangleF2 rect){
            // Full ellipse: start at 0° and sweep one complete turn.
            this(rect.copy(), 0, 360);
        }

    public PointF2 getStartPoint(){
        return pointOnEllipse(AngleHelper.toRadians(getStartAngle()));
    }

    public PointF2 getEndPoint(){
        return pointOnEllipse(AngleHelper.toRadians(getStartAngle() + getSweepAngle()));
    }

    public BezierCurve[] toBezierCurves() {
        return toBezierCurves(SEGMENT_ANGLE);
    }

    public BezierCurve[] toBezierCurves(float segmentAngle) {
        // The piece count starts as the whole number of segment angles that fit in the sweep's
        // magnitude; the next step adds one shorter piece for any remainder.
        int segmentsCount = TypeHelper.castToInt32(MathHelper.abs(getSweepAngle()) / segmentAngle, 14);

        if (getSweepAngle() % segmentAngle != 0)
            segmentsCount++;
        // The count is capped at one full turn's worth of pieces, which is 8 for 45°, so a sweep
        // past 360° is only covered up to that many pieces.
        segmentsCount = MathHelper.min(segmentsCount, TypeHelper.castToInt32(Float.valueOf(360.0f / segmentAngle), 13));

        BezierCurve[] beziers = (BezierCurve[]) SystemArray.toJavaArray(
                SystemArray.createInstance(TypeHelper.toType(BezierCurve.class), segmentsCount));
        double startAngle = getStartAngle();
        // The direction is the sweep's sign, so one loop handles negative and positive sweeps; a
        // zero sweep gives zero pieces and an empty array.
        double direction = MathHelper.sign(getSweepAngle());
        for (int i = 0; i < segmentsCount; i++) {
            // Each piece covers either the segment angle or what remains to the arc's end,
            // whichever is smaller, signed by direction; for example, start 30 with sweep -90
            // gives pieces of -45 and -45, ending at -60.
            double sweep = MathHelper.min(segmentAngle, MathHelper.abs(getStartAngle() + getSweepAngle() - startAngle)) * direction;
            createBezier(startAngle, sweep).copyTo(beziers[i]);
            startAngle += sweep;
        }
        return beziers;
    }

    private BezierCurve createBezier(double startAngle, double sweep) {
        // Convert the angles to radians
        double startRad = AngleHelper.toRadians(startAngle);
        double sweepRad = AngleHelper.toRadians(sweep);
        // For modified parametric version
        double startRadMod = toParametricAngle(startRad);
        // Both ends are mapped separately and then subtracted, so the parametric sweep can differ
        // from the given sweep on a non-circular ellipse.
        double endRadMod = toParametricAngle(startRad + sweepRad);
        double sweepRadMod = endRadMod - startRadMod;

        // This is the formula for magic length
        double magiclength =
                MathHelper.sin(sweepRadMod) * (MathHelper.sqrt(4.0 + 3.0 * MathHelper.pow(MathHelper.tan(sweepRadMod / 2.0), 2.0)) - 1.0) / 3.0;


        BezierCurve bezier = new BezierCurve();
        bezier.setStart(pointOnEllipse(startRad).copy());
        bezier.setEnd(pointOnEllipse(startRad + sweepRad).copy());

        // The tangent at parametric angle t points along (−rx·sin t, ry·cos t); control1 steps
        // forward from the start along it, and control2 steps backward from the end.
        bezier.setControl1(new PointF2((float)(bezier.getStart().getX() - magiclength * getRadius().getWidth() * MathHelper.sin(startRadMod)),
                    (float)(bezier.getStart().getY() + magiclength * getRadius().getHeight() * MathHelper.cos(startRadMod))));
        bezier.setControl2(new PointF2((float)(bezier.getEnd().getX() + magiclength * getRadius().getWidth() * MathHelper.sin(endRadMod)),
                    (float)(bezier.getEnd().getY() - magiclength * getRadius().getHeight() * MathHelper.cos(endRadMod))));

        return bezier;
    }

    private PointF2 pointOnEllipse(double rad){
            // Sine and cosine are applied to the parametric angle, so the returned point lies on
            // the ray from the center at the given polar angle.
            double radMod = toParametricAngle(rad);
            return new PointF2(
                    (float)(getCenter().getX() + getRadius().getWidth() * MathHelper.cos(radMod)),
                    (float)(getCenter().getY() + getRadius().getHeight() * MathHelper.sin(radMod)));
        }

    private double toParametricAngle(double rad){
            // For a circle both weights are equal and the angle comes back unchanged; with rx=2
            // and ry=1, 45° becomes atan2(0.707, 0.354) ≈ 63.4°.
            return MathHelper.atan2(
                    1.0 / getRadius().getHeight() * MathHelper.sin(rad),
                    1.0 / getRadius().getWidth() * MathHelper.cos(rad));
        }

    /**
     * Returns the stored point itself, so changing it changes the builder.
     */
    public PointF2 getLocation() {
        return location;
    }

    public void setLocation(PointF2 value) {
        value.copyTo(this.location);
    }

    public SizeF2 getSize() {
        return size;
    }

    public void setSize(SizeF2 value) {
        value.copyTo(this.size);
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

    public SizeF2 getRadius(){
        // Half the bounding size on each axis.
        return new SizeF2(getSize().getWidth() / 2, getSize().getHeight() / 2);
    }

    public PointF2 getCenter(){
        // The center is the stored location offset by both radii.
        return new PointF2(getLocation().getX() + getRadius().getWidth(), getLocation().getY() + getRadius().getHeight());
    }
}
