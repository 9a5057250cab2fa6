package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/// <summary>
/// Dash pattern of a line.
/// </summary>
public class DashedLineData extends GraphicsObjectBase 
{
	/// <summary>
	/// Lengths of the dashes and spaces.
	/// </summary>
	private float[] dashedLineData;
	/// <summary>
	/// Gets or sets the dashed line data.
	/// </summary>
	public final float[] getDashedLineData()
	{
		return dashedLineData;
	}
	public final void setDashedLineData(float[] value)
	{
		dashedLineData = value;
	}
	/// <summary>
	/// Count of numbers in the dashed line data array.
	/// </summary>
	private long dashedLineDataSize;
	/// <summary>
	/// Gets or sets the size of the dashed line data.
	/// </summary>
	public final long getDashedLineDataSize()
	{
		return dashedLineDataSize;
	}
	public final void setDashedLineDataSize(long value)
	{
		dashedLineDataSize = value;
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
		TextBuilder2 builder = new TextBuilder2();

		// The loop throws if dashedLineData is null. toString is the only member that does not
		// guard against a null array.
		for (float entry : this.dashedLineData)
		{
			builder.append(entry);
			builder.append(", ");
		}

		// The stored size is printed as it is and is not checked against the array length.
		return StringHelper.format("DashedLineData: [{0}], DashedLineDataSize: {1}", new Object[]{builder, Long.valueOf(dashedLineDataSize)});
	}
	/// <summary>
	/// Indicates whether the current object is equal to another object of the same type.
	/// </summary>
	/// <param name="other">An object to compare with this object.</param>
	/// <returns>
	/// true if the current object is equal to the <paramref name="other" /> parameter; otherwise, false.
	/// </returns>
	protected final boolean equalsFields(DashedLineData other)
	{
		return GraphicsUtils2.arraysEqual(dashedLineData, other.dashedLineData)
			&& dashedLineDataSize == other.dashedLineDataSize;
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

		return equalsFields((DashedLineData)obj);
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
		// The long size is cut to its low 32 bits for the hash.
		return (dashedLineData != null ? ArrayHelper.wrapArray(dashedLineData).hashCode() : 0) * 397 ^ (int)dashedLineDataSize;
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
		// The result is a 4-byte count followed by 4 bytes per entry, with the stored size taken
		// as unsigned 32-bit, so a size of 3 gives 16. The size field is used rather than the
		// array length, so the two must agree.
		return (int)(4L + ((dashedLineDataSize & 0xffffffffL) * 4L & 0xffffffffL));
	}
}
