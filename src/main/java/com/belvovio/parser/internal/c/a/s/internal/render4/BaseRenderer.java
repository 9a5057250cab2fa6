/*
 * Base for renderers that prepare a GraphicsContext: render sets the antialias hint, then calls
 * the applyHints hook, which does nothing here. transformShape and applyClip apply matrices to
 * shapes, the latter only when the context, seen as a GraphicsImage, has smoothing enabled.
 */
package com.belvovio.parser.internal.c.a.s.internal.render4;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;
import com.belvovio.parser.internal.c.a.s.internal.render3.RenderHintKeys;

import java.awt.Shape;

public class BaseRenderer
{
	private static final Matrix2 identityTransform = new Matrix2(1f, 0f, 0f, 1f, 0.5f, 0.5f);

	final protected GraphicsContext context;

	public BaseRenderer(GraphicsContext ctx)
	{
		this.context = ctx;
	}

	public final void render()
	{
		this.applyAntialiasHint();
		this.applyHints();
	}

	public Shape transformShape(Matrix2 transform, Shape shape)
	{
		return FloatUtil.transformShape(transform, shape);
	}

	protected void applyAntialiasHint()
	{
		if (this.context != null)
		{
			// The renderer itself is passed as the hint value; a null context skips this step.
			this.context.getGraphics6().setRenderingHint(RenderHintKeys.ANTIALIAS, this);
		}
	}

	protected void applyHints()
	{
	}

	// Shifts the shape by half a pixel when enabled
	public Shape applyClip(Shape shape)
	{
		if (this.isClipEnabled())
		{
			return FloatUtil.transformShape(BaseRenderer.identityTransform, shape);
		}
		else
		{
			return shape;
		}
	}

	protected boolean isClipEnabled()
	{
		// The context must be a GraphicsImage or this cast throws ClassCastException.
		return ((GraphicsImage) this.context).isSmoothingEnabled();
	}
}
