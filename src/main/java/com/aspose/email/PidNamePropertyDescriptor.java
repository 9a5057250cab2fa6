/*
 * Describes a named property by name, data type and property-set key, and caches its hash code and
 * display text when it is built. The UUID constructors convert the set through W.d and pass it to
 * the W constructor, which sets the key and then computes both cached values. Equality checks data
 * type, name and key.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

import java.util.UUID;

public class PidNamePropertyDescriptor extends PropertyDescriptor
{
	public PidNamePropertyDescriptor(String name, int dataType, UUID propertySet)
	{
		this(name, dataType, W.d(propertySet));
	}

	// Internal conversion
	PidNamePropertyDescriptor(String name, int dataType, W propertySet)
	{
		this(r.a, name, dataType, propertySet.c());
	}

	public PidNamePropertyDescriptor(String canonicalName, String name, int dataType, UUID propertySet)
	{
		this(canonicalName, name, dataType, W.d(propertySet));
	}

	PidNamePropertyDescriptor(String canonicalName, String name, int dataType, W propertySet)
	{
		super(canonicalName, name, dataType);
		// The propertySet field already holds its own new W here, because field initializers run
		// right after super(...) returns; the argument itself is not kept as a field.
		propertySet.n(this.propertySet);
		// This comes after the n call because hash and text both read getPropertySetKey(). The
		// canonical name is left out of the hash, and equals ignores it too.
		this.hash = r.a(StringDecoder.decode(new byte[]{}), new Object[]{name, b.sp(getDataType()), b.a(getPropertySetKey())}).hashCode();
		this.text = r.a(StringDecoder.decode(new byte[]{}), new Object[]{getCanonicalName(), name, b.sp(getDataType()), b.a(getPropertySetKey())});
	}

	private final W propertySet = new W();
	public final UUID getPropertySet()
	{
		return W.m(getPropertySetKey());
	}

	W getPropertySetKey()
	{
		return propertySet;
	}
	private final String text;

	public static boolean op_Equality(PidNamePropertyDescriptor pd1, PropertyDescriptor pd2)
	{
		if (pd1 == null && pd2 == null)
			return true;
		if (pd1 == null || pd2 == null)
			return false;
		return pd1.equals((Object) pd2);
	}

	public static boolean op_Inequality(PidNamePropertyDescriptor pd1, PropertyDescriptor pd2)
	{
		return !PidNamePropertyDescriptor.op_Equality(pd1, pd2);
	}

	@Override
	public boolean equals(Object other)
	{
		return other != null && b.b(other, PidNamePropertyDescriptor.class) && this.equals((PropertyDescriptor)other);
	}
	@Override
	public boolean equals(PropertyDescriptor other)
	{
		if (other == null || !b.b(other, PidNamePropertyDescriptor.class))
			return false;

		// With the flag on, types 30 and 31 match each other, as do 4126 and 4127: this=31 and
		// other=30 passes, but with the flag off the same pair returns false. Other types must
		// match exactly.
		if (getUse8BitStringAsUnicode())
		{
			switch (other.getDataType())
			{
				case 30:
				case 31:
					if (getDataType() != 31 && getDataType() != 30)
						return false;
					break;
				case 4126:
				case 4127:
					if (getDataType() != 4127 && getDataType() != 4126)
						return false;
					break;
				default:
					if (other.getDataType() != getDataType())
						return false;
					break;
			}
		}
		else if (other.getDataType() != getDataType())
			return false;
		
		PidNamePropertyDescriptor pidNameOther = (PidNamePropertyDescriptor)other;
		return r.e(getName(), pidNameOther.getName()) && W.a(getPropertySetKey(), pidNameOther.getPropertySetKey());
	}


	private final int hash;
	@Override
	public int hashCode()
	{
		return hash;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
