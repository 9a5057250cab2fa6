package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

/**
 Defines the ColorPalette object, which holds the color entries of a palette.
*/
public class ColorPalette2 extends FontRecordBase
{
	/**
	 The palette version; only 0x300 is accepted.
	 <value>The version.</value>
	*/
	private int version;

	public final int getVersion()
	{
		return this.version;
	}

	public final void setVersion(int value)
	{
		// Only the low 16 bits are checked, so any value whose low half is 0x300 passes, e.g.
		// 0x10300.
		if ((value & 0xFFFF) != 0x300)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		this.version = value;
	}

	/**
	 The palette flags.
	 <value>The flags.</value>
	*/
	private int flags;

	public final int getFlags()
	{
		return this.flags;
	}

	public final void setFlags(int value)
	{
		this.flags = value;
	}

	/**
	 The palette entries built from the color values; cleared whenever the color values change.
	*/
	private ColorRef[] entries;

	/**
	 The raw 32-bit color values of the palette.
	*/
	private int[] colorValues;

	public final int[] getColorValues()
	{
		return this.colorValues;
	}

	public final void setColorValues(int[] value)
	{
		// The cached entries are dropped only when a different array is set; editing the current
		// array in place leaves stale entries.
		if (this.colorValues != value)
		{
			this.entries = null;
		}

		this.colorValues = value;
	}

	/**
	 Gets the palette entries, building them from the color values on first use.
	 <value>The entries.</value>
	*/
	public final ColorRef[] getEntries()
	{
		if (this.entries == null)
		{
			this.buildEntries();
		}

		return this.entries;
	}

	private void buildEntries()
	{
		// Throws if color values were never set, since entries are built from that array.
		this.entries = new ColorRef[this.colorValues.length];
		for (int i = 0; i < this.entries.length; i++)
		{
			this.entries[i] = new ColorRef(this.colorValues[i]);
		}
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsFields(ColorPalette2 obj)
	{
		// Entries are compared as cached state, so two palettes with the same colours can differ
		// if only one has built its entries.
		return this.version == obj.version
			&& this.flags == obj.flags
			&& ObjectUtils.referenceOrEquals(this.entries, obj.entries)
			&& ObjectUtils.referenceOrEquals(this.colorValues, obj.colorValues);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}

		return this.equalsFields((ColorPalette2)obj);
	}

	@Override
	public int hashCode()
	{
		// Version and flags are hashed as 16-bit values.
		return ((((Int16Helper.hash(version) * 397) ^ Int16Helper.hash(flags)) * 397)
			^ (entries != null ? ArrayHelper2.wrap((Object)entries).hashCode() : 0)) * 397
			^ (colorValues != null ? ArrayHelper2.wrap(colorValues).hashCode() : 0);
	}
}
