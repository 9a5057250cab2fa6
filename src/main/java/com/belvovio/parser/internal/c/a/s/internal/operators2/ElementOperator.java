/*
 * Handles pattern element records. It hands the record's start point, end point and bounding
 * rectangle to the inherited arc logic, which calls back onArc with a region and angles. onArc
 * then draws on the surface with the current pen. A record is accepted only while the state has no
 * clip region.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.pathops.ArcSegmentHandler;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PatternElement;
import com.belvovio.parser.internal.c.a.s.internal.rendering.PaintContext;

public class ElementOperator extends ArcSegmentHandler
{
	public ElementOperator(PaintContext context)
	{
		super(context);
	}
	
	@Override
	public void execute(EmfRecord2 record,GraphicsState2 state)
	{
		// The cast expects a PatternElement record; canExecute does not check the record type.
		PatternElement genericPattern = (PatternElement)record;
		applyArc(genericPattern.getStartPoint().toPoint().getPoint(), 
				genericPattern.getEndPoint().toPoint().getPoint(), 
				genericPattern.getBounds().getRect().toRectangle(), 
				state);
	}

	@Override
	public boolean canExecute(EmfRecord2 record,GraphicsState2 state)
	{
		return (!state.hasClipRegion());
	}

	@Override
	protected void onArc(Rectangle2 region, float startAngle,float sweepAngle, GraphicsState2 state)
	{
		GraphicsContext ctx = (GraphicsContext) state.getSurface();
		// The region and both angles come from the inherited arc handling and are passed on
		// unchanged.
		ctx.drawImageAt(state.getPen(), region.toRectangle(), startAngle, sweepAngle);
	}
}
