package com.belvovio.parser.internal.graphics3;

import java.util.Arrays;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/// <summary>
/// Character ranges together with tab stop offsets.
/// </summary>
public class CharRangeTabStops extends GraphicsObjectBase 
{
	/// <summary>
	/// Array of floating-point values that defines the tab stop offsets.
	/// </summary>
	private float[] tabStops;
	/// <summary>
	/// Gets or sets the tab stops.
	/// </summary>
	public final float[] getTabStops()
	{
		return tabStops;
	}
	public final void setTabStops(float[] value)
	{
		tabStops = value;
	}
	/// <summary>
	/// Array of character range objects.
	/// </summary>
	private CharRange[] charRanges;
	/// <summary>
	/// Gets or sets the character ranges.
	/// </summary>
	public final CharRange[] getCharRanges()
	{
		return charRanges;
	}
	public final void setCharRanges(CharRange[] value)
	{
		charRanges = value;
	}
	/// <summary>
	/// Indicates whether the current object is equal to another object of the same type.
	/// </summary>
	/// <param name="other">An object to compare with this object.</param>
	/// <returns>
	/// true if the current object is equal to the <paramref name="other" /> parameter; otherwise, false.
	/// </returns>
	protected final boolean equalsFields(CharRangeTabStops other)
	{
		// Elements are compared with GraphicsUtils2.arraysEqual, so two instances with equal
		// contents in separate arrays count as equal.
		return GraphicsUtils2.arraysEqual(charRanges, other.charRanges)
			&& GraphicsUtils2.arraysEqual(tabStops, other.tabStops);
	}
	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <param name="obj">The object to compare with the current object.</param>
	/// <returns>true if the specified object  is equal to the current object; otherwise, false.</returns>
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

		if (ObjectUtils.getClassInstance(obj) != ObjectUtils.getClassInstance(this))
		{
			return false;
		}

		return equalsFields((CharRangeTabStops)obj);
	}
	/// <summary>
	/// Serves as the default hash function.
	/// </summary>
	/// <returns>
	/// A hash code for the current object.
	/// </returns>
	@Override
	public int hashCode()
	{
		// The range hash is scaled by 397 before the XOR so that swapping hashes between the two
		// arrays gives a different result; a null array contributes 0.
		return (charRanges != null ? ArrayHelper.wrapArray((Object) charRanges).hashCode() : 0) * 397 ^ (tabStops != null ? ArrayHelper.wrapArray(tabStops).hashCode() : 0);
	}
	/// <summary>
	/// Gets the size of the structure.
	/// </summary>
	/// <value>
	/// The size of the structure.
	/// </value>
	@Override
	public int getSize()
	{
		int size = 0;

		// Each tab stop is a 4-byte float, so three stops add 12 bytes.
		size += tabStops != null ? tabStops.length * 4 : 0;
		// The range part is the sum of each range's own getSize; with CharRange at 8 bytes, two
		// ranges add 16. A null element in the array throws here.
		size += getCharRanges() != null ? getCharRanges() != null ? Arrays.stream(getCharRanges()).mapToInt(x -> x.getSize()).sum() : 0 : 0;

		return size;
	}
	/// <summary>
	/// Returns a string that represents the current object.
	/// </summary>
	/// <returns>
	/// A string that represents the current object.
	/// </returns>
	@Override
	public String toString()
	{
		// The local builder shadows the tabStops field; below this line the name refers to the
		// builder, so the field is reached only through getTabStops.
		TextBuilder2 tabStops = new TextBuilder2();

		if (getTabStops() != null)
		{
			for (float stop : getTabStops())
			{
				tabStops.append(StringHelper.concat(new String[]{FloatHelper.floatToString(stop), ","}));
			}
		}

		TextBuilder2 ranges = new TextBuilder2();

		if (charRanges != null)
		{
			for (CharRange range : charRanges)
			{
				ranges.append(StringHelper.concat(new String[]{range.toString(), ","}));
			}
		}

		// Each entry keeps a trailing comma, so two stops print as "[1,2,]". Ranges fill
		// placeholder {0} and stops fill {1}, the reverse of the field order.
		return StringHelper.format("CharRange: [{0}], TabStops: [{1}]", new Object[]{ranges, tabStops});
	}
}
