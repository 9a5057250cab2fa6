/*
 * Base visitor for the shape tree with empty callbacks, so subclasses override only the node kinds
 * they need. Each node calls its matching method from accept. Paired methods, such as visitGroup
 * with leaveGroup or visitStyle with leaveStyle, bracket nested content.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;

public class ShapeVisitor implements Disposable
{
	public void enterFrame(PointNode node)
	{
	}

	public void leaveFrame(PointNode node)
	{
	}

	public void visitGroup(Group2 group)
	{
	}

	public void leaveGroup(Group2 group)
	{
	}

	public void visitPanel(TextRun text)
	{
	}

	public void visitStyle(GroupNode style)
	{
	}

	public void leaveStyle(GroupNode style)
	{
	}

	public void visitBorder(PathNode border)
	{
	}

	public void leaveBorder(PathNode border)
	{
	}

	public void visitPolyline(PolylineNode polyline)
	{
	}

	public void visitQuad(Quadrilateral quad)
	{
	}

	public void visitCurve(PixelImage image)
	{
	}

	public void visitNamedPoint(NamedPoint point)
	{
	}

	public void visitRect(LabeledNode rect)
	{
	}

	public void visitPolygon(Polygon container)
	{
	}

	public void visitCircle(Circle2 circle)
	{
	}

	public void visitTable(TableShape table)
	{
	}

	public void visitNote(Note note)
	{
	}

	public void visitText(TextBox text)
	{
	}

	/**
	 * By default every element is let through.
	 */
	public boolean shouldVisit(Item element)
	{
		return true;
	}

	public void leaveItem(Item element)
	{
	}

	/**
	 * There is nothing to release here; subclasses that hold resources override it.
	 */
	@Override
	public void dispose()
	{
	}
}
