/*
 * Represents a packed 32-bit version word: a fixed metafile signature in the upper 20 bits and a
 * graphics version in the lower 12. The constructor sets defaults, and setValue unpacks a raw
 * integer into the two fields. Equality, hashing and text all work on the unpacked fields, while
 * byteSize reports the 4 bytes of the packed word.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.EmfPlusGraphicsVersion;

public final class GraphicsVersion extends GraphicsObjectBase
{
	private int graphicsVersion;

	private int metafileSignature;

	public GraphicsVersion()
	{
		// The signature goes through the checking setter, while the graphics version is assigned
		// directly with no check.
		setMetafileSignature(900097);
		graphicsVersion = 2;
	}

	public final int getMetafileSignature()
	{
		return metafileSignature;
	}

	// Only the one fixed signature value is accepted
	private void setMetafileSignature(int value)
	{
		if (value != 900097)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		metafileSignature = value;
	}

	public final int getGraphicsVersion()
	{
		return graphicsVersion;
	}

	private void setGraphicsVersion(int value)
	{
		graphicsVersion = value;
	}

	@Override
	public void setValue(Object value)
	{
		// The extraction below works on a long masked to 32 bits, so a negative word still yields
		// its top 20 bits unsigned rather than sign-extended.
		int version = ObjectCasts.requireNonNull(value, Integer.TYPE).intValue();

		// upper 20 bits hold the signature, lower 12 bits the graphics version
		setMetafileSignature((int)(((version & 0xFFFFF000L) & 0xFFFFFFFFL) >> 12));
		// The signature is set first, so a word whose upper 20 bits don't match throws
		// ArgumentOutOfRangeException before the graphics version changes. For example, with a
		// matching signature and lower bits 0x002, the graphics version becomes 2.
		setGraphicsVersion(version & 0x00000FFF);
	}

	@Override
	public String toString()
	{
		// The signature is printed as five hex digits, matching its 20-bit width.
		return StringHelper.format("GraphicsVersion: {0}, MetafileSignature: {1:X5}", new Object[] { EnumHelper.format(EmfPlusGraphicsVersion.class, graphicsVersion), metafileSignature });
	}

	private boolean isSameVersion(GraphicsVersion other)
	{
		return graphicsVersion == other.graphicsVersion && metafileSignature == other.metafileSignature;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) { return false; }
        if (ObjectUtils.isSameReference(this, obj)) { return true; }
        return ObjectCasts.isInstanceOf(obj, GraphicsVersion.class) && isSameVersion((GraphicsVersion)obj);
	}

	@Override
	public int hashCode()
	{
		return (graphicsVersion * 397) ^ metafileSignature;
	}
	
	@Override
	public int byteSize()
	{
		return 4;
	}
}
