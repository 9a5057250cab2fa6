/*
 * Record storing a ROP2 mode as an int. toString shows the mode through the Rop2Mode enum
 * formatting, and equality and hashing extend the MetaStyledObject versions with it.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.Rop2Mode;
import com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

public class Rop2Record extends MetaStyledObject
{

	private int rop2Mode;

	public Rop2Record(EmfRecord old)
	{
		super(old);
	}

	public final int getRop2Mode()
	{
		return this.rop2Mode;
	}

	public final void setRop2Mode(int value)
	{
		this.rop2Mode = value;
	}

	@Override
	public String toString()
	{
		// EnumHelper.format renders the int against Rop2Mode, so the output shows the mode through
		// that enum rather than as a bare number.
		return StringHelper.format("{0}, Rop2Mode: {1}", new Object[]{super.toString(), EnumHelper.format(Rop2Mode.class, getRop2Mode())});
	}

	protected final boolean equalsFields(Rop2Record other)
	{
		// The full int is compared here, while the hash below uses fewer bits.
		return super.equalsFields(other) && this.rop2Mode == other.rop2Mode;
	}

	@Override
	public boolean equals(Object other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
			return false;
		return equalsFields((Rop2Record) other);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// Only the low 16 bits reach the hash. Modes 1 and 0x10001 hash alike yet are unequal,
		// which equals allows.
		hashCode = (hashCode * 397) ^ (this.rop2Mode & 0xFFFF);
		return hashCode;
	}
}
