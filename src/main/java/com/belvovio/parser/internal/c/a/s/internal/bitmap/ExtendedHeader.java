/*
 * Keeps the fields of an extended header record: a signature and version that the setters restrict
 * to fixed values, a size, flags, offset and count, a checksum, a Triplet colour and a name.
 * equals and hashCode cover every field, reserved included, so two headers match only when all
 * values agree.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class ExtendedHeader extends Item
{

	private long signature;

	public final long getSignature()
	{
		return signature;
	}

	public final void setSignature(long value)
	{
		// Only the low 32 bits are tested, so a value with extra high bits still passes when its
		// low half matches, and it is stored with those high bits intact.
		if ((0xFFFFFFFFL & value) != 1347637059L)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		signature = value;
	}

	private long version;

	public final long getVersion()
	{
		return version;
	}

	public final void setVersion(long value)
	{
		// Same masking as the signature: 0x0400 and 0x1_0000_0400L both pass, while 0x0401 throws
		// and leaves the previous version in place.
		if ((0xFFFFFFFFL & value) != 0x0400)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		version = value;
	}

	// Only compared and hashed; it has no accessors
	private long reserved;

	private int size;

	public final int getSize()
	{
		return size;
	}

	public final void setSize(int value)
	{
		size = value;
	}

	private int flags;

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		flags = value;
	}

	private Triplet color;

	public final Triplet getColor()
	{
		return color;
	}

	public final void setColor(Triplet value)
	{
		color = value;
	}

	private int offset;

	public final int getOffset()
	{
		return offset;
	}

	public final void setOffset(int value)
	{
		offset = value;
	}

	private int count;

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int value)
	{
		count = value;
	}

	private int checksum;

	public final int getChecksum()
	{
		return checksum;
	}

	public final void setChecksum(int value)
	{
		checksum = value;
	}

	private String name;

	public final String getName()
	{
		return name;
	}

	public final void setName(String value)
	{
		name = value;
	}

	protected final boolean equalsExtendedHeader(ExtendedHeader other)
	{
		// The colour is compared through ObjectExtensions.referenceOrEquals and the name through
		// StringExtensions.areEqual; every other field is compared with ==.
		return getSignature() == other.getSignature() && getVersion() == other.getVersion()
				&& reserved == other.reserved && getSize() == other.getSize()
				&& getFlags() == other.getFlags() && ObjectExtensions.referenceOrEquals(getColor(), other.getColor())
				&& getOffset() == other.getOffset() && getCount() == other.getCount()
				&& getChecksum() == other.getChecksum() && StringExtensions.areEqual(getName(), other.getName());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectExtensions.referenceEquals(this, obj))
		{
			return true;
		}
		// The runtime types must be identical before the cast, so the cast to ExtendedHeader
		// cannot fail.
		if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this))
		{
			return false;
		}
		return equalsExtendedHeader((ExtendedHeader) obj);
	}

	@Override
	public int hashCode()
	{
		// Each step multiplies the running hash by 397 and XORs in the next field; the long fields
		// are cast to int, keeping their low 32 bits, and a null colour or name adds 0. Overflow
		// simply wraps, which is harmless for a hash.
		return ((((((((((((((((((int) getSignature() * 397) ^ (int) getVersion()) * 397)
				^ (int) reserved) * 397) ^ getSize()) * 397) ^ getFlags()) * 397)
				^ (getColor() != null ? getColor().hashCode() : 0)) * 397) ^ getOffset()) * 397) ^ getCount()) * 397)
				^ getChecksum()) * 397) ^ (getName() != null ? getName().hashCode() : 0);
	}
}
