/*
 * Draws a custom line cap by mapping the cap's fill path into place and streaming each segment
 * straight to the caller's PathConsumer, with no intermediate path. BaseShapeRenderer picks the
 * start or end cap and supplies its origin and direction; drawPath multiplies that direction by
 * the ScaleResolver's factor for the cap and maps every point through transformX and transformY.
 */
package com.belvovio.parser.internal.c.a.s.internal.shapedrawing;

import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.to.ScaleResolver;

import java.awt.geom.AffineTransform;

/**
 Renders a cap's path directly into the consumer.
 */
public class AffineShapeRenderer extends BaseShapeRenderer
{
	/**
	 * Supplies the scale factor for a cap, built from the world matrix and the stroke settings.
	 */
	private final ScaleResolver transformer;

	public AffineShapeRenderer(AffineTransform worldMatrix, StrokeInfo context)
	{
		super(context);
		this.transformer = new ScaleResolver(worldMatrix, context);
	}

	@Override
	protected void drawPath(PathConsumer consumer, FillStrokePath target, float x, float y, float dx, float dy)
	{
		float scale = this.transformer.getScale(target);
		// Scaling dx and dy by the same factor enlarges the cap evenly while keeping its rotation;
		// only the fill path is drawn here.
		drawShape(target.getFillPath(), consumer, x, y, scale * dx, scale * dy);
	}

	/**
	 * Wraps the caller's consumer so every point is rotated, scaled and moved on its way in.
	 */
	private void drawShape(GraphicsPath2 src, final PathConsumer consumer, final float x, final float y, final float dx, final float dy)
	{
		PathSink.drawShape(src, new PathConsumer()
		{
			@Override
			public void moveTo(float x1, float y1)
			{
				consumer.moveTo(
					transformX(x, dx, dy, x1, y1),
					transformY(y, dx, dy, x1, y1)
				);
			}

			@Override
			public void lineTo4(float x1, float y1)
			{
				consumer.lineTo4(
					transformX(x, dx, dy, x1, y1),
					transformY(y, dx, dy, x1, y1)
				);
			}

			@Override
			public void quadTo4(float x1, float y1, float x2, float y2)
			{
				consumer.quadTo4(
					transformX(x, dx, dy, x1, y1),
					transformY(y, dx, dy, x1, y1),
					transformX(x, dx, dy, x2, y2),
					transformY(y, dx, dy, x2, y2)
				);
			}

			@Override
			public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3)
			{
				consumer.curveTo4(
					transformX(x, dx, dy, x1, y1),
					transformY(y, dx, dy, x1, y1),
					transformX(x, dx, dy, x2, y2),
					transformY(y, dx, dy, x2, y2),
					transformX(x, dx, dy, x3, y3),
					transformY(y, dx, dy, x3, y3)
				);
			}

			@Override
			public void closePath4()
			{
				consumer.closePath4();
			}

			// done is not passed on, so finishing the caller's consumer remains the caller's job.
			@Override
			public void done()
			{
			}
		});
	}
}
