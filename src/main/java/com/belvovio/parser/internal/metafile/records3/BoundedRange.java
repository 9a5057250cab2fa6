/*
 * Record type that adds a box rectangle and start and end sizes to BoundedRecord. It gives value
 * equality and a hash over those fields on top of the base record's.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class BoundedRange extends BoundedRecord
{
	private Rectangle2 box;
	public final Rectangle2 getBox()
	{
		return box;
	}
	public final void setBox(Rectangle2 value)
	{
		box = value;
	}

	private Size2 start;
	public final Size2 getStart()
	{
		return start;
	}
	public final void setStart(Size2 value)
	{
		start = value;
	}

	private Size2 end;
	public final Size2 getEnd()
	{
		return end;
	}
	public final void setEnd(Size2 value)
	{
		end = value;
	}

	public BoundedRange(EmfRecord2 record)
	{
		super(record);
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, Box: {1}, Start: {2}, End: {3}", new Object[]{super.toString(), getBox(), getStart(), getEnd()});
	}

	protected final boolean equalsFields(BoundedRange other)
	{
		// Chains to the base class comparison first, so two ranges are equal only if their
		// inherited fields also match.
		return (super.equalsFields(other) && ObjectUtils.referenceOrEquals(box, other.box) && ObjectUtils.referenceOrEquals(start, other.start) && ObjectUtils.referenceOrEquals(end, other.end));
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
		// Requires the exact same runtime type, so an instance never equals a subclass or
		// superclass object, even when the fields are equal.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return equalsFields((BoundedRange) obj);
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		// Each field is folded in by multiplying the running value by 397 and XORing in the
		// field's hash, with null counted as 0. For example, a base hash of 1 and a null box give
		// 1*397^0 = 397.
		result = (result * 397) ^ (box != null ? box.hashCode() : 0);
		result = (result * 397) ^ (start != null ? start.hashCode() : 0);
		result = (result * 397) ^ (end != null ? end.hashCode() : 0);
		return result;
	}
}
