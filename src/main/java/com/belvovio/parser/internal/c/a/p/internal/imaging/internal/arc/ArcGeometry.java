/*
 * Derives an ellipse's rotation angle and its two radii from conic coefficients built from a
 * rotation and an affine transform. All three values are fixed in the constructor, and ArcPath
 * reads them along with normalizeAngle.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arc;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.ConicCoefficients;

import java.awt.geom.AffineTransform;

public class ArcGeometry {
    public final double rotation;
    public final double radiusA;
    public final double radiusB;

    public ArcGeometry(float rotation, AffineTransform transform) {
        ConicCoefficients conic = ConicCoefficients.create(rotation, transform);
        this.rotation = this.computeRotation(conic);
        double cosAngle = Math.cos(this.rotation);
        double sinAngle = Math.sin(this.rotation);
        double a = conic.a * cosAngle * cosAngle + conic.b * cosAngle * sinAngle + conic.c * sinAngle * sinAngle;
        double c = conic.a * sinAngle * sinAngle - conic.b * cosAngle * sinAngle + conic.c * cosAngle * cosAngle;
        double f = -conic.f;
        // These reduce to sqrt(conic.f / c) for radiusB and sqrt(conic.f / a) for radiusA, using
        // the rotated a and c. A zero a or c gives 0/0, and so NaN, as does a negative ratio.
        this.radiusB = Math.sqrt(-4.0 * f * a * c / (4.0 * a * c * c));
        this.radiusA = Math.sqrt(-4.0 * f * a * c / (4.0 * a * a * c));
    }

    private double computeRotation(ConicCoefficients conic) {
        double r = Math.PI / 2 - this.normalizeAngle(Math.atan2(conic.b, conic.a - conic.c) / 2.0);
        return r;
    }

    /**
     * A negative angle is first raised by 2π, then subtracted from 2π, so input in [-2π, 2π) lands
     * in (0, 2π]. For example, -π/2 becomes π/2 and 0 becomes 2π.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0.0) {
            angle += Math.PI * 2;
        }
        return Math.PI * 2 - angle;
    }
}
