package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.PolyCurveDrawer;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;

///Builds a path from the given path data and writes it to the current surface.
public class RectOp extends PolyCurveDrawer
{
	///Create a new instance of class.
	///
	/// @param handler Parent paint handler.
	public RectOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	///Draws the specified path.
	@Override
	protected void drawPath(GraphicsPath2 path, GraphicsState2 state)
	{
		// The path data goes in unchanged with false as the second flag, matching the line and
		// curve operations.
		TextPath textPath = PathBuilder.fromPathData(path, false);
		// Output goes to the current surface, which must be a container node.
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), textPath, state);
	}

}
