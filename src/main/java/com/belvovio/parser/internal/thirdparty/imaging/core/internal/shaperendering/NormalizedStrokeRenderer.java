package com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;

import java.awt.RenderingHints;
import java.awt.Shape;

/**
 Stroke renderer that uses normalized stroke.
 */
public class NormalizedStrokeRenderer extends ShapeRenderer
{
    /**
     * Creates instance of shape renderer.
     * @param context Canvas.
     */
    public NormalizedStrokeRenderer(Canvas context)
    {
        super(context);
    }

    /**
     Applies stroke hints.
     */
    @Override
    public void applyStrokeHint()
    {
        // Normalize lets Java2D adjust stroke geometry toward pixel positions, unlike
        // PureStrokeRenderer. Needs a non-null context.
        context.getGraphics2().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    }

    /**
     Transforms shape.
     @param matrix Transformation matrix.
     @param shape Shape.
     @return Transformed shape.
     */
    @Override
    public Shape transform(TransformMatrix matrix, Shape shape)
    {
        // Plain transform with no offset and no alignment, the same as the base class.
        return TransformUtils.transform(matrix, shape);
    }
}
