/*
 * Record that adds bounds, a flags word and an array of Point2 segments to BoundedRecord. Equality
 * and hashing cover those fields plus the inherited ones.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class PolygonRecord extends BoundedRecord
{
	private Rectangle2 bounds;
	public final Rectangle2 getBounds()
	{
		return bounds;
	}
	public final void setBounds(Rectangle2 value)
	{
		bounds = value;
	}

	private long flags;
	public final long getFlags()
	{
		return flags;
	}
	public final void setFlags(long value)
	{
		flags = value;
	}

	/**
	 * The setter stores the given array reference and the getter returns that same reference.
	 */
	private Point2[] segments;
	public final Point2[] getSegments()
	{
		return segments;
	}
	public final void setSegments(Point2[] value)
	{
		segments = value;
	}

	public PolygonRecord(EmfRecord2 record)
	{
		super(record);
	}

	protected final boolean equalsFields(PolygonRecord other)
	{
		// Segments are compared with GraphicsUtils2.arraysEqual rather than by reference, while
		// bounds goes through referenceOrEquals.
		return (super.equalsFields(other) && ObjectUtils.referenceOrEquals(bounds, other.bounds) && flags == other.flags && GraphicsUtils2.arraysEqual(segments, other.segments));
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
		// An exact runtime type match is required, so the cast on the next line always succeeds.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsFields((PolygonRecord) obj);
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = (result * 397) ^ (bounds != null ? bounds.hashCode() : 0);
		// The cast drops the upper 32 bits of flags, so flags that differ only there hash alike
		// yet still compare unequal.
		result = (result * 397) ^ (int)flags;
		// A null segments array contributes 0; otherwise the array is hashed through the
		// ArrayHelper2 wrapper.
		result = (result * 397) ^ (segments != null ? ArrayHelper2.wrap((Object) segments).hashCode() : 0);
		return result;
	}
}
