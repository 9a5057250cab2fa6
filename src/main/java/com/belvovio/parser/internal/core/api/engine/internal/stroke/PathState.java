/*
 * Mutable holder for one stroke operation. It carries the shape to stroke, its StrokeStyle, the
 * transform that ShapePathConverter gives to PathSinkFactory for its output sinks, and a flag
 * passed on to StrokeOutline.
 */
package com.belvovio.parser.internal.core.api.engine.internal.stroke;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Contains all information required for a single stroke operation.
 */
public class PathState
{
    private Shape shape;
    private StrokeStyle style;
    private AffineTransform transform;
    /**
     * Passed on to StrokeOutline by ShapePathConverter; it stays false until set.
     */
    private boolean enabled;


    public PathState()
    {
    }

    /**
     * Copies field references only, so the copy shares the same Shape, StrokeStyle and
     * AffineTransform objects with the original.
     */
    public PathState(PathState other)
    {
        this.shape = other.shape;
        this.style = other.style;
        this.transform = other.transform;
        this.enabled = other.enabled;
    }

    public Shape getShape()
    {
        return this.shape;
    }

    public void setShape(Shape shape)
    {
        this.shape = shape;
    }

    public StrokeStyle getStyle()
    {
        return this.style;
    }

    public void setStyle(StrokeStyle style)
    {
        this.style = style;
    }

    public AffineTransform getTransform()
    {
        return this.transform;
    }

    public void setTransform(AffineTransform transform)
    {
        this.transform = transform;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
