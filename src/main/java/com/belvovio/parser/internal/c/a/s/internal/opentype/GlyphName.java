package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents a glyph name
 * 
 */
public class GlyphName extends FontValue2
{
	private final String name;
	
	/**
	 * A shared instance. Since equality is by name, a new GlyphName(".notdef") also equals it.
	 */
	public static final GlyphName NOTDEF = new GlyphName(".notdef");
	
	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param name
	 *            The name.
	 */
	public GlyphName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Gets the name.
	 * 
	 * @property
	 */
	public final String getName()
	{
		return this.name;
	}
	
	/**
	 * Returns a {@link String} that represents this instance.
	 * 
	 * @return A {@link String} that represents this instance.
	 */
	@Override
	public String toString()
	{
		return this.name;
	}
	
	/**
	 * Indicates whether this instance and a specified object are equal.
	 * 
	 * @param obj
	 *            Another object to compare to.
	 * @return true if {@code obj} and this instance are the same type and represent the same value; otherwise, false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Only the name is compared, and any object that is not a GlyphName is unequal.
		GlyphName gn = ObjectCasts.castTo(obj, GlyphName.class);
		if (gn != null)
			return StringHelper.areEqual(this.name, gn.name);
		return false;
	}
	
	/**
	 * Returns the hash code for this instance.
	 * 
	 * @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// Hashing the name keeps equal names in the same hash bucket, matching equals.
		return this.name.hashCode();
	}
}
