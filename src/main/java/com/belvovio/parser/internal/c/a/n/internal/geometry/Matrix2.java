/*
 * Wraps a java.awt.geom.AffineTransform and changes it in place through rotate, scale, shear,
 * translate, multiply, invert and reset. Each operation that takes an order argument goes through
 * the static concat. Order 0 appends the new step, so it acts on points before the existing
 * transform; order 1 prepends it, so it acts after. The overloads without an order append, as
 * order 0 does. Point and vector arrays are transformed in place, and equals and hashCode both
 * work on the six float values from toFloatArray. wrap and the package constructor keep the
 * caller's AffineTransform object, so a change made through either side is visible to the other.
 */
package com.belvovio.parser.internal.c.a.n.internal.geometry;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.IntPoint;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.export.html.internal.util.ElementCaster;
import com.belvovio.parser.internal.export.html.internal.drawing.MatrixUtil;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentNullException;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public final class Matrix2 implements Disposable {

    /**
     * Built by the no-argument constructor, so its transform starts as a new AffineTransform,
     * which is the identity.
     */
    public final static Matrix2 IDENTITY = new Matrix2();

    /**
     * The live transform that every operation reads and writes. The reference never changes after
     * construction, so copyTo and the mutators alter its values rather than replacing it.
     */
    final AffineTransform transform;

    /**
     * Stores the given transform without copying it, so the caller and this object share one
     * AffineTransform.
     */
    Matrix2(AffineTransform transform) {
        this.transform = transform;
    }

    public Matrix2() {
        this(new AffineTransform());
    }

    /**
     * Builds the transform that maps the rectangle onto the parallelogram given by three points:
     * corner (x, y) goes to plgpts[0], (x+width, y) to plgpts[1], and (x, y+height) to plgpts[2].
     * The edge vectors from point 0 are divided by the width or height to form the linear part.
     * The final translate moves the rectangle's origin to zero first. Example: rectangle (10, 20,
     * 100, 50) with points (0,0), (200,0), (0,100) gives a scale of 2 on both axes; (10,20) maps
     * to (0,0) and (110,20) to (200,0).
     */
    public Matrix2(Rectangle2 rectangle, IntPoint[] plgpts) {
        if (plgpts == null) {
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");
        }
        if (plgpts.length != 3) {
            throw new ArgumentException("Value of 'plgpts' is invalid");
        }
        double m00 = plgpts[1].getX() - plgpts[0].getX();
        double m10 = plgpts[1].getY() - plgpts[0].getY();
        double m01 = plgpts[2].getX() - plgpts[0].getX();
        double m11 = plgpts[2].getY() - plgpts[0].getY();
        double m02 = plgpts[0].getX();
        double m12 = plgpts[0].getY();
        this.transform = new AffineTransform(m00 / rectangle.getWidth(), m10 / rectangle.getWidth(),
                m01 / rectangle.getHeight(), m11 / rectangle.getHeight(), m02, m12);
        this.transform.translate(-rectangle.getX(), -rectangle.getY());
    }

    /**
     * Same mapping as the integer-rectangle constructor, but with float rectangle and points.
     */
    public Matrix2(Rectangle3 rectangle, PointF2[] plgpts) {
        if (plgpts == null) {
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");
        }
        if (plgpts.length != 3) {
            throw new ArgumentException("Value of 'plgpts' is invalid");
        }
        double m00 = plgpts[1].getX() - plgpts[0].getX();
        double m10 = plgpts[1].getY() - plgpts[0].getY();
        double m01 = plgpts[2].getX() - plgpts[0].getX();
        double m11 = plgpts[2].getY() - plgpts[0].getY();
        double m02 = plgpts[0].getX();
        double m12 = plgpts[0].getY();
        this.transform = new AffineTransform(m00 / rectangle.getWidth(), m10 / rectangle.getWidth(),
                m01 / rectangle.getHeight(), m11 / rectangle.getHeight(), m02, m12);
        this.transform.translate(-rectangle.getX(), -rectangle.getY());
    }

    /**
     * Arguments are in AffineTransform element order (m00, m10, m01, m11, m02, m12). toFloatArray
     * returns the same order, so its result can be passed back here to rebuild a matrix that
     * equals the original.
     */
    public Matrix2(float m11, float m12, float m21, float m22, float dx, float dy) {
        this(new AffineTransform(m11, m12, m21, m22, dx, dy));
    }

    /**
     * Returns the six elements narrowed to float: the linear part column by column, then the
     * translation.
     */
    public float[] toFloatArray() {
        return new float[]{
                (float)this.getTransform().getScaleX(),
                (float)this.getTransform().getShearY(),
                (float)this.getTransform().getShearX(),
                (float)this.getTransform().getScaleY(),
                (float)this.getTransform().getTranslateX(),
                (float)this.getTransform().getTranslateY(),};
    }

    public boolean isValid() {
        return MatrixUtil.isValid(this);
    }

    /**
     * A zero determinant means the transform collapses the plane onto a line or a point. multiply
     * uses this check to reject such arguments.
     */
    public boolean isInvertible() {
        return this.getTransform().getDeterminant() != 0;
    }

    public float getOffsetX() {
        return (float) this.getTransform().getTranslateX();
    }

    public float getOffsetY() {
        return (float) this.getTransform().getTranslateY();
    }

    /**
     * Clones the wrapped transform, so later changes to either matrix do not reach the other.
     */
    public Matrix2 copy() {
        return new Matrix2((AffineTransform) this.getTransform().clone());
    }

    /**
     * Only the transform is held, so there is nothing to release.
     */
    @Override
    public void dispose() {
    }

    /**
     * Overwrites the target's six values in place. The target keeps its own AffineTransform
     * object, so anyone holding it through getTransform sees the new values.
     */
    public void copyTo(Matrix2 target) {
        target.getTransform().setTransform(this.getTransform());
    }

    /**
     * Compares the six narrowed floats with ==, so -0 and 0 count as equal. When castOrNull yields
     * null, the result is false.
     */
    @Override
    public boolean equals(Object other) {
        Matrix2 that = ElementCaster.castOrNull(other, Matrix2.class);
        if (that == null) {
            return false;
        }

        float[] otherValues = that.toFloatArray();
        float[] thisValues = this.toFloatArray();

        boolean result = true;
        for (int i = 0; i < otherValues.length; i++) {
            result &= otherValues[i] == thisValues[i];
        }

        return result;
    }

    /**
     * Hashes the same float values that equals compares, with -0 treated as 0.
     */
    @Override
    public int hashCode() {
        int result = 1;
        for (float value : this.toFloatArray()) {
            result = 31 * result + Float.floatToIntBits(value == 0f ? 0f : value);
        }
        return result;
    }

    /**
     * Replaces the values with the inverse. When the transform cannot be inverted, createInverse
     * throws before setTransform runs, so this matrix stays unchanged and the error surfaces as
     * ArgumentException.
     */
    public void invert() {
        try {
            this.transform.setTransform(this.transform.createInverse());
        } catch (NoninvertibleTransformException e) {
            throw new ArgumentException(e.getMessage(), e);
        }
    }

    public void multiply(Matrix2 matrix) {
        this.multiply(matrix, 0);
    }

    /**
     * Validates the argument before touching this matrix, so a null or singular argument leaves
     * this matrix unchanged.
     */
    public void multiply(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        this.multiply(matrix.getTransform(), order);
    }

    public void reset() {
        this.getTransform().setToIdentity();
    }

    /**
     * Angles are in degrees. This overload appends the rotation to the existing transform,
     * matching order 0.
     */
    public void rotate(float angle) {
        this.getTransform().rotate(Math.toRadians(angle));
    }

    public void rotate(float angle, int order) {
        this.multiply(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
    }

    /**
     * Rotates about center rather than the origin, so the center point itself stays fixed; the
     * rotation is appended.
     */
    public void rotate(float angle, PointF2 center) {
        this.getTransform().rotate(Math.toRadians(angle), center.getX(), center.getY());
    }

    public void rotate(float angle, PointF2 center, int order) {
        this.multiply(AffineTransform.getRotateInstance(Math.toRadians(angle), center.getX(), center.getY()), order);
    }

    public void scale(float scaleX, float scaleY) {
        this.scale(scaleX, scaleY, 0);
    }

    public void scale(float scaleX, float scaleY, int order) {
        this.multiply(AffineTransform.getScaleInstance(scaleX, scaleY), order);
    }

    /**
     * Appends the shear, matching order 0.
     */
    public void shear(float shearX, float shearY) {
        this.getTransform().shear(shearX, shearY);
    }

    public void shear(float shearX, float shearY, int order) {
        this.multiply(AffineTransform.getShearInstance(shearX, shearY), order);
    }

    /**
     * Maps each point through the full transform, translation included, and writes the result back
     * into the same IntPoint, rounded to the nearest integer. Example: a scale of 1.5 maps x = 3
     * to 4.5, which is stored as 5. A null or empty array throws before any point changes.
     */
    public void transformPoints(IntPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }
        // One scratch point is reused for every element; AffineTransform.transform accepts the
        // same object as both source and destination.
        Point2D.Float dst = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            IntPoint point = pts[i];
            dst.setLocation(point.getX(), point.getY());
            this.getTransform().transform(dst, dst);
            point.setX((int) Math.round(dst.getX()));
            point.setY((int) Math.round(dst.getY()));
        }
    }

    /**
     * Float counterpart of the integer version; it stores the transformed coordinates without
     * rounding.
     */
    public void transformPoints(PointF2[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }
        Point2D.Float dst = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            PointF2 point = pts[i];
            dst.setLocation(point.getX(), point.getY());
            this.getTransform().transform(dst, dst);
            point.setX((float) dst.getX());
            point.setY((float) dst.getY());
        }
    }

    /**
     * Applies only the linear part, since deltaTransform ignores translation, which suits
     * directions and sizes. The int cast truncates toward zero, so 4.5 becomes 4 and -4.5 becomes
     * -4.
     */
    public void transformVectors(IntPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }
        Point2D.Float dst = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            IntPoint point = pts[i];
            dst.setLocation(point.getX(), point.getY());
            this.getTransform().deltaTransform(dst, dst);
            point.setX((int) dst.getX());
            point.setY((int) dst.getY());
        }
    }

    public void transformVectors(PointF2[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }
        Point2D.Float dst = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            PointF2 point = pts[i];
            dst.setLocation(point.getX(), point.getY());
            this.getTransform().deltaTransform(dst, dst);
            point.setX((float) dst.getX());
            point.setY((float) dst.getY());
        }
    }

    /**
     * Appends the translation, so the offset is given in the coordinates before the existing
     * transform, matching order 0.
     */
    public void translate(float offsetX, float offsetY) {
        this.getTransform().translate(offsetX, offsetY);
    }

    public void translate(float offsetX, float offsetY, int order) {
        this.multiply(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
    }

    /**
     * Same as transformVectors for integer points.
     */
    public void vectorTransformPoints(IntPoint[] pts) {
        this.transformVectors(pts);
    }

    /**
     * Returns the live wrapped object, not a copy, so changing it changes this matrix.
     */
    public AffineTransform getTransform() {
        return this.transform;
    }

    private void multiply(AffineTransform matrix, int order) {
        concat(this.getTransform(), matrix, order);
    }

    /**
     * Combines in place. Order 0 (concatenate) makes outputMatrix = outputMatrix × matrix, so
     * matrix acts on points first; order 1 (preConcatenate) makes matrix act last. Example: with
     * an output that translates by (5, 0) and a matrix that scales by 2, the point (1, 0) maps to
     * (7, 0) with order 0 and to (12, 0) with order 1. Any other order throws and leaves
     * outputMatrix unchanged.
     */
    public static void concat(AffineTransform outputMatrix, AffineTransform matrix, int order) {
        switch (order) {
            case 0:
                outputMatrix.concatenate(matrix);
                break;
            case 1:
                outputMatrix.preConcatenate(matrix);
                break;
            default:
                throw new ArgumentException("Value of 'order' is invalid");
        }
    }

    /**
     * Null maps to null; otherwise returns the live transform.
     */
    public static AffineTransform unwrap(Matrix2 transform) {
        return transform == null ? null : transform.getTransform();
    }

    /**
     * The new Matrix2 shares the given transform rather than copying it.
     */
    public static Matrix2 wrap(AffineTransform transform) {
        return transform == null ? null : new Matrix2(transform);
    }

}
