/*
 * Places the pen's custom start and end caps at a run's origin and leaves the actual drawing to
 * subclasses through drawPath. Each cap is given an origin and a direction vector taken from the
 * run's bounds, and subclasses map cap points with the shared transformX and transformY.
 */
package com.belvovio.parser.internal.c.a.s.internal.shapedrawing;

import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;
import com.belvovio.parser.internal.c.a.s.internal.decoding.RunDrawer;
import com.belvovio.parser.internal.c.a.s.internal.arrows.Arrow;

/**
 Draws basic shapes.
 */
public abstract class BaseShapeRenderer implements RunDrawer
{
	protected final StrokeInfo context;

	protected BaseShapeRenderer(StrokeInfo context)
	{
		this.context = context;
	}

	@Override
	public void drawRun(PathConsumer consumer, MarginData meta, Arrow.ArrowSide target)
	{
		// Negating width and height turns the cap by 180 degrees, so the start cap faces the
		// opposite way from the end cap.
		drawPath(consumer, this.context.getPen().getCustomStartCap(),
			meta.origin.getX(), meta.origin.getY(), -meta.bounds.width, -meta.bounds.height);
	}

	@Override
	public void drawSpan(PathConsumer consumer, MarginData meta, Arrow.ArrowSide target)
	{
		drawPath(consumer, this.context.getPen().getCustomEndCap(),
			meta.origin.getX(), meta.origin.getY(), meta.bounds.width, meta.bounds.height);
	}

	protected abstract void drawPath(PathConsumer consumer, FillStrokePath target, float x, float y, float dx, float dy);

	// rotates and scales the point (x1, y1) by (dx, dy), then moves it to (x, y)
	protected float transformX(final float x, final float dx, final float dy, final float x1, final float y1)
	{
		// Example: with dx = 0 and dy = 1 this is a 90-degree turn; point (1, 0) at origin (10,
		// 20) gives x = 10 + 1*0 - 0*1 = 10 and, from transformY, y = 20 + 1*1 + 0*0 = 21.
		return x + x1 * dx - y1 * dy;
	}

	protected float transformY(final float y, final float dx, final float dy, final float x1, final float y1)
	{
		return y + x1 * dy + y1 * dx;
	}
}
