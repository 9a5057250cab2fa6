/*
 * Base for shapes that answer point membership and an exclusion test at given coordinates.
 */
package com.belvovio.parser.internal.imaging.core.drawing.internal.regions;

public abstract class Region2 {
    public abstract boolean containsPoint(double x, double y);

    public abstract boolean isExcluded(double x, double y);
}
