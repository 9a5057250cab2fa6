/*
 * Mutable holder for a read result: a start number, a text and an int value, with field copying
 * and field-based equality.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.fax;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.system.Struct;

public class DecodeResult extends Struct
{
	public int start;
	public String text;
	public int value;

	/**
	 * The copy is shallow: dest shares the same text reference.
	 */
	public void copyTo(DecodeResult dest)
	{
		dest.start = this.start;
		dest.text = this.text;
		dest.value = this.value;
	}

	/// <summary>Returns a copy of this instance.</summary>
	/// <returns>A copy of this instance.</returns>
	public DecodeResult copy()
	{
		DecodeResult v = new DecodeResult();
		copyTo(v);
		return v;
	}

	/// <summary>Returns a copy of this instance.</summary>
	/// <returns>A copy of this instance.</returns>
	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsFields(DecodeResult other)
	{
		return (other.start == this.start &&
						ObjectHelper.equals(other.text, this.text) &&
						other.value == this.value);
	}

	@Override
	public boolean equals(Object obj)
	{
		// With assertions enabled, a null argument fails here with AssertionError; otherwise the
		// next check returns false.
		assert (obj != null);
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof DecodeResult))
		{
			return false;
		}
		return equalsFields((DecodeResult) obj);
	}

	@Override
	public int hashCode()
	{
		// Mixes the same fields equals compares, so equal results hash alike; start 1, null text
		// and value 2 give 963.
		return 31 * (31 * this.start + (text != null ? text.hashCode() : 0)) + this.value;
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// A target that is not a DecodeResult throws ClassCastException.
		copyTo((DecodeResult) target);
	}
}
