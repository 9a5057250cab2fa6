/*
 * Describes a property keyed by a numeric id and a data type, packed into one tag with the type in
 * the low 16 bits and the id above it, plus an optional canonical name and name. Each constructor
 * either packs id and type into the tag or unpacks them from it, then caches a hash and display
 * text. to_PidTagPropertyDescriptor prefers an entry from KnownPropertyList over a new instance,
 * and equality uses only id and data type.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

public class PidTagPropertyDescriptor extends PropertyDescriptor
{
	public PidTagPropertyDescriptor(int id, int dataType)
	{
		this(r.a, id, dataType);
	}

	public PidTagPropertyDescriptor(String canonicalName, int id, int dataType)
	{
		this(canonicalName, null, id, dataType);
	}

	public PidTagPropertyDescriptor(String canonicalName, String name, int id, int dataType)
	{
		super(canonicalName, name, dataType);
		this.id = id;
		// The hash uses only id and data type, the same fields that equals compares.
		this.hash = r.a(StringDecoder.decode(new byte[]{}), new Object[]{ab.a(getId(), ""), b.sp(getDataType())}).hashCode();
		this.text = r.a(StringDecoder.decode(new byte[]{}), new Object[]{getCanonicalName(), ab.a(getId(), ""), b.sp(getDataType())});
		// The cast to long comes before the shift so ids of 0x8000 and up don't overflow int into
		// a negative value; for example, id 0x37 with type 31 gives tag 0x37001F.
		this.tag = ((long) id) << 16 | getDataType();
	}

	public PidTagPropertyDescriptor(long tag)
	{
		this(null, null, tag);
	}

	public PidTagPropertyDescriptor(String canonicalName, String name, long tag)
	{
		super(canonicalName, name, (int)(tag & 0xFFFFL));
		// This reverses the packing: tag 0x37001F gives type 0x1F (31) and id 0x37. Tag bits above
		// bit 31 are dropped from both, though the tag itself is stored unchanged.
		id = (int)((tag & 0xFFFF0000L) >> 16);
		this.hash = r.a(StringDecoder.decode(new byte[]{}), new Object[]{ab.a(getId(), ""), b.sp(getDataType())}).hashCode();
		this.text = r.a(StringDecoder.decode(new byte[]{}), new Object[]{getCanonicalName(), ab.a(getId(), ""), b.sp(getDataType())});
		this.tag = tag;
	}

	private final int id;
	public final int getId()
	{
		return id;
	}

	private final long tag;
	public final long getTag()
	{
		return tag;
	}
	private final String text;

	public static boolean op_Equality(PidTagPropertyDescriptor pd1, PropertyDescriptor pd2)
	{
		if (pd1 == null && pd2 == null)
			return true;
		if (pd1 == null || pd2 == null)
			return false;
		return pd1.equals((Object) pd2);
	}

	public static PidTagPropertyDescriptor to_PidTagPropertyDescriptor(long tag)
	{
		// Returns the KnownPropertyList entry for this tag when find yields one, so known tags
		// keep their names; otherwise it returns a new descriptor with a null canonical name and
		// name.
		PidTagPropertyDescriptor known = KnownPropertyList.getValues().find(tag);
		return known == null ? new PidTagPropertyDescriptor(tag) : known;
	}

	public static boolean op_Inequality(PidTagPropertyDescriptor pd1, PropertyDescriptor pd2)
	{
		return !PidTagPropertyDescriptor.op_Equality(pd1, pd2);
	}

	@Override
	public boolean equals(Object other)
	{
		return other != null && b.b(other, PidTagPropertyDescriptor.class) && this.equals((PropertyDescriptor)other);
	}
	@Override
	public boolean equals(PropertyDescriptor other)
	{
		if (other == null || !b.b(other, PidTagPropertyDescriptor.class))
			return false;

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
		
		PidTagPropertyDescriptor pidTagOther = (PidTagPropertyDescriptor)other;
		return this.getId() == pidTagOther.getId();
	}

	private final int hash;
	@Override
	public int hashCode()
	{
		return hash;
	}

	/// <summary>
	/// Returns a <see cref="System.String"/> that represents this instance.
	/// </summary>
	/// <returns>
	/// A <see cref="System.String"/> that represents this instance.
	/// </returns>
	@Override
	public String toString()
	{
		return text;
	}
}
