/*
 * A value-style key made of a byte array, a count, an index and a name, built on the ported Struct
 * base. copyTo, copy, clone, Clone and CloneTo all copy the four fields; bytes is copied as a
 * reference, so copies share one array. equals compares the fields through
 * AnnotationTypes.areEqual. hashCode combines them with a prime of 31 and hashes bytes by content
 * through Arrays.hashCode.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.shared.ported.runtime.internal.types.Struct;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

import java.util.Arrays;

public class BufferKey extends Struct
{
	public byte[] bytes;
	public int count;
	public int index;
	public String name;

	public void copyTo(BufferKey dst)
	{
		dst.bytes = bytes;
		dst.count = count;
		dst.index = index;
		dst.name = name;
	}

	public BufferKey copy()
	{
		BufferKey res = new BufferKey();
		copyTo(res);
		return res;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsFields(BufferKey dst)
	{
		if ((!AnnotationTypes.areEqual(dst.bytes, bytes)) ||
			(dst.count != count) ||
			(dst.index != index) ||
			(!AnnotationTypes.areEqual(dst.name, name)))
		{
			return false;
		}

		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		// With assertions enabled, equals(null) fails here; otherwise the next check returns
		// false.
		assert (obj != null);

		if (AnnotationTypes.referenceEquals(null, obj))
		{
			return false;
		}

		if (AnnotationTypes.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof BufferKey))
		{
			return false;
		}

		return equalsFields((BufferKey)obj);
	}

	/**
	 * val1 must not be null, because its equals is called directly.
	 */
	public static boolean areEqual(BufferKey val1, BufferKey val2)
	{
		return val1.equals(val2);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 0;

		result = prime * result + ((bytes != null) ? Arrays.hashCode(bytes) : 0);
		result = prime * result + count;
		result = prime * result + index;
		result = prime * result + ((name != null) ? name.hashCode() : 0);

		return result;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object items)
	{
		copyTo((BufferKey)items);
	}
}
