/*
 * Iterates the children of the navigator's position that moveToChildOfKind and moveToNextOfKind
 * select with the stored int. The first moveNext call moves to the first such child and later
 * calls move to the next one, with count recording each success.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.nodes;

import com.belvovio.parser.internal.lib.core.barcode.internal.xpath.NodeIterator;

public class PositionTest extends NodeTest
{
	private int position;

	public PositionTest(SegmentType factory, int position)
	{
		super(factory);
		this.position = position;
	}

	public PositionTest(PositionTest other)
	{
		super(other);
		position = other.position;
	}

	@Override
	public NodeIterator copy()
	{
		return new PositionTest(this);
	}

	@Override
	public boolean moveNext()
	{
		if (count == 0)
		{
			if (!navigator.moveToChildOfKind(position))
				return false;
		}
		else
		{
			if (!navigator.moveToNextOfKind(position))
				return false;
		}

		count++;
		return true;
	}

	@Override
	public Object deepClone()
	{
		return copy();
	}
}
