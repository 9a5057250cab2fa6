/*
 * Derives the rotation and the two semi-axis lengths of the ellipse described by the Conic built
 * from f and the transform.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry6;

import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Conic;

import java.awt.geom.AffineTransform;

public class EllipseAxes {
    public final double radiusX;
    public final double radiusY;
    public final double angle;

    public EllipseAxes(float f, AffineTransform transform) {
        Conic conic = Conic.fromTransform(f, transform);
        this.angle = computeRotation(conic);
        double coeff1 = Math.cos(this.angle);
        double coeff2 = Math.sin(this.angle);
        // coeff3 and coeff4 are the squared-term coefficients after rotating the conic by angle.
        // The radii then reduce to sqrt(coefF / coeff4) and sqrt(coefF / coeff3), so coeff3 = 1,
        // coeff4 = 4 and coefF = 4 give radiusX 1 and radiusY 2.
        double coeff3 = conic.coefA * coeff1 * coeff1 + conic.coefB * coeff1 * coeff2 + conic.coefC * coeff2 * coeff2;
        double coeff4 = conic.coefA * coeff2 * coeff2 - conic.coefB * coeff1 * coeff2 + conic.coefC * coeff1 * coeff1;
        double coeff5 = -conic.coefF;
        this.radiusX = Math.sqrt(-4 * coeff5 * coeff3 * coeff4 / (4 * coeff3 * coeff4 * coeff4));
        this.radiusY = Math.sqrt(-4 * coeff5 * coeff3 * coeff4 / (4 * coeff3 * coeff3 * coeff4));
    }

    private double computeRotation(Conic conic) {
        return Math.PI / 2 - normalizeAngle(Math.atan2(conic.coefB, conic.coefA - conic.coefC) / 2);
    }

    /**
     * Adds a full turn to negatives, then mirrors the result: -π/2 becomes π/2, and 0 becomes 2π
     * rather than 0.
     */
    public double normalizeAngle(double a) {
        if (a < 0) {
            a += Math.PI * 2;
        }
        return Math.PI * 2 - a;
    }

}
