/*
 * Visits a text path and writes its outline as a command string. A figure's first point is written
 * with M, line points with L, and curves with C followed by three points; Z is added when a closed
 * figure ends. Each point is written as x,y plus a space, using the invariant float formatter. The
 * pendingMove flag carries figure state from visitNote to the segment visitors, so each figure's
 * segments must be visited after its visitNote.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;

public class TypeTagWriter extends ElementVisitor
{
	private TextBuilder2 builder;
	private boolean pendingMove;

	/**
	 * Starts a fresh builder on each call, so one instance can serve many paths in sequence but
	 * not concurrently. An index of 1 prefixes the result with "F 1 ".
	 */
	public final String buildSignature(TextPath text)
	{
		this.builder = new TextBuilder2();
		if (text.getIndex() == 1)
		{
			this.builder.append("F 1 ");
		}
		this.accept((BaseItem)text);
		return this.builder.toString();
	}

	@Override
	public void visitNote(GraphicsPath2 path)
	{
		this.pendingMove = true;
	}

	@Override
	public void endNote(GraphicsPath2 path)
	{
		if (path.getClosed())
		{
			this.builder.append("Z");
		}
	}

	@Override
	public void visitGroup(PolylinePath append)
	{
		// An empty polyline writes nothing and leaves pendingMove set, so the figure's next
		// segment still starts with M.
		if (append.getPoints().size() <= 0)
		{
			return;
		}
		int i = 0;
		if (this.pendingMove)
		{
			this.moveTo(append.getPoints().get_Item(i++).getPoint());
			this.pendingMove = false;
		}
		for (int j = i; j < append.getPoints().size(); ++j)
		{
			this.lineTo(append.getPoints().get_Item(j).getPoint().getPoint());
		}
	}

	@Override
	public void visitShape(BezierPath bezier)
	{
		// A curve that does not start a figure first draws a line to its start point, so the
		// output reads "L" plus the start point, then "C".
		if (this.pendingMove)
		{
			this.moveTo(bezier.getCurve().getStart().getPoint());
			this.pendingMove = false;
		}
		else
		{
			this.lineTo(bezier.getCurve().getStart().getPoint());
		}
		PointF2[] array = (PointF2[]) ArrayHelper2.unwrap(ArrayHelper2.createArray(ObjectCasts.typeOf(PointF2.class), 3));
		bezier.getCurve().getControl1().set(array[0]);
		bezier.getCurve().getControl2().set(array[1]);
		bezier.getCurve().getEnd().set(array[2]);
		this.curveTo(array);
	}

	private void moveTo(PointF2 item)
	{
		this.builder.append("M");
		this.appendPoint(item.getPoint());
	}

	private void lineTo(PointF2 item)
	{
		this.builder.append("L");
		this.appendPoint(item.getPoint());
	}

	private void curveTo(PointF2[] array)
	{
		this.builder.append("C");
		for (int i = 0; i < array.length; ++i)
		{
			this.appendPoint(array[i].getPoint());
		}
	}

	/**
	 * The trailing space separates points, so the output ends with a space unless a Z follows.
	 */
	private void appendPoint(PointF2 pointf2)
	{
		this.builder.append(InvariantFormatter.formatFloat(pointf2.getX()));
		this.builder.append(",");
		this.builder.append(InvariantFormatter.formatFloat(pointf2.getY()));
		this.builder.append(" ");
	}
}
