package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.PathDataHandler;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;

/// Builds a path from the given path data and writes it to the current surface.
public class CurveOp extends PathDataHandler
{
	/// Create a new instance of the class.
	/// 
	/// @param handler Parent paint handler.
	public CurveOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	@Override
	protected void onPath(GraphicsPath2 path, GraphicsState2 graphicsState)
	{
		// The builder takes the path as given, with false as the second flag; only the fill,
		// Bezier and masked operations pass true.
		TextPath textPath = PathBuilder.fromPathData(path, false);
		// The surface must be a container node; any other surface makes the cast throw before
		// anything is written.
		PageContentWriter.writePageEntry((ContainerNode)graphicsState.getSurface(), textPath, graphicsState);
	}

}
