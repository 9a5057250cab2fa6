package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.PolygonRenderer;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;

///Builds a path from the given points and writes it to the current surface.
public class PointsOp extends PolygonRenderer
{
	///Create a new instance of class.
	///
	/// @param handler Parent paint handler.
	public PointsOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	///Draws the specified array of points.
	@Override
	protected void drawPolygon(Point2[] points, GraphicsState2 state)
	{
		// Unlike the other operations, this one builds from shapes rather than path data, so no
		// flag is passed.
		TextPath path = PathBuilder.fromShapes(points);
		// The surface must be a container node or the cast throws.
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), path, state);
	}

}
