/*
 * Polygon element holding a point count, a kind, a float ratio and a points Array. Its closed,
 * filled, stroked and locked flags are read from bits 15, 14, 13 and 11 through the inherited
 * isBitSet.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.graphics.metafile.system.Array;

public class PolygonElement extends ElementBase
{
	private int count;
	private int kind;
	private float ratio;
	/**
	 * Stored by reference, and nothing here checks that its length matches count.
	 */
	private Array points;

	public PolygonElement(Record recordA)
	{
		super(recordA);
	}

	public final boolean isClosed()
	{
		return isBitSet(15);
	}

	public final boolean isFilled()
	{
		return isBitSet(14);
	}

	public final boolean isStroked()
	{
		return isBitSet(13);
	}

	public final boolean isLocked()
	{
		return isBitSet(11);
	}

	public final int getKind()
	{
		return kind;
	}

	public final void setKind(int value)
	{
		kind = value;
	}

	public final float getRatio()
	{
		return ratio;
	}

	public final void setRatio(float value)
	{
		ratio = value;
	}

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int value)
	{
		count = value;
	}

	public final Array getPoints()
	{
		return points;
	}

	public final void setPoints(Array value)
	{
		points = value;
	}
}
