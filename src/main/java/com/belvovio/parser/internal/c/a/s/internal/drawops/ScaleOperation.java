/*
 * Rescales the viewport extent by two ratios taken from a four-value record while keeping its
 * origin, then has the state recompute its isotropic scale. Nothing is drawn and the result is
 * always empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OperatorBase;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.ShortQuadRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Implements scale records handler
 * 
 *
 */
public class ScaleOperation extends OperatorBase
{
	@Override
	public RectangleHolder execute(StructureBase structure,
			GraphicsContext context, WmfRenderState state)
	{		
		ShortQuadRecord quad = (ShortQuadRecord) structure;
		
		float scaleX = state.getViewportExtent().getWidth();		
		float scaleY = state.getViewportExtent().getHeight();
   		
		// Width becomes width * alpha / blue and height becomes height * green / red, each plus
		// 0.5 before conversion, so width 1000 with alpha 3 and blue 2 gives 1500.5 before
		// conversion.
		state.copyViewportExtentTo(new Rectangle2(state.getViewportExtent().getOrigin().getPoint(), 
				new Size2(ObjectCasts.toInt32(Double.valueOf(scaleX * quad.getAlpha() / quad.getBlue() + 0.5), 14),
						ObjectCasts.toInt32(Double.valueOf(scaleY * quad.getGreen() / quad.getRed() + 0.5), 14))));
		
		// Runs after the new extent has been stored, so the recomputation sees the updated size.
		state.updateIsotropicScale();
		
		return RectangleHolder.empty();
    }
}
