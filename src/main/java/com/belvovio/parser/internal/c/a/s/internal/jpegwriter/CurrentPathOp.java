package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.PathOperation;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.metafile.records3.ColorState;

/// Closes the figures of the current path, if there is one, and writes it to the current surface.
public class CurrentPathOp extends PathOperation
{
	/// Create a new instance of the class.
	/// 
	/// @param handler Parent paint handler.
	public CurrentPathOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	@Override
	protected void applyOperation(ColorState state, GraphicsState2 graphicsState)
	{
		// The path is taken from the initial clip region of the state; when there is none, nothing
		// is written.
		GraphicsPath2 currentPath = graphicsState.getInitialClipRegion();
		if (currentPath != null)
		{
			// Figures are closed on the state's own path object before building, so the change
			// stays on that object after this call.
			currentPath.closeFigures();
			TextPath path = PathBuilder.fromPathData(currentPath, false);
			PageContentWriter.writePageEntry((ContainerNode)graphicsState.getSurface(), path, graphicsState);
		}
	}

}
