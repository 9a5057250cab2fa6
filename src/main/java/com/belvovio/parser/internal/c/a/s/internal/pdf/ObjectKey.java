/*
 * Pairs an object number with a generation number as a value used as a dictionary key for PDF
 * objects. Both parts are set once in the constructor and cannot change afterwards, and equality
 * requires both numbers to match.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.c.a.s.ms.System.Int64Helper2;

public class ObjectKey
{
	private long _objectNumber;
	public final long getObjectNumber()
	{
		return _objectNumber;
	}

	private void setObjectNumber(long value)
	{
		_objectNumber = value;
	}

	private long _generation;
	public final long getGeneration()
	{
		return _generation;
	}
	private void setGeneration(long value)
	{
		_generation = value;
	}

	/**
	 * The reference's numbers are read through getInt before being widened to long.
	 */
	public ObjectKey(PdfReference reference)
	{
		this(reference.getObjectNumber().getInt(), reference.getGeneration().getInt());
	}

	public ObjectKey(long objectNumber, long generation)
	{
		setObjectNumber(objectNumber);
		setGeneration(generation);
	}

	@Override
	public int hashCode()
	{
		// Sums the two hashes, so keys with swapped numbers such as (5, 0) and (0, 5) share a hash
		// because addition is commutative; equals still tells them apart.
		return Int64Helper2.getHash(getObjectNumber()) + Int64Helper2.getHash(getGeneration());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (obj instanceof ObjectKey)
		{
			ObjectKey key = (ObjectKey) obj;
			return getObjectNumber() == key.getObjectNumber() && getGeneration() == key.getGeneration();
		}
		else
		{
			return false;
		}
	}
}
