/*
 * Holds the outcome of one bit read: a status code, an optional message and the bits, with
 * copying, cloning and value equality over those three fields.
 */
package com.belvovio.parser.internal.fax;

import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/// <summary> Результат чтения битовой последовательности</summary>
public class BitRead extends TypedWrapper
{

	/// <summary> Read code</summary>
	public int code;

	/// <summary> Message if reading failed</summary>
	public String text;

	/// <summary> Bits read or intermediate bit buffer state</summary>
	public int bits;

	public void copyTo(BitRead target)
	{
		target.code = code;
		target.text = text;
		target.bits = bits;
	}

	public BitRead copy()
	{
		BitRead target = new BitRead();
		copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean hasEqualFields(BitRead other)
	{
		// Text is compared through TypeUtils.areEqual, and hashCode below mixes the same three
		// fields, so equal objects hash alike.
		return other.code == code && TypeUtils.areEqual(other.text, text) && other.bits == bits;
	}

	@Override
	public boolean equals(Object other)
	{
		assert other != null;
		if (TypeUtils.referenceEquals(null, other))
		{
			return false;
		}
		if (TypeUtils.referenceEquals(this, other))
		{
			return true;
		}
		if (!(other instanceof BitRead))
		{
			return false;
		}
		return hasEqualFields((BitRead)other);
	}

	public static boolean equalValues(BitRead obj1, BitRead obj2)
	{
		// obj1 must not be null, because its equals is called directly.
		return obj1.equals(obj2);
	}

	@Override
	public int hashCode()
	{
		int res = code;
		res = 31 * res + (null == text ? 0 : text.hashCode());
		res = 31 * res + bits;
		return res;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object otarget)
	{
		// The target must be a BitRead, or the cast throws ClassCastException.
		copyTo((BitRead)otarget);
	}
}
