/*
 * Draws one colored pixel per record. The record's point is run through a matrix chosen by the
 * subclass, converted to integer coordinates and painted with the color's ARGB value.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PixelColorObject;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.OperationContext;

/**
* Base class for handlers that draw a single transformed pixel.
*/
public abstract class GlyphHandler extends DelegatingPaintOperation
{
    protected GlyphHandler(OperationContext infrastructure)
    {
        super(infrastructure);
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state)
    {
        PixelColorObject pixel = (PixelColorObject) record;
        Matrix2 transform = getTransform(state);
        PointF2[] points = new PointF2[] { pixel.getPixel().getPoint() };
        // The transformed coordinates are read back from points[0], so transformPoints has to
        // update the array entries.
        transform.transformPoints(points);
        state.getPainter().drawPixel(ObjectCasts.toInt32(Float.valueOf(points[0].getX()), 13), ObjectCasts.toInt32(Float.valueOf(points[0].getY()), 13), pixel.getColor().toRgb().getArgb());
    }

    /**
     * Always returns false, whatever the record or state.
     */
    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state)
    {
        return (false);
    }

    /**
     * Subclasses supply the matrix that maps the pixel record's point into painter coordinates.
     */
    public abstract Matrix2 getTransform(GraphicsState2 state);
}
