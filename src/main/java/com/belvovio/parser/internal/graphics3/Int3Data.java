/*
 * Holds three int values set through setters, compares them by exact runtime type and all three
 * fields, and reports a fixed size of 12 bytes.
 */
package com.belvovio.parser.internal.graphics3;

/**
 Three integer values
 */

public class Int3Data extends ErrorLogger
{
	private int first;
	public final void setFirst(int value)
	{
		first = value;
	}

	private int second;
	public final void setSecond(int value)
	{
		second = value;
	}

	private int third;
	public final void setThird(int value)
	{
		third = value;
	}


	protected final boolean equalsInt3Data(Int3Data other)
	{
		return first == other.first && second == other.second && third == other.third;
	}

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
		// Exact type match rather than instanceof, so a subclass instance never equals an Int3Data
		// with identical fields.
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(obj) != com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsInt3Data((Int3Data) obj);
	}

	@Override
	public int hashCode()
	{
		// Example: first 1, second 2, third 3 gives ((1*397 ^ 2) * 397) ^ 3 = (399 * 397) ^ 3 =
		// 158403 ^ 3 = 158400.
		return (((first * 397) ^ second) * 397) ^ third;
	}

	@Override
	public int getSize()
	{
		// Four bytes for each of the three int fields.
		return 12;
	}
}
