package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.core.imaging.svg.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.core.imaging.svg.ms.System.StringExtensions;

/// <summary>
///     Operand holding a stack index.
/// </summary>

public class StackIndexOperand extends BaseOperand
{
	private long stackIndex;

	/**
	 * Initializes a new instance of the StackIndexOperand class.
	 */
	public StackIndexOperand()
	{
		setRecordType((short) 16422);
	}

	/// <summary>
	///     Initializes a new instance of the StackIndexOperand class.
	/// </summary>
	/// <param name="source"> Source record </param>
	public StackIndexOperand(RecordBase source)
	{
		super(source);
	}

	/**
	 Gets or sets the stack index.

	 @see #setStackIndex
	*/
	public final long getStackIndex()
	{
		return stackIndex;
	}
	public final void setStackIndex(long value)
	{
		stackIndex = value;
	}

	/// <summary>
	///     Determines whether this instance is equal to another instance
	/// </summary>
	/// <param name="other"> Another instance </param>
	/// <returns>
	///     True if instances are equal
	/// </returns>
	protected final boolean isEqualTo(StackIndexOperand other)
	{
		return super.isEqualTo(other) && getStackIndex() == other.getStackIndex();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
		{
		return false;
		}

		if (ObjectExtensions.referenceEquals(this, obj))
		{
		return true;
		}

		// Exact runtime types must match, so a subclass instance never equals a StackIndexOperand
		// even with the same index.
		if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this))
		{
		return false;
		}

		return isEqualTo((StackIndexOperand) obj);
	}

	@Override
	public int hashCode()
	{
		// The 64-bit index is truncated to its low 32 bits before mixing, so indices that differ
		// only above bit 31 hash alike; equals still tells them apart.
		return (super.hashCode() * 397) ^ Long.valueOf(getStackIndex()).intValue();
	}

	@Override
	public String toString()
	{
		return StringExtensions.format("{0}, StackIndex: {1}", new Object[]{super.toString(), getStackIndex()});
	}

	@Override
	public int getSize()
	{
		// The serialized operand is a fixed four bytes, whatever the index value.
		return 4;
	}
}
