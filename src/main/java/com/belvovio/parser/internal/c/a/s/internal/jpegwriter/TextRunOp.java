package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.pathops.CurveOperation;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.transform.GeometryConverter;

/// Builds an elliptical path from the bounds and angles and writes it to the current surface.
public class TextRunOp extends CurveOperation
{
	/// Create a new instance of the class.
	/// 
	/// @param handler Parent paint handler.
	public TextRunOp(PaintHandlerBase handler)
	{
		super(handler);
	}


	@Override
	protected void applyEllipse(Rectangle2 bounds, float startAngle, float sweepAngle, GraphicsState2 state)
	{
		// The bounds are copied before and after the conversion, so the builder never shares the
		// caller's rectangle.
		TextPath path = PathBuilder.fromEllipse(GeometryConverter.toDoubleRectangle(bounds.copy()).copy(), startAngle, sweepAngle);
		// The surface must be a container node or the cast throws.
		PageContentWriter.writePageEntry((ContainerNode)state.getSurface(), path, state);
	}
}
