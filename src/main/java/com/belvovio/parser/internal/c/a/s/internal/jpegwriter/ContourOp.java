package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.core.graphics.rendering.internal.layout.PathElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.PathFillOperation;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;

/// Builds a path from the rectangles of the brush under the combined transform
/// and writes it to the current surface.
public class ContourOp extends PathFillOperation
{
	/// Create a new instance of the class.
	/// 
	/// @param handler Parent paint handler.
	public ContourOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	@Override
	protected boolean applyPoint(Brush2 brush, GraphicsState2 state)
	{
		// Returning false reports that this operation does nothing for the point case; only
		// applyArc produces output here.
		return false;
	}

	@Override
	protected void applyArc(Paint2 pen, Brush2 brush, GraphicsState2 state)
	{
		TextPath path = new TextPath();
	    // The rectangles are taken under the combined matrix, so the written path already carries
	    // the current transform in its coordinates.
	    RectangleF2[] rectangles = brush.toRectangles(state.getCombinedMatrix());
	    // An empty rectangle array still writes an empty path to the surface.
	    for (int i = 0; i < rectangles.length; i++)
	    {
		    // Each rectangle is copied before it is wrapped, so the path owns its own rectangle
		    // values.
		    path.addPath(PathElement.fromRect(rectangles[i].copy()));
	    }

	    PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), path, state);
	}

}
