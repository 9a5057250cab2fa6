/*
 * Value type packing small fields into the low 32 bits of a long: a 3-bit type at bits 24 to 26
 * and three bytes at bits 16, 8 and 0. Instances are compared and hashed by these bits alone.
 * copy, clone and the Clone/CloneTo forms all produce separate instances carrying the same bits. A
 * type of 7 marks a special value that toString renders differently.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.Factory;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

class PackedValue extends Struct
{
	/**
	 * Registers a factory so TypeHelper can create blank instances of this type on demand.
	 */
	static
	{
		TypeHelper.register(PackedValue.class, new Factory()
		{
			public PackedValue create()
			{
				return new PackedValue();
			}

			@Override
			public Object newInstance()
			{
				return create();
			}
		});
	}

	private long bits;

	public PackedValue()
	{
	}

	PackedValue(long raw)
	{
		bits = raw;
	}

	/**
	 * Inputs are not masked, so each must lie in 0 to 255; for example (1, 2, 3) packs to
	 * 0x010203, while a byte1 of 256 would set bit 16 and change byte2.
	 */
	PackedValue(long byte2, long byte1, long byte0)
	{
		this.bits
			= ((byte2 << 0x10) & 0xffffffffL)
			| ((byte1 << 0x8) & 0xffffffffL)
			| (byte0 & 0xffffffffL);
	}

	/**
	 * The type lands at bit 24, so (1, 2, 3, 7) gives 0x07010203 and isSpecial returns true; only
	 * the low 3 bits of the type are read back.
	 */
	PackedValue(long byte2, long byte1, long byte0, long type)
	{
		this.bits
			= ((byte2 << 0x10) & 0xffffffffL)
			| ((byte1 << 0x8) & 0xffffffffL)
			| (byte0 & 0xffffffffL)
			| ((type << 0x18) & 0xffffffffL);
	}

	final long getRaw()
	{
		return bits;
	}

	final boolean isSpecial()
	{
		return (long) getType() == 7;
	}

	final long getType()
	{
		// Masking with 0x7 means a type stored as 9 reads back as 1.
		return ((bits & 0xffffffffL) >> 0x18) & 0x7;
	}

	final long getByte2()
	{
		return ((bits & 0xffffffffL) >> 0x10) & 0xff;
	}

	final long getByte1()
	{
		return ((bits & 0xffffffffL) >> 0x8) & 0xff;
	}

	final long getByte0()
	{
		return (bits & 0xffffffffL) & 0xff;
	}

	@Override
	public String toString()
	{
		// Non-special values list the three bytes separated by commas and closed by a parenthesis,
		// with the type appended only when it is non-zero.
		if (!isSpecial())
		{
			return StringHelper.concat(new String[]
			{
				StringDecoder.decode(new byte[]{}),
				NumberFormatter.format(getByte2()),
				", ",
				NumberFormatter.format(getByte1()),
				", ",
				NumberFormatter.format(getByte0()),
				")",
				(long) getType() != 0 ? StringHelper.concat(new String[]
					{
						"",
						NumberFormatter.format(getType())
					}) : "",
			});
		}
		else
		{
			return StringDecoder.decode(new byte[]{});
		}
	}

	public void copyTo(PackedValue target)
	{
		target.bits = bits;
	}

	public PackedValue copy()
	{
		PackedValue target = new PackedValue();
		copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsValue(PackedValue other)
	{
		return other.bits == bits;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Folds the upper and lower 32 bits of the long together, so equal bits give equal hashes,
		// consistent with equals.
		result = prime * result + (int) (bits ^ (bits >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object param)
	{
		assert param != null;
		if (ObjectHelper.referenceEquals(null, param))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, param))
		{
			return true;
		}
		if (!(param instanceof PackedValue))
		{
			return false;
		}
		return equalsValue((PackedValue) param);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		copyTo((PackedValue) target);
	}
}
