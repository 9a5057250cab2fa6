/*
 * Works out the rotation angle and the two semi-axis lengths of the ellipse that
 * EllipseEquation.create builds from a stroke width and a transform.
 */
package com.belvovio.parser.internal.c.a.i.internal.arc;

import com.belvovio.parser.internal.c.a.i.internal.geometry.EllipseEquation;

import java.awt.geom.AffineTransform;

public class EllipseParams {
    public final double angle;
    public final double radiusY;
    public final double radiusX;

    public EllipseParams(float strokeWidth, AffineTransform transform) {
        EllipseEquation ellipse = EllipseEquation.create(strokeWidth, transform);

        angle = computeAngle(ellipse);
        double sinA = Math.sin(angle);
        double cosA = Math.cos(angle);
        // Conic coefficients rotated onto the ellipse axes
        double k1 = ellipse.a * cosA * cosA + ellipse.b * cosA * sinA + ellipse.c * sinA * sinA;
        double k2 = ellipse.a * sinA * sinA - ellipse.b * cosA * sinA + ellipse.c * cosA * cosA;
        double k3 = -ellipse.d;
        // After cancelling, these reduce to sqrt(d / k2) and sqrt(d / k1). A zero k1 or k2 makes
        // the division give NaN or infinity.
        radiusX = Math.sqrt(-4 * k3 * k1 * k2 / (4 * k1 * k2 * k2));
        radiusY = Math.sqrt(-4 * k3 * k1 * k2 / (4 * k1 * k1 * k2));
    }

    private double computeAngle(EllipseEquation ellipse) {
        return Math.PI / 2 - normalizeAngle(
                Math.atan2(ellipse.b, ellipse.a - ellipse.c) / 2
        );
    }

    /**
     * Adds a full turn to a negative input, then reflects it: −π/2 becomes 3π/2 and then π/2,
     * while 0 returns 2π.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return 2 * Math.PI - angle;
    }
}
