/*
 * Base for records that carry a GraphicsVersion. It gives each record a default version when
 * constructed, and bases equality and hashing on that version alone.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class EmfPlusRecord2 extends RecordBase
{
	protected EmfPlusRecord2()
	{
		// Each new record starts with a fresh GraphicsVersion, so version is non-null until
		// setVersion is given null.
		setVersion(new GraphicsVersion());
	}

	private GraphicsVersion version;

	public final GraphicsVersion getVersion()
	{
		return version;
	}

	public final void setVersion(GraphicsVersion value)
	{
		version = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("Version: {0}", new Object[] { version });
	}

	protected final boolean isSameRecord(EmfPlusRecord2 other)
	{
		return ObjectUtils.referenceOrEquals(version, other.version);
	}

	@Override
	public boolean equals(Object obj)
	{
        if (ObjectUtils.isSameReference(null, obj)) { return false; }
        if (ObjectUtils.isSameReference(this, obj)) { return true; }
        // Records of different concrete types are never equal, even when their versions match.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) { return false; }
        return isSameRecord((EmfPlusRecord2)obj);
	}

	@Override
	public int hashCode()
	{
		return (version != null) ? version.hashCode() : 0;
	}
}
