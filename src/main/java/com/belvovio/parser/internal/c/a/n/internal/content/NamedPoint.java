/*
 * Leaf node for a labeled point. Visitors receive it through visitNamedPoint, and BoundsVisitor
 * counts it as a zero-size box. A label that starts with "_" marks it hidden.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

import java.awt.geom.Point2D;

public class NamedPoint extends LayoutNode
{
	private PointF2 point = PointF2.EMPTY.copy();
	private final String label;

	public NamedPoint(PointF2 point, String label)
	{
		// Copies the value into the node's own point, so the argument can be reused afterwards.
		point.copyTo(this.point);
		this.label = label;
	}
	
	public NamedPoint(Point2D.Float point, String label)
	{
		this(PointF2.fromPoint2D(point), label);
	}

	@Override
	public void accept(ShapeVisitor visitor)
	{
		visitor.visitNamedPoint(this);
	}

	public PointF2 getPoint()
	{
		return point;
	}

	/**
	 * Copies the given point into this node's point, overwriting it.
	 */
	public void copyPointTo(PointF2 point)
	{
		point.copyTo(this.point);
	}

	public String getLabel()
	{
		return label;
	}

	public boolean isHidden()
	{
		return StringHelper.startsWith(label, "_");
	}
}
