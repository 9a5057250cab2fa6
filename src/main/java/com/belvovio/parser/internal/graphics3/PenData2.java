package com.belvovio.parser.internal.graphics3;

/**
 Pen data
 */

public class PenData2 extends GraphicsObjectBase
{
	/**
	 Flags from the PenDataFlags enumeration describing the optional fields in the pen data.
	 */
	private long penDataFlags;

	/**
	 Gets the pen data flags (32 bits). Indicates which optional fields of the pen data are present
	 @return flags from the PenDataFlags enumeration describing the optional fields in the pen data.
	 */
	public final long getPenDataFlags()
	{
		return penDataFlags;
	}
	public final void setPenDataFlags(long value)
	{
		penDataFlags = value;
	}

	/**
	 int that specifies the unit of measurement of the width of the pen. 
	 It corresponds to the UnitType enumeration.
	 */
	private int penUnit;

	/**
	 Gets the pen unit.
	 @return int that specifies the unit of measurement of the width of the pen.
	 */
	public final int getPenUnit()
	{
		return penUnit;
	}
	public final void setPenUnit(int value)
	{
		penUnit = value;
	}

	/**
	 Single that specifies the width of the pen.
	 */
	private float penWidth;

	/**
	 Gets the pen width.
	 @return float value that specifies the width of the pen.
	 */
	public final float getPenWidth()
	{
		return penWidth;
	}
	public final void setPenWidth(float value)
	{
		penWidth = value;
	}

	/**
	 A penStyle object that specifies the joins, caps, dashes, and compound lines of a pen.
	 */
	private PenStyle optionalData;

	/**
	 Gets a penStyle object that specifies the joins, caps, dashes, and compound lines of a pen. 
	 @return a penStyle object that specifies the joins, caps, dashes, and compound lines of a pen.
	 */

	public final PenStyle getOptionalData()
	{
		return optionalData;
	}
	public final void setOptionalData(PenStyle value)
	{
		optionalData = value;
	}

	/**
	 Returns a <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
	 @return A <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
	 */
	@Override
	public String toString()
	{
		return com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper.format("PenDataFlags: {0}, PenUnit: {1}, PenWidth: {2}, OptionalData: {3}", new Object[]{com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.PenDataFlags.class, getPenDataFlags()), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.UnitType.class, getPenUnit()), Float.valueOf(getPenWidth()), getOptionalData()});
	}

	/**
	 Determines whether the specified pen Data instances are equal.
	 @param other pen data
	 @return true if equal; otherwise, false.
	 */
	protected final boolean equalsPenData(PenData2 other)
	{
		// Pen width goes through FloatHelper.areEqual instead of ==, and hashCode uses the
		// matching FloatHelper hash. Null optional data on both sides counts as equal.
		return getPenDataFlags() == other.getPenDataFlags() && getPenUnit() == other.getPenUnit() && com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(getOptionalData(), other.getOptionalData()) && com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper.areEqual(getPenWidth(), other.getPenWidth());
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
		// Exact type match, so a subclass instance never equals a PenData2.
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(obj) != com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsPenData((PenData2) obj);
	}

	/**
	 Returns the hash code for this instance.
	 @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// The flags are narrowed to their low 32 bits. A null optional style contributes 0.
		return ((((((int)getPenDataFlags() * 397) ^ (int)getPenUnit()) * 397) ^ (getOptionalData() != null ? getOptionalData().hashCode() : 0)) * 397) ^ (com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper.getHashCode(getPenWidth()));
	}

	/**
	 Gets size of object (in bytes)
	 @return int value
	 */
	@Override
	public int getSize()
	{
		// The fixed 12 bytes cover the flags, unit and width, 4 bytes each. The rest depends on
		// which flag bits are set. Optional data must be non-null here. For example, flags 0x2
		// with no nested dash, compound or cap data gives 12 + 4 = 16.
		return 12 + getOptionalData().computeSize(getPenDataFlags());
	}
}
