/*
 * Renderer for strokes that requests pure stroke control and rounds transformed shapes after the
 * base half-pixel step.
 */
package com.belvovio.parser.internal.c.a.s.internal.render4;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;
import com.belvovio.parser.internal.c.a.s.internal.rounding.ShapeRounder;

import java.awt.RenderingHints;
import java.awt.Shape;

public class StrokeRenderer extends BaseRenderer
{
	public StrokeRenderer(GraphicsContext ctx)
	{
		super(ctx);
	}

	@Override
	public void applyHints()
	{
		this.context.getGraphics6().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
	}

	@Override
	public Shape transformShape(Matrix2 transform, Shape shape)
	{
		// Order matters: the shape is transformed, then shifted by applyClip, and only then
		// rounded, to eighths when the GraphicsImage context reports precise rendering and
		// otherwise by roundIfEligible.
		Shape sh = this.applyClip(FloatUtil.transformShape(transform, shape));
		if (((GraphicsImage) context).isRenderingPrecise())
		{
			return ShapeRounder.roundToEighths(sh);
		}
		else
		{
			return ShapeRounder.roundIfEligible(sh);
		}
	}
}
