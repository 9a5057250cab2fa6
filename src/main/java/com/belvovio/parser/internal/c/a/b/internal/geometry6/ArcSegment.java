/*
 * Describes an arc around an integer origin by a start and an end angle, each with its own radius,
 * so the two ends may lie at different distances from the origin. The constructor orders the ends
 * by angle, isSimilarTo matches arcs within fixed tolerances, transform maps an arc through a
 * perspective matrix into a new arc, and computeMeanRadius reduces the two end radii to one value.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

class ArcSegment {
    public double startAngle;
    public double endAngle;
    public double startRadius;
    public double endRadius;
    public IntPoint origin = new IntPoint();

    public ArcSegment(double inStartAngle, double inEndAngle, double inStartRadius, double inEndRadius, IntPoint outerCircleCenter) {
        outerCircleCenter.copyTo(this.origin);
        // Ends are stored with startAngle <= endAngle, and when they are swapped each radius moves
        // with its own angle, so arguments (2.0, 1.0, 5, 7) store start 1.0 with radius 7 and end
        // 2.0 with radius 5.
        if (inStartAngle > inEndAngle) {
            this.endAngle = inStartAngle;
            this.startAngle = inEndAngle;
            this.endRadius = inStartRadius;
            this.startRadius = inEndRadius;
            return;
        }
        this.startAngle = inStartAngle;
        this.endAngle = inEndAngle;
        this.startRadius = inStartRadius;
        this.endRadius = inEndRadius;
    }

    public boolean isSimilarTo(ArcSegment candidate) {
        if (candidate == null) {
            return false;
        }
        if (MathUtil.abs(this.startRadius - candidate.startRadius) > 0.5d) {
            return false;
        }
        if (MathUtil.abs(this.endRadius - candidate.endRadius) > 0.5d) {
            return false;
        }
        // Each end must match within 0.01745 radians, which is one degree, and within half a unit
        // of radius.
        if (MathUtil.abs(this.startAngle - candidate.startAngle) > 0.017453292519943295d) {
            return false;
        }
        if (MathUtil.abs(this.endAngle - candidate.endAngle) > 0.017453292519943295d) {
            return false;
        }
        return true;
    }

    public ArcSegment transform(PerspectiveWarp.PerspectiveMatrix det) {
        // Each end point is placed at its own radius and angle from the origin before warping, and
        // the centre is warped separately, so the new radii and angles are measured in the warped
        // space.
        PointF2 pt1 = GeometryUtils.pointsAtDistance(this.startRadius, this.startAngle, GeometryUtils.quadrilateralArea(this.origin.copy()).copy()).first.copy();
        PointF2 pt2 = GeometryUtils.pointsAtDistance(this.endRadius, this.endAngle, GeometryUtils.quadrilateralArea(this.origin.copy()).copy()).first.copy();
        PointF2 center = det.transformPoint(GeometryUtils.quadrilateralArea(this.origin.copy()).copy()).copy();
        PointF2 a = det.transformPoint(pt1.copy()).copy();
        PointF2 b = det.transformPoint(pt2.copy()).copy();
        LineDirection startLine = new LineDirection(center.copy(), a.copy());
        LineDirection endLine = new LineDirection(center.copy(), b.copy());
        float newSrtRad = GeometryUtils.distanceFloat(center.copy(), a.copy());
        float newEndRad = GeometryUtils.distanceFloat(center.copy(), b.copy());
        // The warped centre is rounded to an IntPoint, and the constructor reorders the ends again
        // if the warp reverses their angle order.
        ArcSegment newArc = new ArcSegment(startLine.getAngle(), endLine.getAngle(), newSrtRad, newEndRad, GeometryUtils.toIntPoint(center.copy()).copy());
        return newArc;
    }

    // Average of the two diagonals spanned by both radii at the given angular difference, halved.
    public double computeMeanRadius() {
        // Example: with radii 10 and 10 a quarter turn apart, both roots are √200 ≈ 14.14 and
        // halve to 7.07, so the result is 7.07; with no difference the halves are 0 and 10, giving
        // 5.
        double delta = GeometryUtils.angleDifference(this.startAngle, this.endAngle);
        double minor = MathUtil.sqrt(this.endRadius * this.endRadius + this.startRadius * this.startRadius - 2.0 * this.startRadius * this.endRadius * MathUtil.cos(delta)) / 2.0;
        return (minor + MathUtil.sqrt(this.endRadius * this.endRadius + this.startRadius * this.startRadius + 2.0 * this.startRadius * this.endRadius * MathUtil.cos(delta)) / 2.0) / 2.0;
    }
}
