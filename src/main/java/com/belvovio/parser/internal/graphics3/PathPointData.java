/*
 * Decodes one packed int of path-point flags into a Bezier bit, a run count and a point type, and
 * compares instances by that int alone.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PathPointData extends PathHolder
{
	private int flags;

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		flags = value;
	}
	
	public final boolean isBezier()
	{
		return (flags & 0x00000001) == 1;
	}

	public final byte getRunCount()
	{
		// Bits 2 to 7 are kept and shifted down, giving a run count from 0 to 63.
		return (byte)((flags & 0x000000FC) >> 2);
	}	
	
	public final ObjectTypeFlags getPointType()
	{
		// Bits 8 to 15 form a byte whose high nibble is the type and low nibble the flags. For
		// flags 0x1205, t is 0x12, giving type 1 and flags 2, while isBezier is true and
		// getRunCount is 1.
		int t = (flags >> 8) & 0x000000FF;
		ObjectTypeFlags pt = new ObjectTypeFlags();
		int flags = t & 0x0000000F;
		pt.setType((t >> 4) & 0x0000000F);
		pt.setFlags(flags);
		return pt;
	}	

	@Override
	public String toString()
	{
        return StringHelper.format("Data: {0}, Bezier: {1}, RunCount: {2}, PointType: {3}", new Object[] {flags, isBezier(), getRunCount(), getPointType()});
	}

	protected final boolean isSameData(PathPointData other)
	{
		return this.flags == other.flags;
	}

	@Override
	public boolean equals(Object obj)
	{
        if (ObjectUtils.isSameReference(null, obj)) { return false; }
        if (ObjectUtils.isSameReference(this, obj)) { return true; }
        // The exact runtime types must match, so a subclass with the same flags is not equal.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) { return false; }
        return isSameData((PathPointData)obj);
	}

	@Override
	public int hashCode()
	{
		return flags;
	}
}
