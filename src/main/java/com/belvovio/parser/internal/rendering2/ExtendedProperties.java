/*
 * Holds a font reference, a lazily created set of borders and an integer level. deepCopy gives a
 * copy whose font reference and borders are copied rather than shared with the original.
 */
package com.belvovio.parser.internal.rendering2;

final class ExtendedProperties extends ExtensionUtil implements Cloneable
{
	private FontReference fontRef;
	private ChartLines borders;
	private int level;

	final ExtendedProperties deepCopy()
	{
		// Shallow clone first, so level carries over as is; the two reference fields are then
		// replaced below only when they are set.
		ExtendedProperties copy = (ExtendedProperties) this.memberwiseClone();
		if (borders != null)
		{
			copy.borders = borders.copy();
		}
		if (fontRef != null)
		{
			copy.fontRef = fontRef.copy();
		}
		copy.setExtensions(this.getExtensions());
		return copy;
	}

	final FontReference getFontRef()
	{
		return fontRef;
	}

	final void setFontRef(FontReference value)
	{
		this.fontRef = value;
	}
	
	/**
	 * Never returns null: the first call creates an empty ChartLines and keeps it, so callers can
	 * edit borders in place.
	 */
	final ChartLines getBorders()
	{
		if (borders == null)
		{
			borders = new ChartLines();
		}
		return borders;
	}

	final int getLevel()
	{
		return level;
	}

	final void setLevel(int value)
	{
		this.level = value;
	}

	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
