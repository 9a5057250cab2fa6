package com.belvovio.parser.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.drawing.MatrixHelper;
import com.belvovio.parser.internal.vendor.engine.core.internal.runtime.Disposable;

/**
 * Represents a 3x3 matrix that represents an affine transformation of two-dimensional coordinates.
 */
public final class Matrix2 implements Disposable
{
	/**
	 * All operations change this transform in place, and getTransform returns this same object, so
	 * callers who change it change this matrix.
	 */
	final java.awt.geom.AffineTransform transform;

	/**
	 * Initializes a new instance of the Matrix2 class.
	 * transform
	 */
	Matrix2(java.awt.geom.AffineTransform transform)
	{
		this.transform = transform;
	}

	/**
	 * Initializes a new instance of the Matrix2 class.
	 * 
	 * This is the identity matrix.
	 */
	public Matrix2()
	{
			this(new java.awt.geom.AffineTransform());
		
	}

	/**
	 * Initializes a new instance of the Matrix2
	 * class to the geometric transform that maps the specified rectangle
	 * to the specified parallelogram.
	 * 
	 * @param rect
	 * The Rectangle2 structure that represents the rectangle to
	 * transform.
	 * @param plgpts
	 * An array of three Point3 structures that represent the
	 * points of a parallelogram to which the upper-left,
	 * upper-right, and lower-left corners of the rectangle is mapped.
	 */
	public Matrix2(Rectangle2 rect, Point3[] plgpts)
	{
		if (plgpts == null)
		{
			throw new ArgumentNullException("Value of 'plgpts' cannot be null");
		}
		// Exactly three points are needed: the images of the upper-left, upper-right and
		// lower-left corners.
		if (plgpts.length != 3)
		{
			throw new ArgumentException("Value of 'plgpts' is invalid");
		}
		double sX;
		double shX;
		double shY;
		double sY;
		// Edge vectors from corner 0 to corners 1 and 2 give the images of the rectangle's width
		// and height edges.
		double lX1 = plgpts[1].getX() - plgpts[0].getX();
		double lY1 = plgpts[1].getY() - plgpts[0].getY();

		double lX2 = plgpts[2].getX() - plgpts[0].getX();
		double lY2 = plgpts[2].getY() - plgpts[0].getY();
		// Dividing by width and height gives unit-size axis columns; a zero width or height
		// divides by zero and gives Infinity or NaN, not an exception. Example: width 10 mapped to
		// edge (20, 0) gives sX 2.
		sX = lX1 / rect.getWidth();
		shX = lX2 / rect.getHeight();
		shY = lY1 / rect.getWidth();
		sY = lY2 / rect.getHeight();
		// The rectangle origin is subtracted after the parallelogram origin is applied, so the
		// rect's top-left corner lands exactly on plgpts[0].
		this.transform = new java.awt.geom.AffineTransform(sX, shY, shX, sY, plgpts[0].getX(), plgpts[0].getY());
		this.transform.translate(-rect.getX(), -rect.getY());
	}

	/**
	 * Initializes a new instance of the Matrix2
	 * class to the geometric transform that maps the specified rectangle
	 * to the specified parallelogram.
	 * 
	 * @param rect
	 * The RectangleF2 structure that represents the rectangle to
	 * transform.
	 * @param plgpts
	 * An array of three PointF3 structures that represent the
	 * points of a parallelogram to which the upper-left,
	 * upper-right, and lower-left corners of the rectangle is mapped.
	 */
	public Matrix2(RectangleF2 rect, PointF3[] plgpts)
	{
		if (plgpts == null)
		{
			throw new ArgumentNullException("Value of 'plgpts' cannot be null");
		}
		if (plgpts.length != 3)
		{
			throw new ArgumentException("Value of 'plgpts' is invalid");
		}
		double sX;
		double shX;
		double shY;
		double sY;

		double lX1 = plgpts[1].getX() - plgpts[0].getX();
		double lY1 = plgpts[1].getY() - plgpts[0].getY();

		double lX2 = plgpts[2].getX() - plgpts[0].getX();
		double lY2 = plgpts[2].getY() - plgpts[0].getY();
		// Same derivation as the integer overload, using float coordinates.
		sX = lX1 / rect.getWidth();
		shX = lX2 / rect.getHeight();
		shY = lY1 / rect.getWidth();
		sY = lY2 / rect.getHeight();
		this.transform = new java.awt.geom.AffineTransform(sX, shY, shX, sY, plgpts[0].getX(), plgpts[0].getY());
		this.transform.translate(-rect.getX(), -rect.getY());
	}

	/**
	 * Initializes a new instance of the Matrix2 class with the specified elements.
	 * 
	 * @param m11
	 * M 11
	 * @param m12
	 * M 12
	 * @param m21
	 * M 21
	 * @param m22
	 * M 22
	 * @param dx
	 * Dx.
	 * @param dy
	 * Dy.
	 */
	public Matrix2(float m11, float m12, float m21, float m22, float dx, float dy)
	{
		this(new java.awt.geom.AffineTransform(m11, m12, m21, m22, dx, dy));
	}

	/**
	 * Gets the elements.
	 * @return The elements.
	 */
	public float[] getElements()
	{
		java.awt.geom.AffineTransform transform = this.getTransform();
		// Order is m11, m12, m21, m22, dx, dy; AWT shearY is m12 and shearX is m21.
		return new float[] { (float)transform.getScaleX(),
				(float)transform.getShearY(), (float)transform.getShearX(), (float)transform.getScaleY(),
				(float)transform.getTranslateX(),
				(float)transform.getTranslateY() };
	}

	/**
	 * Gets the value indicating whether instance is identity.
	 * @return true if instance is identity; otherwise, false.
	 */
	public boolean isIdentity()
	{
		return MatrixHelper.isIdentity(this);
	}

	/**
	 * Gets the value indicating whether transform is invertible.
	 * @return true if transform is invertible; otherwise, false.
	 */
	public boolean isInvertible()
	{
		double det = this.getTransform().getDeterminant();
		// Any determinant other than plus or minus zero counts as invertible, so nearly singular
		// matrices still report true.
		return Math.abs(det) > Double.MIN_VALUE;
	}

	/**
	 * Gets the x-translation value (the dx value, or the element in the third row and first column) of this Matrix2.
	 * @return The x-translation value of this Matrix2.
	 */
	public float getOffsetX()
	{
		return (float)this.getTransform().getTranslateX();
	}

	/**
	 * Gets the y-translation value (the dy value, or the element in the third row and second column) of this Matrix2.
	 * @return The y-translation value of this Matrix2.
	 */
	public float getOffsetY()
	{
		return (float)this.getTransform().getTranslateY();
	}

	/**
	 * Creates an exact copy of this Matrix2.
	 * @return The Matrix2 that this method creates.
	 */
	public Matrix2 copy()
	{
		// Clones the AWT transform so the copy does not share state with this matrix.
		return new Matrix2((java.awt.geom.AffineTransform)this.getTransform().clone());
	}

	/**
	 * Does nothing; this Matrix2 holds no resources to release.
	 */
	@Override
	public void dispose()
	{
	}

	/**
	 * Copy transform to the other one.
	 * @param matrix Target Matrix.
	 */
	public void copyTo(Matrix2 matrix)
	{
		// Overwrites the target's transform in place; the target object is reused, not replaced.
		matrix.getTransform().setTransform(this.getTransform());
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares the six elements after rounding to float, so transforms that differ only beyond
		// float precision compare equal.
		if (!(o instanceof Matrix2))
		{
			return false;
		}
		float[] e1 = ((Matrix2)o).getElements();
		float[] e2 = this.getElements();
		boolean result = true;
		for (int i = 0; i < e1.length; i++)
		{
			result &= e1[i] == e2[i];
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same float elements that equals compares, with -0 treated as 0.
		int result = 1;
		for (float e : this.getElements())
		{
			result = 31 * result + Float.floatToIntBits(e == 0f ? 0f : e);
		}
		return result;
	}

	/**
	 * Inverts this Matrix2.
	 */
	public void invert()
	{
		try
		{
			// Leaves this matrix unchanged when the transform is singular; the AWT exception is
			// rethrown as ArgumentException.
			this.transform.setTransform(this.transform.createInverse());
		}
		catch (java.awt.geom.NoninvertibleTransformException e)
		{
			throw new ArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Multiplies this Matrix2 by the Matrix2 specified by the matrix parameter,
	 * prepending the specified matrix.
	 * 
	 * @param matrix
	 * The Matrix2 by which to multiply this Matrix2.
	 */
	public void multiply(Matrix2 matrix)
	{
		this.multiply(matrix, com.belvovio.parser.internal.imaging.internal.geometry.MatrixOrder.Prepend);
	}

	/**
	 * Multiplies this Matrix2 by the Matrix2 specified by the matrix parameter in the
	 * order indicated by the order parameter.
	 * 
	 * @param matrix
	 * The Matrix2 by which to multiply this Matrix2.
	 * @param order
	 * A MatrixOrder enumeration that specifies in which order to
	 * multiply the two matrices.
	 */
	public void multiply(Matrix2 matrix, int order)
	{
		if (matrix == null)
		{
			throw new ArgumentNullException("Value of 'matrix' cannot be null");
		}
		this.multiplyTransform(matrix.getTransform(), order);
	}

	/**
	 * Resets this Matrix2 to have the elements of the identity matrix.
	 */
	public void setIdentity()
	{
		this.getTransform().setToIdentity();
	}

	/**
	 * Applies the specified rotation to this Matrix2, prepending the rotation to the transformation.
	 * 
	 * @param angle
	 * The angle of the rotation, in degrees.
	 */
	public void rotate(float angle)
	{
		// AWT rotate concatenates, so this prepends the rotation, just as rotateOrdered does with
		// Prepend.
		this.getTransform().rotate(Math.toRadians(angle));
	}

	/**
	 * Applies the specified rotation to this Matrix2 in the specified order.
	 * 
	 * @param angle
	 * The angle of rotation, in degrees.
	 * @param order
	 * A MatrixOrder enumeration that represents whether the rotation
	 * is appended to or prepended to the matrix
	 * transformation.
	 */
	public void rotateOrdered(float angle, int order)
	{
		java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getRotateInstance(Math.toRadians(angle));
		this.multiplyTransform(transform, order);
	}

	/**
	 * Applies the specified rotation about the specified point to this
	 * Matrix2.
	 * 
	 * @param angle
	 * The angle of rotation, in degrees.
	 * @param center
	 * The PointF3 structure that represents the center of rotation.
	 */
	public void rotateAround(float angle, PointF3 center)
	{
		// Prepends a rotation about the center point; the point is rounded to the float values of
		// center.
		this.getTransform().rotate(Math.toRadians(angle), center.getX(), center.getY());
	}

	/**
	 * Applies the specified rotation about the specified point to this
	 * Matrix2.
	 * 
	 * @param angle
	 * The angle of rotation, in degrees.
	 * @param center
	 * The PointF3 structure that represents the center of rotation.
	 * @param order
	 * A MatrixOrder enumeration that represents whether the rotation
	 * is appended to or prepended to the matrix
	 * transformation.
	 */
	public void rotateAroundOrdered(float angle, PointF3 center, int order)
	{
		java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getRotateInstance(Math.toRadians(angle), center.getX(), center.getY());
		this.multiplyTransform(transform, order);
	}

	/**
	 * Applies the specified scale vector to this Matrix2 by prepending the scale vector to the
	 * matrix transformation.
	 * 
	 * @param scaleX
	 * The value by which to scale this Matrix2 in the x-axis
	 * direction.
	 * @param scaleY
	 * The value by which to scale this Matrix2 in the y-axis
	 * direction.
	 */
	public void scale(float scaleX, float scaleY)
	{
		this.scaleOrdered(scaleX, scaleY, com.belvovio.parser.internal.imaging.internal.geometry.MatrixOrder.Prepend);
	}

	/**
	 * Applies the specified scale vector to this Matrix2 using the specified order.
	 * 
	 * @param scaleX
	 * The value by which to scale this Matrix2 in the x-axis
	 * direction.
	 * @param scaleY
	 * The value by which to scale this Matrix2 in the y-axis
	 * direction.
	 * @param order
	 * The order to apply the scale transform.
	 */
	public void scaleOrdered(float scaleX, float scaleY, int order)
	{
		java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getScaleInstance(scaleX, scaleY);
		this.multiplyTransform(transform, order);
	}

	/**
	 * Applies the specified shear vector to this Matrix2 by prepending the shear transformation.
	 * 
	 * @param shearX
	 * The horizontal shear factor.
	 * @param shearY
	 * The vertical shear factor.
	 */
	public void shear(float shearX, float shearY)
	{
		// AWT shear concatenates, so this prepends the shear.
		this.getTransform().shear(shearX, shearY);
	}

	/**
	 * Applies the specified shear vector to this Matrix2 in the specified order.
	 * 
	 * @param shearX
	 * The horizontal shear factor.
	 * @param shearY
	 * The vertical shear factor.
	 * @param order
	 * The order to apply the shear.
	 */
	public void shearOrdered(float shearX, float shearY, int order)
	{
		java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getShearInstance(shearX, shearY);
		this.multiplyTransform(transform, order);
	}

	/**
	 * Transforms the specified Point3 structures by this Matrix2,
	 * rounding the results to integers.
	 * 
	 * @param pts
	 * An array of Point3 structures that represents the points to
	 * transform.
	 */
	public void transformPoints(Point3[] pts)
	{
		if (pts == null)
		{
			throw new ArgumentNullException("Value of 'pts' cannot be null");
		}
		if (pts.length < 1)
		{
			throw new ArgumentException("Argument 'pts' is invalid");
		}
		java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float();
		for (Point3 p : pts)
		{
			point.setLocation(p.getX(), p.getY());
			this.getTransform().transform(point, point);
			// Rounds to the nearest integer, whereas deltaTransformPoints truncates toward zero.
			p.setX((int)Math.round(point.getX()));
			p.setY((int)Math.round(point.getY()));
		}
	}

	/**
	 * Transforms the specified PointF3 structures by this Matrix2.
	 * 
	 * @param pts
	 * An array of PointF3 structures that represents the points to
	 * transform.
	 */
	public void transformPoints(PointF3[] pts)
	{
		if (pts == null)
		{
			throw new ArgumentNullException("Value of 'pts' cannot be null");
		}
		if (pts.length < 1)
		{
			throw new ArgumentException("Argument 'pts' is invalid");
		}
		java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float();
		for (PointF3 p : pts)
		{
			point.setLocation(p.getX(), p.getY());
			this.getTransform().transform(point, point);
			p.setX((float)point.getX());
			p.setY((float)point.getY());
		}
	}

	/**
	 * Transforms the specified Point3 structures ignoring translation components.
	 * 
	 * @param pts The points array to transform.
	 */
	public void deltaTransformPoints(Point3[] pts)
	{
		if (pts == null)
		{
			throw new ArgumentNullException("Value of 'pts' cannot be null");
		}
		if (pts.length < 1)
		{
			throw new ArgumentException("Argument 'pts' is invalid");
		}
		java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float();
		for (Point3 p : pts)
		{
			point.setLocation(p.getX(), p.getY());
			this.getTransform().deltaTransform(point, point);
			// Truncates toward zero; for example, 2.7 gives 2 and -2.7 gives -2.
			p.setX((int)point.getX());
			p.setY((int)point.getY());
		}
	}

	/**
	 * Transforms the specified PointF3 structures ignoring translation components.
	 * 
	 * @param pts The points array to transform.
	 */
	public void deltaTransformPoints(PointF3[] pts)
	{
		if (pts == null)
		{
			throw new ArgumentNullException("Value of 'pts' cannot be null");
		}
		if (pts.length < 1)
		{
			throw new ArgumentException("Argument 'pts' is invalid");
		}
		java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float();
		for (PointF3 p : pts)
		{
			point.setLocation(p.getX(), p.getY());
			this.getTransform().deltaTransform(point, point);
			p.setX((float)point.getX());
			p.setY((float)point.getY());
		}
	}

	/**
	 * Applies the specified translation vector to this Matrix2 by prepending the translation vector.
	 * 
	 * @param offsetX
	 * The x value by which to translate this Matrix2.
	 * @param offsetY
	 * The y value by which to translate the transform.
	 */
	public void translate(float offsetX, float offsetY)
	{
		// AWT translate concatenates, so this prepends the translation.
		this.getTransform().translate(offsetX, offsetY);
	}

	/**
	 * Applies the specified translation vector to this Matrix2 by using the specified order.
	 * 
	 * @param offsetX
	 * The x value by which to translate this Matrix2.
	 * @param offsetY
	 * The y value by which to translate the transform.
	 * @param order
	 * The order to apply the translation.
	 */
	public void translateOrdered(float offsetX, float offsetY, int order)
	{
		java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getTranslateInstance(offsetX, offsetY);
		this.multiplyTransform(transform, order);
	}

	/**
	 * Transforms an array of points ignoring translation components.
	 * 
	 * @param pts Array of points that are required to be transformed.
	 */
	public void vectorTransformPoints(Point3[] pts)
	{
		this.deltaTransformPoints(pts);
	}

	/**
	 * Gets private transform.
	 * @return Matrix transform.
	 */
	public java.awt.geom.AffineTransform getTransform()
	{
		return this.transform;
	}

	/**
	 * Multiplies two transformations with specified order.
	 * @param transform Second Matrix to multiply.
	 * @param order Specified order of two transformations.
	 */
	private void multiplyTransform(java.awt.geom.AffineTransform transform, int order)
	{
		com.belvovio.parser.internal.imaging.internal.geometry.Matrix2.multiplyTransforms(this.getTransform(), transform, order);
	}

	/**
	 * Multiplies two transformations with specified order.
	 * @param transform1 First matrix to multiply.
	 * @param transform2 Second Matrix to multiply.
	 * @param order Specified order of two transformations.
	 */
	public static void multiplyTransforms(java.awt.geom.AffineTransform transform1, java.awt.geom.AffineTransform transform2, int order)
	{
		// Prepend uses concatenate, so the new transform acts on points first; Append uses
		// preConcatenate, so it acts last. Any other order value throws.
		switch (order)
		{
			case com.belvovio.parser.internal.imaging.internal.geometry.MatrixOrder.Prepend:
				{
					transform1.concatenate(transform2);
					break;
				}

			case com.belvovio.parser.internal.imaging.internal.geometry.MatrixOrder.Append:
				{
					transform1.preConcatenate(transform2);
					break;
				}

			default:
				{
					throw new ArgumentException("Value of 'order' is invalid");
				}

		}
	}

	/**
	 * Converts to java.awt.geom.AffineTransform.
	 * @param matrix source Matrix2 transform.
	 * @return Converted java.awt.geom.AffineTransform
	 */
	public static java.awt.geom.AffineTransform toAffineTransform(Matrix2 matrix)
	{
		if (matrix == null)
		{
			// A null input gives null; a non-null matrix returns its own transform, not a copy.
			return null;
		}
		return matrix.getTransform();
	}

	/**
	 * Converts java.awt.geom.AffineTransform to Matrix2.
	 * @param transform source java.awt.geom.AffineTransform transform.
	 * @return Converted Matrix2
	 */
	public static Matrix2 fromAffineTransform(java.awt.geom.AffineTransform transform)
	{
		if (transform == null)
		{
			return null;
		}
		// Wraps the given transform without copying it, so later changes to either affect both.
		return new Matrix2(transform);
	}

	static
	{
		// One shared instance; because Matrix2 is mutable, callers that change Identity alter it
		// for everyone.
		Identity = new Matrix2();
	}

	/**
	 * Represents a Identity matrix.
	 */
	public static final Matrix2 Identity;
}
