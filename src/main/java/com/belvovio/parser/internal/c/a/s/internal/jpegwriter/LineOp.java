package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.PointArrayOperation;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;

/// Builds a path from the given path data and writes it to the current surface.
public class LineOp extends PointArrayOperation
{
	/// Create a new instance of the class.
	/// 
	/// @param handler Parent paint handler.
	public LineOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	@Override
	protected void applyPointArray(GraphicsPath2 points, GraphicsState2 state)
	{
		// The path data is handed over unchanged, with false as the second flag, the same call the
		// curve and rect operations make.
		TextPath path = PathBuilder.fromPathData(points, false);
		// Writing goes to whatever surface is current; inside a text record that is the block
		// element added by the text painter.
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), path, state);
	}

}
