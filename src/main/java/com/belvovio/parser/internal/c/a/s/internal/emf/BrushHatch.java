package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/** 
 Defines a brush based on a standard hatch.
*/
public class BrushHatch extends EmfHeader
{
	/**
	 A 32-bit unsigned integer that defines the hatch style of the brush.
	*/
	private long hatchStyle;

	public final long getHatchStyle()
	{
		return this.hatchStyle;
	}

	public final void setHatchStyle(long value)
	{
		this.hatchStyle = value;
	}

	/**
	 A 32-bit unsigned integer that identifies the primary color used by the brush.
	*/
	private long ForeColor;

	public final long getForeColor()
	{
		return this.ForeColor;
	}

	public final void setForeColor(long value)
	{
		this.ForeColor = value;
	}

	/// <summary>
	/// A 32-bit unsigned integer that identifies the secondary color used by the brush.
	/// </summary>
	private long BackColor;

	public final long getBackColor()
	{
		return this.BackColor;
	}

	public final void setBackColor(long value)
	{
		this.BackColor = value;
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsFields(BrushHatch obj)
	{
		// Colours are compared as raw 32-bit values, not as decoded colours.
		return this.getHatchStyle() == obj.getHatchStyle()
			&& this.getForeColor() == obj.getForeColor()
			&& this.getBackColor() == obj.getBackColor();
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

		return this.equalsFields((BrushHatch)obj);
	}
	
	@Override
	public int hashCode()
	{
		// The unsigned 32-bit values are held in longs and truncated to int for the hash.
		return (((int)hatchStyle * 397) ^ (int)ForeColor) * 397 ^ (int)BackColor;
	}
}
