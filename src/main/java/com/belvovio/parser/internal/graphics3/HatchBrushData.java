package com.belvovio.parser.internal.graphics3;

/**
 The hatchBrushData object defines a brush that uses a hatch style pattern to paint regions
 */

public final class HatchBrushData extends Brush2
{
	private ArgbColorData backColor;
	/**
	 Gets the back color.
	 @return backColor.
	 */
	public final ArgbColorData getBackColor()
	{
		return backColor;
	}
	public final void setBackColor(ArgbColorData value)
	{
		backColor = value;
	}

	private ArgbColorData foreColor;
	/**
	 Gets the fore color.
	 @return foreColor.
	 */
	public final ArgbColorData getForeColor()
	{
		return foreColor;
	}
	public final void setForeColor(ArgbColorData value)
	{
		foreColor = value;
	}

	private long hatchStyle;
	/**
	 Gets the hatch style, a value of the HatchStyle enumeration.
	 @return the hatch style.
	 */
	public final long getHatchStyle()
	{
		return hatchStyle;
	}

	public final void setHatchStyle(long value)
	{
		hatchStyle = value;
	}

	/**
	 Returns a <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
	 @return A <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
	 */
	@Override
	public String toString()
	{
		return com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper.format("BackColor: {0}, ForeColor: {1}, HatchStyle: {2}", new Object[]{getBackColor(), getForeColor(), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.HatchStyle.class, getHatchStyle())});
	}

	/**
	 Determines whether the specified hatch brush data instances are equal.
	 @param other hatch brush data.
	 @return true if equal; otherwise, false.
	 */
	private boolean equalsHatchBrushData(HatchBrushData other)
	{
		// Null colors on both sides count as equal. Hatch style must match exactly.
		return com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getBackColor(), other.getBackColor()) && com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getForeColor(), other.getForeColor()) && getHatchStyle() == other.getHatchStyle();
	}

	/**
	 Indicates whether this instance and a specified object are equal.
	 @param obj <see cref="T:System.Object" /> to compare with the current instance.
	 @return true if this instance is equal
	 to the <see cref="T:System.Object" /> argument; otherwise,
	 false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		// The class is final, so this instance check accepts exactly the same objects as an exact
		// type match would. A null argument was already rejected above.
		return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(obj, HatchBrushData.class) && equalsHatchBrushData((HatchBrushData) obj);
	}

	/**
	 Returns the hash code for this instance.
	 @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// The hatch style is narrowed to its low 32 bits. Null colors contribute 0.
		return ((((getBackColor() != null ? getBackColor().hashCode() : 0) * 397) ^ (getForeColor() != null ? getForeColor().hashCode() : 0)) * 397) ^ (int)getHatchStyle();
	}

	/**
	 Gets the size of object
	 @return int
	 */
	@Override
	public int getSize()
	{
		// Fixed 12 bytes for two colors and the style, independent of the actual values.
		return 12;
	}
}
