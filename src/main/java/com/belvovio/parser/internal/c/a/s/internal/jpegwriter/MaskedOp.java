package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.ArcDrawer;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.transform.GeometryConverter;

/// Rebuilds the given path from its points and the values derived from it,
/// and writes the result to the current surface.
public class MaskedOp extends ArcDrawer
{
	/// Create a new instance of the class.
	/// 
	/// @param handler Parent paint handler.
	public MaskedOp(PaintHandlerBase handler)
	{
		super(handler);
	}

	@Override
	protected void drawArc(GraphicsPath2 path, GraphicsState2 state)
	{
		// The values derived from the path are computed first because the rebuilt path needs both
		// them and the points.
		int[] displacement = GeometryConverter.toUnsignedBytes(path);
		// True is passed here, unlike the plain path operations, which pass false.
		TextPath svgPath = PathBuilder.fromSegments(path.getPoints(), displacement, true);
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), svgPath, state);
	}

}
