package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

/// Handler without state of its own. The given operation is never run when the text alignment is 11;
/// otherwise it runs when the alignment is 13, when neither pen nor brush is set,
/// or when the operation reports that it cannot execute.
/// <seealso cref="DelegatingPaintOperation" />
public class PassThroughFilter extends PaintHandlerBase
{
	@Override
	public void process(EmfRecord2 r, GraphicsState2 graphicsState)
	{

	}

	@Override
	public void beforeProcess(EmfRecord2 r, GraphicsState2 graphicsState)
	{

	}

	@Override
	public void process(EmfRecord2 r, DelegatingPaintOperation handler, GraphicsState2 graphicsState)
	{
		// Alignment 11 always blocks execution; otherwise alignment 13, having neither pen nor
		// brush, or a false canExecute each let the operation run.
		if (graphicsState.getTextAlignment() != 11 && (graphicsState.getTextAlignment() == 13 || (graphicsState.getPen() == null && graphicsState.getBrush() == null) || !handler.canExecute(r, graphicsState)))
		{
			handler.execute(r, graphicsState);
		}
	}

}
