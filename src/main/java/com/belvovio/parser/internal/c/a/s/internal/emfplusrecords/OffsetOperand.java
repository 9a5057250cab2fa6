package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.core.imaging.svg.ms.System.FloatExtensions;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.StringExtensions;

public class OffsetOperand extends ObjectStateRecord
{
	private float dx;
	private float dy;

	/**
	 * Initializes a new instance of the OffsetOperand class.
	 */
	public OffsetOperand()
	{
		setRecordType((short) 16437);

	}

	/// <summary>
	///     Initializes a new instance of the OffsetOperand class.
	/// </summary>
	/// <param name="source"> Source record </param>
	public OffsetOperand(RecordBase source)
	{
		super(source);
	}

	/**
	 Gets or sets the offset along the X axis.

	 @see #setDx
	*/
	public final float getDx()
	{
		return dx;
	}
	public final void setDx(float value)
	{
		dx = value;
	}

	/**
	 Gets or sets the offset along the Y axis.

	 @see #setDy
	*/
	public final float getDy()
	{
		return dy;
	}
	public final void setDy(float value)
	{
		dy = value;
	}

	/// <summary>
	///     Determines the equality of the current record to another instance
	/// </summary>
	/// <param name="other"> Another instance </param>
	/// <returns>
	///     True if instances are equal
	/// </returns>
	protected final boolean isEqualTo(OffsetOperand other)
	{
		// Only Dx and Dy are compared; fields inherited from ObjectStateRecord take no part in
		// equality or the hash.
		return FloatExtensions.areEqual(this.dx, other.dx) && FloatExtensions.areEqual(this.dy, other.dy);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectExtensions.referenceEquals(this, obj))
		{
			return true;
		}

		if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this))
		{
			return false;
		}

		return isEqualTo((OffsetOperand) obj);
	}

	@Override
	public int hashCode()
	{
		// Multiply-then-xor by 397 keeps (dx, dy) and (dy, dx) from colliding as a plain xor
		// would.
		return (FloatExtensions.getHashCode(this.dx) * 397) ^ (FloatExtensions.getHashCode(this.dy));
	}

	@Override
	public String toString()
	{
		return StringExtensions.format("{0}, Dx: {1}, Dy: {2}", new Object[]{super.toString(), this.dx, this.dy});
	}

	@Override
	public int getSize()
	{
		// Two 4-byte floats, Dx then Dy.
		return 8;
	}
}
