package com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.pathalign.PathAligner;
import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;

import java.awt.RenderingHints;
import java.awt.Shape;

/**
 Stroke renderer that uses pure stroke.
 */
public class PureStrokeRenderer extends ShapeRenderer
{
    /**
     Creates instance of shape renderer.
     @param context Canvas.
     */
    public PureStrokeRenderer(Canvas context)
    {
        super(context);
    }

    /**
     Applies stroke hints.
     */
    @Override
    public void applyStrokeHint()
    {
        // Pure keeps stroke geometry unadjusted, so alignment is done explicitly in transform.
        // Needs a non-null context.
        context.getGraphics2().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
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
        // The offset is applied after the matrix, in device space, and before alignment; the
        // aligner works on the shifted path. Requires a GraphicsCanvas context.
        Shape transformed = applyOffset(TransformUtils.transform(matrix, shape));

        if (((GraphicsCanvas)context).isSmoothing())
        {
            return PathAligner.alignSmoothed(transformed);
        }
        return PathAligner.alignUnsmoothed(transformed);
    }
}
