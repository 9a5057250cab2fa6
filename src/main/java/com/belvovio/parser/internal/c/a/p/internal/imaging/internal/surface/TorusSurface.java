/*
 * Describes a torus surface: parse reads its position, start point, radii and end point from a
 * flat value list, then derives a rotation from the start point. computeRotation reads startPoint,
 * so parse must assign startPoint before calling it. equals adds the start point, end point and
 * both radii to the base comparison, which includes position; direction and rotation take no part
 * in equality.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surface;

import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.linear.Matrix2;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.linear.Matrix3D;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.entities.Direction;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.reader.BitmapMask;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.reader.FloatCollection;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.thirdparty.vendor.drawing.internal.collections.ObjectList;

/// <summary>
/// Torus surface
/// </summary>
public class TorusSurface extends DwgObject
{
	private Matrix2 startPoint;
	private Matrix2 endPoint;
	private float majorRadius;
	private float minorRadius;
	private Direction _direction;
	/**
	 * Set by computeRotation at the end of parse, and replaceable through setRotation.
	 */
	private Matrix3D _rotation;

	public final Direction getDirection()
	{
		return _direction;
	}

	public final void setDirection(Direction value)
	{
		_direction = value;
	}

	/// <summary>
	/// Gets the start point.
	/// </summary>
	/// <value>
	/// The start point.
	/// </value>
	public final Matrix2 getStartPoint()
	{
		return this.startPoint;
	}

	/// <summary>
	/// Sets the start point.
	/// </summary>
	/// <value>
	/// The start point.
	/// </value>
	public final void setStartPoint(Matrix2 value)
	{
		this.startPoint = value;
	}

	/// <summary>
	/// Gets the end point.
	/// </summary>
	/// <value>
	/// The end point.
	/// </value>
	public final Matrix2 getEndPoint()
	{
		return this.endPoint;
	}

	/// <summary>
	/// Sets the end point.
	/// </summary>
	/// <value>
	/// The end point.
	/// </value>
	public final void setEndPoint(Matrix2 value)
	{
		this.endPoint = value;
	}

	public final float getMajorRadius()
	{
		return majorRadius;
	}

	public final void setMajorRadius(float value)
	{
		majorRadius = value;
	}

	public final float getMinorRadius()
	{
		return minorRadius;
	}

	public final void setMinorRadius(float value)
	{
		minorRadius = value;
	}

	public final Matrix3D getRotation()
	{
		return _rotation;
	}

	public final void setRotation(Matrix3D value)
	{
		_rotation = value;
	}

	@Override
	public String getTypeName()
	{
		return "torus-surface";
	}

	/// <summary>
	/// Parses the entity.
	/// </summary>
	/// <param name="name">The name.</param>
	/// <param name="bitFlag">The bit flag.</param>
	/// <param name="values">The values.</param>
	/// <param name="strings">The strings.</param>
	@Override
	public void parse(String name, BitmapMask bitFlag, FloatCollection values, ObjectList<String> strings)
	{
		// The values are laid out as indices 0–2 position, 3–5 start point, 6 major radius, 7
		// minor radius and 8–10 end point; each point gets a fourth component of 1.0.
		super.parse(name, bitFlag, values, strings);
		setPosition(new Matrix2(values.get(0), values.get(1), values.get(2), 1.0));
		majorRadius = values.get(6);
		minorRadius = values.get(7);
		startPoint = new Matrix2(values.get(3), values.get(4), values.get(5), 1.0);
		endPoint = new Matrix2(values.get(8), values.get(9), values.get(10), 1.0);
		// This must run last because it reads the startPoint assigned just above.
		computeRotation();
	}

	private void computeRotation()
	{
		// If the guard below fails, this default-constructed matrix is what gets stored.
		Matrix3D rotation = new Matrix3D();

		float xAxis = 0f;
		float yAxis = 0f;
		// With the axis fixed at (0,0,1), rho is 1 and alpha is 0, so beta reduces to asin(y) and
		// sigma to 0.
		float zAxis = 1f;

		double x = startPoint.getX();

		double y = startPoint.getY();

		float rho = (float) MathUtils.sqrt(yAxis * yAxis + zAxis * zAxis);
		// This rotation is only computed when |y| ≤ 1, which keeps asin(y / rho) in its domain.
		if ((MathUtils.abs(y) <= rho) && (MathUtils.abs(rho) > getEpsilon()))
		{
			float alpha = (float) (MathUtils.signum(zAxis) * MathUtils.asin(yAxis / rho));
			float beta = (float) (MathUtils.asin(y / rho) - alpha);
			float nuX = xAxis;
			float nuY = (float) (zAxis * MathUtils.cos(beta) - yAxis * MathUtils.sin(beta));
			float sigma = (float) MathUtils.asin(nuX / MathUtils.sqrt(nuX * nuX + nuY * nuY));
			// For a start point (0, 0.5, 1), beta = asin(0.5) = 30°, nuY = cos 30° ≈ 0.866 and
			// gamma = asin(0 / 0.866) = 0, giving rotationZ(0) · rotationX(30).
			float gamma = (float) MathUtils.asin(x / MathUtils.sqrt(nuX * nuX + nuY * nuY)) - sigma;

			// A start point below the z = 0 plane mirrors both angles.
			if (startPoint.getZ() < 0f)
			{
				beta *= -1;
				gamma *= -1;
			}

			float betaD = GeometryUtils.toDegrees(beta);
			float gammaD = GeometryUtils.toDegrees(gamma);

			// The Z rotation by -gamma is the left operand and the X rotation by beta is the right
			// operand of the product.
			rotation = Matrix3D.multiply(Matrix3D.rotationZ(-gammaD), Matrix3D.rotationX(betaD));
		}

		this.setRotation(rotation);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		TorusSurface other = TypeUtils.as(obj, TorusSurface.class);
		if (other == null)
			return false;

		// Radii are compared with exact float equality, with no epsilon.
		return Matrix2.areEqual(this.startPoint, other.startPoint)
				&& Matrix2.areEqual(this.endPoint, other.endPoint)
				&& this.majorRadius == other.majorRadius
				&& this.minorRadius == other.minorRadius;
	}

	/**
	 * Returns the hash code for this instance.
	 * 
	 * @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
