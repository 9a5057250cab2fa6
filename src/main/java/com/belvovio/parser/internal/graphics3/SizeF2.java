package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

/// <summary>
/// Represents ordered pair of floating point width and height values that defines a size.
/// </summary>

public class SizeF2 extends ErrorLogger
{

	/// <summary>
/// Gets or sets the width component of this size value.
/// </summary>

	private float width;

	public final float getWidth()
	{
		return width;
	}

	public final void setWidth(float value)
	{
		width = value;
	}

	/// <summary>
/// Gets or sets the height component of this size value.
/// </summary>

	private float height;

	public final float getHeight()
	{
		return height;
	}

	public final void setHeight(float value)
	{
		height = value;
	}

	/**
	 * Equal only when both width and height match under FloatHelper.areEqual; other must not be
	 * null, since equals screens null first.
	 */
	protected final boolean isEqualTo(SizeF2 other)
	{
		return FloatHelper.areEqual(getWidth(), other.getWidth()) && FloatHelper.areEqual(getHeight(), other.getHeight());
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
		// Exact runtime type must match, so a subclass instance never equals a plain SizeF2 even
		// with the same width and height.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}

		return isEqualTo((SizeF2)obj);
	}

	@Override
	public int hashCode()
	{
		// Multiplying the width hash by 397 before the XOR keeps (1,2) and (2,1) from always
		// hashing alike.
		return (FloatHelper.hashFloat(getWidth()) * 397) ^ FloatHelper.hashFloat(getHeight());
	}

	@Override
	public int getSize()
	{
		// Two 4-byte floats, width and height, give 8 bytes.
		return 8;
	}
}
