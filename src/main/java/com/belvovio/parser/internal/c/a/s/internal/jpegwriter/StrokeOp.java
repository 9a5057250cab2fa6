package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.PointArrayOperation2;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.transform.GeometryConverter;

///<summary>
///Builds a path from the given points and writes it to the current surface.
///</summary>
public class StrokeOp extends PointArrayOperation2
{
	///Create a new instance of class.
	///
	/// @param handler Parent paint handler.
	public StrokeOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	@Override
	protected void applyPoints(Point2[] points, GraphicsState2 state)
	{
		// The points become matrices for the builder, with false as the second flag; the Bezier
		// operation passes true instead.
		TextPath path = PathBuilder.fromPathData(GeometryConverter.toMatrices(points), false);
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), path, state);
	}
}
