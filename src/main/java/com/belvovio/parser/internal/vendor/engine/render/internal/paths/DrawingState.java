/*
 * Holds the inputs for one stroke computation: the source shape, the stroke settings, the
 * transform and two flags that StrokeBuilder reads while it outlines the shape. A state built with
 * the default constructor has every reference null and both flags false, so callers set what they
 * need before handing it on.
 */
package com.belvovio.parser.internal.vendor.engine.render.internal.paths;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Describes the state to be used during the stroke calculation.
 */
public class DrawingState {
    private Shape shape;
    private StrokeInfo strokeInfo;
    private AffineTransform transform;
    private boolean clipped;
    private boolean stroked;

    public DrawingState() {
    }

    /**
     * Copies field by field, so the shape, stroke settings and transform objects are shared with
     * the prototype rather than duplicated; changing one of those objects affects both states.
     */
    public DrawingState(DrawingState prototype) {
        shape = prototype.shape;
        strokeInfo = prototype.strokeInfo;
        transform = prototype.transform;
        clipped = prototype.clipped;
        stroked = prototype.stroked;
    }

    /**
     * The original shape.
     */
    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * The detailed stroke parameters.
     */
    public StrokeInfo getStrokeInfo() {
        return strokeInfo;
    }

    public void setStrokeInfo(StrokeInfo strokeInfo) {
        this.strokeInfo = strokeInfo;
    }

    /**
     * The transformation matrix which should be applied to the shape
     * coordinates.
     */
    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public boolean getClipped() {
        return clipped;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    /**
     * Reports whether the stroke pen is compound, which needs strokeInfo to be set first.
     */
    public boolean hasMinWidth() {
        return strokeInfo.getShape().isCompound();
    }

    public boolean getStroked() {
        return stroked;
    }

    public void setStroked(boolean stroked) {
        this.stroked = stroked;
    }
}
