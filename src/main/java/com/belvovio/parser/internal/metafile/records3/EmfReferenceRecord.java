/*
 * Stores one long reference value on top of MetaStyledObject; equality needs the parent's
 * styled-object comparison plus an exact reference match.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;

/// <summary>
/// Represents base EMF record to store reference value.
/// </summary>
public class EmfReferenceRecord extends MetaStyledObject
{
	private long reference;

	/// <summary>
	/// Gets reference.
	/// </summary>
	public final long getReference()
	{
		return reference;
	}

	public final void setReference(long value)
	{
		reference = value;
	}


	public EmfReferenceRecord(EmfRecord2 record)
	{
		super(record);
	}

	protected final boolean matchesReference(EmfReferenceRecord other)
	{
		return super.matchesStyledObject(other) && getReference() == other.getReference();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesReference((EmfReferenceRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// The reference is cast to int, so only its low 32 bits reach the hash; values that differ
		// above those bits hash alike, but equals still separates them.
		return (super.hashCode() * 397 ^ (int)getReference());
	}
}
