/*
 * Holds a view's origin and extent points together with a source matrix, a resolution and a scale,
 * and turns the last three into a java.awt AffineTransform through AffineTransforms.create.
 * Instances take these values from a GraphicsContext's current transform, resolution and scale, or
 * from explicit arguments. assign can later replace those three while origin and extent stay. copy
 * builds a new instance from the copies that the points and matrix return, and equals and hashCode
 * compare all five fields.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.awt.AffineTransforms;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;

import java.awt.geom.AffineTransform;

final class ViewTransform {
    public ViewTransform(GraphicsContext context) {
        // Starts with freshly constructed points for origin and extent and takes the other values
        // from the context.
        this(new PointF2(), new PointF2(), context);
    }

    public ViewTransform(PointF2 origin, PointF2 extent, GraphicsContext context) {
        this(origin, extent, context.getTransform(), context.getResolution(), context.getScale());
    }

    public ViewTransform(PointF2 origin, PointF2 extent, Matrix2 source, int resolution, float scale) {
        this.origin = origin;
        this.extent = extent;
        assign(source, resolution, scale);
    }

    public void assign(Matrix2 source, int resolution, float scale) {
        // The matrix reference is stored as given, so later changes made through the caller's
        // Matrix2 are seen by this view.
        this.source = source;
        this.resolution = resolution;
        this.scale = scale;
    }

    PointF2 origin;
    PointF2 extent;
    Matrix2 source;
    int resolution;
    float scale;

    public PointF2 getExtent() {
        return extent;
    }

    public AffineTransform toAffineTransform() {
        // source.getTransform() is called here, so a null source fails at this point even though
        // equals and hashCode accept null fields.
        return AffineTransforms.create(source.getTransform(), resolution, scale);
    }

    public Matrix2 getSource() {
        return source;
    }

    public int getResolution() {
        return resolution;
    }

    public float getScale() {
        return scale;
    }

    public PointF2 getOrigin() {
        return origin;
    }

    public ViewTransform copy() {
        // Each of origin, extent and source is dereferenced, so any null field throws here.
        return new ViewTransform(origin.copy(),
                                 extent.copy(),
                                 source.copy(),
                                 resolution,
                                 scale);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((origin == null) ? 0 : origin.hashCode());
        // Hashing the float's bit pattern keeps this consistent with the bit comparison in equals,
        // where NaN matches NaN but 0.0f and -0.0f differ.
        result = prime * result + Float.floatToIntBits(scale);
        result = prime * result + resolution;
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        result = prime * result + ((extent == null) ? 0 : extent.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ViewTransform))
            return false;
        ViewTransform other = (ViewTransform) obj;
        if (origin == null) {
            if (other.origin != null)
                return false;
        } else if (!PointF2.areEqual(origin, other.origin))
            return false;
        if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale))
            return false;
        if (resolution != other.resolution)
            return false;
        if (source == null) {
            if (other.source != null)
                return false;
        } else if (!source.equals(other.source))
            return false;
        if (extent == null) {
            if (other.extent != null)
                return false;
        } else if (!PointF2.areEqual(extent, other.extent))
            return false;
        return true;
    }
}
