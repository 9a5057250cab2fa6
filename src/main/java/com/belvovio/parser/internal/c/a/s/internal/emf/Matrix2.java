package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Matrix;

/**
 Specifies an affine transformation matrix to be used in world space to page
 space conversions.
*/
public class Matrix2 extends FontRecordBase
{
	/**
	 A 32-bit floating-point value that specifies the horizontal scaling of the
	 transformation.
	 <value>The m11.</value>
	*/
	private float m11;

	public final float getM11()
	{
		return this.m11;
	}

	public final void setM11(float value)
	{
		this.m11 = value;
	}

	/**
	 A 32-bit floating-point value that specifies the horizontal rotation of the
	 transformation.
	 <value>The m12.</value>
	*/
	private float m12;

	public final float getM12()
	{
		return this.m12;
	}

	public final void setM12(float value)
	{
		this.m12 = value;
	}

	/**
	 A 32-bit floating-point value that specifies the vertical rotation of the
	 transformation.
	 <value>The m21.</value>
	*/
	private float m21;

	public final float getM21()
	{
		return this.m21;
	}

	public final void setM21(float value)
	{
		this.m21 = value;
	}

	/**
	 A 32-bit floating-point value that specifies the vertical scaling of the
	 transformation.
	 <value>The m22.</value>
	*/
	private float m22;

	public final float getM22()
	{
		return this.m22;
	}

	public final void setM22(float value)
	{
		this.m22 = value;
	}

	/**
	 A 32-bit floating-point value that specifies the horizontal translation of
	 the transformation.
	 <value>The dx.</value>
	*/
	private float dx;

	public final float getDx()
	{
		return this.dx;
	}

	public final void setDx(float value)
	{
		this.dx = value;
	}

	/**
	 A 32-bit floating-point value that specifies the vertical translation of
	 the transformation.
	 <value>The dy.</value>
	*/
	private float dy;

	public final float getDy()
	{
		return this.dy;
	}

	public final void setDy(float value)
	{
		this.dy = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format(
			"[M11: {0}, M12: {1}, M21: {2}, M22: {3}, Dx: {4}, Dy: {5}]",
			new Object[]{
				this.getM11(),
				this.getM12(),
				this.getM21(),
				this.getM22(),
				this.getDx(),
				this.getDy()});
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsFields(Matrix2 obj)
	{
		// Each element is compared with FloatHelper rather than ==, and hashCode uses
		// FloatHelper.hash, keeping the two consistent.
		return FloatHelper.equals(this.getM11(), obj.getM11())
			&& FloatHelper.equals(this.getM12(), obj.getM12())
			&& FloatHelper.equals(this.getM21(), obj.getM21())
			&& FloatHelper.equals(this.getM22(), obj.getM22())
			&& FloatHelper.equals(this.getDx(), obj.getDx())
			&& FloatHelper.equals(this.getDy(), obj.getDy());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}

		return this.equalsFields((Matrix2)obj);
	}
	
	@Override
	public int hashCode()
	{
		// Fields are folded in the same order as equalsFields: m11, m12, m21, m22, dx, dy.
		return (((((((((FloatHelper.hash(m11) * 397) ^ FloatHelper.hash(m12)) * 397) ^ FloatHelper.hash(m21)) * 397) ^
			FloatHelper.hash(m22)) * 397) ^ FloatHelper.hash(dx)) * 397) ^ FloatHelper.hash(dy);
	}
	
	/**
	 * Elements are passed in row order m11, m12, m21, m22 then the translation dx, dy.
	 */
	public final Matrix toMatrixData()
	{
		return new Matrix(this.getM11(), this.getM12(), this.getM21(), this.getM22(), this.getDx(), this.getDy());
	}
}
