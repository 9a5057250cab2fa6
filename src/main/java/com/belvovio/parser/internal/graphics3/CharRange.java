package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.IntRange;

/// <summary>
/// A contiguous range of character positions given by its first index and length.
/// </summary>
/// <seealso cref="GraphicsObjectBase" />
public class CharRange extends GraphicsObjectBase 
{
	/// <summary>
	/// Index of the first character position in the range.
	/// </summary>
	private int first;
	/// <summary>
	/// Gets or sets the index of the first character position in the range.
	/// </summary>
	/// <value>
	/// The first.
	/// </value>
	public final int getFirst()
	{
		return first;
	}
	public final void setFirst(int value)
	{
		first = value;
	}
	/// <summary>
	/// Number of character positions in the range.
	/// </summary>
	private int length;
	/// <summary>
	/// Gets or sets the number of character positions in the range.
	/// </summary>
	/// <value>
	/// The length.
	/// </value>
	public final int getLength()
	{
		return length;
	}
	public final void setLength(int value)
	{
		length = value;
	}
	/// <summary>
	/// Indicates whether the current object is equal to another object of the same type.
	/// </summary>
	/// <param name="other">An object to compare with this object.</param>
	/// <returns>
	/// true if the current object is equal to the <paramref name="other" /> parameter; otherwise, false.
	/// </returns>
	protected final boolean equalsFields(CharRange other)
	{
		return this.first == other.first && this.length == other.length;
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

		// Exact class matching makes a subclass instance unequal to a CharRange even when its
		// values match.
		if (ObjectUtils.getClassInstance(obj) != ObjectUtils.getClassInstance(this))
		{
			return false;
		}

		return equalsFields((CharRange)obj);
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
		// The first index is multiplied by 397 before the XOR, so ranges (1,0) and (0,1) hash
		// differently.
		return (this.first * 397) ^ this.length;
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
		// The two 4-byte ints make 8 bytes in total.
		return 8;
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
		return StringHelper.format("First: {0}, Length: {1}", new Object[]{Integer.valueOf(this.first), Integer.valueOf(this.length)});
	}
	/// <summary>
	/// Converts this character range to an integer range.
	/// </summary>
	/// <returns>The result of the conversion.</returns>
	public final IntRange toRange()
	{
		// The range is built from the first index and the length, not from a start and an end.
		return new IntRange(this.getFirst(), this.getLength());
	}
}
