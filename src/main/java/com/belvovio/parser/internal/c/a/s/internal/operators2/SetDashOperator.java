/*
 * Draws the curve points produced by the inherited curve renderer with a single surface call,
 * clipPolygons, passing the current pen and the point array. Nothing else is added to the
 * inherited behaviour.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.pathops.CurveRenderer;
import com.belvovio.parser.internal.c.a.s.internal.rendering.PaintContext;

public class SetDashOperator extends CurveRenderer
{
	/**
	 * Create a new SetDashOperator with supplied context
	 * @param context the supplied context
	 */
	public SetDashOperator(PaintContext context)
	{
		super(context);
	}

	@Override
	protected void drawBezier(Point2[] values,GraphicsState2 state)
	{
		GraphicsContext ctx = (GraphicsContext) state.getSurface();
		ctx.clipPolygons(state.getPen(), values);
	}
}
