/*
 * Holds a glyph name and an integer index as a value object. A copy takes the same name reference
 * and index, and equality and the hash code both use exactly these two fields.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class GlyphData extends ObservableBase
{
	public String name;

	public int index;

	public GlyphData()
	{
	}

	public void copyTo(GlyphData other)
	{
		other.name = name;
		other.index = index;
	}

	public GlyphData copy()
	{
		GlyphData other = new GlyphData();
		this.copyTo(other);
		return other;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean valueEquals(GlyphData other)
	{
		// The index is compared as a plain int, and the name goes through
		// ObjectUtils.referenceOrEquals.
		return ObjectUtils.referenceOrEquals(other.name, name) && other.index == index;
	}

	@Override
	public int hashCode()
	{
		return HashUtils.hash(name, index);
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

		if (!(obj instanceof GlyphData))
		{
			return false;
		}

		return this.valueEquals((GlyphData)obj);
	}


	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object o)
	{
		// Throws ClassCastException if the argument is not a GlyphData.
		copyTo((GlyphData)o);
	}


}
