package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;

/**
 * A geometry defined by a geometry path.
 */
public final class PathGeometry extends GeometryBase {
    /**
     * Holds the geometry path.
     */
    private PathPoint geometry;

    /**
     * Gets the geometry path.
     *
     * @return The geometry path.
     */
    public final PathPoint getGeometry() {
        return geometry;
    }

    /**
     * Sets the geometry path.
     *
     * @param value The geometry path.
     */
    public final void setGeometry(PathPoint value) {
        // The same reference returns before the null check, so no copy is taken.
        if (value == this.geometry) {
            return;
        }
        if (null == value) {
            throw new ArgumentNullException("value");
        }
        // Stores value.copy(), not the caller's object.
        this.geometry = value.copy();
    }

    public PathGeometry(PathPoint aGeometry) {
        setGeometry(aGeometry);
    }

    /**
     * Creates and returns the copy of the current instance.
     *
     * @return The copy.
     */
    @Override
    public GeometryBase copy() {
        // Routes through setGeometry, so the new instance stores its own geometry.copy().
        return new PathGeometry(geometry);
    }

    /**
     * Create a new object that is a copy of the current instance
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object cloneT() {
        return copy();
    }
}
