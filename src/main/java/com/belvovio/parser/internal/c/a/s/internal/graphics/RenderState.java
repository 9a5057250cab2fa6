/*
 * Mutable holder for one drawing request, holding the shape, stroke settings, transform and the
 * hidden and clipped flags, which ShapeRenderer reads when it builds regions. The copy constructor
 * is shallow, so a copy shares the same Shape, StrokeInfo and AffineTransform objects.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class RenderState
{
    private Shape shape;
    private StrokeInfo pen;
    private AffineTransform transform;
    private boolean clipped;
    private boolean hidden;

    public RenderState()
    {
    }

    public RenderState(RenderState state)
    {
        shape = state.shape;
        pen = state.pen;
        transform = state.transform;
        clipped = state.clipped;
        hidden = state.hidden;
    }

    public Shape getShape()
    {
        return shape;
    }

    public void setShape(Shape shape)
    {
        this.shape = shape;
    }

    public StrokeInfo getPen()
    {
        return pen;
    }

    public void setPen(StrokeInfo pen)
    {
        this.pen = pen;
    }

    public AffineTransform getTransform()
    {
        return transform;
    }

    public void setTransform(AffineTransform transform)
    {
        this.transform = transform;
    }

    public boolean isClipped()
    {
        return clipped;
    }

    public void setClipped(boolean clipped)
    {
        this.clipped = clipped;
    }

    /**
     * Returns the dashed flag of the StrokeInfo's pen. A pen must have been set first, otherwise
     * the getPen call throws NullPointerException.
     */
    public boolean isMinWidthSet()
    {
        return pen.getPen().isDashed();
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }
}
