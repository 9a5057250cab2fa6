package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.RoundedRectangleOperation;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;

///<summary>
///Builds a path from the given path data and writes it to the current surface.
///</summary>
public class FillOp extends RoundedRectangleOperation
{
	///Create a new instance of the class.
	///
	/// @param handler Parent paint handler.
	public FillOp(PaintHandlerBase handler)
	{
		super(handler);
	}

	@Override
	protected void drawRoundedRectangle(GraphicsPath2 path, GraphicsState2 state)
	{
		// True is passed here, unlike the plain line, curve and rect operations, which pass false.
		TextPath textPath = PathBuilder.fromPathData(path, true);
		// The surface must be a container node or the cast throws.
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), textPath, state);
	}

}
