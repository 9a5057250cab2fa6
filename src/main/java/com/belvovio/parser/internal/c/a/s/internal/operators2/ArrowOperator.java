/*
 * Draws a marker by stretching the layer's element brush over its own bounds, grown by the layer's
 * mode and depth values, and painting it with the brush resolved from the layer's top value. The
 * transform stack is captured first and restored at the end, whether or not anything was drawn.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsSnapshot;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.pathops.MarkerOperation;
import com.belvovio.parser.internal.metafile.records3.LayerState;
import com.belvovio.parser.internal.c.a.s.internal.rendering.PaintContext;

public class ArrowOperator extends MarkerOperation
{
	public ArrowOperator(PaintContext context)
	{
		super(context);
	}
	
	@Override
	protected void applyMarker(LayerState layer,GraphicsState2 state)
	{
		GraphicsContext ctx = (GraphicsContext) state.getSurface();
		GraphicsSnapshot oldState = ctx.getTransformStack();
		Paint2 colourBrush = state.resolveBrush(layer.getTop());
		Brush2 elementBrush = layer.getFilter().getBrush();
		if (colourBrush != null && elementBrush != null)
		{
			RectangleF2 bounds = elementBrush.computeBounds(ctx).getBounds();
			PointF2 loc = bounds.getLocation();
			// These are the top-left, top-right and bottom-left corners of the bounds, widened by
			// mode on each side and by depth top and bottom. Bounds at (10,10) of size 20x10 with
			// mode 2 and depth 1 give (8,9), (32,9) and (8,21).
			PointF2[] brushSpace = new PointF2[] {
				new PointF2(loc.getX() - (float)layer.getMode(), loc.getY() - (float)layer.getDepth()),
				new PointF2(loc.getX() - (float)layer.getMode() + bounds.getWidth() + (float)layer.getMode() * 2.0f,
				 loc.getY() - (float)layer.getDepth()), 
				new PointF2(loc.getX() - (float)layer.getMode(),
				 loc.getY() - (float)layer.getDepth() + bounds.getHeight() + (float)layer.getDepth() * 2.0f),
			};
			// Built from the original bounds and the three target corners. It becomes the matrix
			// of the copied brush.
			Matrix2 scaleMat = new Matrix2(bounds.getBounds(), brushSpace);
			Brush2 newBrush = elementBrush.copy();
			newBrush.setMatrix(scaleMat);
			newBrush.copyFrom(elementBrush);
			ctx.drawPointsAt(colourBrush, newBrush);
		}
		ctx.setTransformStack(oldState);
	}
}
