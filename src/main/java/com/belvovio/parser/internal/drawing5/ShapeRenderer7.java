/*
 * Renders a clip image over an optional base image. Each render call paints the clip path into a
 * private bitmap sized from the Size2. A RenderScaling object, built from the same scale and the
 * parent, then adjusts that bitmap using the given alpha. Finally the base image and the bitmap
 * are painted onto the target context. The bitmap and scaling object live as long as the renderer
 * and are freed by dispose.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

class ShapeRenderer7 extends RendererBase implements IDisposable, IShapeRenderer
{
	private final Bitmap2 graphics;

	private final RenderScaling scaling;

        public ShapeRenderer7(Size2 size, IRenderable parent)
        {
            super(size.getScale());

            this.graphics = new Bitmap2(size.getWidth(), size.getHeight());

            this.scaling = new RenderScaling(size.getScale(), parent);
        }

        @Override
        public final void dispose()
        {
            scaling.release();

            graphics.dispose();
        }

	private RasterImage2 clipPath;
	public final RasterImage2 getClipPath()
	{
		return clipPath;
	}
	public final void setClipPath(RasterImage2 value)
	{
		clipPath = value;
	}

        @Override
        public final void render(float alpha, GraphicsContext context)
        {
            // The alpha is stored before applyTo below, so the scaling step uses this call's
            // value.
            scaling.setAlpha(alpha);

                GraphicsContext graphics_g = GraphicsContext.fromImage(graphics);
                try
                {
                        // The bitmap is reused across calls, so clearing it first drops the
                        // previous frame's pixels.
                        graphics_g.clear(Color2.getBlack().Clone());

                        graphics_g.fillPointOn(getClipPath(), 0, 0);
                }
                finally
                {
                        if (graphics_g != null)
                                graphics_g.dispose();
                }

                // The adjustment runs after the temporary context is disposed, so it sees the
                // finished bitmap.
                scaling.applyTo(graphics);

            context.clear(Color2.getBlack().Clone());

            if (getImage() != null)
                context.fillPointOn(getImage(), 0, 0);

            // This draws last, so the scaled clip bitmap sits on top of the base image.
            context.fillPointOn(graphics, 0, 0);
        }
}
