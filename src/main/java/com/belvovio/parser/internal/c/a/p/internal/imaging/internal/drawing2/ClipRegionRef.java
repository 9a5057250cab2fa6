/*
 * Holds a pen-like description made of a width, a style, an optional dash array and a fill color,
 * and compares instances by value. A shared DEFAULT instance is built once in the static
 * initializer. equals and hashCode both use width, style, each dash element and fill. Two
 * instances whose dash arrays are different objects with the same contents therefore compare equal
 * and hash alike.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

public final class ClipRegionRef
{
	int width;
	int style;
	int[] dashes;
	ColorRecord fill;
	private ColorRecord pendingFill;

	/**
	 * Set up in the static block below with width 5, fill ColorRecord.DEFAULT, style 0 and no
	 * dashes.
	 */
	public final static ClipRegionRef DEFAULT;


	@Override
	public boolean equals(Object anObject)
	{
		if ((anObject == null) || !(anObject instanceof ClipRegionRef))
			return false;

		ClipRegionRef clipRegionRef = (ClipRegionRef)anObject;
		if (this.width != clipRegionRef.width || this.style != clipRegionRef.style) return false;
		// If both refer to the same array object, or both are null, the element check is skipped;
		// otherwise the lengths and every element must match.
		if (this.dashes != clipRegionRef.dashes)
		{
			if (this.dashes == null || clipRegionRef.dashes == null || this.dashes.length != clipRegionRef.dashes.length) return false;
			for (int i = 0; i < this.dashes.length; i++)
			{
				if (this.dashes[i] != clipRegionRef.dashes[i]) return false;
			}
		}
		// Fill is checked last, so once width, style and dashes match, its comparison alone
		// decides the result.
		if (this.fill != clipRegionRef.fill)
		{
			if (this.fill == null || clipRegionRef.fill == null) return false;
			return this.fill.equals(clipRegionRef.fill);
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		int hc = this.width*11 + this.style*17;
		if (dashes != null)
			for (int i = 0; i < dashes.length; i++)
			{
				hc = hc*31 + (this.dashes[i]);
			}
		if(this.fill != null) hc = hc*47 + (this.fill.hashCode());
		return hc;
	}


	public void setWidth(int value)
	{
		this.width = value;
	}

	public int getWidth()
	{
		return this.width;
	}


	public void setStyle(int value)
	{
		this.style = value;
	}

	public int getStyle()
	{
		return style;
	}


	public void setDashes(int[] dashes)
	{
		this.dashes = dashes;
	}

	public int[] getDashes()
	{
		return this.dashes;
	}


	public void setPendingFill(ColorRecord value)
	{
		this.pendingFill = value;
	}

	public ColorRecord getFill()
	{
		return this.fill;
	}


	static
	{
		DEFAULT = new ClipRegionRef();
		DEFAULT.fill = ColorRecord.DEFAULT;
		DEFAULT.width = 5;
	}
}
