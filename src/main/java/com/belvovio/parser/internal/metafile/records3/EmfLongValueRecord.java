/*
 * Stores one long value on top of ByteCodec and gives it value equality: matchesLongValue requires
 * the parent's codec comparison and an exact value match.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;

/// <summary>
/// Represents base class to store long integer value.
/// </summary>
public class EmfLongValueRecord extends ByteCodec
{
	private long value;

	/// <summary>
	/// Gets value.
	/// </summary>
	public final long getValue()
	{
		return value;
	}

	public final void setValue(long value)
	{
		this.value = value;
	}


	public EmfLongValueRecord(EmfRecord2 record)
	{
		super(record);
	}

	protected final boolean matchesLongValue(EmfLongValueRecord other)
	{
		return super.matchesCodec(other) && getValue() == other.getValue();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesLongValue((EmfLongValueRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// Only the low 32 bits of the value reach the hash, so 1 and 0x1_0000_0001 hash alike
		// while equals still separates them.
		return (super.hashCode() * 397 ^ (int)getValue());
	}
}
