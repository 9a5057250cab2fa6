package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.core.api.shared.exceptions.NotSupportedException;

/**
 Contains properties specifying the style and appearance of a pen
 */

public class PenStyle extends GraphicsObjectBase
{
	private Matrix2 transformMatrix;
	/**
	 Gets the matrix that specifies a transformation that is to be applied to the pen.
	 @return matrix
	 */
	public final Matrix2 getTransformMatrix()
	{
		return transformMatrix;
	}
	public final void setTransformMatrix(Matrix2 value)
	{
		transformMatrix = value;
	}

	private long startCap;
	/**
	 Gets the start cap.
	 @return value from the LineCapType enumeration indicating the shape for the start caps of lines drawn with the pen.
	 */
	public final long getStartCap()
	{
		return startCap;
	}
	public final void setStartCap(long value)
	{
		startCap = value;
	}

	private long endCap;
	/**
	 Gets the end cap.
	 @return value from the LineCapType enumeration indicating the shape for the end caps of lines drawn with the pen.
	 */
	public final long getEndCap()
	{
		return endCap;
	}
	public final void setEndCap(long value)
	{
		endCap = value;
	}

	/**
	 int from the LineJoinType enumeration that specifies the shape to be used for the joins of a series of connected lines drawn with the pen.
	 */
	private int join;
	public final int getJoin()
	{
		return join;
	}
	public final void setJoin(int value)
	{
		join = value;
	}

	/**
	 float that specifies how far a line join can deviate from its theoretical value.
	 */
	private float miterLimit;
	public final float getMiterLimit()
	{
		return miterLimit;
	}
	public final void setMiterLimit(float value)
	{
		miterLimit = value;
	}

	/**
	 int from the LineStyle enumeration indicating the basic dash pattern to be used when drawing lines with the pen.
	 */
	private int lineStyle;
	public final int getLineStyle()
	{
		return lineStyle;
	}
	public final void setLineStyle(int value)
	{
		lineStyle = value;
	}

	/**
	 int from the DashedLineCapType enumeration defining the shape of cap to use for the beginning and end of a dash line.
	 */
	private int dashedLineCapType;
	public final int getDashedLineCapType()
	{
		return dashedLineCapType;
	}
	public final void setDashedLineCapType(int value)
	{
		dashedLineCapType = value;
	}

	/**
	 float that specifies the distance from the start of a line to the beginning of the dash style
	 */
	private float dashOffset;
	public final float getDashOffset()
	{
		return dashOffset;
	}
	public final void setDashOffset(float value)
	{
		dashOffset = value;
	}

	/**
	 Custom dash pattern data.
	 */
	private DashedLineData dashedLineData;
	public final DashedLineData getDashedLineData()
	{
		return dashedLineData;
	}
	public final void setDashedLineData(DashedLineData value)
	{
		dashedLineData = value;
	}

	/**
	 int from the PenAlignment enumeration that identifies the pen alignment.
	 */
	private int penAlignment;
	public final int getPenAlignment()
	{
		return penAlignment;
	}
	public final void setPenAlignment(int value)
	{
		penAlignment = value;
	}

	private CompoundLineData compoundLineData;
	public final CompoundLineData getCompoundLineData()
	{
		return compoundLineData;
	}
	public final void setCompoundLineData(CompoundLineData value)
	{
		compoundLineData = value;
	}

	private ObjectData customStartCapData;
	public final ObjectData getCustomStartCapData()
	{
		return customStartCapData;
	}
	public final void setCustomStartCapData(ObjectData value)
	{
		customStartCapData = value;
	}

	private CustomEndCapObject customEndCapData;
	public final CustomEndCapObject getCustomEndCapData()
	{
		return customEndCapData;
	}
	public final void setCustomEndCapData(CustomEndCapObject value)
	{
		customEndCapData = value;
	}

	/**
	 Returns a <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
	 @return A <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
	 */
	@Override
	public String toString()
	{
		return com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper.format("TransformMatrix: {0}, StartCap: {1}, EndCap: {2}, Join: {3}, MiterLimit: {4}, LineStyle: {5}, DashedLineCapType: {6}, DashOffset: {7}, DashedLineData: {8}, PenAlignment: {9}, CompoundLineData: {10}, CustomStartCapData: {11}, CustomEndCapData: {12}", new Object[]{getTransformMatrix(), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.LineCapType.class, getStartCap()), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.LineCapType.class, getEndCap()), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.LineJoinType.class, getJoin()), Float.valueOf(getMiterLimit()), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.LineStyle.class, getLineStyle()), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.DashedLineCapType.class, getDashedLineCapType()), Float.valueOf(getDashOffset()), getDashedLineData(), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.PenAlignment.class, getPenAlignment()), getCompoundLineData(), getCustomStartCapData(), getCustomEndCapData()});
	}

	/**
	 Determines whether the specified pen style are equal.
	 @param other pen style
	 @return true if equal; otherwise, false.
	 */
	protected final boolean equalsPenStyle(PenStyle other)
	{
		// Miter limit and dash offset use FloatHelper.areEqual. All reference fields accept null
		// on both sides as equal.
		return com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getTransformMatrix(), other.getTransformMatrix()) && getStartCap() == other.getStartCap() && getEndCap() == other.getEndCap() && getJoin() == other.getJoin() && com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper.areEqual(getMiterLimit(), other.getMiterLimit()) && getLineStyle() == other.getLineStyle() && getDashedLineCapType() == other.getDashedLineCapType() && com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper.areEqual(getDashOffset(), other.getDashOffset()) && com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getDashedLineData(), other.getDashedLineData()) && getPenAlignment() == other.getPenAlignment() && com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getCompoundLineData(), other.getCompoundLineData()) && com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getCustomStartCapData(), other.getCustomStartCapData()) && com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getCustomEndCapData(), other.getCustomEndCapData());
	}

	/**
	 Indicates whether this instance and a specified object are equal.
	 @param obj <see cref="T:System.Object" /> to compare with the current instance.
	 @return true if this instance is equal
	 to the <see cref="T:System.Object" /> argument; otherwise,
	 <span class="keyword">false</span>.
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
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(obj) != com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsPenStyle((PenStyle) obj);
	}

	/**
	 Returns the hash code for this instance.
	 @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// In Java, * binds tighter than ^, so each step is (previous * 397) ^ next. The long caps
		// are narrowed to int, and null references add 0.
		return ((((((((((((getTransformMatrix() != null ? getTransformMatrix().hashCode() : 0) * 397 ^ (int)getStartCap()) * 397 ^ (int)getEndCap()) * 397 ^ getJoin()) * 397 ^ com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper.getHashCode(getMiterLimit())) * 397 ^ getLineStyle()) * 397 ^ getDashedLineCapType()) * 397 ^ com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper.getHashCode(getDashOffset())) * 397 ^ (getDashedLineData() != null ? getDashedLineData().hashCode() : 0)) * 397 ^ getPenAlignment()) * 397 ^ (getCompoundLineData() != null ? getCompoundLineData().hashCode() : 0)) * 397 ^ (getCustomStartCapData() != null ? getCustomStartCapData().hashCode() : 0)) * 397 ^ (getCustomEndCapData() != null ? getCustomEndCapData().hashCode() : 0);
	}

	/**
	 Gets size of object (in bytes)
	 @return int
	 */
	@Override
	public int getSize()
	{
		// The size cannot be known without the pen data flags, so callers must use computeSize
		// instead. Calling this always throws.
		throw new NotSupportedException("Use overloaded methos with EmfPlusPenDataFlags param");
	}

	/**
	 Computes the size.
	 @param _data The pen data flags.
	 @return Size of object
	 */
	public final int computeSize(long _data)
	{
		int size = 0;
		// Bit 1 adds the 24-byte matrix only when a matrix is actually set. With the bit set but
		// no matrix, nothing is added.
		if ((_data & 1) > 0 && getTransformMatrix() != null)
		{
			size += 24;
		}
		// Bits 2 through 0x80 and 0x200 each add one 4-byte field. Bit 0x100 adds nothing in this
		// method.
		if ((_data & 2) > 0)
		{
			size += 4;
		}
		if ((_data & 4) > 0)
		{
			size += 4;
		}
		if ((_data & 8) > 0)
		{
			size += 4;
		}
		if ((_data & 0x10) > 0)
		{
			size += 4;
		}
		if ((_data & 0x20) > 0)
		{
			size += 4;
		}
		if ((_data & 0x40) > 0)
		{
			size += 4;
		}
		if ((_data & 0x80) > 0)
		{
			size += 4;
		}
		if ((_data & 0x200) > 0)
		{
			size += 4;
		}
		// The nested dash, compound and cap blocks are counted whenever they are present,
		// regardless of the flag bits. For example, flags 0x3 with a matrix and no nested data
		// gives 24 + 4 = 28.
		if (getDashedLineData() != null)
		{
			size += getDashedLineData().getSize();
		}
		if (getCompoundLineData() != null)
		{
			size += getCompoundLineData().getSize();
		}
		if (getCustomStartCapData() != null)
		{
			size += getCustomStartCapData().getSize();
		}
		if (getCustomEndCapData() != null)
		{
			size += getCustomEndCapData().getSize();
		}
		return size;
	}
}
