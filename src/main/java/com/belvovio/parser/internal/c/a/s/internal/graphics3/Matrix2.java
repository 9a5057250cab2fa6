package com.belvovio.parser.internal.c.a.s.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Encapsulates a 3-by-3 affine matrix that represents a geometric transform.
 */
public final class Matrix2 implements IDisposable {
/**
 Identity matrix.
 */
    public static final Matrix2 IDENTITY = new Matrix2();

    /**
     * Initializes a new instance of the {@link Matrix2} class as the
     * identity matrix.
     */
    public Matrix2() {
        // Each instance owns its own AffineTransform, so the shared IDENTITY stays identity only
        // while nobody mutates it.
        this(new AffineTransform());
    }

    /**
     * Creates a matrix that maps {@link RectangleF2} to a 3-point
     * array of {@link PointF2} objects.
     *
     * @param rect A {@link RectangleF2} object that represents the bounding
     *             rectangle.
     * @param pts  An array of three {@link PointF2} structures that,
     *             taken together, represent a parallelogram.
     * @throws ArgumentException if {@code pts} does not hold exactly three points.
     */
    public Matrix2(RectangleF2 rect, PointF2[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");
        }

        if (pts.length != 3) {
            throw new ArgumentException("Value of 'plgpts' is invalid");
        }

        // The offsets from the first point to the second and third points give the images of the
        // rectangle's width and height edges.
        double m11 = pts[1].getX() - pts[0].getX();
        double m12 = pts[1].getY() - pts[0].getY();
        double m21 = pts[2].getX() - pts[0].getX();
        double m22 = pts[2].getY() - pts[0].getY();

        // Dividing by the rectangle size scales a unit step to those edges. For example, a 10 by
        // 20 rectangle with points (0,0), (20,0) and (0,20) gives factors of 2 and 1.
        this.transform = new AffineTransform(
                m11 / rect.getWidth(), m12 / rect.getWidth(),
                m21 / rect.getHeight(), m22 / rect.getHeight(),
                pts[0].getX(), pts[0].getY());

        // Translating by minus the rectangle origin is applied first, so the rectangle's corner
        // maps to the first point.
        this.transform.translate(-rect.getX(), -rect.getY());
    }

    /**
     * Initializes a new instance of the {@link Matrix2} class from the
     * specified elements.
     */
    public Matrix2(float m00, float m01, float m02, float m10, float m11, float m12) {
        this(new AffineTransform(m00, m01, m02, m10, m11, m12));
    }

    /**
     * Gets the array of floating-point values representing the elements of
     * this {@link Matrix2}.
     *
     * @return Array of elements.
     */
    public float[] toArray() {
        // The order is m11, m12, m21, m22, dx, dy. equals relies on this array.
        return new float[]{
                            (float) this.getTransform().getScaleX(), (float) this.getTransform().getShearY(),
                            (float) this.getTransform().getShearX(), (float) this.getTransform().getScaleY(),
                            (float) this.getTransform().getTranslateX(), (float) this.getTransform().getTranslateY() };
    }

    /**
     * Tests whether this {@link Matrix2} is the identity matrix.
     *
     * @return {@code true} if this {@link Matrix2} is the identity matrix;
     * otherwise, {@code false}.
     */
    public boolean isIdentity() {
        return FloatUtil.isIdentity(this);
    }

    /**
     * Tests whether this {@link Matrix2} is invertible.
     *
     * @return {@code true} if this {@link Matrix2} is invertible; otherwise,
     * {@code false}.
     */
    public boolean isInvertible() {
        // Any non-zero determinant counts as invertible, so nearly singular matrices still pass
        // this check.
        return Math.abs(this.getTransform().getDeterminant()) > Double.MIN_VALUE;
    }

    /**
     * Gets the x-translation value (the dx value, or the element in the
     * third row and first column) of this {@link Matrix2}.
     *
     * @return The x-translation value of this {@link Matrix2}.
     */
    public float getOffsetX() {
        return (float) this.getTransform().getTranslateX();
    }

    /**
     * Gets the y-translation value (the dy value, or the element in the
     * third row and second column) of this {@link Matrix2}.
     *
     * @return The y-translation value of this {@link Matrix2}.
     */
    public float getOffsetY() {
        return (float) this.getTransform().getTranslateY();
    }

    /**
     * Creates an exact copy of this {@link Matrix2}.
     *
     * @return The {@link Matrix2} this method creates.
     */
    public Matrix2 copy() {
        return new Matrix2((AffineTransform) this.getTransform().clone());
    }

    @Override
    public void dispose() {
    }

    /**
     * Copies the properties of this {@link Matrix2} to the specified
     * {@link Matrix2} object.
     *
     * @param matrix The {@link Matrix2} object that receives the properties of this {@link Matrix2}
     */
    public void copyTo(Matrix2 matrix) {
        // This overwrites the target's elements in place, so every holder of the target's
        // transform sees the change.
        matrix.getTransform().setTransform(this.getTransform());
    }

    /**
     * Determines whether the specified object is a {@link Matrix2} and has
     * identical elements to this {@link Matrix2}.
     *
     * @param obj The object to test.
     * @return {@code true} if {@code obj} is a {@link Matrix2} and its
     * elements are identical to the elements of this {@link Matrix2}; otherwise,
     * {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        final Matrix2 other = ObjectCasts.tryCast(obj, Matrix2.class);
        if (other == null) {
            return false;
        }

        final float[] otherElements = other.toArray();
        final float[] elements = this.toArray();

        boolean result = true;
        // Elements are compared after narrowing to float, as hashCode hashes them.
        for (int i = 0; i < otherElements.length; i++) {
            result &= otherElements[i] == elements[i];
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = 1;
        for (float element : this.toArray()) {
            result = 31 * result + Float.floatToIntBits(element == 0f ? 0f : element);
        }
        return result;
    }

    /**
     * Inverts this {@link Matrix2}; throws {@link ArgumentException} if it is
     * not invertible.
     */
    public void invert() {
        try {
            // The inverse is computed before assignment, so on failure this matrix is left
            // unchanged.
            this.transform.setTransform(this.transform.createInverse());
        } catch (NoninvertibleTransformException e) {
            // The checked exception is rethrown as the library's unchecked ArgumentException.
            throw new ArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Multiplies this {@link Matrix2} by the specified {@link Matrix2}.
     *
     * @param matrix The {@link Matrix2} by which to multiply this {@link Matrix2}.
     */
    public void multiply(Matrix2 matrix) {
        multiply(matrix, 0);
    }

    /**
     * Multiplies this {@link Matrix2} by the specified {@link Matrix2} in
     * the specified order.
     *
     * @param matrix The {@link Matrix2} by which to multiply this {@link Matrix2}.
     * @param order  The order of the multiplication: 0 concatenates
     *               {@code matrix} to this {@link Matrix2}, 1 pre-concatenates it.
     */
    public void multiply(Matrix2 matrix, int order) {

        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        multiply(matrix.getTransform(), order);
    }


    /**
     * Resets this {@link Matrix2} to have the elements of the identity
     * matrix.
     */
    public void setIdentity() {
        this.getTransform().setToIdentity();
    }

    /**
     * Applies the specified clockwise rotation to this {@link Matrix2},
     * prepending the rotation.
     *
     * @param angle The angle of the rotation, in degrees.
     */
    public void rotate(float angle) {
        // This overload always applies the rotation first to points, unlike the ordered overload,
        // which defaults to nothing.
        this.getTransform().rotate(Math.toRadians(angle));
    }

    /**
     * Applies the specified rotation to this {@link Matrix2} in the
     * specified order.
     *
     * @param angle The angle of the rotation, in degrees.
     * @param order The order (prepend or append) in which to apply the rotation.
     */
    public void rotate(float angle, int order) {
        AffineTransform op = AffineTransform.getRotateInstance(Math.toRadians(angle));
        this.applyTransform(op, order);
    }

    /**
     * Applies the specified rotation at the specified center point to this
     * {@link Matrix2}, prepending the rotation.
     *
     * @param angle  The angle of the rotation, in degrees.
     * @param center A {@link PointF2} that represents the center of the rotation.
     */
    public void rotateAround(float angle, PointF2 center) {
        this.getTransform().rotate(Math.toRadians(angle), center.getX(), center.getY());
    }

    /**
     * Applies the specified rotation at the specified center point to this
     * {@link Matrix2} in the specified order.
     *
     * @param angle  The angle of the rotation, in degrees.
     * @param center A {@link PointF2} that represents the center of the rotation.
     * @param order  The order (prepend or append) in which to apply the rotation.
     */
    public void rotateAround(float angle, PointF2 center, int order) {
        AffineTransform op = AffineTransform.getRotateInstance(Math.toRadians(angle), center.getX(), center.getY());
        this.applyTransform(op, order);
    }

    /**
     * Applies the specified scale vector ({@code sx} and {@code sy}) to
     * this {@link Matrix2} by prepending the scale vector.
     *
     * @param sx The value by which to scale this {@link Matrix2} in the
     *           x-axis direction.
     * @param sy The value by which to scale this {@link Matrix2} in the
     *           y-axis direction.
     */
    public void scale(float sx, float sy) {
        // Order 0 means concatenate, so the scale applies to points before the existing transform.
        scale(sx, sy, 0);
    }

    /**
     * Applies the specified scale vector (specified by using {@code sx}
     * and {@code sy}) to this {@link Matrix2} in the specified order.
     *
     * @param sx    The value by which to scale this {@link Matrix2} in the
     *              x-axis direction.
     * @param sy    The value by which to scale this {@link Matrix2} in the
     *              y-axis direction.
     * @param order The order (prepend or append) in which to apply the scaling.
     */
    public void scale(float sx, float sy, int order) {
        AffineTransform op = AffineTransform.getScaleInstance(sx, sy);
        this.applyTransform(op, order);
    }

    /**
     * Applies the specified shear vector to this {@link Matrix2}.
     *
     * @param sx The horizontal shear factor.
     * @param sy The vertical shear factor.
     */
    public void shear(float sx, float sy) {
        // Shearing is applied through AffineTransform.shear, which means it is always prepended.
        this.getTransform().shear(sx, sy);
    }

    /**
     * Applies this {@link Matrix2} to an array of
     * {@link Point2} structures, and translates those points to
     * new locations.
     *
     * @param pt An array of {@link Point2} objects that represents
     *           the points to transform.
     */
    public void transformPoints(Point2[] pt) {
        if (pt == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        // An empty array is rejected rather than treated as a no-op.
        if (pt.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float temp = new Point2D.Float();
        for (int i = 0; i < pt.length; i++) {
            temp.setLocation(pt[i].getX(), pt[i].getY());
            this.getTransform().transform(temp, temp);
            // The result is rounded to the nearest integer, so half values round up. For example,
            // 2.5 becomes 3 and -2.5 becomes -2.
            pt[i].setX((int) Math.round(temp.getX()));
            pt[i].setY((int) Math.round(temp.getY()));
        }
    }

    /**
     * Applies this {@link Matrix2} to an array of
     * {@link PointF2} structures, and translates those points to
     * new locations.
     *
     * @param pt An array of {@link PointF2} objects that represents
     *           the points to transform.
     */
    public void transformPoints(PointF2[] pt) {
        if (pt == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (pt.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float temp = new Point2D.Float();
        for (int i = 0; i < pt.length; i++) {
            temp.setLocation(pt[i].getX(), pt[i].getY());
            this.getTransform().transform(temp, temp);
            pt[i].setX((float) temp.getX());
            pt[i].setY((float) temp.getY());
        }
    }

    /**
     * Applies only the scale and rotate components of this {@link Matrix2}
     * to an array of points.
     *
     * @param pt An array of {@link PointF2} objects that represent the points
     *           to transform.
     */
    public void transformVectors(PointF2[] pt) {
        if (pt == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (pt.length < 1) {
            throw new ArgumentException("Argument 'pts' is invalid");
        }

        Point2D.Float temp = new Point2D.Float();
        for (int i = 0; i < pt.length; i++) {
            temp.setLocation(pt[i].getX(), pt[i].getY());
            // deltaTransform ignores translation, so only the linear part moves the vectors.
            this.getTransform().deltaTransform(temp, temp);
            pt[i].setX((float) temp.getX());
            pt[i].setY((float) temp.getY());
        }
    }

    /**
     * Applies the specified translation vector to this {@link Matrix2}
     * by prepending the translation vector.
     *
     * @param x The x value of the translation.
     * @param y The y value of the translation.
     */
    public void translate(float x, float y) {
        // This overload always prepends, the same as the order-0 overload.
        this.getTransform().translate(x, y);
    }

    /**
     * Applies the specified translation vector to this {@link Matrix2}
     * in the specified order.
     *
     * @param x     The x value of the translation.
     * @param y     The y value of the translation.
     * @param order The order (prepend or append) in which to apply the translation.
     */
    public void translate(float x, float y, int order) {
        AffineTransform op = AffineTransform.getTranslateInstance(x, y);
        this.applyTransform(op, order);
    }

    /**
     * Represents the underlying implementation.
     */
    final AffineTransform transform;

    /**
     * Gets the {@link AffineTransform} that represents the underlying
     * implementation.
     *
     * @return The {@link AffineTransform} that represents the underlying
     * implementation.
     */
    public AffineTransform getTransform() {
        return this.transform;
    }

    /**
     * The given transform is wrapped without copying, so the caller and this matrix share its
     * state.
     */
    Matrix2(AffineTransform transform) {
        this.transform = transform;
    }

    /**
     * Applies {@link AffineTransform} transformation to the matrix using order.
     *
     * @param op    The {@link AffineTransform} specifying the transformation.
     * @param order The value that specifies a matrix transformation order.
     */
    private void multiply(AffineTransform op, int order) {
        concatenate(this.getTransform(), op, order);
    }

    /**
     * Combines {@code second} into {@code first}: order 0 concatenates,
     * order 1 pre-concatenates; any other order is rejected.
     */
    public static void concatenate(AffineTransform first, AffineTransform second, int order) {
        // In AffineTransform terms, concatenate applies second before first, and preConcatenate
        // applies it after.
        switch (order) {
            case 0:
                first.concatenate(second);
                break;

            case 1:
                first.preConcatenate(second);
                break;

            default:
                throw new ArgumentException("Value of 'order' is invalid");
        }
    }

    public static AffineTransform toAffineTransform(Matrix2 matrix) {
        return (matrix == null) ? null : matrix.getTransform();
    }

    public static Matrix2 fromAffineTransform(AffineTransform transform) {
        // Wraps the same instance, so later changes to the transform show through this matrix.
        return (transform == null) ? null : new Matrix2(transform);
    }

    private void applyTransform(AffineTransform op, int order) {
        multiply(op, order);
    }

}
