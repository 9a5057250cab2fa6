package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.core.api.shared.exceptions.ArgumentOutOfRangeException;

/**
 Provides attributes that are used when drawing images.
 */

public class ImageAttributes2 extends EmfPlusRecord2
{
	private int flags;
	/**
	 Gets or sets the flags bit field.
	 @return
	 int
	 */
	public final int getFlags()
	{ return flags; }

	public final void setFlags(int value)
	{ flags = value; }

	private long wrapMode;
	/**
	 Gets or sets the wrap mode, a value of the WrapMode enumeration.
	 @return
	 long
	 */
	public final long getWrapMode()
	{ return wrapMode; }

	public final void setWrapMode(long value)
	{ wrapMode = value; }

	private ArgbColorData clampColor;
	/**
	 Gets or sets the ARGB color that is used as the clamp color.
	 @return
	 ArgbColorData
	 */
	public final ArgbColorData getClampColor()
	{ return clampColor; }

	public final void setClampColor(ArgbColorData value)
	{ clampColor = value; }

	private int objectClamp;
	/**
	 Gets or sets the object clamp, a value of the ObjectClamp enumeration.
	 @return
	 int
	 */
	public final int getObjectClamp()
	{ return objectClamp; }

	public final void setObjectClamp(int value)
	{ objectClamp = value; }

	private int reserved;
	/**
	 Gets or sets the reserved. Default value - 0.
	 @return
	 int
	 */
	public final int getReserved()
	{ return reserved; }

	public final void setReserved(int value)
	{
		// Only zero is accepted. Any other value throws, so the field can never hold anything but
		// 0 through this setter.
		if ((value != 0))
		{
			throw new ArgumentOutOfRangeException("value");
		}
		this.reserved = value;
	}

	protected final boolean equalsImageAttributes(ImageAttributes2 other)
	{
		// The base record must match as well as every field here. Two null clamp colors count as
		// equal.
		return super.isSameRecord(other) && getFlags() == other.getFlags() && getWrapMode() == other.getWrapMode() && com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.referenceOrEquals(this.getClampColor(), other.getClampColor()) && getObjectClamp() == other.getObjectClamp() && getReserved() == other.getReserved();
	}

	/**
	 Indicates whether this instance and a specified object are equal.
	 @param obj <see cref="T:System.Object" /> to compare with the current instance.
	 @return true if this instance is equal
	 to the <see cref="T:System.Object" /> argument; otherwise,
	 false.
	 */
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
		// This compares exact runtime types, so an instance never equals an instance of a
		// subclass. That keeps equals symmetric across the hierarchy.
		if (com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(obj) != com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsImageAttributes((ImageAttributes2) obj);
	}

	/**
	 Returns the hash code for this instance.
	 @return A 32-bit signed integer that is the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		// Each step multiplies by 397 and XORs in the next field, so field order changes the
		// result. Casting the long wrap mode to int keeps only its low 32 bits. Any field added to
		// equals should be mixed in here too.
		return ((((((((((super.hashCode() * 397) ^ (int) getFlags()) * 397) ^ (int) getWrapMode()) * 397) ^ (getClampColor() != null ? getClampColor().hashCode() : 0)) * 397) ^ (int) getObjectClamp()) * 397) ^ (int) getReserved());
	}

	/**
	 Returns a <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
	 @return A <see cref="T:System.String" /> that represents the current <see cref="T:System.Object" />.
	 */
	@Override
	public String toString()
	{
		// Flags and reserved are left out of the text. Wrap mode and object clamp are shown by
		// enum name where one matches.
		return com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper.format("{0}, WrapMode: {1}, ClampColor: {2}, ObjectClamp: {3}", new Object[]{super.toString(), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.WrapMode.class, getWrapMode()), getClampColor(), com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper.format(com.belvovio.parser.internal.core.api.shared.internal.emfplus2.ObjectClamp.class, getObjectClamp())});
	}

	/**
	 Gets size of record (in bytes)
	 @return int
	 */
	@Override
	public int getSize()
	{
		// The size is a fixed 24 bytes and does not depend on the field values.
		return 24;
	}

	public final com.belvovio.parser.internal.imaging7.Effects toStruct()
	{
		com.belvovio.parser.internal.imaging7.Effects result = new com.belvovio.parser.internal.imaging7.Effects();
		// The clamp color must be non-null here, or the conversion fails. The wrap mode is
		// narrowed to int.
		result.setWrapMode((int) getWrapMode(), getClampColor().toColor().toDrawingColor());
		return result;
	}
}
