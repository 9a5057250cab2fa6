/*
 * Derives an ellipse's rotation and semi-axis lengths from the coefficients of a Matrix2 built
 * from the segments value and the transform. The rotation from computeAngle is used to rotate the
 * coefficients, and ArcPath also uses mirrorAngle to place its end points.
 */
package com.belvovio.parser.internal.shared.drawing.awt.internal.pathgeometry;

import com.belvovio.parser.internal.shared.drawing.awt.internal.geometry.Matrix2;

import java.awt.geom.AffineTransform;

public class EllipseParameters {
    public final double angle;
    public final double semiMinorAxis;
    public final double semiMajorAxis;

    public EllipseParameters(float segments, AffineTransform matrix) {
        Matrix2 convertMatrix = Matrix2.create(segments, matrix);
        angle = computeAngle(convertMatrix);
        double middleAngleSin = Math.sin(angle);
        double middleAngleCos = Math.cos(angle);
        // Coefficients evaluated along the rotated axes. The axis formulas below reduce to
        // sqrt(coeffD / bmajorAbs) and sqrt(coeffD / bminorAbs), giving NaN when the ratio is
        // negative.
        double bminorAbs = convertMatrix.coeffA * middleAngleCos * middleAngleCos + convertMatrix.coeffB * middleAngleCos * middleAngleSin + convertMatrix.coeffC * middleAngleSin * middleAngleSin;
        double bmajorAbs = convertMatrix.coeffA * middleAngleSin * middleAngleSin - convertMatrix.coeffB * middleAngleCos * middleAngleSin + convertMatrix.coeffC * middleAngleCos * middleAngleCos;
        semiMajorAxis = Math.sqrt(-4D * -convertMatrix.coeffD * bminorAbs * bmajorAbs/(4.0D * bminorAbs * bmajorAbs * bmajorAbs));
        semiMinorAxis = Math.sqrt(-4D * -convertMatrix.coeffD * bminorAbs * bmajorAbs/(4.0D * bminorAbs * bminorAbs * bmajorAbs));
    }

    private double computeAngle(Matrix2 matrix) {
        double skew = Math.PI / 2;
        double diff = matrix.coeffA - matrix.coeffC;
        // The angle is half of atan2(B, A - C), mirrored, then subtracted from pi/2. With A equal
        // to C and B zero, shape is 0, mirrors to 2*pi, and the result is -3*pi/2.
        double shape = Math.atan2(matrix.coeffB, diff);
        shape /= 2;

        //must be positive
        shape = mirrorAngle(shape);
        double majorAngleRadian = skew - shape;
        
        return majorAngleRadian;
    }

    public double mirrorAngle(double angle) {
        double fullAngle = Math.PI * 2;

        //must be positive
        if (angle < 0)
            angle += fullAngle;
        //to mirror axis
        angle = fullAngle - angle;

        return angle;
    }
}
