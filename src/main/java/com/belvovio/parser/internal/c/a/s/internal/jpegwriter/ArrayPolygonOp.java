package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.SegmentChainOperation;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.transform.GeometryConverter;

/// Builds a path from the given points and writes it to the current surface.
public class ArrayPolygonOp extends SegmentChainOperation
{
	/// Create a new instance of the class.
	/// 
	/// @param handler Parent paint handler.
	public ArrayPolygonOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	@Override
	protected void applySegmentChain(Point2[] points, GraphicsState2 state)
	{
		// The points are turned into matrices so the shared path builder can take them; false is
		// passed as the second flag, unlike the Bezier and rounded-rectangle operations, which
		// pass true.
		TextPath path = PathBuilder.fromPathData(GeometryConverter.toMatrices(points), false);
		// The surface is cast to a container node, so the current surface must be one or the cast
		// throws.
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), path, state);
	}

}
