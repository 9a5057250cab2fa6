/*
 * Holds the bounds, style and pattern of a brush-style record on top of BoundedRecord and gives it
 * value equality: matchesBrush runs the parent's matchesBounded first and then compares these
 * three fields, while hashCode folds them in the same order.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.PathObject;
import com.belvovio.parser.internal.lib.graphics.core.ms.System.ObjectUtils;

public class EmfBrushRecord extends BoundedRecord
{
	private Rectangle2 bounds;

	/// <summary>
	/// Gets the destination rectangle, in device units.
	/// </summary>
	public final Rectangle2 getBounds()
	{
		return bounds;
	}

	public final void setBounds(Rectangle2 value)
	{
		bounds = value;
	}

	private long style;

	public final long getStyle()
	{
		return style;
	}

	public final void setStyle(long value)
	{
		style = value;
	}

	private PathObject pattern;

	public final PathObject getPattern()
	{
		return pattern;
	}

	public final void setPattern(PathObject value)
	{
		pattern = value;
	}


	public EmfBrushRecord(EmfRecord2 record)
	{
		super(record);
	}

	/**
	 * Protected and final so subclass comparers can reuse it; a failing parent comparison
	 * short-circuits the field checks that follow.
	 */
	protected final boolean matchesBrush(EmfBrushRecord other)
	{
		return super.matchesBounded(other)
			&& ObjectUtils.referenceOrEquals(getBounds(), other.getBounds())
			&& getStyle() == other.getStyle()
			&& ObjectUtils.referenceOrEquals(getPattern(), other.getPattern());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;
		return matchesBrush((EmfBrushRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// Each field is mixed in by multiplying the running hash by 397 and XOR-ing the field in;
		// null bounds or pattern add 0, and the long style is cast to int, keeping only its low 32
		// bits.
		return ((((super.hashCode() * 397) ^ (getBounds() != null ? getBounds().hashCode() : 0)) * 397) ^ (int)getStyle()) * 397 ^ (getPattern() != null ? getPattern().hashCode() : 0);
	}
}
