package com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.graphics.render.RenderingHintKeys;

import java.awt.Shape;

/**
 Shape renderer.
 */
public class ShapeRenderer 
{
    /**
     Transformation matrix to offset shape by (0.5, 0.5) pixel.
     */
    private static final com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix HALF_PIXEL_OFFSET = new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.5F, 0.5F);

    /**
     * May be null; applyRenderingHint checks for it, but the stroke-hint subclasses and
     * shouldOffset do not.
     */
    protected final Canvas context;

    /**
     Creates instance of shape renderer.
     @param context Canvas.
     */
    public ShapeRenderer(Canvas context)
    {
        this.context = context;
    }

    /**
     * Applies rendering and stroke hints.
     */
    public final void render()
    {
        // Rendering hint first, then stroke hint; subclasses change only the stroke part.
        applyRenderingHint();
        applyStrokeHint();
    }

    /**
     * Transforms shape.
     * @param matrix Transformation matrix.
     * @param shape Shape.
     * @return Transformed shape.
     */
    public Shape transform(TransformMatrix matrix, Shape shape)
    {
        return TransformUtils.transform(matrix, shape);
    }

    /**
     Applies rendering hint (path adjustment).
     */
    protected void applyRenderingHint()
    {
        if (context != null)
        {
            // Registers this renderer as the path adjuster, so the canvas can call back into
            // applyOffset and transform.
            context.getGraphics2().setRenderingHint(RenderingHintKeys.PATH_ADJUSTER_KEY, this);
        }
    }

    /**
     Applies stroke hints.
     */
    protected void applyStrokeHint()
    {
    }

    /**
     * Applies offset to path.
     * @param shape Input shape.
     * @return Shape with offset.
     */
    public Shape applyOffset(Shape shape)
    {
        // Shifts by (0.5, 0.5) only when shouldOffset is true; otherwise the shape is returned
        // unchanged.
        if (shouldOffset())
        {
            return TransformUtils.transform(HALF_PIXEL_OFFSET, shape);
        }
        return shape;
    }

    /**
     * Check if shape should be offset.
     * @return Returns a value indicating whether path should be offset.
     */
    protected boolean shouldOffset()
    {
        // Requires the context to be a GraphicsCanvas, otherwise a ClassCastException is thrown.
        return ((GraphicsCanvas)(context)).isTextRotated();
    }
}
