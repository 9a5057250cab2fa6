/*
 * Draws a custom cap by stroking its stroke path as an outline and passing the resulting region
 * outlines to the consumer. drawPath builds a pen for the cap with buildMatrix and maps the cap
 * path into place with buildShape. It then puts that shape and pen into its own RenderState with
 * an identity transform and clipping off, and lets ShapeRenderer compute the outlines. That state
 * is overwritten on every call, so calls on one instance share it.
 */
package com.belvovio.parser.internal.c.a.s.internal.shapedrawing;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.GeneralPathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.graphics.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ShapeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.regions.RegionSegments;
import com.belvovio.parser.internal.c.a.s.internal.to.ScaleResolver;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class ScaledShapeRenderer extends BaseShapeRenderer
{
	/**
	 * Built from the caller's state; drawPath overwrites its shape, pen, transform and clip flag
	 * on each call.
	 */
	private final RenderState source;

	private final ScaleResolver transformer;

	public ScaledShapeRenderer(RenderState src)
	{
		super(src.getPen());
		this.source = new RenderState(src);
		this.transformer = new ScaleResolver(src.getTransform(), src.getPen());
	}

	@Override
	protected void drawPath(PathConsumer consumer, FillStrokePath target, final float x, final float y, final float dx, final float dy)
	{
		Pen2 g = buildMatrix(target);
		// strokes thinner than half the minimum width are skipped
		if (2 * g.getWidth() < context.getMinWidth())
		{
			// Example: with a minimum width of 2, a cap pen of width 0.9 gives 1.8 < 2, so the cap
			// is skipped.
			return;
		}

		float scale = this.transformer.getScale(target);
		GraphicsPath2 path = GraphicsPath2.fromObject(
			buildShape(target.getStrokePath(), x, y, scale * dx, scale * dy)
		);

		this.source.setShape(path);
		this.source.setPen(
			new StrokeInfo(g, this.source.getPen().getMinWidth())
		);
		this.source.setTransform(Matrix2.IDENTITY.getTransform());
		this.source.setClipped(false);

		ShapeRenderer renderer = new ShapeRenderer(this.source);
		// Each region adds three outlines, drawn in the order first, second, third into the same
		// consumer.
		for (RegionSegments r : renderer.getRegions().getItems())
		{
			PathSink.drawShape(r.first, consumer);
			PathSink.drawShape(r.second, consumer);
			PathSink.drawShape(r.third, consumer);
		}
	}

	private Pen2 buildMatrix(FillStrokePath target)
	{
		// The cap pen starts from the context pen's brush; its own transform, width, join and caps
		// are set below.
		Pen2 g = new Pen2(this.context.getPen().getBrush());
		AffineTransform tx = context.getPen().getTransform().getTransform();

		double scaleX = Math.abs(tx.getScaleX());
		double scaleY = Math.abs(tx.getScaleY());
		double shearX = Math.abs(tx.getShearX());
		double shearY = Math.abs(tx.getShearY());

		// Each axis scale is taken as an absolute value and inverted when below 1, so this
		// transform never shrinks: 0.5 becomes 2, -3 becomes 3 and 1 stays 1; a zero scale gives
		// infinity.
		AffineTransform p = new AffineTransform(
			scaleX < 1 ? 1 / scaleX : scaleX, 0, 0, scaleY < 1 ? 1 / scaleY : scaleY, 0, 0
		);

		g.setTransform(Matrix2.fromAffineTransform(p));
		// The width is set from the base width times the cap's flatness only when neither axis
		// scale is below 1; otherwise it stays as the Pen2 constructor left it.
		if (scaleX >= 1 && scaleY >= 1)
		{
			g.setWidth(this.context.getBaseWidth() * target.getFlatness());
		}

		g.setLineJoin(target.getCap());

		final int[] startCap = new int[1];
		final int[] endCap = new int[1];
		// getLastPoint fills these one-element arrays as out-parameters, the start cap in the
		// first and the end cap in the second.
		target.getLastPoint(startCap, endCap);
		g.setStartCap(startCap[0]);
		g.setEndCap(endCap[0]);

		return g;
	}

	/**
	 * Uses the same point mapping as the streaming renderer, but collects the segments in a
	 * GeneralPathBuilder so the placed cap can be stroked as a Shape.
	 */
	private Shape buildShape(GraphicsPath2 src, final float x, final float y, final float dx, final float dy)
	{
		final GeneralPathBuilder builder = new GeneralPathBuilder();
		PathSink.drawShape(src, new PathConsumer()
		{
			@Override
			public void moveTo(float x1, float y1)
			{
				builder.moveTo(
					transformX(x, dx, dy, x1, y1),
					transformY(y, dx, dy, x1, y1)
				);
			}

			@Override
			public void lineTo4(float x1, float y1)
			{
				builder.lineTo4(
					transformX(x, dx, dy, x1, y1),
					transformY(y, dx, dy, x1, y1)
				);
			}

			@Override
			public void quadTo4(float x1, float y1, float x2, float y2)
			{
				builder.quadTo4(
					transformX(x, dx, dy, x1, y1),
					transformY(y, dx, dy, x1, y1),
					transformX(x, dx, dy, x2, y2),
					transformY(y, dx, dy, x2, y2)
				);
			}

			@Override
			public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3)
			{
				builder.curveTo4(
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
				builder.closePath4();
			}

			@Override
			public void done()
			{
			}
		});

		return builder.getPath();
	}
}
