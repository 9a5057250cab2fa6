package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.BezierDrawer;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.transform.GeometryConverter;

///<summary>
///Builds a path from the given points and writes it to the current surface.
///</summary>
public class FillPathOp extends BezierDrawer
{
	///Create a new instance of the class.
	///
	/// @param handler Parent paint handler.
	public FillPathOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	@Override
	protected void drawBezierVertices(Point2[] points, GraphicsState2 state)
	{
		// The points become matrices and true is passed, which the other point-based operations do
		// not pass.
		TextPath path = PathBuilder.fromPathData(GeometryConverter.toMatrices(points), true);
		// Output goes to the current surface, which must be a container node.
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), path, state);
	}
}
