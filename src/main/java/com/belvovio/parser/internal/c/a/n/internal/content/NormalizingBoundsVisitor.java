/*
 * BoundsVisitor variant whose normalize fixes reversed edges on the given rectangle in place,
 * rather than building a new one.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;

public class NormalizingBoundsVisitor extends BoundsVisitor
{
	@Override
	protected Rectangle3 normalize(Rectangle3 rect)
	{
		// Each axis is checked on its own; a rectangle already in order is returned unchanged.
		if (rect.getTop() > rect.getBottom())
		{
			rect.setY(rect.getBottom());
			rect.setHeight(rect.getTop() - rect.getBottom());
		}

		if (rect.getLeft() > rect.getRight())
		{
			rect.setX(rect.getRight());
			rect.setWidth(rect.getLeft() - rect.getRight());
		}

		return rect;
	}
}
