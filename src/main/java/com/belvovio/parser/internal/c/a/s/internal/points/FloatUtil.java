/*
 * Static helpers over Matrix2 affine transforms and AWT geometry: inverting, applying a matrix to
 * a Shape or to points, tolerance tests for identity, and extracting scale factors and rotation.
 * The six toArray elements are read as a 2x2 linear part in indexes 0 to 3 followed by a
 * translation in 4 and 5, the layout toMatrix uses. Scale extraction runs decompose on the linear
 * part and, if that fails, runs it again with the off-diagonal entries swapped. Rotation goes
 * through a 3x3 DoubleMatrix and EulerDecomposition.
 */
package com.belvovio.parser.internal.c.a.s.internal.points;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class FloatUtil {
    /**
     * Inverts a copy, so the caller's matrix is left unchanged.
     */
    public static Matrix2 invert(Matrix2 value) {
        Matrix2 clone = value.copy();
        clone.invert();
        return clone;
    }

    public static java.awt.Shape transformShape(Matrix2 matrix, java.awt.Shape shape) {
        if (shape == null) {
            return null;
        }

        // A null matrix is replaced by a default-constructed Matrix2 before its transform is
        // applied. A null shape short-circuits to null before that.
        if (matrix == null) {
            matrix = new Matrix2();
        }
        return matrix.getTransform().createTransformedShape(shape);
    }

    /**
     * decompose returns two values on success, and three values with a trailing 0 when no sign
     * combination fits. Any length other than 2 therefore triggers a retry with elements 1 and 2
     * exchanged. The retry's result is returned whatever its length.
     */
    public static float[] getScaleFactors(Matrix2 value) {
        float[] elements = value.toArray();
        float[] result = decompose(new float[] { elements[0], elements[1], elements[2], elements[3] });
        if (result.length == 2) {
            return result;
        }

        return decompose(new float[] { elements[0], elements[2], elements[1], elements[3] });
    }

    private static float[] decompose(float[] elements) {
        // With no off-diagonal terms the diagonal is the scale, so it is returned directly. For
        // example, {2,0,0,3} gives {2,3}.
        if (elements[1] == 0 && elements[2] == 0) {
            return new float[] { elements[0], elements[3] };
        }

        // lenXis is the length of the second row (elements 2 and 3) and lenEta the length of the
        // first (elements 0 and 1).
        float lenXis = (float) Math.sqrt(elements[2] * elements[2] + elements[3] * elements[3]);
        float lenEta = (float) Math.sqrt(elements[0] * elements[0] + elements[1] * elements[1]);
        // The diagonal's signs are tried first as the scale signs. A zero diagonal entry, or an
        // inconsistent signed pair, falls through to trying the plain lengths and then each
        // negation in turn. For example, {0,1,-1,0} has a zero diagonal, and isConsistent(1,1)
        // succeeds, so {1,1} is returned.
        float sgnXis = Math.signum(elements[0]);
        float sgnEta = Math.signum(elements[3]);

        if (sgnXis == 0 || sgnEta == 0 || !isConsistent(lenEta * sgnXis, lenXis * sgnEta, elements)) {
            if (!isConsistent(lenEta, lenXis, elements)) {
                if (isConsistent(-lenEta, lenXis, elements)) {
                    lenEta = -lenEta;
                } else if (isConsistent(lenEta, -lenXis, elements)) {
                    lenXis = -lenXis;
                } else if (isConsistent(-lenEta, -lenXis, elements)) {
                    lenEta = -lenEta;
                    lenXis = -lenXis;
                } else {
                    // When no sign combination matches within tolerance, the raw diagonal is
                    // returned with a third 0 element, which tells getScaleFactors to retry.
                    return new float[] { elements[0], elements[3], 0 };
                }
            }
        } else {
            return new float[] { (float)(lenEta * sgnXis), (float)(lenXis * sgnEta) };
        }
        return new float[] { (float)lenEta, (float)lenXis };
    }

    /**
     * Divides elements 3 and 2 by xi, and 0 and 1 by eta. The first pair of quotients must agree,
     * the second pair must be opposites, and the off-diagonal quotients must differ in sign. For
     * {0,1,-1,0} with eta=xi=1 this gives 0=0, -1=-1 and signs -1 versus 1, so the result is true.
     */
    private static boolean isConsistent(float eta, float xi, float[] elements) {
        final float EPSILON = 0.0001f;

        // Replaces negative zero with positive zero.
        float mi11 = elements[3] == 0 ? 0 : elements[3];
        float mi12 = elements[2] == 0 ? 0 : elements[2];
        float mi21 = elements[0] == 0 ? 0 : elements[0];
        float mi22 = elements[1] == 0 ? 0 : elements[1];
        float xi1 = mi11 / xi;
        float xi2 = mi12 / xi;
        float eta1 = mi21 / eta;
        float eta2 = mi22 / eta;

        if (!isNear(xi1, eta1, EPSILON))
            return false;
        if (!isNear(xi2, -eta2, EPSILON))
            return false;
        // Two zero off-diagonal quotients give a signum difference of 0 and are rejected.
        return (Math.signum(xi2) - Math.signum(eta2)) != 0;
    }

    /**
     * Inclusive band of width epsilon around b. A NaN on either side fails both comparisons and
     * yields false.
     */
    private static boolean isNear(float a, float b, float epsilon) {
        return a >= b - epsilon && a <= b + epsilon;
    }

    /**
     * Only the linear part is kept, with translation set to zero, and the third angle of the
     * decomposition is returned as the rotation.
     */
    public static float getRotation(Matrix2 value) {
        float[] elements = value.toArray();
        Matrix2 mm = new Matrix2(elements[0], elements[1], elements[2], elements[3], 0F, 0F);
        EulerDecomposition YawPitchRoll = new EulerDecomposition(toMatrix(mm));
        double[] euler = YawPitchRoll.getAngles();
        return (float)euler[2];
    }

    /**
     * Lays the six elements out row by row as a 3x3 matrix whose last column is 0, 0, 1.
     */
    public static DoubleMatrix toMatrix(Matrix2 m) {
        float[] elements = m.toArray();
        double[][] data = new double[][] {
                { elements[0], elements[1], 0 },
                { elements[2], elements[3], 0 },
                { elements[4], elements[5], 1 },
        };

        return new DoubleMatrix(data);
    }

    /**
     * Inclusive tolerance against a float delta that is widened to double when compared.
     */
    public static boolean isZero(double value) {
        float delta = 0.000100f;
        return value >= -delta && value <= delta;
    }

    public static boolean isOne(double value) {
        float delta = 0.000100f;
        return value >= 1 - delta && value <= 1 + delta;
    }

    /**
     * A null matrix counts as identity. Otherwise the diagonal must be near 1 and the other four
     * elements, including the translation, near 0.
     */
    public static boolean isIdentity(Matrix2 value) {
        if (value == null) {
            return true;
        }
        float[] elements = value.toArray();
        return isOne(elements[0]) && isZero(elements[1]) &&
                isZero(elements[2]) && isOne(elements[3]) &&
                isZero(elements[4]) && isZero(elements[5]);
    }

    /**
     * Transforms each point in place, reusing one Point2D.Double, so results keep double precision
     * until setLocation writes them back. A null array throws ArgumentNullException and an empty
     * one throws ArgumentException.
     */
    public static void transformPoints(AffineTransform transform, Point2D[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Double transformedPoint = new Point2D.Double();
        for (Point2D pt : pts) {
            transformedPoint.setLocation(pt.getX(), pt.getY());
            transform.transform(transformedPoint, transformedPoint);
            pt.setLocation(transformedPoint.getX(), transformedPoint.getY());
        }
    }
}
